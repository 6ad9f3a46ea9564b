// Stand-in for the host app's micro-pb uint64 field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PBUInt64Field extends PBField {
    private long value;

    public long get() { return value; }

    public void set(long v) { value = v; has = true; }

    @Override public void clear() { value = 0; has = false; }

    void writeTo(CodedOutputStream out, int number) throws IOException { if (has) out.writeUInt64(number, value); }

    void readFrom(CodedInputStream in) throws IOException { set(in.readUInt64()); }
}
