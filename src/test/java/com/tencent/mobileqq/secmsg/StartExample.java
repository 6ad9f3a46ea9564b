/*
 * Runs as a Robolectric test with native graphics: after Host.reset, a Host for account 10001
 * starts SecMsgSessionListActivity, Host.texts fills a list from the activity's decor view, and
 * the test prints that list and the absolute path of the file Host.screenshot returns for the name
 * start-list.
 */
package com.tencent.mobileqq.secmsg;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the host opens the plug-in's session list for account 10001. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Host.reset();
        SecMsgSessionListActivity list = new Host("10001").start(SecMsgSessionListActivity.class, null).get();
        List<String> texts = new ArrayList<String>();
        Host.texts(list.getWindow().getDecorView(), texts);
        System.out.println("Session list shows: " + texts);
        System.out.println("Screenshot: " + Host.screenshot(list, "start-list").getAbsolutePath());
    }
}
