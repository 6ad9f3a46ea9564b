/*
 * Plays the host app for one account in tests. Each instance stores the feature-state preference,
 * creates a SecMsgRuntime and adds itself to a static list. start makes this account's runtime
 * current, builds an activity with the host's receiver in its extras and settles. settle
 * repeatedly waits for the worker and transport threads, then drains each recorded account's
 * receive looper and the main looper. reset clears that list along with the server's data and the
 * plug-in's static state, so each test calls it before creating any Host.
 */
package com.tencent.mobileqq.secmsg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.manager.SecMsgPluginManager;

import cooperation.secmsg.SecMsgHostReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mqq.app.ServletTransport;

import stubserver.SecMsgServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Does the host app's part for the start example and the tests: one account's plug-in runtime. */
public class Host {
    /**
     * Every Host in a test shares this one application; accounts are kept apart by their
     * per-account preference names.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final SecMsgHostReceiver receiver = new SecMsgHostReceiver();
    public final SecMsgRuntime runtime = new SecMsgRuntime();
    /**
     * Static so settle can reach every account's receive handler; reset empties it.
     */
    private static final List<Host> all = new ArrayList<Host>();

    /** The host writes the server's feature switch (2: open), then creates and starts the runtime. */
    public Host(String account) {
        all.add(this);
        // commit writes synchronously, so the value is stored before runtime.create runs.
        app.getSharedPreferences("secmsg_" + account, Context.MODE_MULTI_PROCESS).edit().putInt("sp_key_feature_state", 2).commit();
        runtime.setApplication(app);
        runtime.setAccount(account);
        runtime.create(null);
    }

    /** Forgets the accounts, the server's data and the plug-in's process-wide state (for a new test). */
    public static void reset() {
        all.clear();
        SecMsgServer.reset();
        // These are static plug-in fields, so they survive from one test to the next in the same
        // JVM unless they are cleared here.
        SecMsgRuntime.memoryCache = null;
        SecMsgRuntime.resultReceiver = null;
        SecMsgManager.pendingSession = null;
    }

    /** Makes this account's plug-in the current one, as its own process would be. */
    public Host use() {
        // The plug-in manager holds a single current runtime, so with two accounts use() must be
        // called before acting through the other one.
        SecMsgPluginManager.getInstance().setRuntime(runtime);
        return this;
    }

    public SecMsgManager manager() {
        return (SecMsgManager) runtime.getManager(8);
    }

    public <T extends Activity> ActivityController<T> start(Class<T> screen, Intent extras) {
        use();
        Intent intent = new Intent(app, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SecMsgExtra.MQQ.Receiver", receiver);
        // setup runs create, start and resume before settle drains the queued work.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller;
    }

    /** Waits until every request got its answer and every handler ran. */
    public static void settle() {
        // Six rounds are run because a handler on one looper can post new requests or messages to
        // another; each wait is capped at 5 s.
        for (int i = 0; i < 6; i++) {
            try {
                ThreadManager.awaitIdle(5000);
                ServletTransport.awaitIdle(5000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            for (Host host : all) {
                // Accounts whose receive handler does not exist yet are skipped.
                if (host.manager().msgReceiveHandler != null) {
                    shadowOf(host.manager().msgReceiveHandler.getLooper()).idle();
                }
            }
            // The main looper is drained last, so UI callbacks posted by the handlers run in the
            // same round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void texts(View view, List<String> out) {
        // Hidden views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 480x800 measure and layout give the decor view a size without a real window.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream fails if the target
        // directory does not exist.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
