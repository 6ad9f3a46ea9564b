/*
 * Lets the user write a new secret message to one chosen friend, pick one of three paper colours
 * and send it, with a draft kept across visits. onCreate reads the launch extras, opens the shared
 * preferences and builds the UI handler before initViews runs, because restoreDraft reads those
 * preferences and posts to that handler. restoreDraft, member selection and MyResultReceiver fill
 * in the recipient's name and avatar, taking the avatar from SecMsgRuntime.memoryCache or
 * requesting it. Text edits refresh the counter and the send button through uiHandler and
 * handleMessage. onClick checks and sends the message, onBackEvent writes the draft back, and both
 * report the user's action to SecMsgManager.
 */
package com.tencent.mobileqq.secmsg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mobileqq.activity.selectmember.SelectMemberActivity;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.WeakReferenceHandler;

import cooperation.secmsg.ipc.BaseResp;
import cooperation.secmsg.ipc.UserFaceDrawableReq;
import cooperation.secmsg.ipc.UserFaceDrawableResp;

import java.util.ArrayList;

import unnamed.SessionCreateImageHandler;
import unnamed.SessionCreateObserver;
import unnamed.SecMsgCreateTextWatcher;

public class SecMsgSessionCreateActivity extends SecMsgBaseActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Upper limit on message length, in characters; the remaining-characters counter and the send
     * check both use it.
     */
    private static final int maxMessageLength = 140;
    /**
     * Message codes handled by handleMessage on uiHandler; the first one recomputes whether send
     * is enabled, the second one forces it off.
     */
    private static final int refreshButtonMessage = 1;
    private static final int disableButtonMessage = 2;
    /**
     * Request code passed to the member picker and matched again in onActivityResult.
     */
    private static final int selectMemberRequestCode = 2;

    public static final String friendUinExtra = "friendUin";
    public static final String nickNameExtra = "nickName";
    public static final String draftUserNameKey = "draf_user_name";
    public static final String logTag = "SecMsgSessionCreateActivity";

    private View mainLayout;
    private View avatarLayout;
    private ImageView avatarView;
    private EditText contentEdit;
    private TextView nameView;
    private TextView countText;
    private TextView sendButton;
    private TextView guideText;
    private ImageView guideBg;
    private ImageView paperView1;
    private ImageView paperView2;
    private ImageView paperView3;
    private String selectedUin;
    private String displayName;
    private String friendUin;
    private String nickName;
    private Handler uiHandler;
    /**
     * Same preferences file that initViews reads for the guide flag, holding the draft recipient,
     * name, text and paper; selectPaper and onBackEvent write to it.
     */
    public SharedPreferences draftPrefs;
    /**
     * Set by updateCountText; onBackEvent reads it to report an "add_content" action.
     */
    private boolean contentChanged;
    /**
     * Paper number in the range 1 to 3; selectPaper switches on this field, not on its argument,
     * so it must be set first.
     */
    private int selectedPaper;

    /**
     * Time in milliseconds of the last accepted send tap, and the minimum gap in milliseconds
     * before the next send tap is accepted.
     */
    long lastClickTime = 0;
    long clickInterval = 1000;

    private TextWatcher textWatcher = new SecMsgCreateTextWatcher(this);
    
    private SecMsgObserver observer = new SessionCreateObserver(this);

    /**
     * Handed to avatar requests as their reply channel; it caches each reply and forwards the
     * bitmap to resultHandler.
     */
    public MyResultReceiver faceReceiver;
    public Handler resultHandler = new SessionCreateImageHandler(this);

    // Accessors used by the listener and handler classes
    public static int getSelectedPaper(SecMsgSessionCreateActivity activity) {
        return activity.selectedPaper;
    }

    public static Handler getUiHandler(SecMsgSessionCreateActivity activity) {
        return activity.uiHandler;
    }

    public static EditText getContentEdit(SecMsgSessionCreateActivity activity) {
        return activity.contentEdit;
    }

    public static ImageView getGuideBg(SecMsgSessionCreateActivity activity) {
        return activity.guideBg;
    }

    public static TextView getGuideText(SecMsgSessionCreateActivity activity) {
        return activity.guideText;
    }

    public static String getFriendUin(SecMsgSessionCreateActivity activity) {
        return activity.friendUin;
    }

    /**
     * Recomputes the remaining-characters counter and queues a send-button refresh.
     */
    public static void refreshCount(SecMsgSessionCreateActivity activity) {
        activity.updateCountText();
    }

    public static ImageView getAvatarView(SecMsgSessionCreateActivity activity) {
        return activity.avatarView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.qvip_sec_msg_create);
        super.setTitle(R.string.qvip_secmsg_title_new);
        super.setRightButton(R.string.chat_send, this);
        super.setLeftButtonText(R.string.button_back);
        Intent intent = super.getIntent();
        if (intent != null) {
            friendUin = intent.getStringExtra(friendUinExtra);
            nickName = intent.getStringExtra(nickNameExtra);
        }
        faceReceiver = new MyResultReceiver(this, new Handler());
        // MODE_MULTI_PROCESS is used above API 10 so that preference writes made by another
        // process are seen here.
        int mode = Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        draftPrefs = runtime.getApplication().getSharedPreferences(runtime.getPrefsName(), mode);
        // Must exist before initViews, because restoreDraft posts refreshButtonMessage through it.
        uiHandler = new WeakReferenceHandler(getMainLooper(), this);
        initViews();
        // Registered only after the views exist, so observer callbacks have views to work with.
        super.addObserver(observer);
        contentChanged = false;
        super.onInitDone();
    }

    public void initViews() {
        mainLayout = findViewById(R.id.main_layout);
        avatarView = (ImageView) findViewById(R.id.sec_avatar);
        contentEdit = (EditText) findViewById(R.id.sec_edit);
        nameView = (TextView) findViewById(R.id.sec_name);
        paperView1 = (ImageView) findViewById(R.id.paper1);
        paperView2 = (ImageView) findViewById(R.id.paper2);
        paperView3 = (ImageView) findViewById(R.id.paper3);
        countText = (TextView) findViewById(R.id.count_text);
        // The counter starts at the full limit, 140, and updateCountText lowers it as text is
        // typed.
        countText.setText(String.valueOf(maxMessageLength));
        sendButton = (TextView) findViewById(R.id.ch_ib_send);
        avatarLayout = findViewById(R.id.avatar_layout);
        sendButton.setSoundEffectsEnabled(false);
        // Send stays off until the refresh message posted by restoreDraft decides otherwise.
        sendButton.setEnabled(false);
        guideText = (TextView) super.findViewById(R.id.guide_text);
        guideBg = (ImageView) super.findViewById(R.id.guide_bg);
        guideText.setVisibility(View.GONE);
        guideBg.setVisibility(View.GONE);
        int mode = Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        SharedPreferences settingPrefs = runtime.getApplication().getSharedPreferences(runtime.getPrefsName(), mode);
        // The guide overlay shows once: the flag is committed as soon as it is shown, so the next
        // launch hides it even if the user never dismissed it.
        boolean haveShown = settingPrefs.getBoolean(SecMsgManager.guideShownKey, false);
        if (!haveShown) {
            guideText.setVisibility(View.VISIBLE);
            guideBg.setVisibility(View.VISIBLE);
            settingPrefs.edit().putBoolean(SecMsgManager.guideShownKey, true).commit();
            guideBg.setOnClickListener(this);
        }
        avatarView.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        paperView1.setOnClickListener(this);
        paperView2.setOnClickListener(this);
        paperView3.setOnClickListener(this);
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.setFocusable(true);
        // Runs last, because it needs every view above plus draftPrefs and uiHandler from
        // onCreate.
        restoreDraft();
    }

    private void restoreDraft() {
        String draftUin = draftPrefs.getString(SecMsgManager.draftUinKey, null);
        String draftUserName = draftPrefs.getString(draftUserNameKey, null);
        String draftContent = draftPrefs.getString(SecMsgManager.draftContentKey, null);
        int draftPaper = draftPrefs.getInt(SecMsgManager.draftPaperKey, -1);
        boolean shouldRestore = false;
        // The draft wins when it names the same friend this screen was opened for, or when it
        // names someone and no friend was passed in. Example: launched with friend "A" while the
        // draft holds "B", so the draft is ignored, "A" and the passed nickname are shown, the
        // text stays empty and paper 1 is chosen.
        if ((!TextUtils.isEmpty(draftUin) && draftUin.equals(friendUin))
                || (!TextUtils.isEmpty(draftUin) && TextUtils.isEmpty(friendUin))) {
            shouldRestore = true;
        }
        if (shouldRestore) {
            selectedUin = draftUin;
            nameView.setText(draftUserName);
        } else {
            // With no usable draft and no friend passed in, selectedUin stays null and the name
            // view stays empty.
            if (!TextUtils.isEmpty(friendUin)) {
                selectedUin = friendUin;
                nameView.setText(nickName);
            }
        }
        if (!TextUtils.isEmpty(selectedUin)) {
            // A cached Bitmap is shown at once; otherwise a face request is sent and the reply
            // arrives later through faceReceiver.
            Object bmpObj = SecMsgRuntime.memoryCache.get(selectedUin);
            if (bmpObj != null && bmpObj instanceof Bitmap) {
                avatarView.setImageBitmap((Bitmap) bmpObj);
            } else {
                UserFaceDrawableReq req = new UserFaceDrawableReq();
                req.uin = selectedUin;
                req.receiver = this.faceReceiver;
                SecMsgRuntime.sendResult(req);
            }
        }
        // Text and paper from the draft are applied only under the same condition as the
        // recipient, so another friend's draft never leaks in.
        if (draftContent != null && shouldRestore) {
            contentEdit.setText(draftContent);
            // Puts the cursor after the restored text.
            contentEdit.setSelection(draftContent.length());
        }
        if ((-1 != draftPaper) && shouldRestore) {
            selectedPaper = draftPaper;
        } else {
            // With no stored paper, or when the draft is not used, paper 1 is the default.
            selectedPaper = 1;
        }
        // Any stored value outside 1 to 3 matches no case, so no paper is highlighted.
        switch (selectedPaper) {
        case 1:
            selectPaper(paperView1);
            break;
        case 2:
            selectPaper(paperView2);
            break;
        case 3:
            selectPaper(paperView3);
            break;
        default:
            break;
        }
        // Decides the initial state of the send button now that recipient and text are known.
        uiHandler.sendEmptyMessage(refreshButtonMessage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fields are cleared here, so code that still runs after destruction must not use them.
        uiHandler = null;
        draftPrefs = null;
        // The watcher is detached before its reference is dropped.
        contentEdit.removeTextChangedListener(textWatcher);
        textWatcher = null;
        super.removeObserver(observer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the member picker is consumed here and returns early;
        // every other result goes to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case selectMemberRequestCode:
                if (data != null) {
                    handleSelectedMember(data);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard after a pick and moves the cursor to the end of the
                    // current text.
                    imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    contentEdit.setSelection(contentEdit.getText().toString().length());
                }
                return;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void handleSelectedMember(Intent data) {
        if (data != null) {
            // Reads the picker's "result_set" list; a null list changes nothing.
            ArrayList<SelectMemberActivity.ResultRecord> members = data.getParcelableArrayListExtra("result_set");
            if (members != null) {
                // Only the first selected member is used
                for (SelectMemberActivity.ResultRecord member : members) {
                    if (!TextUtils.isEmpty(member.name)) {
                        // Falls back to the uin as display name when the record's name is empty.
                        displayName = member.name;
                    } else {
                        displayName = member.uin;
                    }
                    selectedUin = member.uin;
                    // Same cache-or-request avatar lookup as in restoreDraft.
                    Object bmpObj = SecMsgRuntime.memoryCache.get(selectedUin);
                    if (bmpObj != null && bmpObj instanceof Bitmap) {
                        avatarView.setImageBitmap((Bitmap) bmpObj);
                    } else {
                        UserFaceDrawableReq req = new UserFaceDrawableReq();
                        req.uin = selectedUin;
                        req.receiver = this.faceReceiver;
                        SecMsgRuntime.sendResult(req);
                    }
                    nameView.setText(displayName);
                    uiHandler.sendEmptyMessage(refreshButtonMessage);
                    // Leaves the loop after the first record, so extra records are ignored.
                    break;
                }
            }
        }
    }

    private void openSelectMember() {
        Intent intent = new Intent(getOutActivity(), SelectMemberActivity.class);
        // Asks the picker for exactly one member, friends only, returned through onActivityResult
        // with selectMemberRequestCode.
        intent.putExtra("param_donot_need_contacts", true);
        intent.putExtra("param_min", 1);
        intent.putExtra("param_max", 1);
        intent.putExtra("param_only_friends", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivityForResult(intent, selectMemberRequestCode);
    }

    private void updateCountText() {
        int inputLength = contentEdit.getText().toString().length();
        uiHandler.sendEmptyMessage(refreshButtonMessage);
        // Can go below zero. Example: 150 typed characters show -10, coloured red; 140 characters
        // show 0 in the prompt colour.
        int leftLength = maxMessageLength - inputLength;
        countText.setText(String.valueOf(leftLength));
        int color = R.color.red;
        if (leftLength >= 0) {
            color = R.color.sec_msg_font_prompt;
        }
        countText.setTextColor(getResources().getColor(color));
        contentChanged = true;
    }

    @Override
    public void onClick(View v) {
        // action, res and hasFriend start empty, so views with no reporting branch still report
        // empty strings at the end.
        String action = "";
        String res = "";
        String hasFriend = "";
        switch (v.getId()) {
        case 2131297360: // the title bar's send button
        case R.id.ch_ib_send:
            // The network check comes before the tap throttle, so taps made while offline do not
            // start the throttle interval.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                QQToast.makeText(this, R.string.qvip_secmsg_create_session_network_unavailable, Toast.LENGTH_SHORT).show(getTitleBarHeight());
                return;
            }
            // Ignore repeated taps within the click interval
            long now = System.currentTimeMillis();
            // Example: an accepted tap at 1000 ms followed by one at 1500 ms gives a gap of 500,
            // below 1000, so the second tap is ignored.
            if (now - lastClickTime < clickInterval) {
                return;
            }
            lastClickTime = now;
            action = "clk_send";
            // Line breaks become spaces, which keeps the length the same, so the limit check sees
            // the count shown by the counter.
            String msg = contentEdit.getText().toString().replaceAll("\n", " ");
            hasFriend = TextUtils.isEmpty(friendUin)?"0":"1";
            String toast = null;
            // Checks run in order: missing recipient gives res "2", empty text gives "1", over the
            // limit gives "3", and only a passing message gets "0" and is sent.
            if (TextUtils.isEmpty(selectedUin)) {
                toast = getResources().getString(R.string.qvip_secmsg_create_session_choose_friend);
                res = "2";
            } else if (TextUtils.isEmpty(msg)) {
                toast = getResources().getString(R.string.qvip_secmsg_create_session_input_msg);
                res = "1";
            } else if (maxMessageLength < msg.length()) {
                toast = getResources().getString(R.string.qvip_secmsg_create_session_msg_length_illegal, maxMessageLength);
                res = "3";
            }
            else {
                res = "0"; // OK
                SecMsgManager manager = (SecMsgManager)runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
                if (manager != null) {
                    manager.sendCreateSessionRequest(selectedUin, msg, selectedPaper);
                }
                // The button is disabled and the screen closed right after handing the request to
                // the manager; the action is still reported below.
                uiHandler.sendEmptyMessage(disableButtonMessage);
                finish();
            }
            if (!TextUtils.isEmpty(toast)) {
                QQToast.makeText(this, toast, Toast.LENGTH_SHORT).show(getTitleBarHeight());
            }
            break;
        case R.id.avatar_layout:
        case R.id.sec_avatar:
            action = "add_frd";
            openSelectMember();
            // res is "1" only when the screen was opened with a friend passed in.
            if (!TextUtils.isEmpty(friendUin))
            {
                res = "1";
            }
            break;
        case R.id.paper1:
        case R.id.paper2:
        case R.id.paper3:
            action = "change_cover";
            // Each paper view's tag must be a string holding its number; selectedPaper is set
            // before selectPaper because that method switches on the field.
            int paperId = Integer.parseInt((String) v.getTag());
            selectedPaper = paperId;
            selectPaper((ImageView) v);
            res = (String) v.getTag();
            break;
        case R.id.guide_bg:
        case R.id.guide_text:
            guideBg.setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        // Every click reaches this report, including early returns' absence: only the offline and
        // throttled send taps return before it.
        SecMsgManager manager = (SecMsgManager)runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
        if (manager != null) {
            manager.reportAnonymousMsg(action, res, hasFriend, null, null);
        }
    }

    /**
     * Resets the two papers that are not chosen to their plain colour at icon size, then draws the
     * chosen one bordered at the larger cover size and colours the whole page to match.
     */
    public void selectPaper(ImageView paper) {
        int paperSize = getResources().getDimensionPixelSize(R.dimen.qq_sec_msg_paper_icon_size);
        int coverSize = getResources().getDimensionPixelSize(R.dimen.qq_sec_msg_paper_icon_cover);
        GradientDrawable selectedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.qvip_sec_msg_paper_border);
        // The border is 3 dp wide with a partly transparent white stroke.
        int borderWidth = SecMsgUtil.dpToPx(3.0F, this.getResources());
        selectedDrawable.setStroke(borderWidth, 0x77ffffff);
        int background;
        int skin1 = getResources().getColor(R.color.sec_msg_skin1);
        int skin2 = getResources().getColor(R.color.sec_msg_skin2);
        int skin3 = getResources().getColor(R.color.sec_msg_skin3);
        ColorDrawable unselectedDrawable;
        switch (selectedPaper) {
        case 1:
            paperView2.setBackgroundDrawable(new ColorDrawable(skin2));
            paperView2.getLayoutParams().width = paperSize;
            paperView2.getLayoutParams().height = paperSize;
            unselectedDrawable = new ColorDrawable(skin3);
            paperView3.setBackgroundDrawable(unselectedDrawable);
            paperView3.getLayoutParams().width = paperSize;
            paperView3.getLayoutParams().height = paperSize;
            background = skin1;
            break;
        case 2:
            paperView1.setBackgroundDrawable(new ColorDrawable(skin1));
            paperView1.getLayoutParams().width = paperSize;
            paperView1.getLayoutParams().height = paperSize;
            unselectedDrawable = new ColorDrawable(skin3);
            paperView3.setBackgroundDrawable(unselectedDrawable);
            paperView3.getLayoutParams().width = paperSize;
            paperView3.getLayoutParams().height = paperSize;
            background = skin2;
            break;
        case 3:
            paperView1.setBackgroundDrawable(new ColorDrawable(skin1));
            paperView1.getLayoutParams().width = paperSize;
            paperView1.getLayoutParams().height = paperSize;
            unselectedDrawable = new ColorDrawable(skin2);
            paperView2.setBackgroundDrawable(unselectedDrawable);
            paperView2.getLayoutParams().width = paperSize;
            paperView2.getLayoutParams().height = paperSize;
            background = skin3;
            break;
        default:
            // A paper number outside 1 to 3 returns here, so nothing is redrawn and nothing is
            // saved.
            return;
        }
        selectedDrawable.setColor(background);
        paper.setBackgroundDrawable(selectedDrawable);
        paper.getLayoutParams().width = coverSize;
        paper.getLayoutParams().height = coverSize;
        mainLayout.setBackgroundColor(background);
        // Each change of paper is committed at once, so the choice survives even without going
        // back.
        draftPrefs.edit().putInt(SecMsgManager.draftPaperKey, selectedPaper).commit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case refreshButtonMessage:
            String content = contentEdit.getText().toString();
            // Send is disabled only when both recipient and text are empty; each on its own is
            // enough to enable it, and onClick does the full check.
            if (TextUtils.isEmpty(selectedUin) && TextUtils.isEmpty(content)) {
                sendButton.setEnabled(false);
                sendButton.setSoundEffectsEnabled(false);
            } else {
                sendButton.setEnabled(true);
                sendButton.setSoundEffectsEnabled(true);
            }
            break;
        case disableButtonMessage:
            sendButton.setEnabled(false);
            sendButton.setSoundEffectsEnabled(false);
            break;
        default:
            break;
        }
        // Returns true for every code, including ones it does not handle.
        return true;
    }

    @Override
    public boolean onBackEvent() {
        // With no recipient the stored uin and name are removed, so an old recipient cannot come
        // back through restoreDraft.
        if (!TextUtils.isEmpty(selectedUin)) {
            draftPrefs.edit().putString(SecMsgManager.draftUinKey, selectedUin).commit();
            draftPrefs.edit().putString(draftUserNameKey, nameView.getText().toString()).commit();
        } else {
            draftPrefs.edit().remove(SecMsgManager.draftUinKey).commit();
            draftPrefs.edit().remove(draftUserNameKey).commit();
        }
        if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
            draftPrefs.edit().putString(SecMsgManager.draftContentKey, contentEdit.getText().toString()).commit();
        } else {
            draftPrefs.edit().remove(SecMsgManager.draftContentKey).commit();
        }
        // The paper is stored always, even when recipient and text were cleared.
        draftPrefs.edit().putInt(SecMsgManager.draftPaperKey, selectedPaper).commit();
        SecMsgManager manager = (SecMsgManager)runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
        if (manager != null) {
            if (contentChanged) {
                manager.reportAnonymousMsg("add_content", null, null, null, null);
            }
            // The cancel report carries "1" only when the screen was opened for a given friend.
            manager.reportAnonymousMsg("clk_cancel", TextUtils.isEmpty(friendUin)?null:"1", null, null, null);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // When opened for a given friend, back goes to the session list and closes this screen;
        // otherwise the default back handling runs.
        if (!TextUtils.isEmpty(friendUin)) {
            Intent intent = new Intent(this, SecMsgSessionListActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackEvent();
        }
        // Returns true on both paths, so the event counts as handled.
        return true;
    }

    /**
     * Receives avatar replies; the handler given in onCreate is made on the main thread, so
     * replies are handled there.
     */
    static class MyResultReceiver extends ResultReceiver {
        final SecMsgSessionCreateActivity activity;
        public MyResultReceiver(SecMsgSessionCreateActivity activity,Handler handler)
        {
          super(handler);
          this.activity=activity;
        }
    
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
          // Replies that do not decode or are of another response type are ignored.
          BaseResp resp = BaseResp.fromBundle(resultData);
          if (resp != null) {
            if (resp instanceof UserFaceDrawableResp) {
              if (QLog.isColorLevel()) {
                QLog.d(SecMsgSessionCreateActivity.logTag, 2, "receive bitmap data from MainQQ Process");
              }
              UserFaceDrawableResp faceResp = (UserFaceDrawableResp) resp;
              // Caches the bitmap and nickname under the uin, so later lookups in restoreDraft or
              // handleSelectedMember find them without a new request.
              SecMsgRuntime.memoryCache.put(faceResp.uin, faceResp.bitmap);
              SecMsgRuntime.smallCache.put(faceResp.uin, faceResp.nickname);
              // Passes the bitmap to resultHandler as a message with what, arg1 and arg2 all 0.
              Message.obtain(activity.resultHandler, 0, 0, 0, faceResp.bitmap).sendToTarget();
            }
          }
        }
    }
}
