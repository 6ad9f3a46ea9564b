/*
 * Declares the protobuf messages that pass between the client and the secret-letter service. Every
 * request is one SecMsg_Req envelope holding a command number, a packet seq and client info, with
 * the command's body in its own tagged field. Every reply is a SecMsg_Rsp holding a result code
 * and the matching body. Session descriptions (SecMsg_SSInfo_Item) come back both when a session
 * is created and when session infos are fetched. Inbox items (SecMsg_Msg_Item) carry both
 * new-session notices and text messages. Each field is declared with its tag through field(...),
 * and those tags are the wire contract with the server.
 */
package com.tencent.pb.secmsg;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/** Protocol messages of the secret-letter service. A suid is a party's anonymous id inside one session. */
public final class SecMsgComu {
    /**
     * Never instantiated; the class only groups the nested message types.
     */
    private SecMsgComu() {}

    public static final class SecMsg_Req_Comm extends MessageMicro<SecMsg_Req_Comm> {
        /**
         * Client platform, OS version and app version, sent in the envelope of every request.
         */
        public final PBUInt32Field platform = field(1, new PBUInt32Field());
        public final PBStringField osver = field(2, new PBStringField());
        public final PBStringField mqqver = field(3, new PBStringField());
    }

    /** cmd n carries its body in reqcmd_0x0n. */
    public static final class SecMsg_Req extends MessageMicro<SecMsg_Req> {
        /**
         * A body's tag is 10 plus its command number: cmd 4 goes with reqcmd_0x04 at tag 14, and
         * cmd 7 with reqcmd_0x07 at tag 17.
         */
        public final PBUInt32Field cmd = field(1, new PBUInt32Field());
        public final PBUInt64Field packet_seq = field(2, new PBUInt64Field());
        public final SecMsg_Req_Comm comm = field(3, new SecMsg_Req_Comm());
        public final SecMsg_CreateSS_Req reqcmd_0x01 = field(11, new SecMsg_CreateSS_Req());
        public final SecMsg_SendMsg_Req reqcmd_0x02 = field(12, new SecMsg_SendMsg_Req());
        public final SecMsg_SendACK_Req reqcmd_0x03 = field(13, new SecMsg_SendACK_Req());
        public final SecMsg_GetInbox_Req reqcmd_0x04 = field(14, new SecMsg_GetInbox_Req());
        public final SecMsg_GetSSInfo_Req reqcmd_0x05 = field(15, new SecMsg_GetSSInfo_Req());
        public final SecMsg_EnableSS_Req reqcmd_0x07 = field(17, new SecMsg_EnableSS_Req());
        public final SecMsg_EnableSecMsg_Req reqcmd_0x08 = field(18, new SecMsg_EnableSecMsg_Req());
    }

    /** ret 0 is success; otherwise errmsg says why. */
    public static final class SecMsg_Rsp extends MessageMicro<SecMsg_Rsp> {
        /**
         * Reply bodies follow the same tag scheme. Only commands 1, 2, 4 and 5 have a reply body
         * here, so only ret and errmsg can be read from replies to the other commands.
         */
        public final PBUInt32Field ret = field(1, new PBUInt32Field());
        public final PBStringField errmsg = field(2, new PBStringField());
        public final SecMsg_CreateSS_Rsp rspcmd_0x01 = field(11, new SecMsg_CreateSS_Rsp());
        public final SecMsg_SendMsg_Rsp rspcmd_0x02 = field(12, new SecMsg_SendMsg_Rsp());
        public final SecMsg_GetInbox_Rsp rspcmd_0x04 = field(14, new SecMsg_GetInbox_Rsp());
        public final SecMsg_GetSSInfo_Rsp rspcmd_0x05 = field(15, new SecMsg_GetSSInfo_Rsp());
    }

    public static final class SecMsg_CreateSS_Req extends MessageMicro<SecMsg_CreateSS_Req> {
        /**
         * Creates a session addressed to the receiver's uin, with the letter's subject and its
         * paper id.
         */
        public final PBUInt64Field touin = field(1, new PBUInt64Field());
        public final PBStringField title = field(2, new PBStringField());
        public final PBUInt64Field paper_id = field(3, new PBUInt64Field());
    }

    public static final class SecMsg_CreateSS_Rsp extends MessageMicro<SecMsg_CreateSS_Rsp> {
        /**
         * The new session's full description, in the same form as a session info fetch returns.
         */
        public final SecMsg_SSInfo_Item ssinfo = field(1, new SecMsg_SSInfo_Item());
    }

    /** Maps a session party's suid to its uin. */
    public static final class SecMsg_IdMap_Item extends MessageMicro<SecMsg_IdMap_Item> {
        /**
         * suid is a party's id within one session and uin is its account number.
         * SecMsgSession.resolveReceiverUin picks the entry whose suid is not the creator's.
         */
        public final PBUInt64Field suid = field(1, new PBUInt64Field());
        public final PBUInt64Field uin = field(2, new PBUInt64Field());
    }

    /** Times in seconds. */
    public static final class SecMsg_SSInfo_Item extends MessageMicro<SecMsg_SSInfo_Item> {
        /**
         * owner_suid is the creator's suid and my_suid the requester's, so comparing the two tells
         * whether the requester created the session. SecMsgSession keeps its times in
         * milliseconds, unlike these seconds.
         */
        public final PBStringField ssid = field(1, new PBStringField());
        public final PBUInt64Field owner_suid = field(2, new PBUInt64Field());
        public final PBUInt64Field my_suid = field(3, new PBUInt64Field());
        public final PBStringField title = field(4, new PBStringField());
        public final PBUInt64Field create_ts = field(5, new PBUInt64Field());
        public final PBUInt64Field active_ts = field(6, new PBUInt64Field());
        public final PBUInt64Field paper_id = field(7, new PBUInt64Field());
        /**
         * Repeated, one entry per party; the factory builds each decoded entry.
         */
        public final PBRepeatMessageField<SecMsg_IdMap_Item> idmap =
                field(8, new PBRepeatMessageField<>(SecMsg_IdMap_Item::new));
    }

    public static final class SecMsg_SendMsg_Req extends MessageMicro<SecMsg_SendMsg_Req> {
        /**
         * Sends text into the session named by ssid.
         */
        public final PBStringField ssid = field(1, new PBStringField());
        public final PBStringField content = field(2, new PBStringField());
    }

    public static final class SecMsg_SendMsg_Rsp extends MessageMicro<SecMsg_SendMsg_Rsp> {
        public final PBUInt64Field ts = field(1, new PBUInt64Field());
    }

    public static final class SecMsg_SendACK_Req extends MessageMicro<SecMsg_SendACK_Req> {
        public final PBUInt64Field seq = field(1, new PBUInt64Field());
    }

    public static final class SecMsg_GetInbox_Req extends MessageMicro<SecMsg_GetInbox_Req> {
        /**
         * Asks for inbox items by seq. A reply with flag 1 means a further request is needed for
         * the rest.
         */
        public final PBUInt64Field seq = field(1, new PBUInt64Field());
    }

    /** flag 1: more items wait after this page. */
    public static final class SecMsg_GetInbox_Rsp extends MessageMicro<SecMsg_GetInbox_Rsp> {
        public final PBUInt32Field flag = field(1, new PBUInt32Field());
        public final PBRepeatMessageField<SecMsg_Msg_Item> msg =
                field(2, new PBRepeatMessageField<>(SecMsg_Msg_Item::new));
    }

    /** type 1: a new session (ssid only); type 2: a text message. ts in seconds. */
    public static final class SecMsg_Msg_Item extends MessageMicro<SecMsg_Msg_Item> {
        public final PBUInt32Field type = field(1, new PBUInt32Field());
        /**
         * The server seq that SecMsg.seq stores for a received message; from_suid names the sender
         * within the session.
         */
        public final PBUInt64Field seq = field(2, new PBUInt64Field());
        public final PBStringField ssid = field(3, new PBStringField());
        public final PBUInt64Field from_suid = field(4, new PBUInt64Field());
        public final PBUInt64Field ts = field(5, new PBUInt64Field());
        public final PBStringField content = field(6, new PBStringField());
    }

    public static final class SecMsg_GetSSInfo_Req extends MessageMicro<SecMsg_GetSSInfo_Req> {
        /**
         * Several session ids can be fetched in one request, and the reply carries a repeated list
         * of SSInfo items.
         */
        public final PBRepeatField<String> ssid = field(1, PBRepeatField.strings());
    }

    public static final class SecMsg_GetSSInfo_Rsp extends MessageMicro<SecMsg_GetSSInfo_Rsp> {
        public final PBRepeatMessageField<SecMsg_SSInfo_Item> ssinfo =
                field(1, new PBRepeatMessageField<>(SecMsg_SSInfo_Item::new));
    }

    /** state 1 shields the session for the requester, 0 opens it. */
    public static final class SecMsg_EnableSS_Req extends MessageMicro<SecMsg_EnableSS_Req> {
        public final PBStringField ssid = field(1, new PBStringField());
        /**
         * Applies only to the requesting account.
         */
        public final PBUInt32Field state = field(2, new PBUInt32Field());
    }

    /** state 1 enables the feature for the requester, 0 disables it. */
    public static final class SecMsg_EnableSecMsg_Req extends MessageMicro<SecMsg_EnableSecMsg_Req> {
        /**
         * Turns the whole feature on or off for the requester, not just one session.
         */
        public final PBUInt32Field state = field(1, new PBUInt32Field());
    }
}
