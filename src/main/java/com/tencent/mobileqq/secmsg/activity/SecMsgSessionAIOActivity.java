/*
 * Runs the chat screen for one secret-message session. onCreate looks up the session named by an
 * intent extra, loads its active messages from SecMsgManager into SecMsgChatAdapter, and fills an
 * empty session with placeholder rows. The XPanelContainer has three panel values: 0 shows the
 * non-editable inputItem, while 1 and 2 show the editable input, and 2 is the emoticon panel.
 * Lazily built TranslateAnimations move the list and input bar when these panels change.
 * Background tasks, listeners and the result receiver reach the activity through the static
 * accessors and through messages to its main-looper handler, which handleMessage serves. The
 * session's isShield flag decides, through refreshInputState, whether input can be used at all.
 */
package com.tencent.mobileqq.secmsg.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.image.AbstractGifImage;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.data.SecMsg;
import com.tencent.mobileqq.data.SecMsgSession;
import com.tencent.mobileqq.emoticonview.EmoticonCallback;
import com.tencent.mobileqq.emoticonview.EmoticonInfo;
import com.tencent.mobileqq.emoticonview.FavoriteEmoticonInfo;
import com.tencent.mobileqq.emoticonview.SystemAndEmojiEmoticonPanel;
import com.tencent.mobileqq.pic.PicPreDownloadUtils;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;
import com.tencent.mobileqq.secmsg.view.SecMsgChatAdapter;
import com.tencent.mobileqq.text.QQTextBuilder;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.mobileqq.widget.ScrollerRunnable;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.WeakReferenceHandler;
import com.tencent.widget.AbsListView;
import com.tencent.widget.ListView;
import com.tencent.widget.OverScrollViewListener;
import com.tencent.widget.XEditTextEx;
import com.tencent.widget.XListView;
import com.tencent.widget.XPanelContainer;

import java.util.ArrayList;

import unnamed.FetchNewMsgTask;
import unnamed.SessionObserver;
import unnamed.PanelHideAnimListener;
import unnamed.PanelEndAnimListener;
import unnamed.PanelShowAnimListener;
import unnamed.PanelToggleAnimListener;
import unnamed.LoadMessagesTask;
import unnamed.CancelBlockListener;
import unnamed.BlockConfirmListener;

public class SecMsgSessionAIOActivity extends SecMsgBaseActivity implements Handler.Callback, TextWatcher, View.OnClickListener, View.OnTouchListener, EmoticonCallback, AbsListView.OnScrollListener, OverScrollViewListener, XPanelContainer.PanelCallback
{
  /**
   * Codes served by handleMessage; MSG_NOTIFY_ADAPTER is also posted by the result receiver once a
   * face has been cached.
   */
  public static final int MSG_NOTIFY_ADAPTER = 3004;
  public static final int MSG_OUT_OF_LENGTH = 3005;
  public static final int MSG_REFRESH_DATA = 3001;
  public static final int MSG_RELOAD_DATA = 3002;
  public static final int MSG_RESEND_HINT = 3006;
  /**
   * onCreate reads this same extra, spelled as a literal string rather than through this constant.
   */
  public static final String SESSION_SSID_KEY = "sec_msg_session_ssid";
  private static final String TAG = "SecMsgSessionAIOActivity";
  /**
   * onTextChanged cuts the editable input back to this many chars and posts MSG_OUT_OF_LENGTH when
   * it is exceeded.
   */
  final int MAX_INPUT_LENGTH = 168;
  private SecMsgChatAdapter chatAdapter;
  private View itemContainer;
  /**
   * Time in millis of the last send that passed the interval check. It is 0 after onCreate, so the
   * first send always passes.
   */
  private long lastSendTime = 0L;
  private TextView subjectText;
  private EditText inputItem;
  /**
   * The list handed to the adapter, replaced by whatever the manager returns. In placeholder mode
   * it holds six dummy SecMsg rows whose seq is -2.
   */
  private ArrayList messages;
  public LinearLayout inputBar;
  private TextView titleText;
  public SecMsgManager secMsgManager;
  private ImageView emoButton;
  private View overscrollHeader;
  private SystemAndEmojiEmoticonPanel emoticonPanel;
  /**
   * Passes this activity as the Handler.Callback, so every posted code reaches handleMessage on
   * the main thread.
   */
  Handler handler = new WeakReferenceHandler(Looper.getMainLooper(), this);
  private TranslateAnimation inputBarUpAnim;
  private ImageView guideBg;
  private TextView guideTextSend;
  private TextView guideTextRec;
  private ImageView guideArrow;
  private ImageView sendHead;
  private ImageView sendIcon;
  private TextView sendLabel;
  private Button funButton;
  public XEditTextEx input;
  /**
   * Created in onCreate once listView exists; used to jump to the last row after a send or
   * refresh.
   */
  private ScrollerRunnable scrollerRunnable;
  private SecMsgSession session;
  /**
   * Set by onScrollStateChanged before LoadMessagesTask is posted and cleared through
   * setLoadingHistory, so only one history load runs at a time.
   */
  private boolean loadingHistory;
  /**
   * Set to true by updateMessageList when fewer than 15 messages are loaded; while true, scrolling
   * to the top starts no load.
   */
  private boolean noMoreHistory;
  public XListView listView;
  public XPanelContainer panelContainer;
  private TranslateAnimation inputClickAnim;
  private TranslateAnimation listResetAnim;
  private TranslateAnimation listUpAnim;
  private TranslateAnimation listDownAnim;
  /**
   * True only while the list holds the six placeholder rows; sendMessage and MSG_REFRESH_DATA
   * clear them before real messages are shown.
   */
  private boolean placeholderMode = false;
  private TranslateAnimation inputBarDownAnim;
  /**
   * Registered with addObserver in onCreate and removed in onDestroy.
   */
  private SecMsgObserver observer = new SessionObserver(this);
  /**
   * Field initializers run in textual order, so handler is already set when the receiver is built
   * with it.
   */
  public SecMsgSessionAIOActivity$MyResultReceiver resultReceiver = new SecMsgSessionAIOActivity$MyResultReceiver(this, this.handler);
  /**
   * The creator's send limit in sendMessage: this many messages, all still local.
   */
  private static final int MAX_LOCAL_MSG_COUNT = 3;
  /**
   * The shortest time between two sends in sendMessage.
   */
  private static final int SEND_INTERVAL_MS = 1000;

  public SecMsgSessionAIOActivity()
  {
  }

  // Accessors used by the listener and task classes.
  public static View getOverscrollHeader(SecMsgSessionAIOActivity activity)
  {
    return activity.overscrollHeader;
  }

  public static EditText getInputItem(SecMsgSessionAIOActivity activity)
  {
    return activity.inputItem;
  }

  public static ImageView getEmoButton(SecMsgSessionAIOActivity activity)
  {
    return activity.emoButton;
  }

  public static SecMsgSession getSession(SecMsgSessionAIOActivity activity)
  {
    return activity.session;
  }

  /**
   * Returns the value it stored, as the other static setters do, so a caller can assign it and use
   * it in one expression.
   */
  public static SecMsgSession setSession(SecMsgSessionAIOActivity activity, SecMsgSession session)
  {
    activity.session = session;
    return session;
  }

  public static SecMsgChatAdapter getChatAdapter(SecMsgSessionAIOActivity activity)
  {
    return activity.chatAdapter;
  }

  public static ArrayList getMessages(SecMsgSessionAIOActivity activity)
  {
    return activity.messages;
  }

  public static ArrayList setMessages(SecMsgSessionAIOActivity activity, ArrayList messages)
  {
    activity.messages = messages;
    return messages;
  }

  public static void callRefreshInputState(SecMsgSessionAIOActivity activity)
  {
    activity.refreshInputState();
  }

  public static void callUpdateMessageList(SecMsgSessionAIOActivity activity, int oldCount, int newCount)
  {
    activity.updateMessageList(oldCount, newCount);
  }

  public static void callUpdateOverScrollHeader(SecMsgSessionAIOActivity activity, boolean show)
  {
    activity.updateOverScrollHeader(show);
  }

  public static boolean setNoMoreHistory(SecMsgSessionAIOActivity activity, boolean noMoreHistory)
  {
    activity.noMoreHistory = noMoreHistory;
    return noMoreHistory;
  }

  public static View getItemContainer(SecMsgSessionAIOActivity activity)
  {
    return activity.itemContainer;
  }

  public static boolean setLoadingHistory(SecMsgSessionAIOActivity activity, boolean loadingHistory)
  {
    activity.loadingHistory = loadingHistory;
    return loadingHistory;
  }

  private void showShieldDialog(String sessionId, boolean isShield)
  {
    // Any open panel is animated closed first: panel 1 only resets the list, while other panels
    // also slide the list and input bar down.
    if (this.panelContainer.getCurrentPanel() != 0)
    {
      if (this.panelContainer.getCurrentPanel() == 1)
      {
        this.listView.startAnimation(this.listResetAnim);
      }
      else
      {
        this.listView.startAnimation(this.listDownAnim);
        this.inputBar.startAnimation(this.inputBarDownAnim);
      }
    }
    if (!NetworkUtil.isNetworkAvailable(this))
    {
      QQToast.makeText(this, R.string.qvip_secmsg_create_session_network_unavailable, 0).show(getTitleBarHeight());
    }
    else
    {
      // The click is reported only when the manager lookup returns one; the same reference goes to
      // the cancel listener.
      SecMsgManager manager = (SecMsgManager)this.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
      if (manager != null)
        manager.reportAnonymousMsg("clk_block", null, null, null, null);
      // isShield is the current shield state. When it is true the dialog offers to cancel
      // shielding, and when false it offers to shield.
      DialogUtil.createCustomDialog(this, 230).setTitle(getString(isShield ? R.string.qvip_secmsg_Shield_title_cancel : R.string.qvip_secmsg_Shield_title)).setMessage(getString(isShield ? R.string.qvip_secmsg_Shield_message_cancel : R.string.qvip_secmsg_Shield_message)).setPositiveButton(isShield ? R.string.qvip_secmsg_cancel_shield : R.string.qvip_secmsg_shield, new BlockConfirmListener(this, sessionId, isShield)).setNegativeButton(R.string.close, new CancelBlockListener(this, manager)).show();
    }
  }

  private void closeActivity()
  {
    if (this.panelContainer.getCurrentPanel() == 1)
      this.panelContainer.getCurrentPanel();
    super.finish();
  }

  /**
   * Expects session and secMsgManager to be set already, since both are dereferenced here;
   * onCreate calls this only after the session lookup.
   */
  public void initViews()
  {
    this.panelContainer = ((XPanelContainer)findViewById(R.id.root));
    this.panelContainer.setOnPanelChangeListener(this);
    this.sendLabel = ((TextView)findViewById(R.id.ivTitleBtnLeft));
    this.sendLabel.setOnClickListener(this);
    this.itemContainer = findViewById(R.id.item_container);
    this.emoButton = ((ImageView)findViewById(R.id.emo_btn));
    this.emoButton.setImageResource(2130841082);
    this.emoButton.setOnClickListener(this);
    this.emoButton.setContentDescription(getString(R.string.qb_group_troop_bar_publish_emotion_face_btn_description));
    this.emoButton.setVisibility(View.VISIBLE);
    this.inputBar = ((LinearLayout)findViewById(R.id.inputBar));
    this.inputBar.setBackgroundResource(2130841714);
    this.funButton = ((Button)findViewById(R.id.fun_btn));
    this.funButton.setBackgroundResource(2130837621);
    this.funButton.setSelected(false);
    this.funButton.setText(R.string.chat_send);
    this.funButton.setEnabled(false);
    this.funButton.setOnClickListener(this);
    this.inputItem = ((EditText)findViewById(R.id.input_item));
    this.inputItem.setBackgroundResource(2130841717);
    // The visible inputItem takes no focus from touch and no long press, so a tap only reaches
    // onClick; typing goes into the hidden input, which the panel changes bring up.
    this.inputItem.setFocusableInTouchMode(false);
    this.inputItem.setOnClickListener(this);
    this.inputItem.setLongClickable(false);
    this.input = ((XEditTextEx)findViewById(R.id.input));
    this.input.setBackgroundResource(2130841717);
    // This activity is the TextWatcher, so onTextChanged enforces the length limit and
    // afterTextChanged enables or disables the send button.
    this.input.setEditableFactory(QQTextBuilder.EDITABLE_FACTORY);
    this.input.addTextChangedListener(this);
    this.input.setVisibility(View.GONE);
    this.titleText = ((TextView)findViewById(R.id.sec_msg_title));
    this.subjectText = ((TextView)findViewById(R.id.sec_msg_subject));
    this.sendIcon = ((ImageView)findViewById(R.id.sec_msg_title_send_icon));
    this.sendHead = ((ImageView)findViewById(R.id.sec_msg_title_send_head));
    this.titleText.setOnTouchListener(this);
    this.subjectText.setOnTouchListener(this);
    this.listView = ((XListView)findViewById(R.id.listView1));
    // The list is stacked from the bottom; the newest row is reached explicitly through
    // scrollerRunnable rather than by transcript scrolling.
    this.listView.setStackFromBottom(true);
    this.listView.setOnScrollListener(this);
    this.listView.setOverScrollListener(this);
    this.listView.setTranscriptMode(0);
    this.guideTextSend = ((TextView)super.findViewById(R.id.guide_text_send));
    this.guideTextRec = ((TextView)super.findViewById(R.id.guide_text_rec));
    this.guideBg = ((ImageView)super.findViewById(R.id.guide_bg));
    this.guideArrow = ((ImageView)super.findViewById(R.id.guide_arrow));
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.guideArrow.getLayoutParams();
    layoutParams.addRule(3, R.id.ivTitleBtnLeft);
    this.guideArrow.setLayoutParams(layoutParams);
    this.guideTextSend.setVisibility(View.GONE);
    this.guideTextRec.setVisibility(View.GONE);
    this.guideBg.setVisibility(View.GONE);
    this.guideArrow.setVisibility(View.GONE);
    // The session is fetched again from the manager. The creator check and the subject use this
    // copy, while receiverUin, paperId and isShield are read from this.session.
    SecMsgSession freshSession = this.secMsgManager.getLocalSession(this.session.id);
    int mode = 0;
    if (Build.VERSION.SDK_INT > 10)
      mode = 4;
    // The preferences file is named after the account, so each account sees each guide once.
    SharedPreferences prefs = this.runtime.getApplication().getSharedPreferences(this.runtime.getAccount(), mode);
    if (prefs != null)
    {
      if (freshSession.isCreator())
      {
        // The flag is committed as soon as the guide appears, so it counts as seen even if the
        // user never taps it. Tapping the background or the text hides every guide view in
        // onClick.
        if (!prefs.getBoolean(SecMsgManager.SEND_GUIDE_SHOWN_KEY, false))
        {
          this.guideTextSend.setVisibility(View.VISIBLE);
          this.guideBg.setVisibility(View.VISIBLE);
          prefs.edit().putBoolean(SecMsgManager.SEND_GUIDE_SHOWN_KEY, true).commit();
          this.guideBg.setOnClickListener(this);
          this.guideTextSend.setOnClickListener(this);
        }
      }
      else if (!prefs.getBoolean(SecMsgManager.RECEIVE_GUIDE_SHOWN_KEY, false))
      {
        this.guideTextRec.setVisibility(View.VISIBLE);
        this.guideArrow.setVisibility(View.VISIBLE);
        this.guideBg.setVisibility(View.VISIBLE);
        prefs.edit().putBoolean(SecMsgManager.RECEIVE_GUIDE_SHOWN_KEY, true).commit();
        this.guideBg.setOnClickListener(this);
        this.guideTextRec.setOnClickListener(this);
      }
    }
    if (freshSession.isCreator())
    {
      this.sendIcon.setImageResource(R.drawable.qvip_sec_msg_aio_icon_send);
      // The face is filled by the result receiver. While it is not cached yet, the head keeps its
      // layout image; the receiver's message only redraws the list adapter.
      Object face = SecMsgRuntime.memoryCache.get(this.session.receiverUin);
      if ((face != null) && ((face instanceof Bitmap)))
        this.sendHead.setImageBitmap((Bitmap)face);
      // An empty or missing cached nickname leaves the title text from the layout.
      String str = (String)SecMsgRuntime.smallCache.get(this.session.receiverUin);
      if (!TextUtils.isEmpty(str))
        this.titleText.setText(str);
      this.itemContainer.setBackgroundDrawable(SecMsgUtil.getPaperDrawable(getResources(), this.session.paperId, 202, true));
    }
    else
    {
      this.sendIcon.setImageResource(R.drawable.qvip_sec_msg_aio_icon_receive);
      this.sendHead.setImageResource(R.drawable.qvip_sec_msg_avatar_aio_default_white);
      this.titleText.setText(getResources().getString(R.string.qvip_secmsg_aio_from_title));
      this.itemContainer.setBackgroundDrawable(SecMsgUtil.getPaperDrawable(getResources(), this.session.paperId, 202, false));
    }
    this.subjectText.setText(freshSession.subject);
    // Installs the pull-down header that is shown while older history loads.
    updateOverScrollHeader(true);
    this.panelContainer.bindInput(this.input);
    // onCreate already gave a receiver the shield button; a shielded receiver sees the
    // cancel-shield text instead.
    if ((this.session.isShield) && (!this.session.isCreator()))
      super.setRightButton(R.string.qvip_secmsg_cancel_shield, this);
    // Called last because it touches inputBar, input, inputItem and emoButton, all of which are
    // found above.
    refreshInputState();
  }

  /**
   * Built on first use from the container and emoticon panel heights, which exist only after
   * layout; one null check guards the whole set. With itemContainer 300 px high and no panel yet,
   * the list and input bar move up 300 px over 200 ms and stay there, and the down animations move
   * 300 px back. The two 50 ms zero-distance animations exist only to fire their listeners shortly
   * after.
   */
  private void prepareAnimations()
  {
    if (this.listUpAnim == null)
    {
      int i = this.itemContainer.getHeight();
      int j = this.emoticonPanel != null ? this.emoticonPanel.getHeight() : i;
      this.listUpAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -i);
      this.listUpAnim.setDuration(200L);
      this.listUpAnim.setFillAfter(true);
      this.listDownAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, i);
      this.listDownAnim.setDuration(200L);
      this.inputClickAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
      this.inputClickAnim.setDuration(50L);
      this.inputClickAnim.setFillAfter(true);
      this.listResetAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
      this.listResetAnim.setDuration(50L);
      this.listResetAnim.setFillAfter(true);
      this.inputBarUpAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -j);
      this.inputBarUpAnim.setDuration(200L);
      this.inputBarDownAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, i);
      this.inputBarDownAnim.setDuration(200L);
      this.inputBarDownAnim.setFillAfter(true);
      this.inputClickAnim.setAnimationListener(new PanelHideAnimListener(this));
      this.listResetAnim.setAnimationListener(new PanelShowAnimListener(this));
      this.listUpAnim.setAnimationListener(new PanelToggleAnimListener(this, i));
      this.listDownAnim.setAnimationListener(new PanelEndAnimListener(this));
    }
  }

  /**
   * A shielded session disables the bar and the emoticon button, switches the input type to 0,
   * drops the click listeners and shows the shield hint; an unshielded one restores all of these.
   */
  private void refreshInputState()
  {
    this.inputBar.setEnabled(!this.session.isShield);
    this.input.setInputType(1);
    this.inputItem.setInputType(this.session.isShield ? 0 : 1);
    this.inputItem.setOnClickListener(this.session.isShield ? null : this);
    this.emoButton.setOnClickListener(!this.session.isShield ? this : null);
    this.inputItem.setHint(this.session.isShield ? R.string.qvip_secmsg_shield_hint : R.string.qvip_secmsg_aio_input_hint);
    this.emoButton.setEnabled(!this.session.isShield);
  }

  /**
   * Returns true only when the emoticon is a favorite and its click has been handled here; any
   * other kind is left to the caller.
   */
  public boolean handleFavoriteEmoticon(EmoticonInfo info)
  {
    if ((info instanceof FavoriteEmoticonInfo))
    {
      ((FavoriteEmoticonInfo)info).handleClick(this, null, this);
      return true;
    }
    return false;
  }

  /**
   * Returns false for every code. REFRESH and RELOAD both replace messages from the manager,
   * rebuild the list through updateMessageList(0, 0) and scroll to the last row.
   */
  @Override
  public boolean handleMessage(Message msg)
  {
    String str;
    switch (msg.what)
    {
    default:
      return false;
    case MSG_REFRESH_DATA:
      if ((this.session != null) && (this.secMsgManager != null))
      {
        this.messages = this.secMsgManager.getActiveMsgs(this.session.id);
        // Leaving placeholder mode: the six dummy rows are cleared, the manager's active cache is
        // dropped and the messages are reloaded from the manager.
        if (this.placeholderMode)
        {
          this.messages.clear();
          this.placeholderMode = false;
          this.secMsgManager.clearActiveCache();
          this.messages = this.secMsgManager.loadActiveMsgs(this.session.id, false);
        }
        updateMessageList(0, 0);
        this.scrollerRunnable.scrollTo(-1 + this.listView.getItemCount());
      }
      break;
    case MSG_RELOAD_DATA:
      if (this.session != null)
      {
        this.messages = this.secMsgManager.getActiveMsgs(this.session.id);
        updateMessageList(0, 0);
        // Unlike MSG_REFRESH_DATA, this path does not check secMsgManager for null.
        this.scrollerRunnable.scrollTo(-1 + this.listView.getItemCount());
      }
      break;
    case MSG_NOTIFY_ADAPTER:
      if (this.chatAdapter != null)
      {
        this.chatAdapter.notifyDataSetChanged();
        return false;
      }
      break;
    case MSG_OUT_OF_LENGTH:
      str = getResources().getString(R.string.send_string_out_of_length);
      QQToast.makeText(this, str, 0).show();
      return false;
    case MSG_RESEND_HINT:
      str = getResources().getString(R.string.qvip_secmsg_resend_hint);
      QQToast.makeText(this, str, 0).show();
      return false;
    }
    return false;
  }

  /**
   * The manager is looked up on every click so that the report calls below can use it.
   */
  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    SecMsgManager manager = (SecMsgManager)this.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
    switch (id)
    {
    case R.id.emo_btn:
      // Builds the animations on the first tap, after layout has given the views their heights.
      prepareAnimations();
      // With no panel open, only the upward animations start here; opening the panel is left to
      // their listeners.
      if (this.panelContainer.getCurrentPanel() == 0)
      {
        this.listView.startAnimation(this.listUpAnim);
        this.inputBar.startAnimation(this.inputBarUpAnim);
        break;
      }
      // From the emoticon panel (2) it switches to panel 1 with the editable input showing and the
      // face icon back; from panel 1 it opens panel 2 and shows the keyboard icon.
      if (this.panelContainer.getCurrentPanel() == 2)
      {
        this.input.setVisibility(View.VISIBLE);
        this.inputItem.setVisibility(View.GONE);
        this.panelContainer.showPanel(1);
        this.emoButton.setImageResource(2130841082);
        this.emoButton.setContentDescription(getString(R.string.qb_group_troop_bar_publish_emotion_face_btn_description));
        break;
      }
      this.panelContainer.showPanel(2);
      this.emoButton.setImageResource(2130841083);
      this.emoButton.setContentDescription(getString(R.string.qb_group_troop_bar_publish_emotion_keybroad_btn_description));
      if (manager != null)
        manager.reportAnonymousMsg("clk_em", null, null, null, null);
      break;
    case R.id.input_item:
      prepareAnimations();
      // A tap with no panel open starts the 50 ms inputClickAnim, whose listener does the
      // follow-up.
      if (this.panelContainer.getCurrentPanel() == 0)
        this.listView.startAnimation(this.inputClickAnim);
      if (manager != null)
        manager.reportAnonymousMsg("clk_reply", null, null, null, null);
      break;
    case R.id.fun_btn:
      // The click is reported whenever the input has text, whether or not sendMessage then accepts
      // or refuses the send.
      if (this.input.getText().length() > 0)
      {
        sendMessage();
        if (manager != null)
          manager.reportAnonymousMsg("clk_sendreply", null, null, this.session.id, null);
      }
      break;
    case R.id.guide_bg:
    case R.id.guide_text_rec:
    case R.id.guide_text_send:
      this.guideBg.setVisibility(View.GONE);
      this.guideTextSend.setVisibility(View.GONE);
      this.guideTextRec.setVisibility(View.GONE);
      this.guideArrow.setVisibility(View.GONE);
      break;
    case R.id.ivTitleBtnLeft:
      closeActivity();
      break;
    case 2131297360:
      // The shield dialog opens only while the manager reports it is enabled; onCreate enables the
      // right title text by the same check.
      if (this.secMsgManager.isEnabled())
        showShieldDialog(this.session.id, this.session.isShield);
      break;
    default:
      break;
    }
  }

  @Override
  public boolean onBackEvent()
  {
    // Back closes an open panel with the same animations as a touch on the list.
    if (this.panelContainer.getCurrentPanel() == 2)
    {
      this.listView.startAnimation(this.listDownAnim);
      this.inputBar.startAnimation(this.inputBarDownAnim);
    }
    else if (this.panelContainer.getCurrentPanel() == 1)
    {
      this.listView.startAnimation(this.listResetAnim);
    }
    // The active cache is dropped on back, so the next visit reloads messages from the manager.
    if (this.secMsgManager != null)
      this.secMsgManager.clearActiveCache();
    super.onBackEvent();
    // Always reports the back event as handled after the base class has processed it.
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.qvip_sec_msg_chat);
    super.setTitle(R.string.qvip_secmsg_title_aio);
    super.setLeftButtonText(R.string.button_back);
    // The handler is registered with the runtime first, so code holding the runtime can post the
    // MSG_ codes to this screen.
    this.runtime.registerHandler(getClass(), this.handler);
    this.secMsgManager = (SecMsgManager)this.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
    Intent intent = super.getIntent();
    if ((intent != null) && (intent.hasExtra("sec_msg_session_ssid")))
      this.session = this.secMsgManager.getLocalSession(getIntent().getStringExtra("sec_msg_session_ssid"));
    // Only a receiver gets the shield button; initViews may change its text when the session is
    // already shielded.
    if (!this.session.isCreator())
      setRightButton(R.string.qvip_secmsg_shield, this);
    initViews();
    this.chatAdapter = new SecMsgChatAdapter(this.runtime, this, this.session);
    // Loads active messages only after the adapter exists, since the result is handed to it below.
    this.messages = this.secMsgManager.loadActiveMsgs(this.session.id, false);
    this.scrollerRunnable = new ScrollerRunnable(this.listView);
    if (this.messages != null)
    {
      // An empty session is filled with placeholder rows.
      if (this.messages.size() == 0)
      {
        this.placeholderMode = true;
        // Six placeholder rows with seq -2 fill an empty session. placeholderMode lets a later
        // send or refresh clear them before real rows appear.
        for (int i = 0; i < 6; i++)
        {
          SecMsg placeholder = new SecMsg();
          placeholder.seq = -2L;
          this.messages.add(placeholder);
        }
      }
      this.chatAdapter.setMessages(this.messages);
    }
    this.listView.setAdapter(this.chatAdapter);
    this.listView.setOnTouchListener(this);
    super.addObserver(this.observer);
    this.lastSendTime = 0L;
    // Nulling listUpAnim makes prepareAnimations rebuild the whole set on first use.
    this.listUpAnim = null;
    this.listDownAnim = null;
    // The right title text, which opens the shield dialog, can be used only while the manager is
    // enabled.
    this.rightTextView.setEnabled(this.secMsgManager.isEnabled());
    super.onInitDone();
  }

  @Override
  protected void onDestroy()
  {
    // Destroys the emoticon panel, which exists only if panel 2 was ever created.
    if (this.emoticonPanel != null)
    {
      this.emoticonPanel.destroy();
      this.emoticonPanel = null;
    }
    // The handler is unregistered and the observer removed before fields are cleared, so the
    // runtime stops routing to this screen. handleMessage checks secMsgManager for null in
    // REFRESH.
    this.runtime.unregisterHandler(getClass());
    super.removeObserver(this.observer);
    if (this.secMsgManager != null)
    {
      this.secMsgManager.clearActiveCache();
      this.secMsgManager = null;
    }
    if (this.scrollerRunnable != null)
      this.scrollerRunnable.release();
    this.chatAdapter.destroy();
    this.itemContainer = null;
    this.input.removeTextChangedListener(this);
    super.onDestroy();
  }

  public void onEmoticonClick(EmoticonInfo info)
  {
    // Inserts the chosen emoticon into the editable input; the text watcher then updates the send
    // button.
    info.send(null, this, this.input, null);
  }

  public void onEmoticonDeleteClick(EmoticonInfo info)
  {
  }

  public void onEmoticonFavoritesChanged()
  {
  }

  public void onEmoticonPanelReset()
  {
  }

  public void onEmoticonPreview(EmoticonInfo paramEmoticonInfo1, EmoticonInfo paramEmoticonInfo2, Drawable paramDrawable)
  {
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Pauses every GIF image while the screen is hidden; onResume starts them again.
    AbstractGifImage.pauseAll();
    if (isFinishing());
  }

  @Override
  public void onResume()
  {
    super.onResume();
    AbstractGifImage.resumeAll();
    // Each return to the screen posts FetchNewMsgTask through ThreadManager to look for new
    // messages.
    ThreadManager.post(new FetchNewMsgTask(this));
  }

  public void onViewBecameVisible(int which, View view, ListView list)
  {
  }

  public boolean onViewCompleteVisibleAndReleased(int which, View view, ListView list)
  {
    if (QLog.isColorLevel())
      QLog.d("IphoneTitleBarActivity", 2, "listView onViewCompleteVisableAndReleased");
    // When the adapter has no rows, releasing the pull removes the overscroll header; the event is
    // always reported as handled.
    if (this.chatAdapter.getCount() <= 0)
      updateOverScrollHeader(false);
    return true;
  }

  public void onViewHidden(int which, View view, ListView list)
  {
  }

  public void onViewPartiallyVisible(int which, View view, ListView list)
  {
  }

  /**
   * Order of checks: empty text, then the 1 s interval, then the creator limit. Example: the last
   * accepted send was at 10 000 ms and this one is at 10 600 ms, so 600 < 1000 and the toast shows
   * without updating lastSendTime.
   */
  public void sendMessage()
  {
    if (this.input.getText().length() <= 0)
      return;
    long l = System.currentTimeMillis();
    if (l - this.lastSendTime < SEND_INTERVAL_MS)
    {
      QQToast.makeText(this, R.string.qvip_secmsg_relex_tip, 1).show(getResources().getDimensionPixelSize(R.dimen.title_bar_height));
      return;
    }
    // The time is recorded before the creator limit check, so a send refused by that limit also
    // starts a new 1 s interval.
    this.lastSendTime = l;
    PicPreDownloadUtils.onTextSent(this.input.getText().toString());
    if (this.session != null)
    {
      // A creator is refused only when the list holds exactly three rows and all of them are
      // local. The loop counts the local rows from the front, skips nulls and stops at the first
      // non-local row. Example: local, local, remote gives 2, so the send goes ahead.
      if ((this.session.isCreator()) && (this.messages != null) && (this.messages.size() == MAX_LOCAL_MSG_COUNT))
      {
        int i = 0;
        for (Object item : this.messages)
        {
          SecMsg msg = (SecMsg)item;
          if (msg == null)
            continue;
          if (!msg.isLocal)
            break;
          i++;
        }
        if (i == MAX_LOCAL_MSG_COUNT)
        {
          QQToast.makeText(this, R.string.qvip_secmsg_title_send_msg_refused, 1).show(getResources().getDimensionPixelSize(R.dimen.title_bar_height));
          return;
        }
      }
      // The six placeholder rows never equal the limit of three, so an empty session always
      // reaches this point and drops them before sending.
      if (this.placeholderMode)
      {
        this.messages.clear();
        this.placeholderMode = false;
      }
      this.secMsgManager.sendMsg(this.session.id, this.input.getText().toString());
      // After sending, the list comes back from the manager and is given to the adapter; a layout
      // is requested only when no panel is open.
      this.messages = this.secMsgManager.getActiveMsgs(this.session.id);
      if (this.chatAdapter != null)
      {
        this.chatAdapter.setMessages(this.messages);
        this.chatAdapter.notifyDataSetChanged();
        if (this.panelContainer.getCurrentPanel() == 0)
          this.panelContainer.requestLayout();
      }
      if (this.listView.getItemCount() > 1)
        this.scrollerRunnable.scrollTo(-1 + this.listView.getItemCount());
    }
    // Both fields are cleared even when session is null. Clearing input also runs
    // afterTextChanged, which disables the send button.
    this.input.setText("");
    this.inputItem.setText("");
    this.inputItem.requestLayout();
  }

  public void backspace()
  {
    deleteCharBeforeCursor(this.input);
  }

  /**
   * TextUtils.getOffsetBefore steps over a whole surrogate pair, so one visible character is
   * removed. Example: cursor 2 in "ab" gives 1 and deletes "b". At offset 0 both values are equal
   * and nothing is deleted.
   */
  public static final void deleteCharBeforeCursor(EditText editText)
  {
    int cursor = editText.getSelectionStart();
    int previous = TextUtils.getOffsetBefore(editText.getText(), cursor);
    if (cursor != previous)
      editText.getText().delete(Math.min(cursor, previous), Math.max(cursor, previous));
  }

  /**
   * Only panel 2 gets a view, the emoticon panel, which is kept so prepareAnimations can read its
   * height and onDestroy can destroy it; every other value returns null.
   */
  public View createPanelView(int panel)
  {
    View panelView;
    switch (panel)
    {
    case 2:
      this.emoticonPanel = new SystemAndEmojiEmoticonPanel(this, this);
      this.emoticonPanel.setBackgroundResource(2130837553);
      panelView = this.emoticonPanel;
      break;
    default:
      panelView = null;
      break;
    }
    return panelView;
  }

  public void onPanelChanged(int oldPanel, int newPanel)
  {
    // The condition is true exactly when newPanel is 1; in that case the button shows the face
    // icon.
    if (((newPanel != 0) || (oldPanel != 1)) && (newPanel == 1))
    {
      this.emoButton.setImageResource(2130841082);
      this.emoButton.setContentDescription(getString(R.string.qb_group_troop_bar_publish_emotion_face_btn_description));
    }
    if (newPanel != 0)
    {
      // Opening any panel from none swaps the read-only inputItem for the editable input.
      if (oldPanel == 0)
      {
        this.inputItem.setVisibility(View.GONE);
        this.input.setVisibility(View.VISIBLE);
      }
    }
    else if (oldPanel != 1)
    {
      this.inputItem.setVisibility(View.VISIBLE);
      this.inputItem.setText(this.input.getText());
      this.input.setVisibility(View.GONE);
      this.itemContainer.setVisibility(View.VISIBLE);
      this.emoButton.setImageResource(2130841082);
      this.emoButton.setContentDescription(getString(R.string.qb_group_troop_bar_publish_emotion_face_btn_description));
    }
    else if ((this.listView != null) && (this.listResetAnim != null))
    {
      this.listView.startAnimation(this.listResetAnim);
    }
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
    this.funButton.setSelected(true);
    this.funButton.setText(R.string.chat_send);
    // The send button is enabled only while the editable input holds text.
    this.funButton.setEnabled(editable.length() > 0);
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    Editable editable = this.input.getText();
    // Over the limit, the text is cut to 168 chars and cleaned. The new text is 168 long, so the
    // nested watcher call from setText does not cut again. The cursor is then clamped. Example:
    // 170 chars with the cursor at 170 leave 168 chars and the cursor at 168.
    if (editable.length() > MAX_INPUT_LENGTH)
    {
      Message.obtain(this.handler, MSG_OUT_OF_LENGTH).sendToTarget();
      int selectionEnd = Selection.getSelectionEnd(editable);
      // The cut can split a surrogate pair and leave a lone high surrogate at the end;
      // sanitizeText turns it into '*'.
      String trimmed = sanitizeText(editable.toString().substring(0, MAX_INPUT_LENGTH));
      this.input.setText(trimmed);
      Editable newText = this.input.getText();
      Selection.setSelection(newText, selectionEnd > newText.length() ? newText.length() : selectionEnd);
    }
  }

  // Replaces high surrogates that are not part of a pair with '*'.
  public String sanitizeText(String text)
  {
    // Null and empty input come back unchanged, and the result always has the same length as the
    // input. Example: "a" followed by a lone high surrogate: at the last index next is '\000',
    // which forms no pair, so it becomes "a*". Lone low surrogates are kept.
    if ((text != null) && (text.length() != 0))
    {
      StringBuilder builder = new StringBuilder(text);
      int i = text.length();
      int j = 0;
      while (j < i)
      {
        char current = text.charAt(j);
        char next;
        if (j == i - 1)
          next = '\000';
        else
          next = text.charAt(j + 1);
        boolean isPair = Character.isSurrogatePair(current, next);
        if ((!isPair) && (Character.isHighSurrogate(current)))
          builder.setCharAt(j, '*');
        j += (isPair ? 2 : 1);
      }
      text = builder.toString();
    }
    return text;
  }

  /**
   * Restores the scroll position after the list is replaced. The first visible data row and
   * scrollY are captured before the adapter is notified. A negative scrollY means the overscroll
   * header is pulled down.
   */
  private void updateMessageList(int oldCount, int newCount)
  {
    // Only ever sets the flag to true; under 15 rows, or no list, means no more history will be
    // loaded.
    if ((this.messages == null) || (this.messages.size() < 15))
      this.noMoreHistory = true;
    int i = this.listView.getFirstVisiblePosition() - this.listView.getHeaderViewsCount();
    int j = this.listView.getScrollY();
    if (this.chatAdapter != null)
    {
      this.chatAdapter.setMessages(this.messages);
      this.chatAdapter.notifyDataSetChanged();
    }
    if ((oldCount >= 0) && (i >= 0))
    {
      if (newCount > 0)
      {
        // The difference newCount - oldCount is the number of prepended rows. The list is
        // re-selected that many rows down so the previously visible content stays in place.
        // Example: with 20 rows after and 5 before, k is 15.
        int k = newCount - oldCount;
        if (k >= 0)
        {
          if ((j < 0) && (k == 0))
          {
            this.listView.springBackOverScrollHeader();
          }
          else if (j < 0)
          {
            // m is the gap between the bottom of the list and the bottom of the first visible data
            // row; selecting that row k rows further down at the same gap keeps the old content in
            // place.
            int m = this.listView.getHeight() - this.listView.getChildAt(this.listView.getHeaderViewsCount()).getBottom();
            this.listView.hideOverScrollHeader();
            this.listView.setSelectionFromBottom(k + this.listView.getHeaderViewsCount(), j + m);
          }
          else
          {
            int m = this.listView.getHeight() - this.listView.getChildAt(this.listView.getHeaderViewsCount()).getBottom();
            this.listView.setSelectionFromBottom(k + this.listView.getHeaderViewsCount(), m);
          }
        }
        else
        {
          this.listView.hideOverScrollHeader();
        }
      }
      else
      {
        // The (0, 0) calls from handleMessage end here: the header is removed and the list springs
        // back.
        updateOverScrollHeader(false);
        this.listView.springBackOverScrollHeader();
      }
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // No scroll event does anything while a history load is running; otherwise the header is
    // hidden unless a new load starts.
    if ((view != null) && (!this.loadingHistory))
    {
      if (this.overscrollHeader != null)
        this.overscrollHeader.setVisibility(View.INVISIBLE);
      // A load starts only at scroll state 0, with history left and the first row visible. The
      // header stays visible until the task clears loadingHistory and the next scroll event hides
      // it.
      if ((scrollState == 0) && (!this.noMoreHistory) && (view.getFirstVisiblePosition() == 0))
      {
        this.loadingHistory = true;
        if (this.overscrollHeader != null)
          this.overscrollHeader.setVisibility(View.VISIBLE);
        ThreadManager.post(new LoadMessagesTask(this));
      }
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    switch (view.getId())
    {
    case R.id.sec_msg_title:
    case R.id.sec_msg_subject:
    case R.id.listView1:
      // A touch with action 0 on the title, the subject or the list closes any open panel, using
      // the same animations as showShieldDialog.
      if ((action == 0) && (this.panelContainer.getCurrentPanel() != 0))
      {
        if (this.panelContainer.getCurrentPanel() == 1)
        {
          this.listView.startAnimation(this.listResetAnim);
          break;
        }
        this.listView.startAnimation(this.listDownAnim);
        this.inputBar.startAnimation(this.inputBarDownAnim);
      }
      break;
    default:
      break;
    }
    // Always returns false, so the touch still reaches the views' normal handling.
    return false;
  }

  private void updateOverScrollHeader(boolean show)
  {
    if (show)
    {
      // The header view is inflated once and reused when it is installed again; if the list still
      // has no header view, a drawable is set in its place.
      if (this.listView.getOverScrollHeaderView() == null)
      {
        if (this.overscrollHeader == null)
          this.overscrollHeader = LayoutInflater.from(this).inflate(2130903177, null);
        this.listView.setOverScrollHeader(this.overscrollHeader);
      }
      if (this.listView.getOverScrollHeaderView() == null)
        this.listView.setOverscrollHeader(getResources().getDrawable(2130840064));
      return;
    }
    // Hiding clears both the drawable and the header view; the inflated view is kept in
    // overscrollHeader for later reuse.
    this.listView.setOverscrollHeader(null);
    this.listView.setOverScrollHeader(null);
  }
}
