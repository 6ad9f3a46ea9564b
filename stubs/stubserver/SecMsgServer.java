// Stand-in for the secret-letter server: sessions, messages and per-account inboxes kept in memory, answering SecMsg_Req bytes with SecMsg_Rsp bytes.
package stubserver;

import com.tencent.pb.secmsg.SecMsgComu.SecMsg_CreateSS_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_CreateSS_Rsp;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_GetInbox_Rsp;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_GetSSInfo_Rsp;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_IdMap_Item;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_Msg_Item;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_Req;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_Rsp;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_SSInfo_Item;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_SendMsg_Rsp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Accounts are numeric uins, made on first use. Each party of a session has its own suid. A session
 * shielded by an account sends that account no inbox items while shielded; the sender is not told.
 * An account that disabled the feature can neither create a session nor be written a new one.
 */
public final class SecMsgServer {
    public static final int PAGE_SIZE = 10;

    private static volatile boolean offline;
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<Long, Account> accounts = new HashMap<>();
    private static final Random random = new Random();

    private static final class Session {
        String ssid, title;
        long owner, receiver, ownerSuid, receiverSuid, paper, createTs, activeTs;
        final Set<Long> shieldedBy = new HashSet<>();
        final List<SecMsg_Msg_Item> messages = new ArrayList<>();

        long suidOf(long uin) { return uin == owner ? ownerSuid : uin == receiver ? receiverSuid : 0; }
    }

    private static final class Account {
        long lastSeq;
        boolean enabled = true;
        final List<SecMsg_Msg_Item> inbox = new ArrayList<>();
    }

    private static final class Refused extends Exception {
        final int ret;

        Refused(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private SecMsgServer() {}

    /** While offline the transport answers 1002. */
    public static void setOffline(boolean value) { offline = value; }

    public static synchronized void reset() {
        sessions.clear();
        accounts.clear();
        offline = false;
    }

    /** Answers one request of an account; null while offline. */
    public static synchronized byte[] handle(String account, String cmd, byte[] request) {
        if (offline) return null;
        SecMsg_Rsp rsp = new SecMsg_Rsp();
        try {
            long uin = parseUin(account);
            SecMsg_Req req = new SecMsg_Req().mergeFrom(request == null ? new byte[0] : request);
            check(String.valueOf(req.cmd.get()).equals(cmd), 1, "cmd mismatch");
            switch (req.cmd.get()) {
                case 1: create(uin, req, rsp); break;
                case 2: send(uin, req, rsp); break;
                case 3: ack(uin, req); break;
                case 4: inbox(uin, req, rsp); break;
                case 5: info(uin, req, rsp); break;
                case 7: shield(uin, req); break;
                case 8: enable(uin, req); break;
                default: throw new Refused(1, "unknown cmd");
            }
            rsp.ret.set(0);
        } catch (Refused e) {
            rsp = new SecMsg_Rsp();
            rsp.ret.set(e.ret);
            rsp.errmsg.set(e.getMessage());
        } catch (IOException e) {
            rsp = new SecMsg_Rsp();
            rsp.ret.set(1);
            rsp.errmsg.set("malformed request");
        }
        return rsp.toByteArray();
    }

    private static void create(long uin, SecMsg_Req req, SecMsg_Rsp rsp) throws Refused {
        check(req.reqcmd_0x01.has(), 1, "no request body");
        SecMsg_CreateSS_Req r = req.reqcmd_0x01;
        long to = r.touin.get();
        check(!r.title.get().trim().isEmpty(), 1, "empty title");
        check(to != 0, 1, "no receiver");
        check(to != uin, 1, "cannot write to oneself");
        check(account(uin).enabled && account(to).enabled, 4, "secret letters are off");
        Session s = new Session();
        do s.ssid = Long.toHexString(random.nextLong()); while (sessions.containsKey(s.ssid));
        s.owner = uin;
        s.receiver = to;
        s.ownerSuid = newSuid(0);
        s.receiverSuid = newSuid(s.ownerSuid);
        s.title = r.title.get();
        s.paper = r.paper_id.get();
        s.createTs = s.activeTs = now();
        sessions.put(s.ssid, s);
        SecMsg_Msg_Item item = new SecMsg_Msg_Item();
        item.type.set(1);
        item.ssid.set(s.ssid);
        deliver(to, item);
        SecMsg_CreateSS_Rsp body = new SecMsg_CreateSS_Rsp();
        body.ssinfo.set(info(s, uin));
        rsp.rspcmd_0x01.set(body);
    }

    private static void send(long uin, SecMsg_Req req, SecMsg_Rsp rsp) throws Refused {
        check(req.reqcmd_0x02.has(), 1, "no request body");
        Session s = member(uin, req.reqcmd_0x02.ssid.get());
        check(!req.reqcmd_0x02.content.get().isEmpty(), 1, "empty content");
        SecMsg_Msg_Item msg = new SecMsg_Msg_Item();
        msg.type.set(2);
        msg.ssid.set(s.ssid);
        msg.from_suid.set(s.suidOf(uin));
        msg.ts.set(now());
        msg.content.set(req.reqcmd_0x02.content.get());
        s.messages.add(msg);
        s.activeTs = msg.ts.get();
        long to = uin == s.owner ? s.receiver : s.owner;
        if (!s.shieldedBy.contains(to)) {
            SecMsg_Msg_Item item = new SecMsg_Msg_Item();
            item.set(msg);
            deliver(to, item);
        }
        SecMsg_SendMsg_Rsp body = new SecMsg_SendMsg_Rsp();
        body.ts.set(msg.ts.get());
        rsp.rspcmd_0x02.set(body);
    }

    private static void ack(long uin, SecMsg_Req req) throws Refused {
        check(req.reqcmd_0x03.has(), 1, "no request body");
        long seq = req.reqcmd_0x03.seq.get();
        account(uin).inbox.removeIf(item -> item.seq.get() <= seq);
    }

    private static void inbox(long uin, SecMsg_Req req, SecMsg_Rsp rsp) throws Refused {
        check(req.reqcmd_0x04.has(), 1, "no request body");
        List<SecMsg_Msg_Item> after = new ArrayList<>();
        for (SecMsg_Msg_Item item : account(uin).inbox) {
            if (item.seq.get() > req.reqcmd_0x04.seq.get()) after.add(item);
        }
        SecMsg_GetInbox_Rsp body = new SecMsg_GetInbox_Rsp();
        body.flag.set(after.size() > PAGE_SIZE ? 1 : 0);
        body.msg.set(after.subList(0, Math.min(PAGE_SIZE, after.size())));
        rsp.rspcmd_0x04.set(body);
    }

    /** Ids the account is not in are left out. */
    private static void info(long uin, SecMsg_Req req, SecMsg_Rsp rsp) throws Refused {
        check(req.reqcmd_0x05.has(), 1, "no request body");
        List<SecMsg_SSInfo_Item> list = new ArrayList<>();
        for (String ssid : req.reqcmd_0x05.ssid.get()) {
            Session s = sessions.get(ssid);
            if (s != null && s.suidOf(uin) != 0) list.add(info(s, uin));
        }
        SecMsg_GetSSInfo_Rsp body = new SecMsg_GetSSInfo_Rsp();
        body.ssinfo.set(list);
        rsp.rspcmd_0x05.set(body);
    }

    private static void shield(long uin, SecMsg_Req req) throws Refused {
        check(req.reqcmd_0x07.has(), 1, "no request body");
        Session s = member(uin, req.reqcmd_0x07.ssid.get());
        int state = req.reqcmd_0x07.state.get();
        check(state == 0 || state == 1, 1, "bad state");
        if (state == 1) s.shieldedBy.add(uin);
        else s.shieldedBy.remove(uin);
    }

    private static void enable(long uin, SecMsg_Req req) throws Refused {
        check(req.reqcmd_0x08.has(), 1, "no request body");
        int state = req.reqcmd_0x08.state.get();
        check(state == 0 || state == 1, 1, "bad state");
        account(uin).enabled = state == 1;
    }

    /** The session as the account sees it; only its creator gets the id map. */
    private static SecMsg_SSInfo_Item info(Session s, long uin) {
        SecMsg_SSInfo_Item item = new SecMsg_SSInfo_Item();
        item.ssid.set(s.ssid);
        item.owner_suid.set(s.ownerSuid);
        item.my_suid.set(s.suidOf(uin));
        item.title.set(s.title);
        item.create_ts.set(s.createTs);
        item.active_ts.set(s.activeTs);
        item.paper_id.set(s.paper);
        if (uin == s.owner) {
            List<SecMsg_IdMap_Item> idmap = new ArrayList<>();
            idmap.add(idEntry(s.ownerSuid, s.owner));
            idmap.add(idEntry(s.receiverSuid, s.receiver));
            item.idmap.set(idmap);
        }
        return item;
    }

    private static SecMsg_IdMap_Item idEntry(long suid, long uin) {
        SecMsg_IdMap_Item e = new SecMsg_IdMap_Item();
        e.suid.set(suid);
        e.uin.set(uin);
        return e;
    }

    private static Session member(long uin, String ssid) throws Refused {
        Session s = sessions.get(ssid);
        check(s != null, 2, "unknown session");
        check(s.suidOf(uin) != 0, 3, "not in this session");
        return s;
    }

    private static void deliver(long uin, SecMsg_Msg_Item item) {
        Account a = account(uin);
        item.seq.set(++a.lastSeq);
        a.inbox.add(item);
    }

    private static Account account(long uin) {
        return accounts.computeIfAbsent(uin, k -> new Account());
    }

    private static long parseUin(String account) throws Refused {
        try {
            long uin = Long.parseLong(account);
            check(uin > 0, 1, "bad account");
            return uin;
        } catch (NumberFormatException e) {
            throw new Refused(1, "bad account");
        }
    }

    private static long newSuid(long other) {
        long suid;
        do suid = random.nextLong() & Long.MAX_VALUE; while (suid == 0 || suid == other);
        return suid;
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static void check(boolean ok, int ret, String msg) throws Refused {
        if (!ok) throw new Refused(ret, msg);
    }
}
