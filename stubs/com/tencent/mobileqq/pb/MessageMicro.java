// Stand-in for the host app's micro-pb message base; a message is also the field that holds it in its parent.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public abstract class MessageMicro<T extends MessageMicro<T>> extends PBField {
    private final Map<Integer, PBField> fields = new TreeMap<>();

    /** Declares a field of this message under its field number. */
    protected final <F extends PBField> F field(int number, F f) {
        fields.put(number, f);
        return f;
    }

    @SuppressWarnings("unchecked")
    public T get() { return (T) this; }

    /** Copies the value of another message into this field. */
    public void set(T v) {
        if (v != this) {
            clear();
            try {
                mergeFrom(v.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        has = true;
    }

    @Override public void clear() {
        for (PBField f : fields.values()) f.clear();
        has = false;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            for (Map.Entry<Integer, PBField> e : fields.entrySet()) e.getValue().writeTo(out, e.getKey());
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public T mergeFrom(byte[] data) throws IOException {
        readFields(CodedInputStream.newInstance(data));
        return get();
    }

    private void readFields(CodedInputStream in) throws IOException {
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            PBField f = fields.get(WireFormat.getTagFieldNumber(tag));
            if (f == null) in.skipField(tag);
            else f.readFrom(in);
        }
    }

    void writeTo(CodedOutputStream out, int number) throws IOException {
        if (has) out.writeByteArray(number, toByteArray());
    }

    void readFrom(CodedInputStream in) throws IOException {
        int oldLimit = in.pushLimit(in.readRawVarint32());
        readFields(in);
        in.popLimit(oldLimit);
        has = true;
    }
}
