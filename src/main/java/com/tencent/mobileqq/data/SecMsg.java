package com.tencent.mobileqq.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mobileqq.persistence.Entity;

/** One message of a session; each session's messages live in a table of their own. */
public class SecMsg extends Entity implements Parcelable {
    public String ssid;
    public String content;
    /** Server seq of a received message; -2 marks a placeholder row. */
    public long seq;
    /** Our own send id, matched against the server's reply. */
    public long localSeq;
    public int type;
    public long senderSuid;
    /** Milliseconds. */
    public long timestamp;
    /** Written by us (true) or received (false). */
    public boolean isLocal;
    public boolean isRead;
    /** 0 sent, 1 sending, 2 failed. */
    public int sendStatus;

    /** The table of the session's messages: "SecMsg_" and the hex of the ssid's UTF-8 bytes. */
    public static String getTableName(String ssid) {
        // Each UTF-8 byte becomes two lowercase hex digits, so the name holds only letters, digits
        // and "_" whatever the ssid contains, and it can be spliced into SQL as is. Example: ssid
        // "ab" has bytes 0x61 0x62 and gives "SecMsg_6162". A null ssid gives the bare prefix.
        StringBuilder sb = new StringBuilder("SecMsg_");
        if (ssid != null) {
            for (byte b : ssid.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }

    @Override
    public String getTableName() {
        return getTableName(ssid);
    }

    public int getSendStatus() {
        return sendStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // The write order must match createFromParcel field for field. Adding a field means
        // changing both methods in the same position.
        p.writeLong(_id);
        p.writeInt(getStatus());
        p.writeString(ssid);
        p.writeString(content);
        p.writeLong(seq);
        p.writeLong(localSeq);
        p.writeInt(type);
        p.writeLong(senderSuid);
        p.writeLong(timestamp);
        // Booleans are written as ints 1 and 0. The reader takes any non-zero value as true.
        p.writeInt(isLocal ? 1 : 0);
        p.writeInt(isRead ? 1 : 0);
        p.writeInt(sendStatus);
    }

    public static final Creator<SecMsg> CREATOR = new Creator<SecMsg>() {
        @Override
        public SecMsg createFromParcel(Parcel p) {
            SecMsg m = new SecMsg();
            m._id = p.readLong();
            m.setStatus(p.readInt());
            m.ssid = p.readString();
            m.content = p.readString();
            m.seq = p.readLong();
            m.localSeq = p.readLong();
            m.type = p.readInt();
            m.senderSuid = p.readLong();
            m.timestamp = p.readLong();
            m.isLocal = p.readInt() != 0;
            m.isRead = p.readInt() != 0;
            m.sendStatus = p.readInt();
            return m;
        }

        @Override
        public SecMsg[] newArray(int size) {
            return new SecMsg[size];
        }
    };

    @Override
    public String toString() {
        return "SecMsg{ssid=" + ssid + ", seq=" + seq + ", localSeq=" + localSeq + ", local=" + isLocal
                + ", status=" + sendStatus + ", ts=" + timestamp + "}";
    }
}
