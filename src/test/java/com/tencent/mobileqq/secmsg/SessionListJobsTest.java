/*
 * Robolectric tests that drive two Host accounts through the secret-letter session list. One
 * account creates sessions and sends messages through its manager. The other account's list screen
 * picks them up through the push broadcast, the inbox fetch and the session-info fetch, then draws
 * its rows. Helpers lay out the window so that rows exist, read each row's ViewHolder tag, scroll
 * to the footer and ask SecMsgServer directly what an inbox still holds. Host.settle follows most
 * actions so background work finishes before the assertions run. Tests that need an in-between
 * state pause the receive looper or hold the SecMsgServer class lock instead.
 */
package com.tencent.mobileqq.secmsg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.data.SecMsgSession;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionCreateActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSettingActivity;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.secmsg.view.SecMsgSessionListAdapter;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_GetInbox_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_Rsp;
import com.tencent.qphone.base.remote.FromServiceMsg;

import cooperation.secmsg.SecMsgHostReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mqq.app.ServletTransport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.SecMsgServer;
import unnamed.SessionActiveTimeComparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receiving letters and the session list (issue 4). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionListJobsTest {
    /**
     * The action the list screen listens for; broadcasting it is what makes a resumed list fetch
     * the inbox.
     */
    private static final String PUSH = "com.tencent.mobileqq.secmsg.PushMsg";

    @Before
    public void setUp() {
        // Host state and the friend map are static and shared across tests, so a nickname put in
        // one test would otherwise show in the next test's rows.
        Host.reset();
        SecMsgHostReceiver.friends.clear();
    }

    private static ListView listView(SecMsgSessionListActivity list) {
        return list.findViewById(R.id.sec_msg_session_list);
    }

    /** The holder of the list's row at a position, after laying the list out as on a screen. */
    private static SecMsgSessionListAdapter.ViewHolder row(SecMsgSessionListActivity list, int position) {
        View root = list.getWindow().getDecorView();
        // Robolectric does not lay views out by itself, so without this measure and layout pass
        // getChildAt returns no rows. The position is a child index, which equals the adapter
        // position only while the list shows its first row at the top.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return (SecMsgSessionListAdapter.ViewHolder) listView(list).getChildAt(position).getTag();
    }

    /** Scrolls the list to its footer and lets it come to rest there. */
    private static void scrollToEnd(SecMsgSessionListActivity list) {
        ListView view = listView(list);
        // The first layout gives the list its children and count before the selection is set, and
        // the second layout applies the selection.
        row(list, 0);
        view.setSelection(view.getCount() - 1);
        row(list, 0);
        // The last item (count - 1) is the footer, so this checks that the footer is on screen
        // before the scroll state is reported.
        assertEquals(view.getCount() - 1, view.getLastVisiblePosition());
        // State 0 is reported as the at-rest state, and it is this call, not the selection, that
        // starts loading the next page.
        list.onScrollStateChanged((com.tencent.widget.AbsListView) view, 0);
    }

    private static void tapGuide(SecMsgSessionListActivity list) {
        list.findViewById(R.id.guide_text).performClick();
    }

    /** The host's push: the broadcast that resumed screens fetch the inbox on. */
    private static void push(Host host) {
        host.use();
        host.app.sendBroadcast(new Intent(PUSH));
        // Settling lets the inbox fetch started by the broadcast, and any fetch that follows it,
        // finish before the caller reads rows.
        Host.settle();
    }

    /** Items the server still holds in an account's inbox (acked ones are gone). */
    private static int inboxLeft(String account) throws Exception {
        // Builds a command-4 inbox request and hands its bytes to SecMsgServer.handle under the
        // given account, without going through the app. The result is the size of the msg list in
        // the reply's rspcmd_0x04, for example 0 once the list has fetched and acked everything.
        SecMsg_Req req = new SecMsg_Req();
        req.cmd.set(4);
        req.reqcmd_0x04.set(new SecMsg_GetInbox_Req());
        return new SecMsg_Rsp().mergeFrom(SecMsgServer.handle(account, "4", req.toByteArray())).rspcmd_0x04.msg.get().size();
    }

    private static String create(Host from, String to, String subject) {
        from.use();
        from.manager().sendCreateSessionRequest(to, subject, 2);
        Host.settle();
        // Reads index 0 of the creator's cached sessions after settling, so the id returned is the
        // new session's only while that cache lists it first.
        return ((SecMsgSession) from.manager().getCachedSessions().get(0)).id;
    }

    private static boolean spinning(SecMsgSessionListActivity list) {
        // Index 0 of the compound drawables is the left drawable of the title text, the same view
        // whose text SessionListTest checks. It is non-null only while the spinner shows.
        return ((TextView) list.findViewById(2131297348)).getCompoundDrawables()[0] != null;
    }

    /** Resumes the list while the server stand-in waits, as a real server answers after the sync task's own steps. */
    private static void resumeBeforeTheServerAnswers(ActivityController<SecMsgSessionListActivity> list) throws Exception {
        synchronized (SecMsgServer.class) {
            list.pause();
            list.resume();
            // ThreadManager is drained inside the lock, so the sync task's own steps run first and
            // no server answer can be taken until this block exits.
            ThreadManager.awaitIdle(5000);
        }
    }

    /** Waits like Host.settle, but runs the main thread's tasks one by one; true when the title spinner showed meanwhile. */
    private static boolean settleWatchingSpinner(Host host, SecMsgSessionListActivity list) throws Exception {
        boolean shown = false;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Each of the six rounds drains the worker threads, the transport and the receive looper.
        // It then runs main-thread tasks one at a time and samples the spinner after each task, so
        // a spinner that is shown and hidden within a single idle still counts.
        for (int i = 0; i < 6; i++) {
            ThreadManager.awaitIdle(5000);
            ServletTransport.awaitIdle(5000);
            shadowOf(host.manager().msgReceiveHandler.getLooper()).idle();
            while (!main.isIdle()) {
                main.runOneTask();
                shown |= spinning(list);
            }
        }
        return shown;
    }

    @Test
    public void receivedLetterShowsAsEnvelopeOpensInChatAndTheReplyMarksTheCreatorsRow() throws Exception {
        // The creator's row shows this nickname; setUp clears the map again.
        SecMsgHostReceiver.friends.put("20002", "Bob");
        Host a = new Host("10001");
        Host b = new Host("20002");
        ActivityController<SecMsgSessionListActivity> aList = a.start(SecMsgSessionListActivity.class, null);
        tapGuide(aList.get());
        String ssid = create(a, "20002", "Hello there");
        a.manager().sendMsg(ssid, "first words");
        Host.settle();
        // The creator's row: the friend's face and nickname from the host (2004 redrew it).
        SecMsgSessionListAdapter.ViewHolder aRow = row(aList.get(), 0);
        assertEquals("Bob", aRow.senderName.getText().toString());
        assertTrue(aRow.headImage.getDrawable() instanceof BitmapDrawable);
        // Pausing A keeps its list from reacting while B acts; the later resume followed by a push
        // is what refreshes it.
        aList.pause();

        ActivityController<SecMsgSessionListActivity> bList = b.start(SecMsgSessionListActivity.class, null);
        tapGuide(bList.get());
        SecMsgSessionListAdapter.ViewHolder bRow = row(bList.get(), 0);
        // A session that has not been opened shows the envelope and hides the open layout, and the
        // empty view is INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, bRow.envelopeContainer.getVisibility());
        assertEquals(View.GONE, bRow.openContainer.getVisibility());
        assertEquals(View.INVISIBLE, bList.get().findViewById(R.id.no_session).getVisibility());
        SecMsgSession received = b.manager().getLocalSession(ssid);
        assertEquals("Hello there", received.subject);
        assertEquals(1, received.msgCount);
        assertEquals(1, received.unreadCount);
        // msgCount 1 is A's "first words". An empty inbox on the server shows that B acked what it
        // fetched.
        assertEquals(0, inboxLeft("20002"));
        Host.screenshot(bList.get(), "list-envelope");

        ((View) bRow.envelopeContainer.getParent()).performClick();
        Intent chatIntent = shadowOf(bList.get()).getNextStartedActivity();
        assertEquals(SecMsgSessionAIOActivity.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals(ssid, chatIntent.getStringExtra("sec_msg_session_ssid"));
        assertTrue(b.manager().getLocalSession(ssid).isOpen);
        assertEquals(0, b.manager().getLocalSession(ssid).unreadCount);
        // B's list is paused before the chat starts, as happens when one screen covers another.
        bList.pause();
        ActivityController<SecMsgSessionAIOActivity> chat = b.start(SecMsgSessionAIOActivity.class, chatIntent);
        List<String> texts = new ArrayList<String>();
        Host.texts(chat.get().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Hello there"));
        b.manager().sendMsg(ssid, "hi back");
        Host.settle();
        chat.pause();

        aList.resume();
        push(a);
        aRow = row(aList.get(), 0);
        assertEquals(View.VISIBLE, aRow.unreadIndicator.getVisibility());
        assertEquals(View.GONE, aRow.msgCount.getVisibility());
        assertEquals(1, a.manager().getLocalSession(ssid).unreadCount);
        // Two messages in all (A's first and B's reply), one of them unread on A's side, so the
        // row shows the dot and hides the count.
        assertEquals(2, a.manager().getLocalSession(ssid).msgCount);
        Host.screenshot(aList.get(), "list-creator-unread");
    }

    @Test
    public void inboxKeepsOnlyMessagesAboveTheLocalSeqAndAcksTheHighest() throws Exception {
        Host a = new Host("10001");
        Host b = new Host("20002");
        a.start(SecMsgSessionListActivity.class, null).pause();
        String ssid = create(a, "20002", "Two pushes");
        ActivityController<SecMsgSessionListActivity> bList = b.start(SecMsgSessionListActivity.class, null);
        a.use();
        a.manager().sendMsg(ssid, "one");
        a.manager().sendMsg(ssid, "two");
        Host.settle();
        // Two pushes fetch the same two messages before the first reply is stored and acked.
        b.use();
        // Pausing B's receive looper holds back the processing of fetched replies, so both pushes
        // fetch before anything is stored or acked.
        ShadowLooper processor = shadowOf(b.manager().msgReceiveHandler.getLooper());
        processor.pause();
        b.app.sendBroadcast(new Intent(PUSH));
        b.app.sendBroadcast(new Intent(PUSH));
        // Idling the main looper delivers both broadcasts, and awaiting the transport lets both
        // replies arrive while processing is still paused.
        shadowOf(Looper.getMainLooper()).idle();
        ServletTransport.awaitIdle(5000);
        processor.unPause();
        Host.settle();
        SecMsgSession session = b.manager().getLocalSession(ssid);
        // Each reply carried "one" and "two", but only messages above the local seq are kept, so
        // the count is 2 and not 4.
        assertEquals(2, session.msgCount);
        assertEquals(2, session.unreadCount);
        assertEquals(2, b.manager().loadActiveMsgs(ssid, true).size());
        assertEquals(0, inboxLeft("20002"));
        // Still unopened, so the open layout of row 0 stays GONE.
        assertEquals(View.GONE, row(bList.get(), 0).openContainer.getVisibility());
    }

    @Test
    public void sessionInfoReplyWithoutItsBodyEndsTheFetchAsAFailure() {
        Host a = new Host("10001").use();
        final List<Boolean> ends = new ArrayList<Boolean>();
        a.runtime.addObserver(new SecMsgObserver() {
            @Override
            protected void onSessionRefreshFinish(boolean isSuccess, Object data) {
                ends.add(isSuccess);
            }
        });
        Intent request = new Intent();
        request.putExtra("cmd", "5");
        byte[] reply = new SecMsg_Rsp().toByteArray();
        ((PluginSecMsgHandler) a.runtime.getBusinessHandler(0)).dispatchResponse(request, new FromServiceMsg(1000, reply), reply);
        Host.settle();
        // A list holding a single false shows that the fetch ended as a failure and that the end
        // was reported only once.
        assertEquals(Arrays.asList(false), ends);
    }

    @Test
    public void sessionsDaysApartSortTheNewestFirst() {
        SecMsgSession older = new SecMsgSession();
        SecMsgSession newer = new SecMsgSession();
        // 30 days in milliseconds is 2,592,000,000, which is more than the int maximum of
        // 2,147,483,647. The comparison is therefore tested with a difference outside int range.
        newer.activeTime = 30L * 24 * 3600 * 1000;
        // A negative result for (newer, older) means newer sorts first.
        assertTrue(new SessionActiveTimeComparator(null).compare(newer, older) < 0);
        assertTrue(new SessionActiveTimeComparator(null).compare(older, newer) > 0);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilThereIsNoMore() throws Exception {
        Host a = new Host("10001");
        Host b = new Host("20002");
        a.start(SecMsgSessionListActivity.class, null).pause();
        // 21 sessions are created from A to B, so B's inbox holds 21 items.
        for (int i = 0; i < 21; i++) {
            create(a, "20002", "Letter " + i);
        }
        // 21 inbox items come in three pages; all sessions are fetched and listed.
        ActivityController<SecMsgSessionListActivity> bList = b.start(SecMsgSessionListActivity.class, null);
        // getCount minus one leaves out the footer item, so this counts sessions only.
        assertEquals(21, listView(bList.get()).getAdapter().getCount() - 1);
        // Destroying and restarting makes the list load from local storage, which the next
        // assertion shows gives a first page of 20 of the 21 sessions.
        bList.pause().stop().destroy();

        bList = b.start(SecMsgSessionListActivity.class, null);
        SecMsgSessionListActivity list = bList.get();
        View footer = list.findViewById(R.id.loading_progress);
        assertEquals(20, listView(list).getAdapter().getCount() - 1);
        scrollToEnd(list);
        // The footer stays visible while the next page loads and is hidden once the 21st session
        // arrives.
        assertEquals(View.VISIBLE, footer.getVisibility());
        Host.settle();
        assertEquals(21, listView(list).getAdapter().getCount() - 1);
        assertEquals(View.GONE, footer.getVisibility());
        // A page that brings nothing new sets noMore: the next scroll to the end loads nothing.
        scrollToEnd(list);
        // This load finds nothing new; after it, a third scroll to the end leaves the footer GONE
        // because no load starts.
        assertEquals(View.VISIBLE, footer.getVisibility());
        Host.settle();
        scrollToEnd(list);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void unreadRowShowsTheDotAndAReadRowItsCountAbove30As30Plus() throws Exception {
        Host a = new Host("10001");
        Host b = new Host("20002");
        ActivityController<SecMsgSessionListActivity> aList = a.start(SecMsgSessionListActivity.class, null);
        tapGuide(aList.get());
        String ssid = create(a, "20002", "Many words");
        aList.pause();
        // Starting B's list once lets B receive the session before its manager sends the 30 lines
        // into it.
        b.start(SecMsgSessionListActivity.class, null).pause();
        for (int i = 0; i < 30; i++) {
            b.manager().sendMsg(ssid, "line " + i);
        }
        Host.settle();
        aList.resume();
        push(a);
        SecMsgSessionListAdapter.ViewHolder aRow = row(aList.get(), 0);
        assertEquals(View.VISIBLE, aRow.unreadIndicator.getVisibility());
        assertEquals(View.GONE, aRow.msgCount.getVisibility());
        // All 30 of B's lines are unread on A's side, so the dot shows and the count stays hidden.
        assertEquals(30, a.manager().getLocalSession(ssid).unreadCount);

        ((View) aRow.openContainer.getParent()).performClick();
        aList.pause();
        aList.resume();
        Host.settle();
        aRow = row(aList.get(), 0);
        assertEquals(View.GONE, aRow.unreadIndicator.getVisibility());
        assertEquals("30", aRow.msgCount.getText().toString());
        // A read row's open layout is filled with the sec_msg_skin2 colour.
        assertEquals(aList.get().getResources().getColor(R.color.sec_msg_skin2),
                ((GradientDrawable) aRow.openContainer.getBackground()).getColor().getDefaultColor());
        a.manager().sendMsg(ssid, "one more");
        Host.settle();
        aRow = row(aList.get(), 0);
        // The count reaches 31 after A's own message, and counts above 30 are drawn as "30+".
        assertEquals("30+", aRow.msgCount.getText().toString());
        Host.screenshot(aList.get(), "list-opened-count");
    }

    @Test
    public void rowDeleteButtonDeletesTheSessionLocally() throws Exception {
        Host a = new Host("10001");
        ActivityController<SecMsgSessionListActivity> aList = a.start(SecMsgSessionListActivity.class, null);
        String ssid = create(a, "20002", "To be deleted");
        aList.pause();
        // The pause and resume redraw the list so the newly created session has a row.
        aList.resume();
        Host.settle();
        SecMsgSessionListAdapter.ViewHolder aRow = row(aList.get(), 0);
        assertEquals(View.GONE, aRow.actionContainer.getVisibility());
        ((View) aRow.openContainer.getParent()).performLongClick();
        assertEquals(View.VISIBLE, aRow.actionContainer.getVisibility());
        aRow.deleteButton.performClick();
        assertEquals(0, listView(aList.get()).getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, aList.get().findViewById(R.id.no_session).getVisibility());
        // The session is still stored locally, flagged localDeleted; the restart below shows that
        // the flag keeps it out of the list.
        assertTrue(a.manager().getLocalSession(ssid).localDeleted);
        aList.pause().stop().destroy();
        aList = a.start(SecMsgSessionListActivity.class, null);
        assertEquals(0, listView(aList.get()).getAdapter().getCount() - 1);
    }

    @Test
    public void titleSpinnerStopsWhenTheSyncEndsOnSuccessAndOnFailure() throws Exception {
        Host a = new Host("10001");
        Host b = new Host("20002");
        a.start(SecMsgSessionListActivity.class, null).pause();
        ActivityController<SecMsgSessionListActivity> bList = b.start(SecMsgSessionListActivity.class, null);
        create(a, "20002", "Late info");
        // The inbox arrives, then the session info request fails: the session stays incomplete and unlisted.
        b.use();
        ShadowLooper processor = shadowOf(b.manager().msgReceiveHandler.getLooper());
        // The inbox reply is held back until the server is offline, so the inbox itself arrives
        // but the session-info request that follows it fails.
        processor.pause();
        b.app.sendBroadcast(new Intent(PUSH));
        shadowOf(Looper.getMainLooper()).idle();
        ServletTransport.awaitIdle(5000);
        SecMsgServer.setOffline(true);
        processor.unPause();
        Host.settle();
        assertEquals(0, listView(bList.get()).getAdapter().getCount() - 1);
        // Even after the failure the spinner is gone and the incomplete session is not listed.
        assertFalse(spinning(bList.get()));

        // On resume the sync task asks for it again (2001): the info's end (4) redraws and stops the spinner.
        SecMsgServer.setOffline(false);
        resumeBeforeTheServerAnswers(bList);
        // The spinner must have shown at some point during the sync and be gone once it ends, and
        // the session's envelope row is now drawn.
        assertTrue(settleWatchingSpinner(b, bList.get()));
        assertFalse(spinning(bList.get()));
        assertEquals(View.VISIBLE, row(bList.get(), 0).envelopeContainer.getVisibility());

        // The host tells of a newer inbox seq, so each resume fetches the inbox (3), online and offline.
        b.app.getSharedPreferences("secmsg_20002", Context.MODE_MULTI_PROCESS).edit().putLong("sp_key_newest_seq", 99).commit();
        resumeBeforeTheServerAnswers(bList);
        assertTrue(settleWatchingSpinner(b, bList.get()));
        assertFalse(spinning(bList.get()));
        SecMsgServer.setOffline(true);
        // The same must hold while offline: the failed inbox fetch still ends the spinner.
        resumeBeforeTheServerAnswers(bList);
        assertTrue(settleWatchingSpinner(b, bList.get()));
        assertFalse(spinning(bList.get()));
    }

    @Test
    public void guideShowsOnceAndTheButtonsAndBackDoTheirParts() throws Exception {
        Host a = new Host("10001");
        ActivityController<SecMsgSessionListActivity> aList = a.start(SecMsgSessionListActivity.class, null);
        SecMsgSessionListActivity list = aList.get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.guide_text).getVisibility());
        // Tapping the guide's background hides both the guide text and the arrow.
        list.findViewById(R.id.guide_bg).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.guide_text).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.guide_arrow).getVisibility());

        // The title-bar button with this id opens settings, and the footer button opens the create
        // screen.
        list.findViewById(2131297361).performClick();
        assertEquals(SecMsgSettingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.btn_footer).performClick();
        assertEquals(SecMsgSessionCreateActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Bitmap face = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        SecMsgRuntime.memoryCache.put("SecMsgDrawable://face", face);
        SecMsgRuntime.memoryCache.put("20002", face);
        list.onBackEvent();
        Host.settle();
        assertTrue(list.isFinishing());
        // The last recent-entry refresh the host receiver got on going back has type 1.
        assertEquals(1, a.receiver.recentRefreshes.get(a.receiver.recentRefreshes.size() - 1).type);
        assertNull(SecMsgRuntime.memoryCache.get("SecMsgDrawable://face"));
        assertEquals(face, SecMsgRuntime.memoryCache.get("20002"));
        aList.pause().stop().destroy();

        list = a.start(SecMsgSessionListActivity.class, null).get();
        // A second start does not show the guide again, so it shows once.
        assertEquals(View.GONE, list.findViewById(R.id.guide_text).getVisibility());
    }
}
