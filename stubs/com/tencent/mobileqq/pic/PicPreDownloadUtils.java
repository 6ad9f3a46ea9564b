// Stand-in for the host app's picture pre-download scheduler, which hears of each text the user sends.
package com.tencent.mobileqq.pic;

public class PicPreDownloadUtils {
    static volatile long lastTextSentTime;

    /** Notes that the user is chatting now (the host downloads pictures ahead while the user is active). */
    public static void onTextSent(String text) {
        lastTextSentTime = System.currentTimeMillis();
    }
}
