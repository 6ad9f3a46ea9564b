package com.tencent.mobileqq.secmsg;

import com.tencent.mobileqq.data.SecMsg;
import com.tencent.mobileqq.data.SecMsgSession;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler.ResponseError;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SecMsgServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Requests go runtime -> PluginSecMsgHandler -> SecMsgServlet -> host transport -> server, and the replies come
 * back through the servlet to dispatchResponse, the manager and the registered SecMsgObserver.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {

    /** Records what the handler notifies, as "type:ok", with the data. */
    static class Recorder extends SecMsgObserver {
        final List<String> events = new ArrayList<String>();
        final List<Object> data = new ArrayList<Object>();

        void add(String type, boolean ok, Object d) {
            events.add(type + ":" + ok);
            data.add(d);
        }

        Object last(String event) {
            return data.get(events.lastIndexOf(event));
        }

        @Override protected void onCreateSessionFinish(boolean ok, Object d) { add("create", ok, d); }
        @Override protected void onSendMsgFinish(boolean ok, Object d) { add("send", ok, d); }
        @Override protected void onSessionUpdateFinish(boolean ok, Object d) { add("inbox", ok, d); }
        @Override protected void onSessionRefreshFinish(boolean ok, Object d) { add("info", ok, d); }
        @Override protected void onBlockResult(boolean ok, Object d) { add("shield", ok, d); }
        @Override protected void onSettingFinish(boolean ok, Object d) { add("enable", ok, d); }
    }

    private final Recorder seenByA = new Recorder();
    private final Recorder seenByB = new Recorder();
    private Host a;
    private Host b;

    @Before
    public void setUp() {
        Host.reset();
        a = account("10001", seenByA);
        b = account("10002", seenByB);
    }

    /** An account whose session list has been shown once (it marks the plug-in usable and loads the sessions). */
    private static Host account(String uin, Recorder observer) {
        Host host = new Host(uin);
        host.runtime.addObserver(observer);
        host.manager().markLocalAvailable();
        host.manager().loadSessions(false);
        return host;
    }

    private static PluginSecMsgHandler handler(Host host) {
        return (PluginSecMsgHandler) host.runtime.getBusinessHandler(SecMsgRuntime.HANDLER_SEC_MSG);
    }

    /** A writes a letter to B; the created session. */
    private SecMsgSession letterFromAToB(String subject) {
        a.use().manager().sendCreateSessionRequest("10002", subject, 2);
        Host.settle();
        return (SecMsgSession) seenByA.last("create:true");
    }

    /** The session's messages as the database holds them, newest first (loaded as the session list does). */
    private static List<SecMsg> storedMessages(SecMsgManager manager, String ssid) {
        manager.clearCaches();
        manager.loadSessions(false);
        manager.preloadMsgCache();
        return manager.loadActiveMsgs(ssid, false);
    }

    @Test
    public void createdSessionComesBackAndIsStored() {
        SecMsgSession session = letterFromAToB("Guess who");

        assertEquals(Collections.singletonList("create:true"), seenByA.events);
        assertTrue(session.isCreator());
        assertEquals("10002", session.receiverUin);
        assertEquals(2, session.paperId);
        assertTrue(session.createTime > 0 && session.activeTime > 0);
        assertEquals(session, a.manager().getCachedSessions().get(0));
        a.manager().clearCaches();
        SecMsgSession stored = (SecMsgSession) a.manager().loadSessions(false).get(0);
        assertEquals(session.id, stored.id);
        assertEquals("Guess who", stored.subject);
        assertEquals("10002", stored.receiverUin);
        assertTrue(stored.isOpen && stored.complete && stored.isCreator());
    }

    @Test
    public void sentMessageIsMarkedSentOrFailed() {
        SecMsgSession session = letterFromAToB("Guess who");
        SecMsgManager manager = a.manager();
        manager.loadActiveMsgs(session.id, false);

        manager.sendMsg(session.id, "hello");
        Host.settle();
        SecMsg sent = (SecMsg) seenByA.last("send:true");
        assertEquals("hello", sent.content);
        assertEquals(0, sent.sendStatus);

        SecMsgServer.setOffline(true);
        manager.sendMsg(session.id, "lost on the way");
        Host.settle();
        SecMsgServer.setOffline(false);
        ResponseError offline = (ResponseError) seenByA.last("send:false");
        assertEquals(ResponseError.NETWORK_ERROR, offline.errorCode);
        assertEquals("lost on the way", offline.secMsg.content);
        assertEquals(2, offline.secMsg.sendStatus);

        // A session the server does not know: it answers ret != 0 with an errmsg.
        SecMsgSession unknown = new SecMsgSession();
        unknown.id = "no-such-session";
        unknown.complete = true;
        ArrayList<SecMsgSession> list = new ArrayList<SecMsgSession>(Collections.singletonList(unknown));
        manager.saveOrUpdateSession(list);
        manager.updateSessionCache(list);
        manager.sendMsg(unknown.id, "to nobody");
        Host.settle();
        ResponseError refused = (ResponseError) seenByA.last("send:false");
        assertTrue(refused.errorCode != 0 && refused.errorCode != ResponseError.NETWORK_ERROR);
        assertEquals("unknown session", refused.errorMsg);
        assertEquals(2, refused.secMsg.sendStatus);
        assertEquals(Arrays.asList("create:true", "send:true", "send:false", "send:false"), seenByA.events);

        List<SecMsg> stored = storedMessages(manager, session.id);
        assertEquals(2, stored.get(0).sendStatus);
        assertEquals(0, stored.get(1).sendStatus);
        assertEquals(2, storedMessages(manager, unknown.id).get(0).sendStatus);
    }

    @Test
    public void inboxDeliversTheOtherAccountsItemsInPages() {
        SecMsgSession session = letterFromAToB("Guess who");
        int count = SecMsgServer.PAGE_SIZE + 2;
        for (int i = 0; i < count - 1; i++) {
            a.manager().sendMsg(session.id, "line " + i);
        }
        a.manager().sendMsg(session.id, "bye \u0014\u0005!");
        Host.settle();

        b.use().manager().requestNewerMsgs();
        Host.settle();

        assertEquals(1, Collections.frequency(seenByB.events, "inbox:true"));
        assertFalse(seenByB.events.contains("inbox:false") || seenByB.events.contains("info:false"));
        assertTrue(seenByB.events.contains("info:true"));
        // The create's empty item and every message, over more than one page.
        assertEquals(count + 1, b.manager().getLastFetchSeq());
        SecMsgSession received = b.manager().getLocalSession(session.id);
        assertEquals(received, b.manager().getCachedSessions().get(0));
        assertTrue(received.complete);
        assertEquals("Guess who", received.subject);
        assertEquals(2, received.paperId);
        assertFalse(received.isCreator() || received.isOpen);
        assertEquals(session.creatorSuid, received.creatorSuid);
        assertNull(received.receiverUin);
        assertEquals(count, received.msgCount);
        assertEquals(count, received.unreadCount);
        List<SecMsg> messages = storedMessages(b.manager(), session.id);
        assertEquals(count, messages.size());
        assertEquals("bye \u0014\u0005!", messages.get(0).content);
        assertEquals("line 0", messages.get(count - 1).content);
        assertEquals(session.creatorSuid, messages.get(0).senderSuid);
        assertFalse(messages.get(0).isLocal || messages.get(0).isRead);
    }

    @Test
    public void sessionInfoLetsOnlyTheCreatorResolveTheReceiver() {
        // The create reply comes when no create is pending any more: A keeps nothing of it.
        handler(a.use()).requestCreateSession("10002", "Lost reply", 3, SecMsgUtil.generateSeq());
        Host.settle();
        assertTrue(seenByA.events.isEmpty());
        assertTrue(a.manager().getCachedSessions().isEmpty());

        b.use().manager().requestNewerMsgs();
        Host.settle();
        SecMsgSession atB = (SecMsgSession) b.manager().getCachedSessions().get(0);
        assertNull(atB.receiverUin);
        b.manager().sendMsg(atB.id, "who are you?");
        Host.settle();

        a.use().manager().requestNewerMsgs();
        Host.settle();
        SecMsgSession atA = a.manager().getLocalSession(atB.id);
        assertTrue(atA.complete && atA.isCreator());
        assertEquals("10002", atA.receiverUin);
        assertEquals("Lost reply", atA.subject);
        assertEquals(atB.creatorSuid, atA.mySuid);
        assertTrue(atA.mySuid != atB.mySuid);
        SecMsg reply = storedMessages(a.manager(), atA.id).get(0);
        assertEquals("who are you?", reply.content);
        assertEquals(atB.mySuid, reply.senderSuid);
    }

    @Test
    public void shieldAndEnableUpdateTheManager() {
        SecMsgSession session = letterFromAToB("Guess who");
        b.use().manager().requestNewerMsgs();
        Host.settle();
        PluginSecMsgHandler handler = handler(b);

        handler.requestShieldSession(session.id, false, SecMsgUtil.generateSeq());
        Host.settle();
        assertEquals(session.id, seenByB.last("shield:true"));
        assertTrue(b.manager().getLocalSession(session.id).isShield);
        b.manager().clearCaches();
        assertTrue(b.manager().getLocalSession(session.id).isShield);
        handler.requestShieldSession(session.id, true, SecMsgUtil.generateSeq());
        Host.settle();
        assertEquals(2, Collections.frequency(seenByB.events, "shield:true"));
        assertFalse(b.manager().getLocalSession(session.id).isShield);

        handler.requestEnableSecMsg(false, SecMsgUtil.generateSeq());
        Host.settle();
        assertEquals("enable:true", seenByB.events.get(seenByB.events.size() - 1));
        assertFalse(b.manager().isEnabled());
        // The server heard it too: no letter can be written to B now.
        letterFromAToB("Again");
        assertEquals("create:false", seenByA.events.get(seenByA.events.size() - 1));
        handler.requestEnableSecMsg(true, SecMsgUtil.generateSeq());
        Host.settle();
        assertTrue(b.manager().isEnabled());
        assertEquals(2, Collections.frequency(seenByB.events, "enable:true"));
    }

    @Test
    public void eachFailureNotifiesItsObserverWithFalse() {
        SecMsgSession session = letterFromAToB("Guess who");
        SecMsgManager manager = a.manager();
        PluginSecMsgHandler handler = handler(a);
        ArrayList<String> ids = new ArrayList<String>(Collections.singletonList(session.id));

        SecMsgServer.setOffline(true);
        manager.sendCreateSessionRequest("10002", "Offline", 1);
        manager.requestNewerMsgs();
        handler.requestBatchSessionInfo(ids, SecMsgUtil.generateSeq());
        handler.requestShieldSession(session.id, false, SecMsgUtil.generateSeq());
        handler.requestEnableSecMsg(false, SecMsgUtil.generateSeq());
        Host.settle();
        SecMsgServer.setOffline(false);
        assertEquals(Arrays.asList("create:true", "create:false", "inbox:false", "info:false", "shield:false",
                "enable:false"), seenByA.events);
        assertEquals(ResponseError.NETWORK_ERROR, ((ResponseError) seenByA.last("create:false")).errorCode);
        assertNull(SecMsgManager.pendingSession);
        assertEquals(session.id, seenByA.last("shield:false"));
        assertFalse(manager.getLocalSession(session.id).isShield);
        assertTrue(manager.isEnabled());
        assertEquals(1, manager.getCachedSessions().size());

        // The failed session-info request does not block the next one.
        handler.requestBatchSessionInfo(ids, SecMsgUtil.generateSeq());
        Host.settle();
        assertEquals("info:true", seenByA.events.get(seenByA.events.size() - 1));

        // Refused by the server: ret != 0 with an errmsg.
        manager.sendCreateSessionRequest("10001", "To myself", 1);
        handler.requestShieldSession("no-such-session", false, SecMsgUtil.generateSeq());
        Host.settle();
        ResponseError refused = (ResponseError) seenByA.last("create:false");
        assertTrue(refused.errorCode != 0 && refused.errorCode != ResponseError.NETWORK_ERROR);
        assertEquals("cannot write to oneself", refused.errorMsg);
        assertNull(SecMsgManager.pendingSession);
        assertEquals("no-such-session", seenByA.last("shield:false"));
        assertEquals(1, manager.getCachedSessions().size());
    }
}
