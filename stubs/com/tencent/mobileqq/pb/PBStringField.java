// Stand-in for the host app's micro-pb string field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.Objects;

public final class PBStringField extends PBField {
    private String value = "";

    public String get() { return value; }

    public void set(String v) { value = Objects.requireNonNull(v); has = true; }

    @Override public void clear() { value = ""; has = false; }

    void writeTo(CodedOutputStream out, int number) throws IOException { if (has) out.writeString(number, value); }

    void readFrom(CodedInputStream in) throws IOException { set(in.readString()); }
}
