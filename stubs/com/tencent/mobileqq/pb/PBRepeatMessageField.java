// Stand-in for the host app's micro-pb repeated message field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class PBRepeatMessageField<T extends MessageMicro<T>> extends PBField {
    private final Supplier<T> factory;
    private final List<T> list = new ArrayList<>();

    public PBRepeatMessageField(Supplier<T> factory) { this.factory = factory; }

    public List<T> get() { return list; }

    public void set(List<T> values) {
        list.clear();
        list.addAll(values);
        has = !list.isEmpty();
    }

    @Override public void clear() { list.clear(); has = false; }

    void writeTo(CodedOutputStream out, int number) throws IOException {
        for (T m : list) out.writeByteArray(number, m.toByteArray());
    }

    void readFrom(CodedInputStream in) throws IOException {
        T m = factory.get();
        m.readFrom(in);
        list.add(m);
        has = true;
    }
}
