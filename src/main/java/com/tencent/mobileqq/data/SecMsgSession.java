/*
 * Holds one letter session as an entity that can also be passed as a Parcel. Identity is the
 * session id alone, so a stub that knows only the id matches the full record in sets and lists.
 * isCreator and resolveReceiverUin both compare against creatorSuid, so creatorSuid must be set
 * before either is used.
 */
package com.tencent.mobileqq.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mobileqq.persistence.Entity;
import com.tencent.pb.secmsg.SecMsgComu.SecMsg_IdMap_Item;

import java.util.List;
import java.util.Objects;

/** A letter's session; equal sessions have the same id (ssid). */
public class SecMsgSession extends Entity implements Parcelable {
    /**
     * The ssid. It is the whole of equals and hashCode, and SecMsg.getTableName derives each
     * session's message table from it.
     */
    public String id;
    public String subject;
    /**
     * Picks the paper colour: SecMsgUtil.getPaperDrawable uses values 1 to 3 and treats any other
     * value as 1.
     */
    public long paperId;
    public long creatorSuid;
    public long mySuid;
    /** The other party's uin: known to the session's creator only. */
    public String receiverUin;
    /** Milliseconds. */
    public long createTime;
    public long activeTime;
    public boolean isOpen;
    public boolean isShield;
    public boolean localDeleted;
    /** False while only the id is known and the session info is still to be fetched. */
    public boolean complete;
    public int unreadCount;
    public int msgCount;
    /** Seq of the create request while the session waits for the server. */
    public long localSeq;

    /**
     * A creatorSuid of 0 counts as unknown, so a session whose suids are both still 0 is not
     * reported as created by us.
     */
    public boolean isCreator() {
        return creatorSuid != 0 && creatorSuid == mySuid;
    }

    /** Takes the receiver's uin from the id map: the entry whose suid is not the creator's. */
    public void resolveReceiverUin(List<SecMsg_IdMap_Item> idmap) {
        // Takes the first non-null entry whose suid differs from creatorSuid and stores its uin as
        // a decimal string. If every entry is null or the creator's, receiverUin keeps its old
        // value. The list itself must not be null. Example: with creatorSuid 7 and entries (7,
        // 10001) and (9, 10002), the result is "10002".
        for (SecMsg_IdMap_Item item : idmap) {
            if (item != null && item.suid.get() != creatorSuid) {
                receiverUin = String.valueOf(item.uin.get());
                return;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Sessions with the same id are equal whatever their other fields hold; two sessions whose
        // id is null are also equal.
        return o instanceof SecMsgSession && Objects.equals(id, ((SecMsgSession) o).id);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals; a null id hashes to 0.
        return Objects.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // This field order is the parcel format. createFromParcel reads the same fields in the
        // same order, so adding or moving a field means changing both.
        p.writeLong(_id);
        p.writeInt(getStatus());
        p.writeString(id);
        p.writeString(subject);
        p.writeLong(paperId);
        p.writeLong(creatorSuid);
        p.writeLong(mySuid);
        p.writeString(receiverUin);
        p.writeLong(createTime);
        p.writeLong(activeTime);
        // The four flags travel as one array. The reader allocates exactly four slots, so the
        // length and order here must stay in step with createFromParcel.
        p.writeBooleanArray(new boolean[]{isOpen, isShield, localDeleted, complete});
        p.writeInt(unreadCount);
        p.writeInt(msgCount);
        p.writeLong(localSeq);
    }

    public static final Creator<SecMsgSession> CREATOR = new Creator<SecMsgSession>() {
        @Override
        public SecMsgSession createFromParcel(Parcel p) {
            SecMsgSession s = new SecMsgSession();
            s._id = p.readLong();
            s.setStatus(p.readInt());
            s.id = p.readString();
            s.subject = p.readString();
            s.paperId = p.readLong();
            s.creatorSuid = p.readLong();
            s.mySuid = p.readLong();
            s.receiverUin = p.readString();
            s.createTime = p.readLong();
            s.activeTime = p.readLong();
            // readBooleanArray fills the array it is given and needs that array's length to match
            // the written one, hence the fixed size 4.
            boolean[] flags = new boolean[4];
            p.readBooleanArray(flags);
            s.isOpen = flags[0];
            s.isShield = flags[1];
            s.localDeleted = flags[2];
            s.complete = flags[3];
            s.unreadCount = p.readInt();
            s.msgCount = p.readInt();
            s.localSeq = p.readLong();
            return s;
        }

        @Override
        public SecMsgSession[] newArray(int size) {
            return new SecMsgSession[size];
        }
    };

    @Override
    public String toString() {
        return "SecMsgSession{id=" + id + ", subject=" + subject + ", complete=" + complete + ", open=" + isOpen
                + ", shield=" + isShield + ", unread=" + unreadCount + ", count=" + msgCount + "}";
    }
}
