/*
 * Keeps one account's secret-message sessions and messages in the database, keeps feature flags,
 * the fetch seq and the shield list in per-account SharedPreferences, and mirrors recent data in
 * three in-memory caches. Inbox pages reach MsgReceiveHandler on a background HandlerThread, where
 * arrangeNewMsg drops messages not newer than the highest received seq. The pages are then saved,
 * merged into the caches and folded into session counts, and the server is asked for sessions
 * still incomplete. sessionCache holds the loaded session list, preloadMsgMap the newest messages
 * of each cached session, and activeMsgCache the messages of the open chat, each behind its own
 * lock. When preloadLock and sessionLock are both held, preloadLock is taken first. loadSessions
 * has to fill sessionCache before preloading, opening a chat or merging session updates can do
 * anything, and clearCaches or onDestroy empty all three caches again.
 */
package com.tencent.mobileqq.secmsg.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mobileqq.data.SecMsg;
import com.tencent.mobileqq.data.SecMsgSession;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.mobileqq.persistence.Entity;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.persistence.EntityTransaction;
import com.tencent.mobileqq.secmsg.SecMsgPushReceiver;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.qphone.base.util.QLog;

import cooperation.secmsg.ipc.RefreshRecentReq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import mqq.manager.Manager;

import unnamed.SecMsgSessionActiveTimeComparator;
import unnamed.SecMsgSeqComparator;

/**
 * A Manager owned by SecMsgRuntime; the constructor starts the processing thread and opens the
 * EntityManager at once, so building an instance touches the database and preferences on the
 * calling thread.
 */
public class SecMsgManager implements Manager {

    public static final String guideShownKey = "sec_msg_guide_shown";
    public static final String SEND_GUIDE_SHOWN_KEY = "sec_msg_send_guide_shown";
    public static final String RECEIVE_GUIDE_SHOWN_KEY = "sec_msg_receive_guide_shown";
    public static final String draftUinKey = "sec_msg_draft_uin";
    public static final String draftContentKey = "sec_msg_draft_content";
    public static final String draftPaperKey = "sec_msg_draft_paper";

    /**
     * The account's feature state and shield list, as kept in the preferences.
     */
    public static class SecMsgBaseInfo {
        public boolean isForbidden;
        public boolean isDisable;
        public boolean isWhiteUser;
        /**
         * Ssids read from the comma-joined string under sp_key_sec_msg_shield_list; loadShieldList
         * never leaves this null, and setSessionShield adds and removes entries in place before
         * writing them back.
         */
        public List shieldSessionList;
        /**
         * Read by checkFeatureState and isSecMsgActive: 0 turns the feature off in both, 1 opens
         * it only for white-listed users in checkFeatureState, and any other value counts as open.
         */
        public int featureState;
        /**
         * Read from sp_key_newest_seq; requestNewerMsgs fetches whenever the last fetch seq is
         * below it, e.g. 40 stored against 45 here triggers a request.
         */
        public long newestSeq;
        /**
         * loadBaseInfo does not assign this field, so a freshly loaded info carries 0 here and
         * logs it as such.
         */
        public long serverTimestamp;
    }

    /**
     * Runs on the SecMsg_Processor thread: 4 stores an inbox page, 5 the fetched session infos.
     */
    public class MsgReceiveHandler extends Handler {

        /**
         * Bound to the looper of processThread by initHandlers, so every message it handles runs
         * off the main thread and its database work doesn't block the UI.
         */
        MsgReceiveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once onDestroy has nulled runtime, or the business handler is missing, the whole
            // message is dropped before anything is saved or cached.
            PluginSecMsgHandler secMsgHandler = runtime != null ? (PluginSecMsgHandler) runtime.getBusinessHandler(SecMsgRuntime.HANDLER_SEC_MSG) : null;
            if (secMsgHandler == null) {
                return;
            }
            Bundle data = msg.getData();
            // The order of the next steps matters: arrangeNewMsg reads the highest received seq
            // from the preload cache or the message table, so if the page were saved first those
            // rows could set that seq themselves and every new message would be trimmed away.
            if (msg.what == 4) {
                HashMap newMsgs = arrangeNewMsg(data.getParcelableArrayList("extra_sec_msg_list"));
                // Saving before syncSessionField lets its full recount from the message table
                // already include these rows, and updateMsgCache then prepends the same lists to
                // the cached chat and preload lists.
                saveIncomingMsg(newMsgs);
                updateMsgCache(newMsgs);
                if (newMsgs != null && !newMsgs.isEmpty()) {
                    // An open chat shows its new messages (MSG_REFRESH_DATA).
                    runtime.getHandler(SecMsgSessionAIOActivity.class).obtainMessage(SecMsgSessionAIOActivity.MSG_REFRESH_DATA).sendToTarget();
                }
                // Ssids touched by this page: those with new messages, then those named only in
                // the empty list, with duplicates skipped by the contains check.
                ArrayList ssids = new ArrayList();
                if (newMsgs != null) {
                    ssids.addAll(newMsgs.keySet());
                }
                // Only the ssid of each entry in this list is used, so sessions that sent nothing
                // new are still looked up and, if incomplete, requested below.
                ArrayList emptyMsgs = data.getParcelableArrayList("extra_empty_sec_msg_list");
                for (int i = 0; emptyMsgs != null && i < emptyMsgs.size(); i++) {
                    String ssid = ((SecMsg) emptyMsgs.get(i)).ssid;
                    if (!TextUtils.isEmpty(ssid) && !ssids.contains(ssid)) {
                        ssids.add(ssid);
                    }
                }
                // Sessions are split by their complete flag: complete ones get their counts
                // refreshed and join the session list, while the rest are only stored so the
                // complete=0 query can find them.
                ArrayList known = new ArrayList();
                ArrayList unknown = new ArrayList();
                for (Object ssid : ssids) {
                    SecMsgSession session = getLocalSession((String) ssid);
                    if (session == null) {
                        // No local row or cached entry exists, so a placeholder carrying just the
                        // id is made; it lands in unknown unless its complete flag happens to be
                        // set.
                        session = new SecMsgSession();
                        session.id = (String) ssid;
                    }
                    (session.complete ? known : unknown).add(session);
                }
                // syncSessionField mutates the known sessions in place, adding the new message
                // counts and active times before they are saved and merged into sessionCache.
                syncSessionField(known, newMsgs);
                saveOrUpdateSession(known);
                updateSessionCache(known);
                // Unknown sessions are saved but never put in sessionCache; loadSessions also
                // filters on complete=1, so they stay off the list until their info arrives with
                // what 5.
                saveOrUpdateSession(unknown);
                // The incomplete sessions of all pages are asked for once, when the inbox is
                // over: ids asked for while a request is in flight would be queued twice.
                if (data.getBoolean("extra_get_inbox_over")) {
                    sendSessionIds();
                    // The acknowledgement carries getLastFetchSeq(), i.e. the value last stored by
                    // saveFetchState or read from preferences, together with a freshly generated
                    // request seq.
                    secMsgHandler.requestSendAck(getLastFetchSeq(), SecMsgUtil.generateSeq());
                    secMsgHandler.notifyUI(3, true, null);
                }
            } else if (msg.what == 5) {
                // Fetched session infos replace the stored rows; passing a null map to
                // syncSessionField forces each complete session to be recounted from its own
                // message table.
                ArrayList sessions = data.getParcelableArrayList("extra_session_list");
                syncSessionField(sessions, null);
                saveOrUpdateSession(sessions);
                updateSessionCache(sessions);
                // Only the final page notifies the UI, so a multi-page reply refreshes the list
                // once rather than per page.
                if (data.getBoolean("extra_get_session_list_over")) {
                    secMsgHandler.notifyUI(4, true, null);
                }
            }
        }
    }

    /* 本地数据缓存：缓存会话列表和消息列表（分ssid），用于：
     * 1.加速读取
     * 2.有新消息时，排序到最前面，并刷新个数和时间
     */
    private ArrayList sessionCache;
    /**
     * Keyed by ssid, each list newest first; arrangeNewMsg and syncSessionField take the first key
     * of this map as the open chat when marking messages read and zeroing unread counts.
     */
    ConcurrentHashMap activeMsgCache;
    /**
     * Per-ssid lists of up to 15 newest messages for sessions in sessionCache, newest first;
     * sendMsgInternal inserts at the head without trimming, so a list can grow past 15 until
     * updateMsgCache trims it.
     */
    private ConcurrentHashMap preloadMsgMap;
    /**
     * Each lock guards the cache of the same name; preloadMsgCache nests sessionLock inside
     * preloadLock, so any new code holding both must take them in that order to avoid deadlock.
     */
    private Object sessionLock = new Object();
    Object activeLock = new Object();
    private Object preloadLock = new Object();

    /**
     * A negative value means not yet read: getLastFetchSeq loads it lazily from preferences,
     * saveFetchState overwrites it, and onDestroy resets it to -1.
     */
    private long lastFetchSeq = -1;
    private EntityManager entityManager;
    private SecMsgManager.SecMsgBaseInfo baseInfo;

    /**
     * True until the first inbox request goes out, which makes each manager instance fetch once
     * even when no push arrived and no newer seq is known.
     */
    private boolean needSync = true;

    /**
     * Nulled by onDestroy; handleMessage and several preference readers check for null before
     * using it.
     */
    SecMsgRuntime runtime;
    private HandlerThread processThread;
    /**
     * Other components post what 4 and what 5 messages here, so it stays public; stopHandlers
     * quits its looper and nulls it.
     */
    public MsgReceiveHandler msgReceiveHandler;

    /**
     * 最后消息时间
     */
    private long lastMsgTime;

    private Vector cachedList;

    public SecMsgManager(SecMsgRuntime runtime) {
        this.runtime = runtime;
        // Runs synchronously in the constructor, so msgReceiveHandler and baseInfo are ready as
        // soon as the constructor returns.
        initialize();
    }

    private void initialize() {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "init");
        }
        // Handlers come up before any database or preference work, so a message can be posted as
        // soon as construction ends.
        initHandlers();
        long start = System.currentTimeMillis();
        // MODE_MULTI_PROCESS exists from API 11, hence the SDK_INT > 10 test; with it the file is
        // re-read when another process has written it, while older systems fall back to
        // MODE_PRIVATE.
        int mode = Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        entityManager = runtime.getEntityManagerFactory().createEntityManager();
        SharedPreferences sp = runtime.getApplication().getSharedPreferences("secmsg_" + runtime.getAccount(), mode);
        // The first time this account's preferences are seen, the recent-contact entry is
        // refreshed with the current feature state, then the flag is committed synchronously so it
        // happens once.
        if (sp.getBoolean("first_install", true)) {
            // checkFeatureState loads baseInfo because it is still null here, so preferences are
            // read once for this call and again by loadBaseInfo just below.
            refreshRecent(checkFeatureState(), NetConnInfoCenter.getServerTime());
            sp.edit().putBoolean("first_install", false).commit();
        }
        // Always reloads, so baseInfo reflects any value written during the first-install branch
        // or by another process.
        loadBaseInfo();
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "[Performance] init, duration=" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * 获取会话列表的缓存，fetchMore==true代表这是更新操作
     * @param fetchMore, true代表请求更多数据, false代表初始化缓存
     * @return 新的会话列表
     */
    public ArrayList loadSessions(boolean fetchMore) {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "loadSessionCache, fetchMore:" + fetchMore);
        }
        long start = System.currentTimeMillis();
        // Initial load: only the first call queries; later calls with fetchMore false return a
        // copy of the existing cache, which updateSessionCache and sendMsgInternal keep current.
        if (!fetchMore) {
            synchronized (sessionLock) {
                if (sessionCache == null) {
                    // First page: up to 20 complete sessions that were not deleted locally,
                    // ordered by activeTime from newest.
                    String sessionQuerySql = "select * from " + SecMsgSession.class.getSimpleName() +
                            " where " + "localDeleted=0 and complete=1 " + " order by " + "activeTime desc" +
                            " limit " + 20;
                    if (QLog.isColorLevel()) {
                        QLog.d("SecMsgDataManager", 2, "loadSessionCache, init, sessionQuerySql=" + sessionQuerySql);
                    }
                    sessionCache = querySessionList(sessionQuerySql);
                    // An empty list rather than null marks the cache as loaded, so
                    // updateSessionCache can merge into it instead of aborting.
                    if (sessionCache == null) {
                        sessionCache = new ArrayList();
                    }
                } else if (QLog.isColorLevel()) {
                    QLog.d("SecMsgDataManager", 2, "loadSessionCache, mSessionCache is already inited");
                }
            }
        } else {
            synchronized (sessionLock) {
                int minCount = 10;
                // Paging continues from the activeTime of the last cached session; with nothing
                // cached it starts from Long.MAX_VALUE so the first page is the newest.
                long offsetActiveTime = sessionCache != null && sessionCache.size() > 0 ? ((SecMsgSession)sessionCache.get(sessionCache.size() - 1)).activeTime : Long.MAX_VALUE;
                while (true) {
                    int startSize = sessionCache != null ? sessionCache.size() : 0;
                    // The <= keeps sessions that share the boundary activeTime, at the cost of
                    // re-reading rows already cached; removeAll followed by addAll drops those
                    // repeats, relying on SecMsgSession equality.
                    String sessionQuerySql = "select * from " + SecMsgSession.class.getSimpleName() +
                            " where " + "localDeleted=0 and complete=1 and activeTime<=" + offsetActiveTime + " order by " + "activeTime desc" +
                            " limit " + minCount;
                    if (QLog.isColorLevel()) {
                        QLog.d("SecMsgDataManager", 2, "loadSessionCache, fetchMore, sessionQuerySql=" + sessionQuerySql);
                    }
                    ArrayList newSessions = querySessionList(sessionQuerySql);
                    if (newSessions != null && newSessions.size() > 0) {
                        if (sessionCache != null) {
                            sessionCache.removeAll(newSessions);
                            sessionCache.addAll(newSessions);
                        } else {
                            sessionCache = newSessions;
                        }
                        // 查询个数小于minCount表明已经到底了，跳出循环
                        if (newSessions.size() >= minCount) {
                            offsetActiveTime = ((SecMsgSession) newSessions.get(newSessions.size() - 1)).activeTime;
                            int nowSize = sessionCache != null ? sessionCache.size() : 0;
                            if (startSize == nowSize) {
                                // 查出了结果，但都是已经查过的，扩大个数继续查
                                minCount += 10;
                            } else {
                                // 查出了新的数据，结束
                                break;
                            }
                        } else {
                            // 查询结果不足，够了
                            if (QLog.isColorLevel()) {
                                QLog.d("SecMsgDataManager", 2, "loadSessionCache, fetchMore, query end");
                            }
                            break;
                        }
                    } else {
                        // 没有查询结果
                        if (QLog.isColorLevel()) {
                            QLog.d("SecMsgDataManager", 2, "loadSessionCache, fetchMore, query nothing");
                        }
                        break;
                    }
                }
            }
            // Newly paged sessions get their newest messages preloaded; the initial branch skips
            // this and leaves preloading to callers or later updates.
            preloadMsgCache();
        }
        if (QLog.isColorLevel()) {
            int size = sessionCache != null ? sessionCache.size() : 0;
            QLog.d("SecMsgDataManager", 2, "[Performance] loadSessionCache, duration=" + (System.currentTimeMillis() - start) + ", size=" + size);
        }
        // ArrayList.clone is shallow: the caller may reorder or trim its copy freely, but the
        // session objects are the same ones the cache holds.
        return sessionCache != null ? (ArrayList)sessionCache.clone() : null;
    }

    private ArrayList querySessionList(String sql) {
        // Besides loading rows, each session gets isShield from the shield list and msgCount from
        // a count over its own message table, since neither is taken from the stored row here.
        ArrayList newSessions = (ArrayList) entityManager.rawQuery(SecMsgSession.class, sql, null);
        if (newSessions != null) {
            if (baseInfo == null) {
                loadBaseInfo();
            }
            // isShield is written in both directions, so a session removed from the shield list
            // shows as unshielded after the next query.
            boolean hasShieldList = baseInfo != null && baseInfo.shieldSessionList != null && baseInfo.shieldSessionList.size() > 0;
            Iterator<SecMsgSession> it = newSessions.iterator();
            while (it.hasNext()) {
                SecMsgSession session = it.next();
                if (session != null) {
                    if (hasShieldList && baseInfo.shieldSessionList.contains(session.id)) {
                        session.isShield = true;
                    } else {
                        session.isShield = false;
                    }
                    int msgCount = 0;
                    Cursor cursor = null;
                    try {
                        // Each session has its own table named by SecMsg.getTableName; any failure
                        // while counting is logged and leaves msgCount at 0 for that session.
                        String countSql = "select count()" + " from " + SecMsg.getTableName(session.id);
                        cursor = runtime.getDatabase().rawQuery(countSql, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                msgCount = cursor.getInt(0);
                            }
                        }
                    } catch (Exception e) {
                        if (QLog.isColorLevel()) {
                            QLog.e("SecMsgDataManager", 2, "queryAndInitSessionList, rawQuery sql, exception=" + e.getMessage());
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    session.msgCount = msgCount;
                    if (QLog.isColorLevel()) {
                        QLog.d("SecMsgDataManager", 2, "queryAndInitSessionList, session:" + session.id +
                            ", msgCount=" + session.msgCount + ", isShield=" + session.isShield);
                    }
                }
            }
        }
        return newSessions;
    }

    /**
     * 预加载消息缓存，来源为会话缓存中的会话
     */
    public void preloadMsgCache() {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "preloadMsgCache");
        }
        long start = System.currentTimeMillis();
        // Taken in the order preloadLock then sessionLock, the order every nested use must follow.
        synchronized (preloadLock) {
            synchronized (sessionLock) {
                if (sessionCache != null) {
                    if (preloadMsgMap == null) {
                        preloadMsgMap = new ConcurrentHashMap(sessionCache.size());
                    }
                    Iterator<SecMsgSession> it = sessionCache.iterator();
                    while (it != null && it.hasNext()) {
                        SecMsgSession session = it.next();
                        // Sessions already in the map are skipped, so their lists are not re-read
                        // here; updateMsgCache and sendMsgInternal keep those entries current
                        // instead.
                        if (session != null && session.id != null && !preloadMsgMap.containsKey(session.id)) {
                            String querySql = "select * from " + SecMsg.getTableName(session.id) +
                                    " order by _id desc" +
                                    " limit " + 15;
                            if (QLog.isColorLevel()) {
                                QLog.d("SecMsgDataManager", 2, "preloadMsgCache, querySql=" + querySql);
                            }
                            ArrayList newMsgs = (ArrayList) entityManager.rawQuery(SecMsg.class, querySql, null);
                            if (newMsgs != null) {
                                preloadMsgMap.put(session.id, newMsgs);
                            } else {
                                // An empty list still registers the ssid, which loadActiveMsgs
                                // needs before it will open that chat.
                                preloadMsgMap.put(session.id, new ArrayList());
                            }
                        }
                    }
                } else if (preloadMsgMap != null) {
                    preloadMsgMap.clear();
                    preloadMsgMap = null;
                }
            }
        }
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "[Performance] preloadMsgCache, duration=" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * 获取活跃会话的消息缓存，fetchMore==true代表这是更新操作
     * @param ssid
     * @param fetchMore, true代表请求更多数据, false代表请求最新
     * @return 历史消息
     */
    public ArrayList loadActiveMsgs(String ssid, boolean fetchMore) {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "loadActiveMsgCache, ssid:" + ssid + ", fetchMore:" + fetchMore);
        }
        long start = System.currentTimeMillis();
        ArrayList<SecMsg> msgList = null;
        if (!TextUtils.isEmpty(ssid)) {
            synchronized (activeLock) {
                // Created lazily with room for one entry; entries for other ssids are not removed
                // here when a new chat opens.
                if (activeMsgCache == null) {
                    activeMsgCache = new ConcurrentHashMap<String, ArrayList<SecMsg>>(1);
                }
                if (!fetchMore) {
                    // Opening a chat copies its preloaded list rather than sharing it, so
                    // prepending to one list does not shift the other; the messages themselves are
                    // shared objects.
                    if (preloadMsgMap != null && preloadMsgMap.containsKey(ssid)) {
                        ArrayList<SecMsg> cachedMsgs = (ArrayList<SecMsg>) preloadMsgMap.get(ssid);
                        if (cachedMsgs != null) {
                            ArrayList<SecMsg> cloneMsgs = (ArrayList<SecMsg>) cachedMsgs.clone();
                            activeMsgCache.put(ssid, cloneMsgs);
                        } else {
                            activeMsgCache.put(ssid, new ArrayList<SecMsg>());
                        }

                    } else if (QLog.isColorLevel()) {
                        QLog.e("SecMsgDataManager", 2, "loadActiveMsgCache, mActiveMsgCache is out of order, check it!!!");
                    }
                } else {
                    // Loading older messages pages by row id: the last cached message is the
                    // oldest, since lists run newest first.
                    ArrayList<SecMsg> oldMsgs = null;
                    long lastSeq = -1;
                    if (activeMsgCache != null && activeMsgCache.containsKey(ssid)) {
                        oldMsgs = (ArrayList<SecMsg>) activeMsgCache.get(ssid);
                        if (oldMsgs != null && oldMsgs.size() > 0) {
                            SecMsg lastMsg = oldMsgs.get(oldMsgs.size() - 1);
                            if (lastMsg != null) {
                                lastSeq = lastMsg.getId();
                            }
                        }
                    }
                    String querySql;
                    // -1 means nothing cached yet, so the newest 15 are read instead of a page
                    // below an id.
                    if (lastSeq == -1) {
                        querySql = "select * from " + SecMsg.getTableName(ssid) +
                                " order by _id desc" +
                                " limit " + 15;
                    } else {
                        // Example: cached ids 50 down to 36 give lastSeq 36, so rows 35 down to 21
                        // are read and appended after the existing ones.
                        querySql = "select * from " + SecMsg.getTableName(ssid) +
                                " where _id<" + lastSeq +
                                " order by _id desc" +
                                " limit " + 15;
                    }
                    if (QLog.isColorLevel()) {
                        QLog.d("SecMsgDataManager", 2, "loadActiveMsgCache, fetchMore, querySql=" + querySql);
                    }
                    ArrayList<SecMsg> newMsgs = (ArrayList<SecMsg>) entityManager.rawQuery(SecMsg.class, querySql, null);
                    // An empty page leaves the cache as it was, which tells the caller through an
                    // unchanged size that the history has ended.
                    if (newMsgs != null && newMsgs.size() > 0) {
                        if (oldMsgs == null) {
                            oldMsgs = new ArrayList<SecMsg>();
                        }
                        oldMsgs.addAll(newMsgs);
                        activeMsgCache.put(ssid, oldMsgs);
                    }
                }
            }
            if (activeMsgCache != null && activeMsgCache.containsKey(ssid)) {
                ArrayList<SecMsg> cachedList = (ArrayList<SecMsg>) activeMsgCache.get(ssid);
                if (cachedList != null) {
                    // A shallow copy is returned; null when the ssid is empty or no list is cached
                    // for it.
                    msgList = (ArrayList<SecMsg>) cachedList.clone();
                }
            }
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "[Performance] loadActiveMsgCache, duration=" + (System.currentTimeMillis() - start));
            }
        }
        return msgList;
    }

    /**
     * 更新会话列表缓存
     * @param newSessionList
     */
    public void updateSessionCache(ArrayList newSessionList) {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "updateSessionCache, newSessionList:" + newSessionList);
        }
        long start = System.currentTimeMillis();
        if (newSessionList != null) {
            ArrayList tempSessions = null;
            synchronized (sessionLock) {
                // A null cache means the list was never loaded or was cleared; merging into
                // nothing would yield a partial list, so the update waits for loadSessions to read
                // from the database.
                if (sessionCache == null) {
                    if (QLog.isColorLevel()) {
                        QLog.d("SecMsgDataManager", 2, "updateSessionCache, cache is cleared, abort update");
                    }
                    return;
                } else if (sessionCache.size() > 0) {
                    // 存在缓存
                    tempSessions = new ArrayList();
                    SecMsgSession lastSession = (SecMsgSession) sessionCache.get(sessionCache.size() - 1);
                    for (Object item : newSessionList) {
                        SecMsgSession session = (SecMsgSession) item;
                        if (session != null && session.complete && session.activeTime >= lastSession.activeTime) {
                            tempSessions.add(session);
                        }
                    }
                    newSessionList = tempSessions;
                }
                // With an empty cache the list is added without that filter; otherwise removeAll
                // drops stale copies, using SecMsgSession equality, before the updated objects are
                // added.
                if (sessionCache.size() > 0) {
                    sessionCache.removeAll(newSessionList);
                }
                sessionCache.addAll(newSessionList);
                if (sessionCache.size() > 1) {
                    // 排序
                    SecMsgSessionActiveTimeComparator activeTimeComparator = new SecMsgSessionActiveTimeComparator(this);
                    // The merged list is resorted with SecMsgSessionActiveTimeComparator, since
                    // additions land at the end.
                    Collections.sort(sessionCache, activeTimeComparator);
                }
            }
            // Runs after sessionLock is released because preloadMsgCache takes preloadLock first,
            // and taking it while holding sessionLock would reverse the lock order.
            preloadMsgCache();
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "[Performance] updateSessionCache, duration=" + (System.currentTimeMillis() - start));
            }
        }
    }

    /**
     * 更新消息缓存：将新的消息添加到缓存
     * @param msgMap
     */
    void updateMsgCache(HashMap msgMap) {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "updateMsgCache, msgMap:" + msgMap);
        }
        long start = System.currentTimeMillis();
        if (msgMap != null) {
            synchronized (activeLock) {
                // New messages go in front of the cached list so index 0 stays the newest; the
                // loop stops after the first key the iterator yields, the same key treated as the
                // open chat elsewhere.
                if (activeMsgCache != null) {
                    Iterator it = activeMsgCache.keySet().iterator();
                    while (it.hasNext()) {
                        String activeSsid = (String) it.next();
                        if (!TextUtils.isEmpty(activeSsid) && msgMap.containsKey(activeSsid)) {
                            ArrayList activeList = (ArrayList) activeMsgCache.get(activeSsid);
                            ArrayList deltaList = (ArrayList) msgMap.get(activeSsid);
                            ArrayList newList = new ArrayList();
                            if (deltaList != null) {
                                newList.addAll(deltaList);
                            }
                            if (activeList != null) {
                                newList.addAll(activeList);
                            }
                            activeMsgCache.put(activeSsid, newList);
                        }
                        break;
                    }
                }
            }
            // Preload lists are capped at 15: 4 new messages on 15 cached give 19, and the first
            // 15 (the 4 new and the 11 newest old) are kept.
            int defaultSize = 15;
            synchronized (preloadLock) {
                if (preloadMsgMap != null) {
                    for (Object o : msgMap.entrySet()) {
                        Map.Entry entry = (Map.Entry) o;
                        if (entry != null) {
                            String ssid = (String) entry.getKey();
                            ArrayList deltaMsgs = (ArrayList) entry.getValue();
                            // Only ssids already preloaded are updated; others are read from the
                            // database by a later preloadMsgCache, which by then already holds
                            // these rows.
                            if (!TextUtils.isEmpty(ssid) && preloadMsgMap.containsKey(ssid) && deltaMsgs != null && deltaMsgs.size() > 0) {
                                ArrayList newMsgList = new ArrayList(deltaMsgs);
                                ArrayList oldMsgList = (ArrayList) preloadMsgMap.get(ssid);
                                if (oldMsgList != null && oldMsgList.size() > 0) {
                                    newMsgList.addAll(oldMsgList);
                                }
                                int realSize = newMsgList.size() >= defaultSize ? defaultSize : newMsgList.size();
                                ArrayList tempList = new ArrayList();
                                for (int i = 0; i < realSize; i++) {
                                    tempList.add(newMsgList.get(i));
                                }
                                if (QLog.isColorLevel()) {
                                    QLog.d("SecMsgDataManager", 2, "updateMsgCache, ssid=" + ssid + ", new size=" + tempList.size());
                                }
                                preloadMsgMap.put(ssid, tempList);
                            }
                        }
                    }
                }
            }
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "[Performance] updateMsgCache, duration=" + (System.currentTimeMillis() - start));
            }
        }
    }

    /**
     * Served from memory without locking or a database read; null before loadSessions or after
     * clearCaches.
     */
    public ArrayList getCachedSessions() {
        return sessionCache != null ? (ArrayList)sessionCache.clone() : null;
    }

    /**
     * Copy of the open chat's cached list with no database access; null for an empty ssid or an
     * ssid with no entry.
     */
    public ArrayList getActiveMsgs(String ssid) {
        ArrayList<SecMsg> result = null;
        if (!TextUtils.isEmpty(ssid)) {
            if (activeMsgCache != null && activeMsgCache.containsKey(ssid)) {
                ArrayList<SecMsg> tempResult = (ArrayList<SecMsg>) activeMsgCache.get(ssid);
                if (tempResult != null) {
                    result = (ArrayList<SecMsg>) tempResult.clone();
                }
            }
        }
        return result;
    }

    /**
     * Sends one batch request for every stored session with complete=0; returns true only when
     * such sessions exist and the request was handed to the business handler.
     */
    public boolean sendSessionIds() {
        boolean result = false;
        if (isSecMsgActive()) {
            List unCompleteSessionList = getUnCompleteSessions();
            if (unCompleteSessionList != null && unCompleteSessionList.size() > 0) {
                ArrayList<String> temp = new ArrayList<String>(unCompleteSessionList.size());
                for (int i = 0; i < unCompleteSessionList.size(); i++) {
                    SecMsgSession session = (SecMsgSession) unCompleteSessionList.get(i);
                    // getUnCompleteSessions selects only the id column, so nothing but the id is
                    // read from each row.
                    temp.add(session.id);
                }
                PluginSecMsgHandler secMsgHandler = (PluginSecMsgHandler) runtime.getBusinessHandler(SecMsgRuntime.HANDLER_SEC_MSG);
                if (secMsgHandler != null) {
                    secMsgHandler.requestBatchSessionInfo(temp, SecMsgUtil.generateSeq());
                    result = true;
                }
            }
        }
        return result;
    }

    public void requestNewerMsgs() {
        // Re-reads the base info on every call so newestSeq and the feature flags reflect the
        // latest stored values.
        loadBaseInfo();
        long lastSync = getLastFetchSeq();
        // 如果是未注册的，或者未打开聊天插件（无论是不是注册过），都不拉消息。
        if (isSecMsgActive() && (this.needSync || SecMsgPushReceiver.hasNewPush || this.getLastFetchSeq() < baseInfo.newestSeq)) {
            if ((runtime != null)) {
                PluginSecMsgHandler secMsgHandler = (PluginSecMsgHandler) runtime.getBusinessHandler(SecMsgRuntime.HANDLER_SEC_MSG);
                if (secMsgHandler != null) {
                    Handler handler = runtime.getHandler(SecMsgSessionListActivity.class);
                    if (handler != null) {
                        // The session list screen is told to load its sessions before the inbox
                        // request starts, so it shows stored data while the fetch runs.
                        handler.obtainMessage(SecMsgSessionListActivity.MSG_LOAD_SESSIONS).sendToTarget();
                    }
                    secMsgHandler.requestInboxInfo(lastSync, SecMsgUtil.generateSeq());
                    // The push flag and needSync are cleared only once a request was sent; without
                    // a business handler they stay set and the next call tries again.
                    SecMsgPushReceiver.hasNewPush = false;
                    this.needSync = false;
                }
            }
        }
    }

    /**
     * Prefers the cached instance, so callers that change it also change what the session list
     * shows; otherwise the row is read by id with no filter on localDeleted or complete.
     */
    public SecMsgSession getLocalSession(String ssid) {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "getLocalSession, ssid:" + ssid);
        }
        long start = System.currentTimeMillis();
        SecMsgSession returnSession = null;
        if (!TextUtils.isEmpty(ssid)) {
            synchronized (sessionLock) {
                if (sessionCache != null) {
                    Iterator<SecMsgSession> it = sessionCache.iterator();
                    while (it.hasNext()) {
                        SecMsgSession session = it.next();
                        if (session != null && ssid.equals(session.id)) {
                            returnSession = session;
                            break;
                        }
                    }
                }
            }
            if (returnSession == null) {
                returnSession = (SecMsgSession) entityManager.find(SecMsgSession.class, "id=?", new String[]{ssid});
                if (returnSession != null) {
                    if (baseInfo == null) {
                        loadBaseInfo();
                    }
                    // On the database path isShield is only ever set to true here; a session not
                    // in the shield list keeps whatever the loaded row holds.
                    if (baseInfo != null && baseInfo.shieldSessionList != null && baseInfo.shieldSessionList.size() > 0) {
                        if (baseInfo.shieldSessionList.contains(returnSession.id)) {
                            returnSession.isShield = true;
                        }
                    }
                }
            }
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "[Performance] getLocalSession, duration=" + (System.currentTimeMillis() - start));
            }
        }
        return returnSession;
    }

    ArrayList getUnCompleteSessions() {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "getUnCompleteLocalSessionList");
        }
        long start = System.currentTimeMillis();
        // Only ids are selected, which is all sendSessionIds needs; the result may be null when
        // the query yields nothing.
        String querySql = "select id from " + SecMsgSession.class.getSimpleName() + " where " + "complete=0 ";
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "getUnCompleteLocalSessionList, querySql=" + querySql);
        }
        ArrayList<SecMsgSession> result = (ArrayList<SecMsgSession>) entityManager.rawQuery(SecMsgSession.class, querySql, null);
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "[Performance] getUnCompleteLocalSessionList, duration=" + (System.currentTimeMillis() - start));
        }
        return result;
    }

    /**
     * 对PULL或者PUSH而来的离散消息按ssid分组、排序，并去掉seq不大于本地已收到的最大seq的消息
     * @param syncList
     * @return 返回的map是要添加进实时数据的
     */
    HashMap arrangeNewMsg(List syncList) {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "arrangeNewMsg");
        }
        long start = System.currentTimeMillis();
        HashMap returnMap = null;
        // Null input returns null, which handleMessage and updateMsgCache both treat as no new
        // messages.
        if (syncList == null) {
        } else {
            HashMap tempMap = new HashMap();
            int listSize = syncList.size();
            // Messages are grouped by ssid in arrival order; ones without an ssid are logged and
            // dropped.
            for (int i = 0; i < listSize; i++) {
                SecMsg currentMsg = (SecMsg) syncList.get(i);
                if (currentMsg != null) {
                    if (!TextUtils.isEmpty(currentMsg.ssid)) {
                        List msgArray = null;
                        if (tempMap.containsKey(currentMsg.ssid)) {
                            msgArray = (List)tempMap.get(currentMsg.ssid);
                        } else {
                            msgArray = new ArrayList();
                        }
                        msgArray.add(currentMsg);
                        tempMap.put(currentMsg.ssid, msgArray);
                    } else {
                        if (QLog.isColorLevel()) {
                            QLog.e("SecMsgDataManager", 2, "Receive dirty msg, no ssid: " + currentMsg.toString());
                        }
                    }
                }
            }

            // 对每一个session下的消息列表进行排序
            SecMsgSeqComparator comparator = new SecMsgSeqComparator(this);
            Iterator iterator = tempMap.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                List iterValue = (List) entry.getValue();
                if (iterValue != null && iterValue.size() > 1) {
                    Collections.sort(iterValue, comparator);
                }
            }

            // 分ssid截掉不比本地已收到的最大seq新的消息
            returnMap = new HashMap(tempMap.size());
            iterator = tempMap.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String ssid = (String) entry.getKey();
                List iterValue = (List) entry.getValue();
                if (!TextUtils.isEmpty(ssid) && iterValue != null) {
                    // The first non-local message in a preload list is the most recently stored
                    // received one, since those lists run newest first by row id, and its seq is
                    // the threshold.
                    long maxSeq = -1;
                    boolean isLocalHead = false;
                    synchronized (preloadLock) {
                        if (preloadMsgMap != null) {
                            ArrayList preloadList = (ArrayList) preloadMsgMap.get(ssid);
                            if (preloadList != null) {
                                int count = preloadList.size();
                                for (int i = 0; i < count; i++) {
                                    SecMsg preloadMsg = (SecMsg) preloadList.get(i);
                                    if (!preloadMsg.isLocal) {
                                        isLocalHead = true;
                                        maxSeq = preloadMsg.seq;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // No received message was found in the preload list, so the highest seq among
                    // received rows in the session's table is used instead. If that table has none
                    // either, maxSeq stays -1.
                    if (!isLocalHead) {
                        // 预加载缓存中没有收到的消息，这个时候从库里取最大的seq
                        String querySql = "select * from " + SecMsg.getTableName(ssid) + " where " +
                                "isLocal=0" + " order by " + "seq desc" + " limit " + 1 + " ";
                        if (QLog.isColorLevel()) {
                            QLog.d("SecMsgDataManager", 2, "arrangeNewMsg, query seq, querySql=" + querySql);
                        }
                        ArrayList maxSeqList = (ArrayList) entityManager.rawQuery(SecMsg.class, querySql, null);
                        if (maxSeqList != null && maxSeqList.size() >= 1) {
                            SecMsg maxSeqMsg = (SecMsg) maxSeqList.get(0);
                            if (maxSeqMsg != null) {
                                maxSeq = maxSeqMsg.seq;
                            }
                        }
                    }
                    if (QLog.isColorLevel()) {
                        QLog.d("SecMsgDataManager", 2, "arrangeNewMsg, query ts, ssid=" + ssid + ", maxSeq=" + maxSeq);
                    }
                    List iterValueCopy = iterValue;
                    // A maxSeq of -1 means nothing has been received locally for this ssid, so the
                    // whole sorted list is kept.
                    if (maxSeq == -1) {
                        // 不用裁切
                    } else {
                        // 本地库已有数据, 重新构造一个链表，只保留seq大于本地最大seq的部分
                        iterValue = new ArrayList();
                        // This keeps only the leading run of messages with seq above maxSeq and
                        // stops at the first one that is not newer. It therefore relies on
                        // SecMsgSeqComparator putting the highest seq first. Example: maxSeq=120 and
                        // sorted seqs 125,122,120,118 keep 125 and 122.
                        int count = iterValueCopy.size();
                        for (int i = 0; i < count; i++) {
                            SecMsg copyMsg = (SecMsg) iterValueCopy.get(i);
                            if (copyMsg != null && copyMsg.seq > maxSeq) {
                                iterValue.add(copyMsg);
                            } else {
                                break;
                            }
                        }
                    }

                    // 当前活跃会话的新消息标记为已读
                    synchronized (activeLock) {
                        if (activeMsgCache != null && activeMsgCache.keys().hasMoreElements()) {
                            String currentActiveId = (String) activeMsgCache.keys().nextElement();
                            if (!TextUtils.isEmpty(currentActiveId) && currentActiveId.equals(ssid)) {
                                Iterator iter = iterValue.iterator();
                                while (iter != null && iter.hasNext()) {
                                    SecMsg iterMsg = (SecMsg) iter.next();
                                    if (iterMsg != null) {
                                        iterMsg.isRead = true;
                                    }
                                }
                            }
                        }
                    }
                    // An ssid whose messages were all trimmed still gets an empty list, so
                    // handleMessage still treats the session as touched and syncSessionField adds
                    // nothing for it.
                    returnMap.put(ssid, iterValue);
                } else {
                    if (QLog.isColorLevel()) {
                        QLog.e("SecMsgDataManager", 2, "should not reach here");
                    }
                }
            }
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "[Performance]arrangeNewMsg, duration=" + (System.currentTimeMillis() - start));
            }
        }
        return returnMap;
    }

    /**
     * 保存实时消息进入数据库
     * @param inMsgs
     */
    void saveIncomingMsg(HashMap inMsgs) {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "saveIncomingMsg, msgMap:" + inMsgs);
        }
        long start = System.currentTimeMillis();
        // All sessions' messages are written in one transaction; an exception is logged and not
        // rethrown, so handleMessage goes on to update caches and sessions either way.
        if (inMsgs != null) {
            EntityTransaction trans = entityManager.getTransaction();
            trans.begin();
            try {
                Iterator it = inMsgs.entrySet().iterator();
                while (it != null && it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (entry != null) {
                        List msgList = (List) entry.getValue();
                        if (msgList != null) {
                            // 逆序，旧的先插入
                            int count = msgList.size();
                            // Lists arrive newest first, so walking backwards stores oldest first:
                            // seqs 125 and 122 insert 122 then 125, giving the newer message the
                            // later row id that the _id desc queries rely on.
                            for (int i = count - 1; i >= 0; i--) {
                                persistEntity((SecMsg) msgList.get(i));
                            }
                        }
                    }
                }
                trans.commit();
            } catch (Exception e) {
                if (QLog.isColorLevel()) {
                    QLog.d("SecMsgDataManager", 2, "saveIncomingMsg, bulk insert exception: " + e.getMessage());
                }
            } finally {
                trans.end();
            }
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "[Performance] saveIncomingMsg, duration=" + (System.currentTimeMillis() - start));
            }
        }
    }

    /**
     * Fills msgCount, activeTime and unreadCount of complete sessions in place and returns the
     * same list; incomplete entries are left untouched.
     */
    ArrayList syncSessionField(ArrayList sessionList, HashMap syncMsg) {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "syncSessionField, msgMap:" + syncMsg);
        }
        long start = System.currentTimeMillis();
        if (sessionList != null) {
            // The first key of the active cache is the open chat, whose unread count is kept at 0.
            String activeSsid = null;
            synchronized (activeLock) {
                if (activeMsgCache != null) {
                    Enumeration activeEnu = activeMsgCache.keys();
                    if (activeEnu.hasMoreElements()) {
                        activeSsid = (String) activeEnu.nextElement();
                    }
                }
            }
            int listSize = sessionList.size();
            for (int i = 0; i < listSize; i++) {
                SecMsgSession session = (SecMsgSession) sessionList.get(i);
                if (session != null && session.complete) {
                    // Any new data for a session clears localDeleted, so a session deleted locally
                    // comes back into the list when messages or fresh info arrive.
                    session.localDeleted = false;
                    // Full recount: every row of the session's table is read; msgCount is the row
                    // count, activeTime the timestamp of the newest row, and unreadCount the
                    // number of received rows not yet read.
                    if (session.getStatus() == 1000 || syncMsg == null) {
                        // 如果是新数据或没有同步来的消息，从本地拉取消息列表，计算总数
                        String querySql = "select * from " + SecMsg.getTableName(session.id) + " order by _id desc ";
                        if (QLog.isColorLevel()) {
                            QLog.d("SecMsgDataManager", 2, "syncSessionField, msg querySql=" + querySql);
                        }
                        ArrayList msgList = (ArrayList) entityManager.rawQuery(SecMsg.class, querySql, null);
                        if (msgList != null && msgList.size() > 0) {
                            session.msgCount = msgList.size();
                            session.activeTime = ((SecMsg) msgList.get(0)).timestamp;
                        } else {
                            session.msgCount = 0;
                        }
                        if (!TextUtils.isEmpty(activeSsid) && activeSsid.equals(session.id)) {
                            session.unreadCount = 0;
                        } else {
                            int tempCount = 0;
                            if (msgList != null && msgList.size() > 0) {
                                Iterator iterator = msgList.iterator();
                                while (iterator != null && iterator.hasNext()) {
                                    SecMsg msg = (SecMsg) iterator.next();
                                    // 消息不为空，非本地，isRead为0，即表明未读
                                    if (msg != null && !msg.isLocal && !msg.isRead) {
                                        tempCount++;
                                    }
                                }
                            }
                            session.unreadCount = tempCount;
                        }
                    } else {
                        // 如果是历史数据，从服务器获取的列表确定会话新增个数
                        if (session.getStatus() != 1000 && syncMsg != null) {
                            // Incremental path: 3 new messages on a session with msgCount 10 and
                            // unreadCount 2 give 13 and 5, or 13 and 0 for the open chat;
                            // activeTime comes from the first new message.
                            List newList = (List)syncMsg.get(session.id);
                            if (newList != null && newList.size() >= 1) {
                                int size = newList.size();
                                session.msgCount = session.msgCount + size;
                                session.activeTime = ((SecMsg) newList.get(0)).timestamp;
                                if (!TextUtils.isEmpty(activeSsid) && activeSsid.equals(session.id)) {
                                    session.unreadCount = 0;
                                } else {
                                    session.unreadCount = session.unreadCount + size;
                                }
                            }
                        }
                    }
                }
            }
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "[Performance] syncSessionField, duration=" + (System.currentTimeMillis() - start));
            }
        }
        return sessionList;
    }

    public void saveOrUpdateSession(ArrayList newSessionList) {
        long start = System.currentTimeMillis();
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "saveOrUpdateSession, newSessionList:" + newSessionList);
        }
        // Null or empty lists do nothing; a single session is written without a transaction, more
        // than one in a shared transaction whose failure is only logged.
        if (newSessionList == null || newSessionList.size() == 0) {
        } else {
            if (newSessionList.size() == 1) {
                persistEntity((SecMsgSession) newSessionList.get(0));
            } else {
                EntityTransaction trans = entityManager.getTransaction();
                trans.begin();
                try {
                    Iterator iterator = newSessionList.iterator();
                    while (iterator != null && iterator.hasNext()) {
                        SecMsgSession persistSession = (SecMsgSession) iterator.next();
                        persistEntity(persistSession);
                    }
                    trans.commit();
                } catch (Exception e) {
                    if (QLog.isColorLevel()) {
                        QLog.d("SecMsgDataManager", 2, "saveOrUpdateSession, bulk insert exception: " + e.getMessage());
                    }
                } finally {
                    trans.end();
                }
            }
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "[Performance] saveOrUpdateSession, duration=" + (System.currentTimeMillis() - start));
            }
        }
    }

    public void deleteLocalSession(String ssid) {
        long start = System.currentTimeMillis();
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "deleteLocalSession, ssid:" + ssid);
        }
        if (!TextUtils.isEmpty(ssid)) {
            // Soft delete: the row stays with localDeleted set so loadSessions skips it, and its
            // messages stay in their table; the active chat cache is left as it is.
            SecMsgSession session = getLocalSession(ssid);
            if (session != null) {
                session.localDeleted = true;
                persistEntity(session);
                synchronized (sessionLock) {
                    if (sessionCache != null) {
                        // Removal depends on SecMsgSession equality, as the object may be the
                        // cached instance or one read from the database.
                        sessionCache.remove(session);
                    }
                }
                synchronized (preloadLock) {
                    if (preloadMsgMap != null) {
                        preloadMsgMap.remove(ssid);
                    }
                }
                if (QLog.isColorLevel()) {
                    QLog.d("SecMsgDataManager", 2, "[Performance] deleteLocalSession, duration=" + (System.currentTimeMillis() - start));
                }
            }
        }
    }

    /**
     * Marks the session opened with no unread messages, then in one transaction stores the session
     * row and sets isRead=1 on every unread row of its message table.
     */
    public void setSessionOpened(String ssid) {
        long start = System.currentTimeMillis();
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "setSessionOpened, ssid:" + ssid);
        }
        if (!TextUtils.isEmpty(ssid)) {
            SecMsgSession thisSession = getLocalSession(ssid);
            if (thisSession != null) {
                thisSession.isOpen = true;
                thisSession.unreadCount = 0;
                EntityTransaction trans = entityManager.getTransaction();
                trans.begin();
                try {
                    boolean updateResult = this.entityManager.update(thisSession);
                    String updateSql = " update " + SecMsg.getTableName(thisSession.id) + " set " + "isRead=1 " +
                            " where " + "isRead=0";
                    this.entityManager.execSQL(updateSql);
                    if (QLog.isColorLevel()) {
                        QLog.d("SecMsgDataManager", 2, "setSessionOpened, update Session: " + updateResult);
                    }
                    trans.commit();
                } catch (Exception e) {
                    if (QLog.isColorLevel()) {
                        QLog.d("SecMsgDataManager", 2, "setSessionOpened, bulk operation exception: " + e.getMessage());
                    }
                } finally {
                    trans.end();
                }
                synchronized (sessionLock) {
                    if (sessionCache != null) {
                        // The same change is applied to the cached copy, found by equality,
                        // because getLocalSession may have returned a separate database instance.
                        int index = sessionCache.indexOf(thisSession);
                        if (index != -1) {
                            SecMsgSession cachedSession = (SecMsgSession) sessionCache.get(index);
                            if (cachedSession != null) {
                                cachedSession.isOpen = true;
                                cachedSession.unreadCount = 0;
                            }
                        }
                    }
                }
                if (QLog.isColorLevel()) {
                    QLog.d("SecMsgDataManager", 2, "[Performance] setSessionOpened, duration=" + (System.currentTimeMillis() - start));
                }
            }
        }
    }

    public SecMsg findLocalMsg(String ssid, long sendId, boolean isSuccess, long ts) {
        SecMsg findMsg = null;
        if (TextUtils.isEmpty(ssid)) {
        } else {
            // A successful send maps to sendStatus 0 and a failed one to 2; the message is matched
            // by the localSeq it was sent with.
            int sendStatus = isSuccess ? 0 : 2;
            // 先在数据结构中找，找不到再去DB捞
            synchronized (activeLock) {
                if (activeMsgCache != null && activeMsgCache.containsKey(ssid)) {
                    ArrayList activeMsgs = (ArrayList) activeMsgCache.get(ssid);
                    if (activeMsgs != null) {
                        int count = activeMsgs.size();
                        for (int i = 0; i < count; i++) {
                            SecMsg cacheMsg = (SecMsg) activeMsgs.get(i);
                            if (cacheMsg != null) {
                                if (cacheMsg.localSeq == sendId) {
                                    findMsg = cacheMsg;
                                    findMsg.sendStatus = sendStatus;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The preload list is searched even when the active list already matched, so both
            // cached objects get the new status, and the preload one is the object returned and
            // stored.
            synchronized (preloadLock) {
                if (preloadMsgMap != null && preloadMsgMap.containsKey(ssid)) {
                    ArrayList preloadMsgs = (ArrayList) preloadMsgMap.get(ssid);
                    if (preloadMsgs != null) {
                        int count = preloadMsgs.size();
                        for (int i = 0; i < count; i++) {
                            SecMsg preloadMsg = (SecMsg) preloadMsgs.get(i);
                            if (preloadMsg != null) {
                                if (preloadMsg.localSeq == sendId) {
                                    findMsg = preloadMsg;
                                    findMsg.sendStatus = sendStatus;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (findMsg == null) {
                Cursor qCsr = null;
                try {
                    // Database fallback: the newest row with this localSeq is rebuilt as a partial
                    // SecMsg with status 1001, so update writes it back; its timestamp becomes the
                    // ts argument.
                    qCsr = this.entityManager.query(false, SecMsg.getTableName(ssid), null,
                            "localSeq=?", new String[]{String.valueOf(sendId)},
                            null, null, " _id desc ", null);
                    if (qCsr != null) {
                        if (qCsr.moveToFirst()) {
                            findMsg = new SecMsg();
                            findMsg.setId(qCsr.getLong(qCsr.getColumnIndex("_id")));
                            findMsg.setStatus(1001);
                            findMsg.ssid = ssid;
                            findMsg.sendStatus = sendStatus;
                            findMsg.localSeq = sendId;
                            findMsg.isLocal = true;
                            findMsg.isRead = true;
                            findMsg.content = qCsr.getString(qCsr.getColumnIndex("content"));
                            findMsg.timestamp = ts;
                        }
                    }
                } catch (Exception e) {
                    // do nothing
                } finally {
                    if (qCsr != null) {
                        qCsr.close();
                    }
                }
            }
            // 持久化合成消息
            if (findMsg != null) {
                // Stores the new send status for whichever object was found; nothing is written
                // when no match exists.
                this.entityManager.update(findMsg);
            }
        }
        return findMsg;
    }

    /**
     * 持久化实体
     */
    public void persistEntity(Entity entity) {
        // Status 1000 inserts the entity and 1001 or 1002 update it; any other status, and null,
        // write nothing.
        if (entity != null) {
            if (entity.getStatus() == 1000) {
                entityManager.persist(entity);
            } else if (entity.getStatus() == 1001 || entity.getStatus() == 1002) {
                entityManager.update(entity);
            }
        }
    }

    public long getLastFetchSeq() {
        // Read lazily once, defaulting to 0 when nothing was stored and to 0 without a runtime;
        // later calls use the field until saveFetchState or onDestroy changes it.
        if (this.lastFetchSeq < 0) {
            if (runtime != null) {
                int modeType = SecMsgUtil.getPrefMode();
                SharedPreferences sp = runtime.getApplication().getSharedPreferences("secmsg_" + runtime.getAccount(), modeType);
                lastFetchSeq = sp.getLong("sp_key_sec_msg_last_fetch_seq", 0L);
            } else {
                lastFetchSeq = 0;
            }
        }
        return lastFetchSeq;
    }

    public void saveFetchState(long seq, long time) {
        int mode = Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        SharedPreferences sp = runtime.getApplication().getSharedPreferences("secmsg_" + runtime.getAccount(), mode);
        // Both values are committed synchronously and mirrored into the fields so getLastFetchSeq
        // need not re-read preferences.
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("sp_key_sec_msg_last_fetch_seq", seq);
        editor.putLong("sp_key_sec_msg_last_msg_time", time);
        editor.commit();
        lastFetchSeq = seq;
        lastMsgTime = time;
    }

    /**
     * 将list以逗号拼接后保存进SP
     */
    private void saveListPref(List list, String key) {
        int mode = Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        SharedPreferences sp = runtime.getApplication().getSharedPreferences("secmsg_" + runtime.getAccount(), mode);
        // Stored as one comma-joined string, which loadShieldList splits back into a list.
        String listString = joinList(list);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, listString);
        editor.commit();
    }

    /**
     * Updates the in-memory shield list, commits it, and flips isShield on cached sessions; rows
     * in the session table are not written, and querySessionList reapplies the flag from the list
     * on each load.
     */
    public void setSessionShield(String ssid, boolean isShield) {
        if (!TextUtils.isEmpty(ssid)) {
            if (baseInfo == null) {
                baseInfo = loadBaseInfo();
            }
            if (isShield) {
                if (baseInfo.shieldSessionList == null) {
                    baseInfo.shieldSessionList = new ArrayList();
                }
                baseInfo.shieldSessionList.add(ssid);
                saveListPref(baseInfo.shieldSessionList, "sp_key_sec_msg_shield_list");
            } else {
                if (baseInfo.shieldSessionList != null) {
                    baseInfo.shieldSessionList.remove(ssid);
                    saveListPref(baseInfo.shieldSessionList, "sp_key_sec_msg_shield_list");
                }
            }
            synchronized (sessionLock) {
                if (sessionCache != null) {
                    Iterator<SecMsgSession> it = sessionCache.iterator();
                    while (it != null && it.hasNext()) {
                        SecMsgSession session = it.next();
                        if (session != null && ssid.equals(session.id)) {
                            session.isShield = isShield;
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty entries are skipped but commas follow the index, so ["a", ""] becomes "a,", and
     * String.split drops the trailing empty piece when it is read back as ["a"].
     */
    private String joinList(List<String> list) {
        // 拼接shield列表
        String result = "";
        // A null or empty list gives an empty string, which loadShieldList turns into an empty
        // list.
        if (list != null && list.size() != 0) {
            StringBuilder sb = new StringBuilder();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String shieldSsid = list.get(i);
                if (!TextUtils.isEmpty(shieldSsid)) {
                    sb.append(shieldSsid);
                    if (i != (size - 1)) {
                        sb.append(",");
                    }
                }
            }
            result = sb.toString();
        }
        return result;
    }

    public SecMsgManager.SecMsgBaseInfo loadBaseInfo() {
        // A new object is built and assigned to baseInfo on every call, so callers still holding
        // the previous object keep its old values.
        SecMsgManager.SecMsgBaseInfo info = new SecMsgManager.SecMsgBaseInfo();
        boolean isCacheValid = false;
        if (runtime != null) {
            int modeType = SecMsgUtil.getPrefMode();
            SharedPreferences sp = runtime.getApplication().getSharedPreferences("secmsg_" + runtime.getAccount(), modeType);
            if (sp != null) {
                isCacheValid = true;
                info.isForbidden = sp.getBoolean("sp_key_forbidden", false);
                info.isDisable = sp.getBoolean("sp_key_disable", false);
                info.isWhiteUser = sp.getBoolean("sp_key_in_white_list", false);
                info.shieldSessionList = loadShieldList();
                info.featureState = sp.getInt("sp_key_feature_state", 0);
                info.newestSeq = sp.getLong("sp_key_newest_seq", 0);
            }
        }
        // Fallback defaults leave everything off and newestSeq at 0, the same values the
        // preference reads above return for missing keys.
        if (!isCacheValid) {
            // 默认值
            info.isForbidden = false;
            info.isDisable = false;
            info.isWhiteUser = false;
            info.featureState = 0;
            info.shieldSessionList = loadShieldList();
            info.newestSeq = 0;
        }
        if (QLog.isColorLevel()) {
            StringBuffer sb = new StringBuffer();
            sb.append("now getBaseInfo, "
                    + "   mIsForbidden=").append(info.isForbidden)
                    .append(",mIsWhiteUser=").append(info.isWhiteUser)
                    .append(",mIsDisable=").append(info.isDisable)
                    .append(",mNewestSeq=").append(info.newestSeq)
                    .append(",mServerTimestamp=").append(info.serverTimestamp)
                    .append(",mFeatureState=").append(info.featureState)
                    .append(",mShieldSessionList=").append(info.shieldSessionList);
            QLog.d("SecMsgDataManager", 2, sb.toString());
        }
        baseInfo = info;
        return info;
    }

    private List loadShieldList() {
        List result =  null;
        int modeType = SecMsgUtil.getPrefMode();
        SharedPreferences sp = runtime.getApplication().getSharedPreferences("secmsg_" + runtime.getAccount(), modeType);
        // A missing key and an empty stored string both give an empty list rather than null.
        if (sp.contains("sp_key_sec_msg_shield_list")) {
            String shieldStr = sp.getString("sp_key_sec_msg_shield_list", null);
            if (!TextUtils.isEmpty(shieldStr)) {
                String[] shieldSessions = shieldStr.split(",");
                if (shieldSessions != null) {
                    // Arrays.asList is fixed-size, so its elements are copied into an ArrayList
                    // that setSessionShield can add to and remove from.
                    List tempList = Arrays.asList(shieldSessions);
                    result = new ArrayList(tempList.size());
                    result.addAll(tempList);
                }
            }
        } else {
            result = new ArrayList();
        }
        if (result == null) {
            result = new ArrayList();
        }
        return result;
    }

    public void setSecMsgEnabled(boolean enable) {
        if (baseInfo == null) {
            loadBaseInfo();
        }
        // The in-memory flag changes at once, so isEnabled and isSecMsgActive see it without
        // reloading.
        baseInfo.isDisable = !enable;
        int mode = Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        SharedPreferences sp = runtime.getApplication().getSharedPreferences("secmsg_" + runtime.getAccount(), mode);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("sp_key_disable", baseInfo.isDisable);
        editor.commit();
    }

    public boolean isEnabled() {
        if (baseInfo == null) {
            loadBaseInfo();
        }
        // Enabled means the local environment was marked available and the user did not disable
        // the feature; featureState plays no part here, unlike isSecMsgActive.
        boolean result = isLocalAvailable() && !baseInfo.isDisable;
        return result;
    }

    public boolean isSecMsgActive() {
        if (baseInfo == null) {
            loadBaseInfo();
        }
        // Gates inbox requests and session-info requests: all three conditions must hold, so with
        // featureState 0 nothing is fetched even for an enabled user.
        boolean isSecMsgActive = isLocalAvailable() && !baseInfo.isDisable && baseInfo.featureState != 0;
        return isSecMsgActive;
    }

    public boolean checkFeatureState() {
        if (baseInfo == null) {
            loadBaseInfo();
        }
        boolean isFeatureOpened = true;
        // featureState 0 closes the feature, 1 opens it only when isWhiteUser is true, and any
        // other value opens it for everyone.
        if (baseInfo.featureState == 0) {
            isFeatureOpened = false;
        } else if (baseInfo.featureState == 1) {
            // 未开放，名单外部的认为没有开放
            if (!baseInfo.isWhiteUser) {
                isFeatureOpened = false;
            }
        }
        return isFeatureOpened;
    }

    /**
     * 用户的本地环境是否已标记为可用
     */
    public boolean isLocalAvailable() {
        // Read from preferences on each call rather than cached, defaulting to false until
        // markLocalAvailable runs.
        boolean result = false;
        if (runtime != null) {
            int modeType = SecMsgUtil.getPrefMode();
            SharedPreferences sp = runtime.getApplication().getSharedPreferences("secmsg_" + runtime.getAccount(), modeType);
            if (sp != null) {
                result = sp.getBoolean("sp_key_local_available", false);
                if (QLog.isColorLevel()) {
                    QLog.d("SecMsgDataManager", 2, "isSecMsgLocalAvailable: " + result);
                }
            }
        }
        return result;
    }

    public void markLocalAvailable() {
        if (runtime != null) {
            int modeType = SecMsgUtil.getPrefMode();
            SharedPreferences sp = runtime.getApplication().getSharedPreferences("secmsg_" + runtime.getAccount(), modeType);
            if (sp != null) {
                // Committed synchronously so a following isLocalAvailable call in this process
                // reads true.
                sp.edit().putBoolean("sp_key_local_available", true).commit();
            }
        }
    }

    /**
     * Only the head of the preload list is checked: its send status is returned when it is a local
     * message, and 0 otherwise or when nothing is preloaded.
     */
    public int getSendStatus(String ssid) {
        int sendStatus = 0;
        if (TextUtils.isEmpty(ssid)) {
        } else {
            if (preloadMsgMap != null && preloadMsgMap.containsKey(ssid)) {
                ArrayList preloadMsgs = (ArrayList) preloadMsgMap.get(ssid);
                if (preloadMsgs != null && preloadMsgs.size() > 0) {
                    SecMsg msg = (SecMsg) preloadMsgs.get(0);
                    if (msg.isLocal) {
                        sendStatus = msg.getSendStatus();
                    }
                }
            }
        }
        return sendStatus;
    }

    /**
     * Static, so one pending creation is shared by all instances; each request overwrites it and
     * onDestroy clears it.
     */
    public static SecMsgSession pendingSession;

    /**
     * 创建会话，用户主动触发
     * @param receiverUin
     * @param subject
     * @param paperId
     */
    public void sendCreateSessionRequest(String receiverUin, String subject, long paperId) {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "sendCreateSessionRequest, desUin=" + receiverUin + ", subject=" + subject + ", paperId=" + paperId);
        }
        // Both the receiver and the subject must be non-empty; otherwise nothing is cached or
        // sent.
        if (!TextUtils.isEmpty(receiverUin) && !TextUtils.isEmpty(subject)) {
            // 先缓存待创建的会话
            pendingSession = new SecMsgSession();
            pendingSession.receiverUin = receiverUin;
            pendingSession.subject = subject;
            pendingSession.paperId = paperId;
            // A fresh localSeq goes out with the create request, so its reply can be matched to
            // this pending session.
            pendingSession.localSeq = SecMsgUtil.generateSeq();
            pendingSession.isOpen = true;
            PluginSecMsgHandler secHandler = (PluginSecMsgHandler) runtime.getBusinessHandler(SecMsgRuntime.HANDLER_SEC_MSG);
            if (secHandler != null) {
                secHandler.requestCreateSession(receiverUin, subject, paperId, pendingSession.localSeq);
            }
        }
    }

    public void sendMsg(String ssid, String content) {
        // A first send, so the session's msgCount goes up by one.
        sendMsgInternal(ssid, content, false);
    }

    /**
     * 真正发送消息流程
     * @param ssid
     * @param msgContent
     * @param isResend
     */
    private void sendMsgInternal(String ssid, String msgContent, boolean isResend) {
        long start = System.currentTimeMillis();
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "sendMsgInternal, ssid=" + ssid + ", content=" + msgContent
                + ", isResend=" + isResend);
        }
        // 1.生成新的消息, isLocal=true
        // 2.存储此消息，更新会话时间戳
        // 3.更新会话列表缓存: 将会话顶到第一位；更新消息个数
        // 4.更新消息缓存: 将此消息插在第一个
        // 5.调用Handler，发起流程
        SecMsg newMsg = new SecMsg();
        newMsg.ssid = ssid;
        newMsg.content = msgContent;
        newMsg.isLocal = true;
        newMsg.localSeq = SecMsgUtil.generateSeq();
        newMsg.isRead = true;
        newMsg.timestamp = NetConnInfoCenter.getServerTimeMillis();
        newMsg.sendStatus = 1;

        // 本地无session时，无法发
        SecMsgSession committedSession = getLocalSession(ssid);
        if (committedSession != null) {
            EntityTransaction transaction = entityManager.getTransaction();
            transaction.begin();
            try {
                // The session's activeTime and the new message are stored in one transaction; a
                // failure is only logged and the caches and request below still proceed.
                committedSession.activeTime = newMsg.timestamp;
                persistEntity(newMsg);
                persistEntity(committedSession);
                transaction.commit();
            } catch (Exception e) {
                if (QLog.isColorLevel()) {
                    QLog.d("SecMsgDataManager", 2, "sendMsgInternal, bulk insert exception: " + e.getMessage());
                }
            } finally {
                transaction.end();
            }
            // 更新session缓存
            synchronized (sessionLock) {
                if (sessionCache != null) {
                    if (committedSession != null) {
                        // A resend keeps the count because resendMsg already deleted the old row,
                        // so the number of stored messages is unchanged.
                        if (!isResend) {
                            committedSession.msgCount = committedSession.msgCount + 1;
                        }
                        // The session moves to the front directly, without resorting, because its
                        // activeTime is now the newest.
                        sessionCache.remove(committedSession);
                        sessionCache.add(0, committedSession);
                    }
                }
            }

            // 更新message缓存
            synchronized (activeLock) {
                // The message is added only to an ssid already in the active cache; otherwise the
                // chat is not open and only the log line is written.
                if (activeMsgCache != null && activeMsgCache.containsKey(ssid)) {
                    ArrayList actList = (ArrayList) activeMsgCache.get(ssid);
                    ArrayList<SecMsg> tempActList = new ArrayList<SecMsg>();
                    tempActList.add(newMsg);
                    if (actList != null && actList.size() > 0) {
                        tempActList.addAll(actList);
                    }
                    activeMsgCache.put(ssid, tempActList);
                } else {
                    if (QLog.isColorLevel()) {
                        QLog.e("SecMsgDataManager", 2, "sendMsgInternal should not reach here, check mActiveMsgCache");
                    }
                }
            }

            // 更新预加载缓存, 新消息放在开头
            synchronized (preloadLock) {
                if (preloadMsgMap != null && preloadMsgMap.containsKey(ssid)) {
                    ArrayList preList = (ArrayList) preloadMsgMap.get(ssid);
                    if (preList == null) {
                        preList = new ArrayList();
                    }
                    // Prepended without trimming, so this list can exceed 15 until the next
                    // updateMsgCache call cuts it back.
                    preList.add(0, newMsg);
                    preloadMsgMap.put(ssid, preList);
                } else {
                    if (QLog.isColorLevel()) {
                        QLog.e("SecMsgDataManager", 2, "sendMsgInternal should not reach here, check mPreloadMsgCache");
                    }
                }
            }
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "sendMsgInternal, persist & refresh cache duration=" + (System.currentTimeMillis() - start));
            }
            PluginSecMsgHandler secMsgHandler = (PluginSecMsgHandler) runtime.getBusinessHandler(SecMsgRuntime.HANDLER_SEC_MSG);
            if (secMsgHandler != null) {
                // sendStatus was set to 1 before this request; the localSeq sent here is the value
                // findLocalMsg matches as sendId when the result comes back.
                secMsgHandler.requestSendMsg(ssid, newMsg.content, newMsg.localSeq);
            }
        }
    }

    /**
     * 简化流程，直接走发送，调整缓存、数据库均在方法内进行
     * @param msg
     */
    public void resendMsg(SecMsg msg) {
        if (msg != null) {
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "resend, msg content=" + msg.content);
            }
            // The failed message is removed from both caches by equality and its row deleted, so
            // the resend appears as a brand-new message with a new localSeq and timestamp.
            synchronized (activeLock) {
                if (activeMsgCache != null && activeMsgCache.containsKey(msg.ssid)) {
                    ArrayList msgs = (ArrayList) activeMsgCache.get(msg.ssid);
                    if (msgs != null && msgs.size() > 0) {
                        msgs.remove(msg);
                    }
                } else {
                    if (QLog.isColorLevel()) {
                        QLog.e("SecMsgDataManager", 2, "resend, should not reach here, check mActiveMsgCache");
                    }
                }
            }
            synchronized (preloadLock) {
                if (preloadMsgMap != null && preloadMsgMap.containsKey(msg.ssid)) {
                    ArrayList preLoadMsgs = (ArrayList) preloadMsgMap.get(msg.ssid);
                    if (preLoadMsgs != null && preLoadMsgs.size() > 0) {
                        preLoadMsgs.remove(msg);
                    }
                } else {
                    if (QLog.isColorLevel()) {
                        QLog.e("SecMsgDataManager", 2, "resend, should not reach here, check mPreloadMsgCache");
                    }
                }
            }
            // Status 1001 is set before remove is called, the same status findLocalMsg assigns
            // before update.
            msg.setStatus(1001);
            boolean removed = entityManager.remove(msg);
            if (QLog.isColorLevel()) {
                QLog.d("SecMsgDataManager", 2, "resend, remove, success=" + removed);
            }

            sendMsgInternal(msg.ssid, msg.content, true);
        }
    }

    /**
     * clear caches but not db
     */
    public void clearCaches() {
        // The database is untouched; with sessionCache null, updateSessionCache aborts and the
        // next loadSessions reads from the database again.
        synchronized (sessionLock) {
            if (sessionCache != null){
                sessionCache.clear();
                sessionCache = null;
            }
        }
        synchronized (preloadLock) {
            if (preloadMsgMap != null) {
                preloadMsgMap.clear();
                preloadMsgMap = null;
            }
        }
        clearActiveCache();
    }

    /**
     * Drops all open-chat lists, so afterwards arrangeNewMsg and syncSessionField find no open
     * chat and count new messages as unread.
     */
    public void clearActiveCache() {
        synchronized (activeLock) {
            if (activeMsgCache != null) {
                activeMsgCache.clear();
                activeMsgCache = null;
            }
        }
    }

    public void onDestroy() {
        // Caches are cleared and the looper quit before runtime is nulled; any message still
        // pending is discarded by the quit, and one already running stops at the runtime check.
        clearCaches();
        stopHandlers();
        runtime = null;
        if (entityManager != null) {
            entityManager.close();
        }
        if (baseInfo != null) {
            if (baseInfo.shieldSessionList != null) {
                baseInfo.shieldSessionList.clear();
                baseInfo.shieldSessionList = null;
            }
            baseInfo = null;
        }
        // Reset so a later read of the fetch seq goes back to preferences.
        lastFetchSeq = -1;
        pendingSession = null;
        if (cachedList != null) {
            cachedList.clear();
            cachedList = null;
        }
    }

    public void onIdle() {

    }

    public void initHandlers() {
        // Safe to call again: the thread and handler are made only when missing;
        // HandlerThread.getLooper waits until the started thread has prepared its looper.
        if (this.processThread == null) {
            this.processThread = new HandlerThread("SecMsg_Processor");
            processThread.start();
        }
        if (this.msgReceiveHandler == null) {
            msgReceiveHandler = new MsgReceiveHandler(processThread.getLooper());
        }
    }

    private void stopHandlers() {
        if (msgReceiveHandler != null) {
            // Quitting the looper lets the thread's run loop end, which is why only the reference
            // to processThread is dropped afterwards.
            msgReceiveHandler.getLooper().quit();
            msgReceiveHandler = null;
        }
        if (processThread != null) {
            processThread = null;
        }
    }

    /**
     * 更新消息到QQ主的最近联系人
     * @param isShow
     * @param ts 消息时间
     */
    public void refreshRecent(boolean isShow, long ts) {
        if (QLog.isColorLevel()) {
            QLog.d("SecMsgDataManager", 2, "add secmsg to ru show=" + isShow + ", msgTime=" + ts);
        }
        // Builds a type 2 request with the visibility flag and message time, and hands it to
        // SecMsgRuntime.sendResult for delivery.
        RefreshRecentReq req = new RefreshRecentReq();
        req.type = 2;
        req.isShow = isShow;
        req.msgTime = ts;
        SecMsgRuntime.sendResult(req);
    }

    public void reportAnonymousMsg(String uinType, String busId, String senderType, String fromType, String secMsgAppearTimes) {
        // Reported only when uinType is non-empty; null extra fields are sent as empty strings.
        if (!TextUtils.isEmpty(uinType)) {
            ReportController.reportEvent(null, "CliOper", "", "", "AnonyMsg",
                    uinType, 0, 1,
                    (busId == null ? "" : busId),
                    (senderType == null ? "" : senderType),
                    (fromType == null ? "" : fromType),
                    (secMsgAppearTimes == null ? "" : secMsgAppearTimes));
        }
    }
}
