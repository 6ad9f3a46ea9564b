/*
 * Robolectric tests that drive the letter-creation screen through one Host account. setUp clears
 * process-wide state, registers two friends with the host receiver and starts the session list for
 * account 10001. The create screen is opened in one of two ways: by clicking the list's footer,
 * which pauses the list, or directly through Host.start with friend extras. closed() tears the
 * create screen down and brings the list back. Sends that expect a server answer tap Send and
 * close the screen inside a block synchronized on SecMsgServer.class, then settle after leaving
 * it. Draft text, paper choice and guide visibility carry over from one create screen to the next
 * within a test.
 */
package com.tencent.mobileqq.secmsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.activity.selectmember.SelectMemberActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionCreateActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;

import cooperation.secmsg.SecMsgHostReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.SecMsgServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a letter: the create screen, opened from the session list or by the host for a friend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateLetterTest {
    /**
     * Raw view ids passed to findViewById for the title bar's Send and Back controls.
     */
    private static final int TITLE_SEND = 2131297360;
    private static final int TITLE_BACK = 2131297357;

    private Host host;
    /**
     * Controller of the session list started in setUp; writeFromList pauses it and closed()
     * resumes it when needed.
     */
    private ActivityController<SecMsgSessionListActivity> list;
    /**
     * Controller of the most recently opened create screen; each opening helper overwrites it, so
     * closed() always acts on the latest one.
     */
    private ActivityController<SecMsgSessionCreateActivity> create;

    @Before
    public void setUp() {
        // Must run first: it clears static caches, the pending session, the server's data and the
        // account list left by an earlier test.
        Host.reset();
        // The friend map is static, so it is cleared and refilled for each test.
        SecMsgHostReceiver.friends.clear();
        SecMsgHostReceiver.friends.put("10002", "Alice");
        SecMsgHostReceiver.friends.put("10003", "Bob");
        host = new Host("10001");
        // No extras are given, so the list's intent carries only the host's receiver.
        list = host.start(SecMsgSessionListActivity.class, null);
    }

    /** Taps the list's "Write a letter" and shows the screen it starts over the list. */
    private SecMsgSessionCreateActivity writeFromList() {
        list.get().findViewById(R.id.btn_footer).performClick();
        // The footer click only records the intent in the shadow; the create activity is then
        // built from that recorded intent by hand.
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        // The list is paused first, as when one activity covers another, so closed() later has a
        // paused list to resume.
        list.pause();
        create = Robolectric.buildActivity(SecMsgSessionCreateActivity.class, intent).setup();
        // Lets any work the create screen queued while starting finish before the caller reads its
        // views.
        Host.settle();
        return create.get();
    }

    /** The host opens the screen for a friend (or for nobody, with null). */
    private SecMsgSessionCreateActivity writeTo(String uin, String nick) {
        Intent extras = new Intent();
        if (uin != null) {
            // Both extras are set together or not at all; with a null uin the intent has neither,
            // which is the no-friend case of the draft test.
            extras.putExtra("friendUin", uin).putExtra("nickName", nick);
        }
        create = host.start(SecMsgSessionCreateActivity.class, extras);
        return create.get();
    }

    /** The create screen has closed itself: it goes away and the list is shown again. */
    private void closed() {
        // Fails unless the screen's own handler called finish; the controller does not run the
        // remaining lifecycle steps by itself, so they are driven next.
        assertTrue(create.get().isFinishing());
        create.pause().stop().destroy();
        // When the screen came from writeTo the list was never paused, so resume is called only if
        // the list is not already resumed.
        if (!list.get().isResume()) {
            list.resume();
        }
    }

    /** Avatar tap, then the host's picker stand-in: the user enters the account and confirms. */
    private void pick(SecMsgSessionCreateActivity c, String uin) {
        c.findViewById(R.id.sec_avatar).performClick();
        // The avatar tap starts the picker for a result; the picker is built from that very
        // intent.
        ShadowActivity.IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
        SelectMemberActivity picker = Robolectric.buildActivity(SelectMemberActivity.class, asked.intent).setup().get();
        // The picker's first content child is used as the form: child 0 is the account field and
        // child 1 the confirm control.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(uin);
        form.getChildAt(1).performClick();
        // The picker's result code and intent are handed back to the create screen as if the
        // system had delivered them.
        shadowOf(c).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Lets any work the result starts finish before the caller checks the name and face.
        Host.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int paperColour(Activity a) {
        // Expects the main layout's background to be a ColorDrawable; the tests observe the chosen
        // paper only through this colour.
        return ((ColorDrawable) a.findViewById(R.id.main_layout).getBackground()).getColor();
    }

    private static int colour(Activity a, int res) {
        return a.getResources().getColor(res);
    }

    private static Object face(Activity a) {
        Object d = ((ImageView) a.findViewById(R.id.sec_avatar)).getDrawable();
        // Returns the Bitmap itself so assertSame can compare identity with the entry in
        // SecMsgRuntime.memoryCache; other drawables are returned unchanged.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : d;
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** Taps the title bar's Send and returns the toast it shows (null: none). */
    private static String send(Activity a, int id) {
        // Comparing toast counts tells a new toast from an old one with the same text; a dropped
        // second tap leaves the count unchanged and yields null.
        int before = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        return ShadowToast.shownToastCount() == before ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void writesALetterToAPickedFriend() throws Exception {
        SecMsgSessionCreateActivity c = writeFromList();
        Host.screenshot(c, "create-empty");
        assertEquals("New letter", text(c, 2131297348));
        // The counter shows the characters left, 140 for an empty letter.
        assertEquals("140", text(c, R.id.count_text));
        // Send stays disabled until a friend is picked.
        assertFalse(c.findViewById(R.id.ch_ib_send).isEnabled());
        assertEquals(View.VISIBLE, c.findViewById(R.id.guide_bg).getVisibility());
        c.findViewById(R.id.guide_bg).performClick();
        assertEquals(View.GONE, c.findViewById(R.id.guide_text).getVisibility());

        // Picking 10002 fills in the name Alice and the face from the memory cache, and enables
        // Send.
        pick(c, "10002");
        assertEquals("Alice", text(c, R.id.sec_name));
        assertSame(SecMsgRuntime.memoryCache.get("10002"), face(c));
        assertTrue(c.findViewById(R.id.ch_ib_send).isEnabled());
        ((EditText) c.findViewById(R.id.sec_edit)).setText("Meet me at noon");
        // "Meet me at noon" has 15 characters, so 140 - 15 leaves 125.
        assertEquals("125", text(c, R.id.count_text));
        // Choosing paper 2 enlarges its icon to the cover size, shrinks paper 1 below it and gives
        // the background skin 2's colour.
        c.findViewById(R.id.paper2).performClick();
        int large = c.getResources().getDimensionPixelSize(R.dimen.qq_sec_msg_paper_icon_cover);
        assertEquals(large, c.findViewById(R.id.paper2).getLayoutParams().width);
        assertTrue(c.findViewById(R.id.paper1).getLayoutParams().width < large);
        assertEquals(colour(c, R.color.sec_msg_skin2), paperColour(c));
        Host.screenshot(c, "create-filled");

        // Back keeps the draft; the next letter starts from it, without the guide.
        c.findViewById(TITLE_BACK).performClick();
        closed();
        c = writeFromList();
        assertEquals(View.GONE, c.findViewById(R.id.guide_bg).getVisibility());
        assertEquals("Alice", text(c, R.id.sec_name));
        assertEquals("Meet me at noon", text(c, R.id.sec_edit));
        assertEquals(colour(c, R.color.sec_msg_skin2), paperColour(c));

        // The server answers only once the list is back, as over a real network.
        synchronized (SecMsgServer.class) {
            // Null means the tap raised no toast at once; the success toast appears only after
            // settle.
            assertNull(send(c, TITLE_SEND));
            closed();
        }
        Host.settle();
        // The finished screen's Send is still disabled after the send.
        assertFalse(c.findViewById(R.id.ch_ib_send).isEnabled());
        assertEquals("Letter sent", ShadowToast.getTextOfLatestToast());
        List<String> rows = new ArrayList<String>();
        // texts collects visible non-empty strings depth-first, so the first row's name and
        // message are the first two entries.
        Host.texts(list.get().findViewById(R.id.sec_msg_session_list), rows);
        assertEquals("Alice", rows.get(0));
        assertEquals("Meet me at noon", rows.get(1));
        Host.screenshot(list.get(), "list-after-send");
        // Exactly one session is cached, the one this send created.
        assertEquals(1, host.manager().getCachedSessions().size());

        // The sent letter's draft is gone.
        c = writeFromList();
        assertEquals("", text(c, R.id.sec_name));
        assertEquals("", text(c, R.id.sec_edit));
        // The paper falls back to skin 1 once the draft is gone.
        assertEquals(colour(c, R.color.sec_msg_skin1), paperColour(c));
        assertFalse(c.findViewById(R.id.ch_ib_send).isEnabled()); // no friend either
    }

    @Test
    public void refusedSendsAndFailedAnswers() throws Exception {
        SecMsgSessionCreateActivity c = writeFromList();
        EditText edit = (EditText) c.findViewById(R.id.sec_edit);
        edit.setText("hi");
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the screen refuse before it checks for a friend.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("No network connection", send(c, TITLE_SEND));
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network restored, the missing friend is the next refusal.
        assertEquals("Choose a friend first", send(c, TITLE_SEND));
        assertNull(send(c, TITLE_SEND)); // a second tap within 1 s is dropped

        pick(c, "10002");
        edit.setText("");
        // Sleeping just over one second lets the next tap past the repeat-tap guard.
        Thread.sleep(1100);
        assertEquals("Write something first", send(c, TITLE_SEND));

        edit.setText(repeat('a', 140));
        // 140 characters leave 0, and the counter keeps the prompt colour.
        assertEquals("0", text(c, R.id.count_text));
        assertEquals(colour(c, R.color.sec_msg_font_prompt), ((TextView) c.findViewById(R.id.count_text)).getCurrentTextColor());
        edit.setText(repeat('a', 141));
        // 141 characters give -1, and the counter turns red.
        assertEquals("-1", text(c, R.id.count_text));
        assertEquals(colour(c, R.color.red), ((TextView) c.findViewById(R.id.count_text)).getCurrentTextColor());
        Thread.sleep(1100);
        // The over-long letter is also refused when the ch_ib_send view is tapped; the screen
        // stays open and nothing is cached.
        assertEquals("A letter holds at most 140 characters", send(c, R.id.ch_ib_send));
        assertFalse(c.isFinishing());
        assertEquals(0, host.manager().getCachedSessions().size());

        // No answer from the server: the list tells of the time-out.
        edit.setText("hello");
        // With the server offline the request gets no answer and ends in the time-out message.
        SecMsgServer.setOffline(true);
        synchronized (SecMsgServer.class) {
            // The sleep is needed because the previous tap was less than one second ago.
            Thread.sleep(1100);
            assertNull(send(c, TITLE_SEND));
            closed();
        }
        Host.settle();
        assertEquals("The request timed out, please try again", ShadowToast.getTextOfLatestToast());

        // The server refuses: its message is shown.
        SecMsgServer.setOffline(false);
        c = writeFromList();
        // Picking the user's own account 10001 makes the server refuse with its own error text.
        pick(c, "10001");
        ((EditText) c.findViewById(R.id.sec_edit)).setText("to myself");
        synchronized (SecMsgServer.class) {
            assertNull(send(c, TITLE_SEND));
            closed();
        }
        Host.settle();
        assertEquals("cannot write to oneself", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.manager().getCachedSessions().size());
        // With no session created, the list's empty-state view stays visible.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.no_session).getVisibility());
    }

    @Test
    public void draftComesBackForTheSameFriendOrWhenNoneIsGiven() throws Exception {
        SecMsgSessionCreateActivity c = writeTo("10002", "Alice");
        assertEquals("Alice", text(c, R.id.sec_name));
        Object alicesFace = face(c);
        assertSame(SecMsgRuntime.memoryCache.get("10002"), alicesFace);
        assertEquals(View.VISIBLE, c.findViewById(R.id.guide_bg).getVisibility());
        ((EditText) c.findViewById(R.id.sec_edit)).setText("Draft");
        // Typing hides the guide.
        assertEquals(View.GONE, c.findViewById(R.id.guide_bg).getVisibility());
        c.findViewById(R.id.paper3).performClick();
        // Opened for a friend, back goes to the session list.
        c.findViewById(TITLE_BACK).performClick();
        // Only the class name of the started intent is checked.
        assertEquals(SecMsgSessionListActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        closed();

        // Same friend, and no friend given: the draft comes back, the face from the cache.
        for (String uin : new String[] {"10002", null}) {
            c = writeTo(uin, "Alice");
            assertEquals("Alice", text(c, R.id.sec_name));
            assertEquals("Draft", text(c, R.id.sec_edit));
            assertEquals(colour(c, R.color.sec_msg_skin3), paperColour(c));
            assertSame(alicesFace, face(c));
            c.findViewById(TITLE_BACK).performClick();
            // Back starts the list again only when a friend was given; with a null uin it starts
            // nothing.
            assertEquals(uin == null, shadowOf(c).getNextStartedActivity() == null);
            closed();
        }

        // Another friend: that friend, with an empty letter on paper 1.
        c = writeTo("10003", "Bob");
        assertEquals("Bob", text(c, R.id.sec_name));
        assertEquals("", text(c, R.id.sec_edit));
        assertEquals(colour(c, R.color.sec_msg_skin1), paperColour(c));
        assertEquals(View.GONE, c.findViewById(R.id.guide_bg).getVisibility());
    }
}
