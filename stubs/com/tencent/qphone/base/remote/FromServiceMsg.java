// Stand-in for the host app's service reply: result code (1000 success, 1002 offline) and reply bytes.
package com.tencent.qphone.base.remote;

public class FromServiceMsg {
    private final int resultCode;
    private final byte[] wupBuffer;

    public FromServiceMsg(int resultCode, byte[] wupBuffer) {
        this.resultCode = resultCode;
        this.wupBuffer = wupBuffer;
    }

    public int getResultCode() { return resultCode; }

    public byte[] getWupBuffer() { return wupBuffer; }
}
