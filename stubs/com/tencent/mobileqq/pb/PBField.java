// Stand-in for the host app's micro-pb field base: one field of a message, with its presence flag.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public abstract class PBField {
    boolean has;

    public boolean has() { return has; }

    public void clear() { has = false; }

    /** Writes the field under the given field number (nothing when it holds no value). */
    abstract void writeTo(CodedOutputStream out, int number) throws IOException;

    /** Reads one value of the field; its tag has been read already. */
    abstract void readFrom(CodedInputStream in) throws IOException;
}
