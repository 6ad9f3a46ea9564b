/*
 * Builds protobuf SecMsg_Req packets for the secret-chat service, sends them through
 * SecMsgServlet, and turns the replies into SecMsgManager updates and notifyUI calls. Each request
 * method fills one sub-request, wraps it with buildRequest (command number plus packet seq) and
 * hands the bytes to sendPbMsg. dispatchResponse later routes each reply by that same command
 * number to the matching handle method. Several handlers read the original request back from the
 * intent's "data" extra to learn which session, message or flag the reply is about. Session-info
 * fetches share pendingSessions and sessionFetching so that only one batch is outstanding, and
 * inbox and session fetches keep chaining requests until the server or the queue has nothing more.
 */
package com.tencent.mobileqq.secmsg.sso;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mobileqq.data.SecMsg;
import com.tencent.mobileqq.data.SecMsgSession;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;
import com.tencent.mobileqq.service.message.MessageUtils;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_CreateSS_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_CreateSS_Rsp;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_EnableSS_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_EnableSecMsg_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_GetInbox_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_GetInbox_Rsp;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_GetSSInfo_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_GetSSInfo_Rsp;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_Msg_Item;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_Req_Comm;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_Rsp;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_SSInfo_Item;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_SendACK_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_SendMsg_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_SendMsg_Rsp;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

import mqq.app.NewIntent;

/**
 *
 * 秘聊与服务器交互Handler
 *
 */
public class PluginSecMsgHandler extends BusinessHandler {

    private static final String TAG = "PluginSecMsgHandler";

    /**
     * 创建秘聊session，发送请求
     * @param receiverUin
     * @param subject
     * @param paperId
     * @param localSeq
     */
    public void requestCreateSession(String receiverUin, String subject, long paperId, long localSeq) {
        // localSeq must be positive, since the reply is matched to
        // SecMsgManager.pendingSession by this seq.
        if ((TextUtils.isEmpty(receiverUin) || TextUtils.isEmpty(subject) || localSeq <= 0)) {
            return;
        }
        // receiverUin must be a decimal number: Long.parseLong throws NumberFormatException
        // otherwise, before anything is sent.
        SecMsg_CreateSS_Req reqCreateSs = new SecMsg_CreateSS_Req();
        reqCreateSs.touin.set(Long.parseLong(receiverUin));
        reqCreateSs.title.set(subject);
        reqCreateSs.paper_id.set(paperId);
        // Command 1 is both the packet's cmd and the servlet command, so dispatchResponse routes
        // the reply to handleCreateSessionRsp.
        SecMsg_Req req = buildRequest(1, localSeq);
        req.reqcmd_0x01.set(reqCreateSs);
        sendPbMsg(1, req.toByteArray());
    }

    /**
     * 处理创建秘聊session回包
     * @param intent
     * @param fsm
     * @param data
     */
    private void handleCreateSessionRsp(Intent intent, FromServiceMsg fsm, byte[] data) throws Exception {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "handleCreateNewSession");
        }

        // Without a pending create the reply has nothing to attach to, so it is dropped without
        // any UI notification; a reply without its request intent is dropped the same way.
        if (SecMsgManager.pendingSession == null || intent == null) {
            return;
        }

        // The "data" extra holds the serialized request that sendPbMsg stored, so its packet_seq
        // identifies which create this reply answers.
        byte[] cmdReqBuf = intent.getByteArrayExtra("data");
        if (cmdReqBuf == null) {
            return;
        }

        SecMsg_Req req = new SecMsg_Req();
        req.mergeFrom(cmdReqBuf);

        long packetSeq = req.packet_seq.get();

        // A reply whose packet seq differs from the pending create is ignored and leaves
        // pendingSession in place.
        if (SecMsgManager.pendingSession.localSeq != packetSeq) {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "localSeq not match");
            }
            return;
        }

        long paperId = req.reqcmd_0x01.paper_id.get();
        int titleLen = req.reqcmd_0x01.title.get().length();

        // The whole test is true exactly when the transport result code is not 1000; that code
        // itself is reported as errorCode and the pending session is dropped.
        if ((fsm.getResultCode() != 1000) || (fsm.getResultCode() == 1002)
                || (fsm.getResultCode() == 1013)) {
            ResponseError errorRsp = new ResponseError();
            errorRsp.errorCode = fsm.getResultCode();
            SecMsgManager.pendingSession = null;
            notifyUI(1, false, errorRsp);
        } else {
            SecMsg_Rsp rsp = new SecMsg_Rsp();
            rsp.mergeFrom(data);
            // On ret 0 pendingSession is left set; if rspcmd_0x01 or its ssinfo is missing, no
            // notifyUI call is made at all.
            if (0 == rsp.ret.get()) {
                if (rsp.rspcmd_0x01.has()) {
                    SecMsg_CreateSS_Rsp rspCreateSs = rsp.rspcmd_0x01.get();
                    if (rspCreateSs.ssinfo.has()) {
                        SecMsg_SSInfo_Item ss = rspCreateSs.ssinfo.get();
                        SecMsgSession secMsgSession = new SecMsgSession();
                        secMsgSession.id = ss.ssid.get();
                        secMsgSession.creatorSuid = ss.owner_suid.get();
                        secMsgSession.mySuid = ss.my_suid.get();
                        secMsgSession.subject = ss.title.get();
                        // Server times arrive in seconds and are stored in milliseconds, e.g.
                        // create_ts 1500 becomes 1500000.
                        secMsgSession.createTime = ss.create_ts.get() * 1000;
                        secMsgSession.activeTime = ss.active_ts.get() * 1000;
                        secMsgSession.paperId = ss.paper_id.get();
                        // The reply carries no receiver uin, so it is copied from
                        // SecMsgManager.pendingSession.
                        secMsgSession.receiverUin = SecMsgManager.pendingSession.receiverUin;
                        secMsgSession.isOpen = true;//新创建的会话是开启的
                        secMsgSession.localDeleted = false;
                        secMsgSession.unreadCount = 0;
                        secMsgSession.msgCount = 0;
                        secMsgSession.complete = true;

                        SecMsgManager dataManager = (SecMsgManager) runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);

                        ArrayList<SecMsgSession> list = new ArrayList<SecMsgSession>();
                        list.add(secMsgSession);

                        //创建新session
                        if (null != dataManager) {
                            // The new session goes to the in-memory cache first, then to storage,
                            // and the recent list is refreshed at the server time before the UI is
                            // told.
                            dataManager.updateSessionCache(list);
                            dataManager.saveOrUpdateSession(list);
                            dataManager.refreshRecent(true, NetConnInfoCenter.getServerTime());
                        }
                        notifyUI(1, true,
                                secMsgSession);
                    }
                }
            } else {
                //服务器返回的错误
                long errorCode = rsp.ret.get();
                SecMsgManager.pendingSession = null;
                ResponseError errorRsp = new ResponseError();
                errorRsp.errorCode = errorCode;
                errorRsp.errorMsg = rsp.errmsg.get();
                notifyUI(1, false, errorRsp);
            }
        }
        // Runs on success and on error alike, but not after the early returns above.
        SecMsgManager dataMgr = (SecMsgManager) runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
        if (dataMgr.checkFeatureState()) {
            dataMgr.refreshRecent(true, NetConnInfoCenter.getServerTime());
        }
    }

    /**
     * 发送文本请求
     * @param sessionId
     * @param content
     * @param localSeq
     */
    public void requestSendMsg(String sessionId, String content, long localSeq) {
        // Empty inputs return silently, so no reply and no notifyUI follow; localSeq is not
        // checked here, unlike in requestCreateSession.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(content)) {
            return;
        }
        SecMsg_SendMsg_Req reqSendMsg = new SecMsg_SendMsg_Req();
        reqSendMsg.ssid.set(sessionId);
        // 发送文本时要对文本进行编码
        String encodeContentStr = encodeContent(content);
        reqSendMsg.content.set(encodeContentStr);

        // localSeq becomes packet_seq, which handleSendMsgRsp passes to findLocalMsg to find the
        // local message this reply belongs to.
        SecMsg_Req req = buildRequest(2,
                localSeq);
        req.reqcmd_0x02.set(reqSendMsg);
        sendPbMsg(2, req.toByteArray());
    }

    /**
     * 处理文本发送回包
     * @param intent
     * @param fsm
     * @param data
     */
    private void handleSendMsgRsp(Intent intent, FromServiceMsg fsm,
                                  byte[] data) throws Exception {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "handleSendMsgRsp");
        }
        if (intent == null) {
            return;
        }

        byte[] cmdReqBuf = intent.getByteArrayExtra("data");
        if (cmdReqBuf == null) {
            return;
        }
        // 取出发送的文本内容
        SecMsg_Req req = new SecMsg_Req();
        req.mergeFrom(cmdReqBuf);

        long packetSeq = req.packet_seq.get();

        // If the echoed request lacks reqcmd_0x02, only an error is logged and the UI hears
        // nothing about this send.
        if (req.reqcmd_0x02.has()) {
            String ssid = req.reqcmd_0x02.get().ssid.get();

            SecMsgManager dataMgr = (SecMsgManager) runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);

            // 服务器错误
            if ((fsm.getResultCode() != 1000) || (fsm.getResultCode() == 1002)
                    || (fsm.getResultCode() == 1013)) {
                if (dataMgr != null) {
                    ResponseError errorRsp = new ResponseError();
                    errorRsp.secMsg = dataMgr.findLocalMsg(ssid, packetSeq, false,
                            -1);
                    errorRsp.errorCode = ResponseError.NETWORK_ERROR;
                    notifyUI(2,
                            false, errorRsp);
                }
            } else {
                // 正常回包，未发生错误
                SecMsg_Rsp rsp = new SecMsg_Rsp();
                rsp.mergeFrom(data);
                long errorCode = rsp.ret.get();
                // Stays -1 when the reply has no rspcmd_0x02; a ts value is passed to findLocalMsg
                // as received, without scaling to milliseconds.
                long sendTimeStamp = -1;
                if (rsp.rspcmd_0x02.has()) {
                    SecMsg_SendMsg_Rsp sendMsgrsp = rsp.rspcmd_0x02
                            .get();
                    sendTimeStamp = sendMsgrsp.ts.get();
                }

                // findLocalMsg gets true on success and false on a server error; success notifies
                // with the SecMsg itself, failure wraps it in ResponseError with the server's ret
                // and errmsg.
                if ((errorCode == 0)) {
                    // 发送成功
                    if (dataMgr != null) {
                        SecMsg secMsg = dataMgr.findLocalMsg(ssid, packetSeq,
                                true, sendTimeStamp);
                        notifyUI(2,
                                true, secMsg);
                    }
                } else {
                    // 发送失败
                    if (dataMgr != null) {
                        ResponseError errorRsp = new ResponseError();
                        errorRsp.secMsg = dataMgr.findLocalMsg(ssid, packetSeq,
                                false, sendTimeStamp);
                        errorRsp.errorCode = errorCode;
                        errorRsp.errorMsg = rsp.errmsg.get();
                        notifyUI(2,
                                false, errorRsp);
                    }
                }
            }
        } else {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "handleSendMsgRsp error");
            }
        }


        // The recent list is refreshed after every reply that got past the intent checks, whatever
        // its outcome.
        SecMsgManager dataMgr = (SecMsgManager) runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
        if ((null != dataMgr) && dataMgr.checkFeatureState()) {
            dataMgr.refreshRecent(true, NetConnInfoCenter.getServerTime());
        }
    }

    /**
     * 发送Ack，确认收到消息
     * @param seq
     * @param packetSeq
     */
    public void requestSendAck(long seq, long packetSeq) {
        // The ACK carries the server seq being acknowledged; packetSeq is only this packet's own
        // sequence number.
        SecMsg_SendACK_Req reqSendACK = new SecMsg_SendACK_Req();
        reqSendACK.seq.set(seq);
        SecMsg_Req req = buildRequest(3,
                packetSeq);
        req.reqcmd_0x03.set(reqSendACK);

        sendPbMsg(3, req.toByteArray());
    }

    /**
     * 处理确认回包
     * @param intent
     * @param fsm
     * @param data
     */
    private void handleSendAckRsp(Intent intent, FromServiceMsg fsm,
                                  byte[] data) throws Exception {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "handleSendAckRsp");
        }
        // No intent or transport result check is done here; a non-zero ret is thrown, and
        // dispatchResponse catches it and only logs it, so ACK failures never reach the UI.
        SecMsg_Rsp rsp = new SecMsg_Rsp();
        rsp.mergeFrom(data);
        if (0 != rsp.ret.get()) {
            throw new Exception("ret=" + rsp.ret.get() + ", errmsg=" + rsp.errmsg.get());
        }
    }

    /**
     * 发送拉取消息请求
     * @param seq
     * @param packetSeq
     */
    public void requestInboxInfo(long seq, long packetSeq) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "getInBoxInfo, local seq=" + seq);
        }

        // seq is the highest server seq already fetched; handleInboxInfoRsp calls this again with
        // the highest seq of each page while the server flags more.
        SecMsg_GetInbox_Req reqInbox = new SecMsg_GetInbox_Req();
        reqInbox.seq.set(seq);

        SecMsg_Req req = buildRequest(4, packetSeq);
        req.reqcmd_0x04.set(reqInbox);

        sendPbMsg(4, req.toByteArray());
    }

    /**
     * 处理拉取消息后返回
     * @param intent
     * @param fsm
     * @param data
     */
    private void handleInboxInfoRsp(Intent intent, FromServiceMsg fsm, byte[] data) throws Exception {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "handleGetInBoxInfoRsp");
        }
        // Failures at any of the three stages (transport, ret, missing rspcmd_0x04) notify type 3
        // with null and save no fetch state.
        if ((fsm.getResultCode() != 1000) || (fsm.getResultCode() == 1002) || (fsm.getResultCode() == 1013)) {
            notifyUI(3, false, null);
            return;
        }
        SecMsg_Rsp rsp = new SecMsg_Rsp();
        rsp.mergeFrom(data);
        if (0 != rsp.ret.get()) {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "handleGetInBoxInfoRsp error, errCode=" + rsp.ret.get());
            }
            notifyUI(3, false, null);
            return;
        }

        if (!rsp.rspcmd_0x04.has()) {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "handleGetInBoxInfoRsp error, no rspcmd_0x04");
            }
            notifyUI(3, false, null);
            return;
        }

        SecMsg_GetInbox_Rsp rspInboxRsp = rsp.rspcmd_0x04.get();
        long flag = rspInboxRsp.flag.get();
        List<SecMsg_Msg_Item> rawList = rspInboxRsp.msg.get();
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "handleGetInBoxInfoRsp, raw list=" + rawList + ", size=" + rawList.size());
        }
        // Type 2 items become full messages in list; type 1 items carry only the ssid and go to
        // emptyMsglist; items of any other type are built but kept in neither list.
        ArrayList<SecMsg> list = new ArrayList<SecMsg>(rawList.size());
        ArrayList<SecMsg> emptyMsglist = new ArrayList<SecMsg>();
        long maxServerSeq = 0;
        long maxTimeStamp = 0;

        for (int index = 0; index < rawList.size(); index++) {
            SecMsg_Msg_Item msgItem = rawList.get(index);

            if (msgItem == null) {
                continue;
            }
            long type = msgItem.type.get();//服务器对消息带的标记
            long seq = msgItem.seq.get();
            SecMsg secMsg = new SecMsg();
            secMsg.ssid = msgItem.ssid.get();//服务器返回消息所属的SessionId

            if (type == 1) {//收到的是空的消息，只有SessionId，没有内容
                emptyMsglist.add(secMsg);
            } else if (type == 2) {//收到的是文本消息
                secMsg.seq = msgItem.seq.get();
                secMsg.type = msgItem.type.get();
                secMsg.senderSuid = (msgItem.from_suid.get());
                long timeStamp = msgItem.ts.get() * 1000L;
                secMsg.timestamp = timeStamp;
                secMsg.content = decodeContent(msgItem.content.get());
                secMsg.isLocal = (false);

                list.add(secMsg);
            }
            // The maxima cover every non-null item whatever its type, so a page of only type 1
            // items still advances maxServerSeq.
            if (maxTimeStamp < secMsg.timestamp)
                maxTimeStamp = secMsg.timestamp;
            if (maxServerSeq < seq) {
                maxServerSeq = seq;
            }
        }

        SecMsgManager dataMgr = (SecMsgManager) runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
        // maxServerSeq stays 0 for an empty page, and then no fetch state is saved.
        if ((dataMgr != null) && (maxServerSeq > 0)) {
            dataMgr.saveFetchState(maxServerSeq, maxTimeStamp);
        }

        if ((dataMgr != null) && (dataMgr.msgReceiveHandler != null)) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "handleGetInBoxInfoRsp, msg list=" + list);
                if (list != null) {
                    QLog.d(TAG, 2, "handleGetInBoxInfoRsp, msg list size=" + list.size());
                    if (list.size() > 0) {
                        for (int index = 0, size = list.size(); index < size; index++) {
                            QLog.d(TAG, 2, "handleGetInBoxInfoRsp, msg list[" + index + "]=" + list.get(index));
                        }
                    }
                }
                QLog.d(TAG, 2, "handleGetInBoxInfoRsp, emptyMsglist=" + emptyMsglist);
                if (emptyMsglist != null) {
                    QLog.d(TAG, 2, "handleGetInBoxInfoRsp, emptyMsglist size=" + emptyMsglist.size());
                    if (emptyMsglist.size() > 0) {
                        for (int index = 0, size = emptyMsglist.size(); index < size; index++) {
                            QLog.d(TAG, 2, "handleGetInBoxInfoRsp, emptyMsglist[" + index + "]=" + emptyMsglist.get(index));
                        }
                    }
                }
            }
            // Both lists go to SecMsgManager's msgReceiveHandler as what 4; without that handler
            // the page is dropped, although the fetch state was already saved above.
            Message msg = dataMgr.msgReceiveHandler.obtainMessage(4);
            msg.getData().putParcelableArrayList("extra_sec_msg_list", list);
            msg.getData().putParcelableArrayList("extra_empty_sec_msg_list", emptyMsglist);

            // extra_get_inbox_over is true unless flag is 1, e.g. flag 0 or 2 both end the fetch.
            msg.getData().putBoolean("extra_get_inbox_over", flag == 1 ? false : true);
            dataMgr.msgReceiveHandler.sendMessage(msg);
        }

        // Flag 1 asks for the next page from the highest seq seen, with a fresh packet seq; a
        // flag-1 page with no items re-requests from seq 0.
        if (1 == flag) {
            requestInboxInfo(maxServerSeq, SecMsgUtil.generateSeq());
        }
    }

    /**
     * 发送拉取session info请求
     * @param sessionIdList
     * @param localSeq
     */
    public void requestBatchSessionInfo(
            ArrayList<String> sessionIdList, long localSeq) {

        // Null or empty lists return without touching sessionFetching.
        if (sessionIdList == null || sessionIdList.size() == 0) {
            return;
        }
        // The check and the set of sessionFetching happen under one lock, so two callers cannot
        // both start a fetch; a caller that loses only queues its ids for
        // handleBatchSessionInfoRsp to send, and its localSeq goes unused.
        synchronized (pendingSessions) {
            if (sessionFetching) {
                // 当前正在拉取sessioninfo，阻止发送新请求
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "batchGetSessionInfo, fetching, just put to the list");
                }
                pendingSessions.addAll(sessionIdList);
                return;
            }
            sessionFetching = true;
        }
        //超过20个session时分批发送，其余放入等待列表
        List<String> sessionIdSend = sessionIdList;
        // A list of 30 ids sends indices 0 to 20, which is 21 ids, and queues the other 9; a list
        // of exactly 20 is sent whole.
        if (sessionIdList.size() > 20) {
            sessionIdSend = sessionIdList.subList(0, 21);
            synchronized (pendingSessions) {
                pendingSessions.addAll(sessionIdList.subList(21, sessionIdList.size()));
            }
        }
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "batchGetSessionInfo, start fetching");
        }
        SecMsg_GetSSInfo_Req getSsInfoReq = new SecMsg_GetSSInfo_Req();
        getSsInfoReq.ssid.set(sessionIdSend);
        SecMsg_Req req = buildRequest(5, localSeq);
        req.reqcmd_0x05.set(getSsInfoReq);
        sendPbMsg(5, req.toByteArray());
    }

    /**
     * 处理拉取的session info回包
     * @param intent
     * @param fsm
     * @param data
     */
    public void handleBatchSessionInfoRsp(Intent intent, FromServiceMsg fsm,
                                          byte[] data) throws Exception {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "handleBatchGetSessionInfo");
        }
        // Any failure clears every queued id and ends the fetching state, so a later
        // requestBatchSessionInfo can start again; the queued ids are not retried.
        if ((fsm.getResultCode() != 1000) || (fsm.getResultCode() == 1002)
                || (fsm.getResultCode() == 1013)) {
            synchronized (pendingSessions) {
                pendingSessions.clear();
                sessionFetching=false;
            }
            notifyUI(4, false, null);
            return;
        }
        SecMsg_Rsp rsp = new SecMsg_Rsp();
        rsp.mergeFrom(data);
        if (0 != rsp.ret.get() || !rsp.rspcmd_0x05.has()) {
            //发生错误或缺少回包内容，清除列表并通知UI
            synchronized (pendingSessions) {
                pendingSessions.clear();
                sessionFetching=false;
            }
            notifyUI(4, false, null);
            return;
        }
        SecMsgManager dataMgr = (SecMsgManager) runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
        SecMsg_GetSSInfo_Rsp rspSession = rsp.rspcmd_0x05.get();
        List<SecMsg_SSInfo_Item> rawList = rspSession.ssinfo.get();
        ArrayList<SecMsgSession> list = new ArrayList<SecMsgSession>(rawList.size());
        for (SecMsg_SSInfo_Item item : rawList) {
            // A known local session is updated in place, so fields absent from the reply keep
            // their values; otherwise a new object is filled.
            SecMsgSession secMsgSession = dataMgr.getLocalSession(item.ssid.get());
            if (secMsgSession == null) {
                secMsgSession = new SecMsgSession();
            }
            secMsgSession.id = (item.ssid.get());
            secMsgSession.mySuid = item.my_suid.get();
            secMsgSession.creatorSuid = item.owner_suid.get();
            secMsgSession.createTime = item.create_ts.get() * 1000;
            secMsgSession.activeTime = item.active_ts.get() * 1000;
            secMsgSession.paperId = item.paper_id.get();
            secMsgSession.subject = item.title.get();
            secMsgSession.complete = true;
            // The receiver uin is resolved from idmap only when this user created the session.
            if (item.idmap.has()) {
                List idmap = item.idmap.get();
                if (secMsgSession.isCreator() && idmap != null) {
                    secMsgSession.resolveReceiverUin(idmap);
                }
            }

            list.add(secMsgSession);
        }
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "handleBatchGetSessionInfo, list=" + list);
            if (list != null) {
                QLog.d(TAG, 2, "handleBatchGetSessionInfo, list, size=" + list.size());
                if (list.size() > 0) {
                    for (int index = 0, size = list.size(); index < size; index++) {
                        QLog.d(TAG, 2, "handleBatchGetSessionInfo, list[" + index + "]=" + list.get(index));
                    }
                }
            }
        }
        // When ids are queued, this page is posted with extra_get_session_list_over false and the
        // next batch goes out at once with a fresh packet seq; sessionFetching stays true until a
        // page arrives with nothing queued.
        synchronized (pendingSessions) {
            if (pendingSessions.size() > 0) {
                //有等待的session，继续发送请求
                if (dataMgr.msgReceiveHandler != null) {
                    Message msg = dataMgr.msgReceiveHandler.obtainMessage(5);
                    msg.getData().putParcelableArrayList("extra_session_list", list);
                    msg.getData().putBoolean("extra_get_session_list_over", false);
                    dataMgr.msgReceiveHandler.sendMessage(msg);
                }
                sessionFetching=true;
                ArrayList<String> sessionIds = null;
                if(pendingSessions.size() > 20) {
                    // Over 20 queued takes the first 21; removeAll then drops every queued entry
                    // equal to one of them, duplicates included.
                    sessionIds = new ArrayList<String>(pendingSessions.subList(0,21));
                    pendingSessions.removeAll(sessionIds);
                } else {
                    sessionIds = (ArrayList<String>)pendingSessions.clone();
                    pendingSessions.clear();
                }
                SecMsg_GetSSInfo_Req getSsInfoReq = new SecMsg_GetSSInfo_Req();
                getSsInfoReq.ssid.set(sessionIds);
                SecMsg_Req req = buildRequest(5, SecMsgUtil.generateSeq());
                req.reqcmd_0x05.set(getSsInfoReq);
                sendPbMsg(5, req.toByteArray());
            } else {
                // Only here, after a page with nothing queued, does the fetch end and the receive
                // handler get extra_get_session_list_over true.
                sessionFetching = false;
                if (dataMgr.msgReceiveHandler != null) {
                    Message msg = dataMgr.msgReceiveHandler.obtainMessage(5);
                    msg.getData().putParcelableArrayList("extra_session_list", list);
                    msg.getData().putBoolean("extra_get_session_list_over", true);
                    dataMgr.msgReceiveHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 请求屏蔽session
     * @param sessionId
     * @param enabled
     * @param localSeq
     */
    public void requestShieldSession(String sessionId,
                                     boolean enabled, long localSeq) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        SecMsg_EnableSS_Req reqShieldSs = new SecMsg_EnableSS_Req();
        reqShieldSs.ssid.set(sessionId);
        // enabled true sends state 0 and false sends state 1; handleShieldSessionRsp reads this
        // state back to decide the new shield flag.
        reqShieldSs.state.set(enabled ? 0 : 1);

        SecMsg_Req req = buildRequest(7,
                localSeq);
        req.reqcmd_0x07.set(reqShieldSs);
        sendPbMsg(7,
                req.toByteArray());
    }

    /**
     * 屏蔽sessionid后的处理
     * @param intent
     * @param fsm
     * @param data
     */
    private void handleShieldSessionRsp(Intent intent, FromServiceMsg fsm,
                                        byte[] data) throws Exception {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "handleShieldSessionResponse");
        }

        if (intent == null) {
            return;
        }

        byte[] cmdReqBuf = intent.getByteArrayExtra("data");
        if (cmdReqBuf == null) {
            return;
        }

        SecMsg_Req req = new SecMsg_Req();
        req.mergeFrom(cmdReqBuf);

        boolean shield = true;
        String ssid = null;
        // Without reqcmd_0x07 ssid stays null and the reply is dropped without notifying.
        if ((req.reqcmd_0x07).has()) {
            SecMsg_EnableSS_Req enableSsReq = req.reqcmd_0x07
                    .get();
            if (enableSsReq != null) {
                ssid = enableSsReq.ssid.get();
                // The request's state is 1 when the session was to be shielded, so "shield" here
                // is true for a shield request and false for an unshield request.
                shield = (enableSsReq.state.get() == 1);
            }
        }

        if (ssid == null)
            return;
        // Transport and server failures both notify type 6 with the ssid and leave the session's
        // shield state unchanged.
        if ((fsm.getResultCode() != 1000) || (fsm.getResultCode() == 1002)
                || (fsm.getResultCode() == 1013)) {
            notifyUI(6, false, ssid);
            return;
        }
        SecMsg_Rsp rsp = new SecMsg_Rsp();
        rsp.mergeFrom(data);
        long errorCode = rsp.ret.get();

        boolean success = false;
        if ((0 == errorCode)) {
            success = true;
        }

        if (success) {
            // 修改session的开启状态
            SecMsgManager dataMgr = (SecMsgManager) runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
            if (dataMgr != null) {
                // The shield flag read back from the request is the session's new shield state,
                // so a state 0 request leaves the session open.
                dataMgr.setSessionShield(ssid, shield);
                notifyUI(6,
                        true, ssid);
            }
        } else {
            notifyUI(6, false,
                    ssid);
        }
    }

    /**
     * 发送请求是否开启秘聊服务
     * @param enable
     * @param localSeq
     */
    public void requestEnableSecMsg(boolean enable, long localSeq) {
        SecMsg_EnableSecMsg_Req reqEnable = new SecMsg_EnableSecMsg_Req();
        // State 1 asks to turn the feature on and 0 to turn it off, the inverse of the shield
        // request's encoding.
        reqEnable.state.set(enable ? 1 : 0);

        SecMsg_Req req = buildRequest(8,
                localSeq);
        req.reqcmd_0x08.set(reqEnable);
        sendPbMsg(8, req.toByteArray());
    }

    /**
     * 服务器返回处理
     * @param intent
     * @param fsm
     * @param data
     */
    private void handleEnableSecMsgRsp(Intent intent, FromServiceMsg fsm,
                                       byte[] data) throws Exception {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "handleEnableFeatureResponse");
        }
        if (intent == null) {
            return;
        }

        byte[] cmdReqBuf = intent.getByteArrayExtra("data");
        if (cmdReqBuf == null) {
            return;
        }

        // A missing intent or "data" extra returns above without notifying type 7; the echoed
        // request is parsed only once the server reports success.
        if ((fsm.getResultCode() != 1000) || (fsm.getResultCode() == 1002)
                || (fsm.getResultCode() == 1013)) {
            notifyUI(7, false, null);
            return;
        }
        SecMsg_Rsp rsp = new SecMsg_Rsp();
        rsp.mergeFrom(data);
        long errorCode = rsp.ret.get();

        if (0 == errorCode) {
            SecMsg_Req req = new SecMsg_Req();
            req.mergeFrom(cmdReqBuf);
            // Defaults to true if the echoed request has no reqcmd_0x08.
            boolean enable = true;
            if ((req.reqcmd_0x08).has()) {
                SecMsg_EnableSecMsg_Req enableReq = req.reqcmd_0x08
                        .get();
                if (enableReq != null) {
                    enable = (enableReq.state.get() == 1);
                }
            }
            SecMsgManager dataMgr = (SecMsgManager) runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
            if (dataMgr != null) {
                // With no SecMsgManager the change is neither stored nor reported.
                dataMgr.setSecMsgEnabled(enable);
                notifyUI(7, true, null);
            }
        } else {
            notifyUI(7, false, null);
        }
    }

    /**
     * 发送网络请求
     * @param cmdName
     * @param data
     */
    private void sendPbMsg(int cmdName, byte[] data) {
        // Every request goes through this overload with a 30000 ms timeout.
        sendPbMsg(cmdName, data, 30000L);
    }

    /**
     * 组装并发送网络请求数据
     * @param cmdName
     * @param data
     * @param timeout
     */
    private void sendPbMsg(int cmdName, byte[] data, long timeout) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "sendPbMsg2Msf, cmdIndex=" + cmdName);
        }
        //发送请求的封装
        NewIntent intent = new NewIntent(runtime.getApplication(), SecMsgServlet.class);
        intent.putExtra("cmd", String.valueOf(cmdName));
        intent.putExtra("data", data);
        intent.putExtra("timeout", timeout);
        runtime.startServlet(intent);
    }

    /**
     * 构建请求数据
     * @param cmdName
     * @param packetSeq
     * @return
     */
    private SecMsg_Req buildRequest(int cmdName, long packetSeq) {
        // Every request carries the same comm block of platform, OS release and client version,
        // plus its own cmd and packet_seq.
        SecMsg_Req req = new SecMsg_Req();
        req.cmd.set(cmdName);
        req.packet_seq.set(packetSeq);

        SecMsg_Req_Comm reqComm = new SecMsg_Req_Comm();
        reqComm.platform.set(109);
        reqComm.osver.set(Build.VERSION.RELEASE);
        reqComm.mqqver.set("7.0.0");
        req.comm.set(reqComm);
        return req;
    }

    /**
     * 对要发送的string进行encode
     * 
     * @param text
     * @return
     */
    private String encodeContent(String text) {
        // Scans for char 20 and replaces the character after it with 2047 minus its encodeTable
        // entry; i++ skips that character so it is never read as a marker. A trailing char 20, or
        // a following char beyond encodeTable, is left unchanged.
        String encodeStr = text;
        if (!TextUtils.isEmpty(text)) {
            StringBuilder sb =new StringBuilder(text);
            for (int i = 0; i < sb.length(); i++) {
                if(sb.charAt(i)==20){
                	if(i+1<sb.length()){
                		char c=sb.charAt(i+1);
                		if(c>=0&&c<MessageUtils.encodeTable.length)
                			sb.setCharAt(i+1, (char)(2047 - MessageUtils.encodeTable[c]));
                	}
                	i++;
                }
                
            	
            }
            encodeStr = sb.toString();
        }
        return encodeStr;
    }

    /**
     * 对string进行decode
     * 
     * @param text
     * @return
     */
    private String decodeContent(String text) {
        // Inverse of encodeContent: after each char 20 it takes 2047 minus the next char and, when
        // that index is inside decodeTable, replaces the char with the table entry; other chars
        // and unmapped values pass through.
        String decodeStr = text;
        if (!TextUtils.isEmpty(text)) {
        	
            StringBuilder sb =new StringBuilder(text);
            for (int i = 0; i < sb.length(); i++) {
                if(sb.charAt(i)==20){
                	if(i+1<sb.length()){
                		int c=2047 - sb.charAt(i+1);
                		if(c>=0&&c<MessageUtils.decodeTable.length)
                			sb.setCharAt(i+1, (char)MessageUtils.decodeTable[c]);
                	}
                	i++;
                }
            	
            }
            decodeStr = sb.toString();
            
        }
        return decodeStr;
    }

    /**
     * Session ids waiting for a later session-info batch; every access is synchronized on this
     * list.
     */
    private ArrayList pendingSessions = new ArrayList();
    /**
     * True while a session-info request is outstanding; written under the pendingSessions lock and
     * volatile for unlocked reads.
     */
    private volatile boolean sessionFetching;


    /**
     * 分发服务器的response
     * @param intent
     * @param fsm
     * @param data
     */
    public void dispatchResponse(Intent intent, FromServiceMsg fsm,
                                 byte[] data) {
        // The "cmd" extra is the string sendPbMsg wrote, so it equals the request's command
        // number; it is parsed before the try block.
        int cmd = Integer.valueOf(intent.getStringExtra("cmd"));

        try {
            // Replies to commands 4, 5, 7 and 8 notify the UI as types 3, 4, 6 and 7. Any
            // exception from a handler, including failures from mergeFrom and the ACK error from
            // handleSendAckRsp, is caught and only logged.
            switch (cmd) {
                case 1:
                    handleCreateSessionRsp(intent, fsm, data);
                    break;

                case 8:
                    handleEnableSecMsgRsp(intent, fsm, data);
                    break;

                case 7:
                    handleShieldSessionRsp(intent, fsm, data);
                    break;

                case 4:
                    handleInboxInfoRsp(intent, fsm, data);
                    break;

                case 5:
                    handleBatchSessionInfoRsp(intent, fsm, data);
                    break;

                case 3:
                    handleSendAckRsp(intent, fsm, data);
                    break;

                case 2:
                    handleSendMsgRsp(intent, fsm, data);
                    break;

                default:
                    throw new Exception("unknow cmd");
            }
        } catch (Exception e) {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "handle cmd=" + cmd + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed request's result: the server's ret and errmsg, or NETWORK_ERROR when no reply came;
     * for a send, the message it was about.
     */
    public static class ResponseError {
        /**
         * handleSendMsgRsp sets this as errorCode for any transport result other than 1000,
         * whatever the actual code.
         */
        public static final long NETWORK_ERROR = 1002;
        public long errorCode;
        public String errorMsg;
        public SecMsg secMsg;
    }

    @Override
    protected Class getObserverClass() {
        // Supplies SecMsgObserver as this handler's observer class to BusinessHandler.
        return SecMsgObserver.class;
    }

    public PluginSecMsgHandler(SecMsgRuntime runtime) {
        // The runtime passed here is what the handler uses to look up SecMsgManager and to start
        // SecMsgServlet.
        super(runtime);
    }
}
