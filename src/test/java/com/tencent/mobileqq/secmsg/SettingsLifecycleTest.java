/*
 * Tests the settings switch's round trip to SecMsgServer, process exit on host broadcasts, the
 * return to SplashActivity when the host receiver or the runtime is missing, and the one-time
 * recent entry for each account. Settings are opened as a user would open them, through the list's
 * button, and the switch is read inside its FormSwitchItem. Whether a switch setting reached the
 * server is checked by having a second account try to start a session with the first. Host.settle
 * after each action lets the background work finish before assertions, and setUp resets the shared
 * Host state.
 */
package com.tencent.mobileqq.secmsg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.CompoundButton;

import com.tencent.mobileqq.activity.SplashActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgBaseActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSettingActivity;
import com.tencent.mobileqq.secmsg.manager.SecMsgPluginManager;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.widget.FormSwitchItem;

import cooperation.secmsg.ipc.RefreshRecentReq;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.SecMsgServer;
import unnamed.ExitBroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the settings switch and the plug-in's lifecycle (exit broadcasts, missing host receiver, recent entry). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsLifecycleTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /** Opens settings as a user does: the list's title-bar settings button, then the screen it starts. */
    private static ActivityController<SecMsgSettingActivity> openSettings(SecMsgSessionListActivity list) {
        list.findViewById(2131297361).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SecMsgSettingActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the started intent through the whole lifecycle to resumed, and settling lets
        // any requests made on start finish.
        ActivityController<SecMsgSettingActivity> settings = Robolectric.buildActivity(SecMsgSettingActivity.class, next).setup();
        Host.settle();
        return settings;
    }

    private static CompoundButton switchOf(SecMsgSettingActivity settings) {
        // The switch is the FormSwitchItem's child at index 1, so the cast depends on that child
        // order.
        return (CompoundButton) ((FormSwitchItem) settings.findViewById(R.id.qq_sec_msg_notify)).getChildAt(1);
    }

    /** Whether the server accepts a letter from 10002 to 10001 (the server refuses one to an account that is off). */
    private static boolean letterAccepted(Host writer) {
        final List<Boolean> result = new ArrayList<Boolean>();
        SecMsgObserver observer = new SecMsgObserver() {
            @Override
            protected void onCreateSessionFinish(boolean isSuccess, Object data) {
                result.add(isSuccess);
            }
        };
        // The observer is added only around this one request and removed afterwards, so it never
        // sees later replies.
        writer.use().runtime.addObserver(observer);
        writer.manager().sendCreateSessionRequest("10001", "hello", 1);
        Host.settle();
        writer.runtime.removeObserver(observer);
        // Exactly one reply is required, so a missing or repeated reply fails here instead of
        // giving a misleading result.
        assertEquals(1, result.size());
        return result.get(0);
    }

    @Test
    public void settingsSwitchGoesToTheServerAndFlipsBackOnFailure() throws Exception {
        Host host = new Host("10001");
        Host writer = new Host("10002");
        SecMsgSessionListActivity list = host.start(SecMsgSessionListActivity.class, null).get();
        SecMsgSettingActivity settings = openSettings(list).get();
        List<String> texts = new ArrayList<String>();
        Host.texts(settings.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Receive secret letters"));
        CompoundButton sw = switchOf(settings);
        // The switch starts checked for a new account.
        assertTrue(sw.isChecked());

        // Off: the server keeps it (a letter to this account is refused) and so does the manager.
        sw.performClick();
        Host.settle();
        assertFalse(sw.isChecked());
        assertFalse(host.manager().isEnabled());
        // Turning the switch off is stored both by the server, which refuses a letter from 10002,
        // and by the manager.
        assertFalse(letterAccepted(writer));
        host.use();
        // Reopening settings shows the stored off state, not a default.
        ActivityController<SecMsgSettingActivity> reopened = openSettings(list);
        assertFalse(switchOf(reopened.get()).isChecked());
        reopened.pause().stop().destroy();

        // Turning it on while the server is out of reach: the switch flips back, the toast shows,
        // and the flip back is not sent as a change of its own (one reply only).
        final List<Boolean> replies = new ArrayList<Boolean>();
        host.use().runtime.addObserver(new SecMsgObserver() {
            @Override
            protected void onSettingFinish(boolean isSuccess, Object data) {
                replies.add(isSuccess);
            }
        });
        SecMsgServer.setOffline(true);
        sw.performClick();
        Host.settle();
        // Bringing the server back and settling again gives any later request time to arrive. The
        // reply list must still hold a single false, so the switch flipping back sent nothing.
        SecMsgServer.setOffline(false);
        Host.settle();
        assertEquals("[false]", replies.toString());
        assertFalse(sw.isChecked());
        assertFalse(host.manager().isEnabled());
        // On failure both the switch and the manager stay off, and a toast reports the failure.
        assertEquals("The setting could not be changed", ShadowToast.getTextOfLatestToast());
        Host.screenshot(settings, "settings-failed");

        // On again, now reaching the server.
        sw.performClick();
        Host.settle();
        assertTrue(sw.isChecked());
        assertTrue(host.manager().isEnabled());
        // Once the server can be reached, turning the switch on takes effect and letters are
        // accepted again.
        assertTrue(letterAccepted(writer));
        Host.screenshot(settings, "settings-on");
    }

    @Test
    public void exitBroadcastsEndTheProcessAfterTheDelayOthersAreIgnored() throws Exception {
        Host host = new Host("10001");
        Context app = host.app;
        // The exit action for this app is the mqq EXIT prefix followed by the package name.
        String ownExit = "mqq.intent.action.EXIT_" + app.getPackageName();
        int pid = Process.myPid();

        List<BroadcastReceiver> receivers = shadowOf(host.app).getReceiversForIntent(new Intent(ownExit));
        // Exactly one receiver is registered for this app's own exit action, and it is an
        // ExitBroadcastReceiver.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof ExitBroadcastReceiver);
        // An exit for another package and an unrelated action are given straight to the receiver,
        // and another package's exit is also broadcast. The process must survive a wait of 2.3 s
        // after all three.
        receivers.get(0).onReceive(app, new Intent("mqq.intent.action.EXIT_com.other.app"));
        receivers.get(0).onReceive(app, new Intent("android.intent.action.SCREEN_OFF"));
        app.sendBroadcast(new Intent("mqq.intent.action.EXIT_com.other.app"));
        Host.settle();
        Thread.sleep(2300);
        assertFalse(ShadowProcess.wasKilled(pid));

        for (String action : new String[] {"mqq.intent.action.ACCOUNT_CHANGED", "mqq.intent.action.LOGOUT", ownExit}) {
            // The killed record is cleared each round, so a kill from the previous action cannot
            // satisfy this one.
            ShadowProcess.clearKilledProcesses();
            long start = System.nanoTime();
            app.sendBroadcast(new Intent(action));
            Host.settle();
            // The process is not ended while the broadcast is handled, only later.
            assertFalse(action, ShadowProcess.wasKilled(pid));
            // The loop polls every 10 ms for up to 6,000,000,000 ns (6 s). The kill must then have
            // happened at least 1,990,000,000 ns (1.99 s) after the broadcast.
            while (!ShadowProcess.wasKilled(pid) && System.nanoTime() - start < 6000000000L) {
                Thread.sleep(10);
            }
            assertTrue(action, ShadowProcess.wasKilled(pid));
            assertTrue(action, System.nanoTime() - start >= 1990000000L);
        }
    }

    @Test
    public void screenWithoutHostReceiverReturnsToSplash() {
        Host host = new Host("10001").use();
        // Started with a plain intent and not through host.start, the settings screen finishes
        // itself and starts SplashActivity.
        Activity settings = Robolectric.buildActivity(SecMsgSettingActivity.class,
                new Intent(host.app, SecMsgSettingActivity.class)).setup().get();
        Host.settle();
        assertTrue(settings.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The same screen started through host.start stays open and starts nothing.
        SecMsgSettingActivity withReceiver = host.start(SecMsgSettingActivity.class, null).get();
        assertFalse(withReceiver.isFinishing());
        assertNull(shadowOf(withReceiver).getNextStartedActivity());

        // Without a plug-in runtime the base screen also goes back to the host.
        SecMsgPluginManager.getInstance().setRuntime(null);
        Activity noRuntime = Robolectric.buildActivity(SecMsgBaseActivity.class).setup().get();
        assertTrue(noRuntime.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(noRuntime).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartSendsTheRecentEntryOncePerAccount() {
        Host host = new Host("10001");
        host.start(SecMsgSessionListActivity.class, null);
        host.start(SecMsgSettingActivity.class, null);
        // Starting two screens for one account sends a single recent-entry refresh: type 2, shown,
        // with a positive message time.
        assertEquals(1, host.receiver.recentRefreshes.size());
        RefreshRecentReq entry = host.receiver.recentRefreshes.get(0);
        assertEquals(2, entry.type);
        assertTrue(entry.isShow);
        assertTrue(entry.msgTime > 0);

        // The same account in a new runtime (next process) sends nothing.
        Host again = new Host("10001");
        again.start(SecMsgSessionListActivity.class, null);
        assertEquals(0, again.receiver.recentRefreshes.size());

        // Another account whose feature the host has closed: its entry is sent hidden.
        Host closed = new Host("10002");
        // The feature state is written to the preferences named after account 10002 through the
        // first host's context; with a state of 0, that account's entry is sent hidden.
        host.app.getSharedPreferences("secmsg_10002", Context.MODE_MULTI_PROCESS).edit().putInt("sp_key_feature_state", 0).commit();
        closed.start(SecMsgSessionListActivity.class, null);
        assertEquals(1, closed.receiver.recentRefreshes.size());
        assertFalse(closed.receiver.recentRefreshes.get(0).isShow);
    }
}
