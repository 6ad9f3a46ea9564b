/*
 * Runs two accounts under Robolectric, each through its own Host, against stubserver.SecMsgServer.
 * In setUp, A creates a letter to B and B fetches its inbox, so each test starts from one shared
 * session whose ssid is kept. Every step that acts as an account first calls use() on that
 * account's Host. Host.settle() follows each request so that later assertions see the server's
 * answers. Helpers work the UI as a user would: typing and tapping send, answering dialogs,
 * broadcasting the host's push, and reading the chat's rows through its adapter.
 */
package com.tencent.mobileqq.secmsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.data.SecMsg;
import com.tencent.mobileqq.data.SecMsgSession;
import com.tencent.mobileqq.emoticonview.SystemAndEmojiEmoticonPanel;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.secmsg.view.SecMsgChatAdapter;

import cooperation.secmsg.SecMsgHostReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.SecMsgServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat of a letter: A (10001) writes to B (10002), who replies, shields and unshields. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    /**
     * a is the letter's creator (10001) and b its receiver (10002).
     */
    private Host a, b;
    /**
     * The shared session's id, read on B's side in setUp so that every test opens the same letter.
     */
    private String ssid;

    @Before
    public void setUp() {
        // Host has static state (reset, settle and screenshot are static), so it is cleared before
        // each test.
        Host.reset();
        // Registers B as a friend named "Bob"; the creator's chat title shows this name.
        SecMsgHostReceiver.friends.put("10002", "Bob");
        a = new Host("10001");
        b = new Host("10002");
        a.start(SecMsgSessionListActivity.class, null);
        // A creates the letter to B with the subject "Hello there" on paper 2; the receiver's
        // screen later shows paper 2 in the second skin colour.
        a.manager().sendCreateSessionRequest("10002", "Hello there", 2);
        Host.settle();
        b.start(SecMsgSessionListActivity.class, null);
        // B marks itself available and asks for newer inbox items, which brings the new-session
        // notice; B's first cached session is then the one A made.
        b.manager().markLocalAvailable();
        b.manager().requestNewerMsgs();
        Host.settle();
        ssid = ((SecMsgSession) b.manager().getCachedSessions().get(0)).id;
    }

    @Test
    public void receiverRepliesWithAnEmoticonAndTheyChat() throws Exception {
        // Keeps A's controller so that A's chat can be paused now and resumed later.
        ActivityController<SecMsgSessionAIOActivity> ca = open(a);
        SecMsgSessionAIOActivity chatA = ca.get();
        List<String> t = texts(chatA);
        // The creator sees the receiver's name and the subject but no shield button; only the
        // receiver gets one.
        assertTrue(t.toString(), t.contains("Bob") && t.contains("Hello there") && !t.contains("Shield"));
        assertTrue(t.contains(chatA.getString(R.string.sec_msg_guide_send)));
        // The creator's title shows the receiver's head as a bitmap.
        assertTrue(((ImageView) chatA.findViewById(R.id.sec_msg_title_send_head)).getDrawable() instanceof BitmapDrawable);
        ca.pause();

        SecMsgSessionAIOActivity chatB = open(b).get();
        t = texts(chatB);
        assertTrue(t.toString(), t.contains("From someone anonymous") && t.contains("Hello there") && t.contains("Shield"));
        assertTrue(t.contains(chatB.getString(R.string.sec_msg_guide_rec)));
        // paperId 2 maps to index 1 of SecMsgUtil's colours, the second skin colour.
        assertEquals(chatB.getResources().getColor(R.color.sec_msg_skin2),
                ((GradientDrawable) chatB.findViewById(R.id.item_container).getBackground()).getColor().getDefaultColor());
        SecMsgChatAdapter adapter = SecMsgSessionAIOActivity.getChatAdapter(chatB);
        // Before any message, the receiver's chat holds six rows, and the top one is a placeholder
        // with seq -2.
        assertEquals(6, adapter.getCount());
        assertEquals(-2L, ((SecMsg) adapter.getItem(0)).seq);

        // Dismisses the receiver's guide, then taps the input bar, which opens panel 1 with the
        // input showing.
        chatB.findViewById(R.id.guide_bg).performClick();
        chatB.findViewById(R.id.input_item).performClick();
        idle();
        assertEquals(1, chatB.panelContainer.getCurrentPanel());
        assertEquals(View.VISIBLE, chatB.input.getVisibility());
        chatB.input.append("Hi ");
        chatB.findViewById(R.id.emo_btn).performClick();
        assertEquals(2, chatB.panelContainer.getCurrentPanel());
        // The first emoticon is inserted after "Hi "; U+1F600 takes two UTF-16 chars.
        emoticonPanel(chatB).getChildAt(0).performClick();
        assertEquals("Hi \uD83D\uDE00", chatB.input.getText().toString());
        // Send clears the input, and the message is listed once the server has answered.
        chatB.findViewById(R.id.fun_btn).performClick();
        Host.settle();
        assertEquals("", chatB.input.getText().toString());
        assertEquals(list(chatB).toString(), List.of("Hi \uD83D\uDE00"), list(chatB));
        Host.screenshot(chatB, "chat-receiver-emoticons");
        // Tapping the emoticon button while its panel is open switches back to panel 1.
        chatB.findViewById(R.id.emo_btn).performClick();
        assertEquals(1, chatB.panelContainer.getCurrentPanel());

        // The host tells A of a newer message; A's chat fetches it on resume.
        a.use();
        // A newer seq in A's multi-process preferences is how the host tells of a new message;
        // resuming A's chat reads it and fetches B's message.
        a.app.getSharedPreferences("secmsg_10001", Context.MODE_MULTI_PROCESS).edit().putLong("sp_key_newest_seq", 100).commit();
        ca.resume();
        Host.settle();
        chatA.findViewById(R.id.guide_bg).performClick();
        assertEquals(List.of("Hi \uD83D\uDE00"), list(chatA));
        // The creator's chat shows its one message and no placeholder rows.
        assertEquals(1, SecMsgSessionAIOActivity.getChatAdapter(chatA).getCount());
        send(chatA, "Glad you wrote");
        Host.settle();
        Host.screenshot(chatA, "chat-creator");
        // With the emoticon panel open on the creator's side, the paper header is hidden and the
        // list stays visible.
        chatA.findViewById(R.id.emo_btn).performClick();
        idle();
        assertEquals(2, chatA.panelContainer.getCurrentPanel());
        assertEquals(View.GONE, chatA.findViewById(R.id.item_container).getVisibility());
        assertTrue(chatA.listView.isShown());
        Host.screenshot(chatA, "chat-creator-emoticons");

        // B's open chat takes the push and lists A's reply below its own message.
        push(b);
        assertEquals(List.of("Hi \uD83D\uDE00", "Glad you wrote"), list(chatB));
        Host.screenshot(chatB, "chat-receiver");

        chatB.findViewById(R.id.emo_btn).performClick();
        idle();
        assertEquals(2, chatB.panelContainer.getCurrentPanel());
        // Back closes the open panel (panel 0) and finishes the chat, after which the manager no
        // longer keeps the session's active messages.
        chatB.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(0, chatB.panelContainer.getCurrentPanel());
        assertTrue(chatB.isFinishing());
        assertNull(b.manager().getActiveMsgs(ssid));

        // Reopened, the receiver's guide is not shown again, and both messages are still listed.
        SecMsgSessionAIOActivity again = open(b).get();
        assertFalse(texts(again).contains(again.getString(R.string.sec_msg_guide_rec)));
        assertEquals(List.of("Hi \uD83D\uDE00", "Glad you wrote"), list(again));
    }

    @Test
    public void receiverShieldsAndUnshieldsTheLetter() throws Exception {
        SecMsgSessionAIOActivity chatA = open(a).get();
        ActivityController<SecMsgSessionAIOActivity> cb = open(b);
        SecMsgSessionAIOActivity chatB = cb.get();
        // Dismisses the receiver's guide by tapping its text.
        chatB.findViewById(R.id.guide_text_rec).performClick();
        // The view whose text reads Shield or Unshield.
        View shield = chatB.findViewById(2131297360);

        ConnectivityManager cm = (ConnectivityManager) b.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the tap is refused with a toast before any dialog opens; the
        // network info is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        shield.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(chatB.getString(R.string.qvip_secmsg_create_session_network_unavailable), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Cancelling, and a request that fails while the server is offline, both leave the letter
        // unshielded with its label unchanged.
        confirm(shield, "Shield this letter?", AlertDialog.BUTTON_NEGATIVE);
        SecMsgServer.setOffline(true);
        confirm(shield, "Shield this letter?", AlertDialog.BUTTON_POSITIVE);
        SecMsgServer.setOffline(false);
        assertFalse(b.manager().getLocalSession(ssid).isShield);
        assertEquals("Shield", ((TextView) shield).getText().toString());

        // A successful shield changes the stored flag, the label and the input bar (see
        // assertShielded).
        confirm(shield, "Shield this letter?", AlertDialog.BUTTON_POSITIVE);
        assertTrue(b.manager().getLocalSession(ssid).isShield);
        assertEquals("Unshield", ((TextView) shield).getText().toString());
        assertShielded(chatB, true);

        // While the letter is shielded, a message from A does not appear in B's chat.
        send(chatA, "Are you there?");
        Host.settle();
        push(b);
        assertEquals(List.of(), list(chatB));
        Host.screenshot(chatB, "chat-receiver-shielded");

        // Opened again, the chat shows the stored shield state.
        cb.pause().stop().destroy();
        cb = open(b);
        chatB = cb.get();
        shield = chatB.findViewById(2131297360);
        assertEquals("Unshield", ((TextView) shield).getText().toString());
        assertShielded(chatB, true);

        confirm(shield, "Unshield this letter?", AlertDialog.BUTTON_POSITIVE);
        assertFalse(b.manager().getLocalSession(ssid).isShield);
        assertEquals("Shield", ((TextView) shield).getText().toString());
        assertShielded(chatB, false);

        // Waits past the gap needed between A's sends (see sendLimitsAndTheInputCut). The message
        // A sent while B was shielded stays out of the list afterwards.
        Thread.sleep(1100);
        send(chatA, "Again");
        Host.settle();
        push(b);
        assertEquals(List.of("Again"), list(chatB));
    }

    @Test
    public void sendLimitsAndTheInputCut() throws Exception {
        SecMsgSessionAIOActivity chatA = open(a).get();
        // A send straight after another is refused with a toast and its text stays in the input;
        // after the pause, tapping send sends that text.
        send(chatA, "one");
        send(chatA, "two");
        assertEquals(chatA.getString(R.string.qvip_secmsg_relex_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("two", chatA.input.getText().toString());
        Thread.sleep(1100);
        chatA.findViewById(R.id.fun_btn).performClick();
        Thread.sleep(1100);
        send(chatA, "three");
        Host.settle();
        assertEquals(List.of("one", "two", "three"), list(chatA));
        Thread.sleep(1100);
        // After three unanswered messages from A, the fourth is refused with a toast, nothing is
        // added, and its text stays in the input.
        send(chatA, "four");
        assertEquals(chatA.getString(R.string.qvip_secmsg_title_send_msg_refused), ShadowToast.getTextOfLatestToast());
        assertEquals(3, SecMsgSessionAIOActivity.getChatAdapter(chatA).getCount());

        // Once B answers, A may write again.
        b.use();
        b.manager().sendMsg(ssid, "answer");
        Host.settle();
        push(a);
        Thread.sleep(1100);
        chatA.findViewById(R.id.fun_btn).performClick();
        Host.settle();
        assertEquals(List.of("one", "two", "three", "answer", "four"), list(chatA));

        // Input is cut to 168 chars with a toast: 167 'a' plus "bcd" makes 170, and only the "b"
        // is kept.
        String a167 = "a".repeat(167);
        chatA.input.setText(a167 + "bcd");
        idle();
        assertEquals(a167 + "b", chatA.input.getText().toString());
        assertEquals(chatA.getString(R.string.send_string_out_of_length), ShadowToast.getTextOfLatestToast());
        // 167 'a' plus one emoticon makes 169 chars, and the expected text is the 167 'a' followed
        // by "*", 168 chars.
        chatA.input.setText(a167 + "\uD83D\uDE00");
        assertEquals(a167 + "*", chatA.input.getText().toString());
    }

    @Test
    public void failedMessageIsResentOnConfirmOnly() throws Exception {
        // B sends while the server is offline: the send times out, a toast says so, and the row
        // shows the failed status.
        SecMsgSessionAIOActivity chatB = open(b).get();
        chatB.findViewById(R.id.guide_bg).performClick();
        SecMsgServer.setOffline(true);
        send(chatB, "lost");
        Host.settle();
        SecMsgServer.setOffline(false);
        String failed = chatB.getString(R.string.qvip_secmsg_msg_failed);
        assertEquals(chatB.getString(R.string.qvip_secmsg_create_session_timeout), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(chatB.listView).contains(failed));
        Host.screenshot(chatB, "chat-receiver-failed");

        // Cancelling the resend dialog leaves the message failed.
        tapRow(chatB, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(texts(chatB.listView).contains(failed));

        // While the letter is shielded, confirming a resend only shows a hint, and the message
        // stays failed.
        confirm(chatB.findViewById(2131297360), "Shield this letter?", AlertDialog.BUTTON_POSITIVE);
        tapRow(chatB, AlertDialog.BUTTON_POSITIVE);
        assertEquals(chatB.getString(R.string.qvip_secmsg_resend_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(chatB.listView).contains(failed));
        confirm(chatB.findViewById(2131297360), "Unshield this letter?", AlertDialog.BUTTON_POSITIVE);

        // A's chat is empty, so the failed message never reached the server.
        SecMsgSessionAIOActivity chatA = open(a).get();
        assertEquals(List.of(), list(chatA));
        b.use();
        // Confirmed after unshielding, the resend goes through: the row loses its failed status,
        // and A gets the text by push.
        tapRow(chatB, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("lost"), list(chatB));
        assertFalse(texts(chatB.listView).contains(failed));
        push(a);
        assertEquals(List.of("lost"), list(chatA));
    }

    @Test
    public void scrollingToTheTopLoadsOlderPages() throws Exception {
        a.use();
        // Twenty messages from A, m0 to m19, reach B in one push.
        for (int i = 0; i < 20; i++) {
            a.manager().sendMsg(ssid, "m" + i);
        }
        Host.settle();
        push(b);
        SecMsgSessionAIOActivity chatB = open(b).get();
        SecMsgChatAdapter adapter = SecMsgSessionAIOActivity.getChatAdapter(chatB);
        // The first page holds the newest 15 messages (m5 to m19), with the oldest at the top.
        assertEquals(15, adapter.getCount());
        assertEquals("m5", ((SecMsg) adapter.getItem(0)).content);

        // Scrolled to the top and idle (scroll state 0), the chat loads the older page. Five rows
        // are added above, and the list keeps m5 in view, now at position 5; the over-scroll
        // header remains.
        chatB.listView.setSelection(0);
        layout(chatB);
        chatB.onScrollStateChanged(chatB.listView, 0);
        Host.settle();
        layout(chatB);
        assertEquals(20, adapter.getCount());
        assertEquals("m0", ((SecMsg) adapter.getItem(0)).content);
        assertEquals(5, chatB.listView.getFirstVisiblePosition());
        assertTrue(chatB.listView.getOverScrollHeaderView() != null);

        // A second load at the top finds nothing older: the count stays 20 and the header is
        // removed.
        chatB.listView.setSelection(0);
        layout(chatB);
        chatB.onScrollStateChanged(chatB.listView, 0);
        Host.settle();
        assertEquals(20, adapter.getCount());
        assertNull(chatB.listView.getOverScrollHeaderView());
    }

    /**
     * Acts as the account and opens its chat for the shared letter.
     */
    private ActivityController<SecMsgSessionAIOActivity> open(Host h) {
        h.use();
        return h.start(SecMsgSessionAIOActivity.class, new Intent().putExtra(SecMsgSessionAIOActivity.SESSION_SSID_KEY, ssid));
    }

    /** The host's push of a new inbox item to an account. */
    private static void push(Host h) {
        // Broadcasts the push as the account, then settles so the resulting fetch completes before
        // any assertion.
        h.use();
        h.app.sendBroadcast(new Intent("com.tencent.mobileqq.secmsg.PushMsg"));
        Host.settle();
    }

    /**
     * Sets the text and taps send; callers settle when the server's reply matters.
     */
    private static void send(SecMsgSessionAIOActivity chat, String text) {
        chat.input.setText(text);
        chat.findViewById(R.id.fun_btn).performClick();
    }

    /**
     * Checks the dialog's title before answering it. The reset clears the latest dialog so that a
     * later check, such as assertNull after a refused tap, is not misled by this one.
     */
    private static void confirm(View button, String title, int which) {
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(which).performClick();
        Host.settle();
        ShadowDialog.reset();
    }

    /** Taps the one failed row and answers the resend dialog. */
    private static void tapRow(SecMsgSessionAIOActivity chat, int which) {
        // Lays out the list first so its rows exist as children; only rows on screen are searched.
        layout(chat);
        for (int i = 0; i < chat.listView.getChildCount(); i++) {
            View row = chat.listView.getChildAt(i);
            // A row's tag is its ViewHolder, whose msg is the message that row shows.
            if (((SecMsgChatAdapter.ViewHolder) row.getTag()).msg.sendStatus == 2) {
                row.performClick();
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals(chat.getString(R.string.qvip_secmsg_msg_resend), shadowOf(dialog).getMessage().toString());
                dialog.getButton(which).performClick();
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no failed row");
    }

    private static void assertShielded(SecMsgSessionAIOActivity chat, boolean shielded) {
        TextView item = chat.findViewById(R.id.input_item);
        // A shielded letter's input bar has no click listener and its emoticon button is disabled;
        // the hint tells the user why.
        assertEquals(!shielded, item.hasOnClickListeners());
        assertEquals(!shielded, chat.findViewById(R.id.emo_btn).isEnabled());
        assertEquals(chat.getString(shielded ? R.string.qvip_secmsg_shield_hint : R.string.qvip_secmsg_aio_input_hint), item.getHint().toString());
    }

    /** The messages the chat shows, top to bottom, placeholders left out. */
    private static List<String> list(SecMsgSessionAIOActivity chat) {
        List<String> out = new ArrayList<String>();
        SecMsgChatAdapter adapter = SecMsgSessionAIOActivity.getChatAdapter(chat);
        for (int i = 0; i < adapter.getCount(); i++) {
            SecMsg msg = (SecMsg) adapter.getItem(i);
            // Placeholder rows have seq -2 and hold no text.
            if (msg.seq != -2L) {
                out.add(msg.content);
            }
        }
        return out;
    }

    /**
     * Finds the emoticon panel among the panel container's children by its type.
     */
    private static ViewGroup emoticonPanel(SecMsgSessionAIOActivity chat) {
        for (int i = 0; i < chat.panelContainer.getChildCount(); i++) {
            if (chat.panelContainer.getChildAt(i) instanceof SystemAndEmojiEmoticonPanel) {
                return (ViewGroup) chat.panelContainer.getChildAt(i);
            }
        }
        throw new AssertionError("no emoticon panel");
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        Host.texts(view, out);
        return out;
    }

    /** Lays the list out again at its size, as the next frame would. */
    private static void layout(SecMsgSessionAIOActivity chat) {
        // Measures at exactly the current size and lays out at the same bounds, so the rows are
        // rebuilt after setSelection or a data change.
        View list = chat.listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Lets the panel animations run to their end. */
    private static void idle() {
        // Ten 50 ms steps advance the main looper by 500 ms in all.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}
