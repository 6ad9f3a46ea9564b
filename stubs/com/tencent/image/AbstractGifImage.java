// Stand-in for the host app's animated-image base: pauseAll/resumeAll stop and restart every GIF animation (there are none in the plug-in).
package com.tencent.image;

public abstract class AbstractGifImage {
    static volatile boolean paused;

    public static void pauseAll() {
        paused = true;
    }

    public static void resumeAll() {
        paused = false;
    }
}
