// Stand-in for the host app's micro-pb repeated scalar field.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PBRepeatField<T> extends PBField {
    interface Writer<T> { void write(CodedOutputStream out, int number, T v) throws IOException; }

    interface Reader<T> { T read(CodedInputStream in) throws IOException; }

    private final Writer<T> writer;
    private final Reader<T> reader;
    private final List<T> list = new ArrayList<>();

    private PBRepeatField(Writer<T> writer, Reader<T> reader) {
        this.writer = writer;
        this.reader = reader;
    }

    public static PBRepeatField<String> strings() {
        return new PBRepeatField<>(CodedOutputStream::writeString, CodedInputStream::readString);
    }

    public List<T> get() { return list; }

    public void set(List<T> values) {
        list.clear();
        list.addAll(values);
        has = !list.isEmpty();
    }

    @Override public void clear() { list.clear(); has = false; }

    void writeTo(CodedOutputStream out, int number) throws IOException {
        for (T v : list) writer.write(out, number, v);
    }

    void readFrom(CodedInputStream in) throws IOException {
        list.add(reader.read(in));
        has = true;
    }
}
