/*
 * Shows the signed-in account's secret-message sessions, pages in more when the list stops at its
 * last row, and refreshes avatars and nicknames as they arrive. onCreate must call initViews
 * before initAdapter, because the adapter and scroll listener go onto the list view found there.
 * The sessionList, noMore, loadingMore and scrollToTop fields are shared with the observer and the
 * background refresh and sync tasks, which change them through the static accessors. Every UI
 * update goes through handleMessage on the main looper, fed by those tasks and by
 * MyResultReceiver. The list is reloaded from the manager's cache in onResume and on
 * MSG_REFRESH_SESSIONS.
 */
package com.tencent.mobileqq.secmsg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.secmsg.view.FloatActionListView;
import com.tencent.mobileqq.secmsg.view.SecMsgSessionListAdapter;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.WeakReferenceHandler;
import com.tencent.widget.AbsListView;
import com.tencent.widget.ListView;

import cooperation.secmsg.ipc.BaseResp;
import cooperation.secmsg.ipc.RefreshRecentReq;
import cooperation.secmsg.ipc.UserFaceDrawableResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.SessionListObserver;
import unnamed.SessionListRefreshTask;
import unnamed.SessionListSyncTask;

public class SecMsgSessionListActivity
	extends SecMsgBaseActivity
	implements Handler.Callback, View.OnClickListener, AbsListView.OnScrollListener
{
	private static final String LOG_TAG = "SecMsgSessionListActivity";
	public static final int MSG_FACE_UPDATED = 2004;
	public static final int MSG_LOAD_SESSIONS = 2001;
	public static final int MSG_REFRESH_SESSIONS = 2003;
	public static final int MSG_SHOW_LOADING = 2002;
	protected static final String TAG = "SecMsgSessionListActivity";
	private View emptyView;
	private Button footerButton;
	/**
	 * Built on the main looper with this activity as callback, so posted messages reach
	 * handleMessage on the UI thread; it is registered with the runtime in onCreate and set to
	 * null in onDestroy.
	 */
	private Handler handler = new WeakReferenceHandler(Looper.getMainLooper(), this);
	/**
	 * True while a SessionListRefreshTask started by onScrollStateChanged is running; while set,
	 * no further page is requested.
	 */
	private boolean loadingMore;
	private View loadingProgress;
	private View loadingText;
	/**
	 * Blocks paging once set; refreshSessionList sets it when fewer than 20 sessions are cached
	 * and never clears it, which only setNoMore can do.
	 */
	private boolean noMore;
	private View moreSessionView;
	/**
	 * Declared after handler so that handler is already assigned when this initializer passes it
	 * to the receiver.
	 */
	public MyResultReceiver resultReceiver = new MyResultReceiver(this, handler);
	private int scrollState = 0;
	/**
	 * One-shot request, consumed by refreshSessionList only once the list view has children.
	 */
	private boolean scrollToTop;
	private SecMsgObserver sessionObserver = new SessionListObserver(this);
	private SecMsgSessionListAdapter sessionAdapter;
	private SecMsgManager sessionManager;
	private FloatActionListView sessionListView;
	private List sessionList = new ArrayList();
	private ImageView settingButton;
	private ImageView guideArrow;
	private ImageView guideBackground;
	private TextView guideText;
	
	// Accessors used by the observer, the result receiver and the background tasks of this screen.
	public static Handler getHandler(SecMsgSessionListActivity activity)
	{
		return activity.handler;
	}
	
	public static SecMsgManager getSessionManager(SecMsgSessionListActivity activity)
	{
		return activity.sessionManager;
	}
	
	public static List getSessionList(SecMsgSessionListActivity activity)
	{
		return activity.sessionList;
	}
	
	/**
	 * Replaces the list reference rather than its contents; the adapter sees the new list only
	 * after refreshSessionList hands it over with setSessions.
	 */
	public static List setSessionList(SecMsgSessionListActivity activity, List sessionList)
	{
		activity.sessionList = sessionList;
		return sessionList;
	}
	
	public static void updateFooterLoading(SecMsgSessionListActivity activity, boolean isVisible)
	{
		activity.setFooterLoading(isVisible);
	}
	
	public static boolean setNoMore(SecMsgSessionListActivity activity, boolean noMore)
	{
		activity.noMore = noMore;
		return noMore;
	}
	
	public static boolean setLoadingMore(SecMsgSessionListActivity activity, boolean loadingMore)
	{
		activity.loadingMore = loadingMore;
		return loadingMore;
	}
	
	public static boolean setScrollToTop(SecMsgSessionListActivity activity, boolean scrollToTop)
	{
		activity.scrollToTop = scrollToTop;
		return scrollToTop;
	}
	
	private void initAdapter()
	{
		// If no manager is returned, sessionList stays the empty ArrayList from its initializer.
		this.sessionManager = (SecMsgManager)this.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
		if (this.sessionManager != null)
		{
			this.sessionList = this.sessionManager.loadSessions(false);
			this.sessionManager.preloadMsgCache();
		}
		// The adapter is created without data; sessions reach it in refreshSessionList, which
		// onResume calls.
		this.sessionAdapter = new SecMsgSessionListAdapter(this, this.runtime, this.sessionListView);
		this.sessionListView.setOnScrollListener(this);
		this.sessionListView.setAdapter(this.sessionAdapter);
	}
	
	private void initViews()
	{
		this.emptyView = super.findViewById(R.id.no_session);
		this.guideText = ((TextView)super.findViewById(R.id.guide_text));
		this.guideBackground = ((ImageView)super.findViewById(R.id.guide_bg));
		this.guideArrow = ((ImageView)super.findViewById(R.id.guide_arrow));
		this.guideText.setVisibility(View.GONE);
		this.guideBackground.setVisibility(View.GONE);
		this.guideArrow.setVisibility(View.GONE);
		this.sessionListView = ((FloatActionListView)super.findViewById(R.id.sec_msg_session_list));
		// The footer is inflated once and added only while it has no parent, so a repeated call
		// cannot add it to the list twice.
		if (this.moreSessionView == null) {
			this.moreSessionView = LayoutInflater.from(this).inflate(R.layout.qvip_sec_msg_more_session, null);
		}
		if ((this.moreSessionView != null) && (this.moreSessionView.getParent() == null))
		{
			this.sessionListView.addFooterView(this.moreSessionView);
			this.moreSessionView.setVisibility(View.INVISIBLE);
			// The progress and text views are looked up only in this branch; if the footer was
			// already attached they stay null, which setFooterLoading allows for.
			this.loadingProgress = this.moreSessionView.findViewById(R.id.loading_progress);
			this.loadingText = this.moreSessionView.findViewById(R.id.txt_loading);
			this.loadingProgress.setVisibility(View.GONE);
			this.loadingText.setVisibility(View.GONE);
		}
		// The same numeric id is matched in onClick to open the settings screen.
		this.settingButton = ((ImageView)super.findViewById(2131297361));
		if (this.settingButton != null)
		{
			this.settingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.qvip_sec_msg_setting_btn_drawable));
			this.settingButton.setVisibility(View.VISIBLE);
			this.settingButton.setOnClickListener(this);
		}
		this.footerButton = ((Button)super.findViewById(R.id.btn_footer));
		this.footerButton.setOnClickListener(this);
		int sdkVersion = Build.VERSION.SDK_INT;
		int mode = Context.MODE_PRIVATE;
		// From API 11 on, MODE_MULTI_PROCESS makes the preference file re-read across processes;
		// the file is named after the account, so the guide is shown once per account.
		if (sdkVersion > 10)
		{
			mode = Context.MODE_MULTI_PROCESS;
		}
		SharedPreferences setting = this.runtime.getApplication().getSharedPreferences(this.runtime.getAccount(), mode);
		if ((setting != null) && (!setting.getBoolean(SecMsgManager.guideShownKey, false)))
		{
			this.guideText.setVisibility(View.VISIBLE);
			this.guideBackground.setVisibility(View.VISIBLE);
			this.guideArrow.setVisibility(View.VISIBLE);
			// The flag is written as soon as the guide appears, so it will not show again even if
			// the user never taps it.
			setting.edit().putBoolean(SecMsgManager.guideShownKey, true).commit();
			this.guideBackground.setOnClickListener(this);
			this.guideText.setOnClickListener(this);
		}
	}
	
	/**
	 * Hiding makes the footer INVISIBLE rather than GONE, so the footer row keeps its height at
	 * the list bottom.
	 */
	private void setFooterLoading(boolean isVisible)
	{
		if (this.loadingProgress != null) {
			this.loadingProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
		if (this.loadingText != null) {
			this.loadingText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
		if (this.moreSessionView != null) {
			this.moreSessionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * Walks up the parents until the parent is null or a ListView and returns that view's tag, so
	 * a view nested inside a row resolves to the row's tag; for example, an image inside a row
	 * layout returns the row layout's tag.
	 */
	public static final Object findTagOfItem(View item)
	{
		if (item == null) {
			return null;
		}
		if ((item.getParent() != null) && (!(item.getParent() instanceof ListView))) {
			return findTagOfItem((View)item.getParent());
		}
		return item.getTag();
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		// Returns true for the four known codes and false for null or unknown messages, so the
		// Handler falls back to its own handleMessage for those.
		boolean ret = false;
		if (msg != null)
		{
			ret = true;
			switch (msg.what)
			{
			case MSG_LOAD_SESSIONS: 
				this.showLoading();
				break;
			case MSG_SHOW_LOADING: 
				this.showLoading();
				break;
			case MSG_REFRESH_SESSIONS: 
				this.refreshSessionList();
				break;
			case MSG_FACE_UPDATED: 
				String uin = (String)msg.obj;
				// Positions map to child indexes by subtracting the first visible position; for
				// example, positions 5 to 8 are children 0 to 3, and the ViewHolder check skips
				// footer rows.
				for (int i = this.sessionListView.getFirstVisiblePosition(); i <= this.sessionListView.getLastVisiblePosition(); i++)
				{
					View item = this.sessionListView.getChildAt(i - this.sessionListView.getFirstVisiblePosition());
					Object holder = findTagOfItem(item);
					if ((holder != null) && ((holder instanceof SecMsgSessionListAdapter.ViewHolder)))
					{
						String idStr = null;
						Object faceId = ((SecMsgSessionListAdapter.ViewHolder)holder).headImage.getTag();
						if ((faceId != null) && ((faceId instanceof String))) {
							idStr = (String)faceId;
						}
						if (QLog.isColorLevel()) {
							QLog.d("SecMsgSessionListActivity", 4, "find tag:" + idStr);
						}
						// The avatar tag is the row's position, "_image_" and the uin.
						if ((!TextUtils.isEmpty(idStr)) && (idStr.endsWith("_image_" + uin)))
						{
							Bitmap bitmap = (Bitmap)SecMsgRuntime.memoryCache.get(uin);
							if (bitmap != null) {
								((SecMsgSessionListAdapter.ViewHolder)holder).headImage.setImageBitmap(bitmap);
							}
							String nickname = (String)SecMsgRuntime.smallCache.get(uin);
							if (!TextUtils.isEmpty(nickname)) {
								((SecMsgSessionListAdapter.ViewHolder)holder).senderName.setText(nickname);
							}
							((SecMsgSessionListAdapter.ViewHolder)holder).headImage.setTag("");
							item.postInvalidate();
						}
					}
				}
				break;
			default: 
				ret = false;
			}
		}
		return ret;
	}
	
	@Override
	public void onClick(View v)
	{
		// Guide taps leave the key empty, so only the footer and settings clicks are reported.
		String reportKey = "";
		switch (v.getId())
		{
		case R.id.btn_footer: 
			Intent intent = new Intent(this, SecMsgSessionCreateActivity.class);
			super.startActivity(intent);
			reportKey = "create_letter";
			break;
		case 2131297361: 
			intent = new Intent(this, SecMsgSettingActivity.class);
			super.startActivity(intent);
			reportKey = "clk_set";
			break;
		case R.id.guide_bg: 
		case R.id.guide_text: 
			this.guideBackground.setVisibility(View.GONE);
			this.guideText.setVisibility(View.GONE);
			this.guideArrow.setVisibility(View.GONE);
			break;
		}
		SecMsgManager manager = (SecMsgManager)this.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
		if ((manager != null) && (!TextUtils.isEmpty(reportKey))) {
			manager.reportAnonymousMsg(reportKey, null, null, null, null);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.qvip_sec_msg_main);
		super.setTitle(R.string.qvip_secmsg_title);
		// Registered by class so the runtime can route messages to this screen until onDestroy
		// unregisters it.
		this.runtime.registerHandler(getClass(), this.handler);
		this.initViews();
		this.initAdapter();
		super.addObserver(this.sessionObserver);
		// Opening from a notification is reported once at creation.
		if (super.getIntent().getBooleanExtra("extra_notification_sec_msg", false))
		{
			SecMsgManager manager = (SecMsgManager)this.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
			if (manager != null) {
				manager.reportAnonymousMsg("sys_scroll_list", null, null, null, null);
			}
		}
		super.onInitDone();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		super.removeObserver(this.sessionObserver);
		this.sessionObserver = null;
		this.runtime.unregisterHandler(getClass());
		if (this.handler != null) {
			// With the handler null, MyResultReceiver's null check drops any face update that
			// arrives after the screen is destroyed.
			this.handler = null;
		}
		if (this.sessionAdapter != null)
		{
			this.sessionAdapter.release();
			this.sessionAdapter.setScrollListener(null);
			// Resets the adapter's selection, as onPause does, before the adapter is dropped.
			this.sessionAdapter.selectedPosition = -1;
			this.sessionAdapter = null;
		}
		if (this.sessionList != null)
		{
			this.sessionList.clear();
			this.sessionList = null;
		}
		if (this.sessionManager != null) {
			this.sessionManager.clearCaches();
		}
		if (this.sessionListView != null)
		{
			this.sessionListView.setAdapter(null);
			this.sessionListView.setRecyclerListener(null);
			this.sessionListView = null;
		}
		this.guideArrow = null;
		this.loadingProgress = null;
		this.emptyView = null;
		this.settingButton = null;
	}
	
	@Override
	public boolean onBackEvent()
	{
		// When the feature check passes, a type-1 RefreshRecentReq is sent before leaving the
		// screen.
		if ((this.sessionManager != null) && (this.sessionManager.checkFeatureState()))
		{
			RefreshRecentReq req = new RefreshRecentReq();
			req.type = 1;
			SecMsgRuntime.sendResult(req);
		}
		Iterator iterator = SecMsgRuntime.memoryCache.snapshot().entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			String key = (String)entry.getKey();
			// Keys are matched by substring, not prefix, and every matching entry is removed from
			// the shared cache.
			if (key.contains("SecMsgDrawable://")) {
				SecMsgRuntime.memoryCache.remove(key);
			}
		}
		super.onBackEvent();
		// Always reports the back event as handled after the base class has run.
		return true;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (this.sessionAdapter != null) {
			this.sessionAdapter.selectedPosition = -1;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Shows the cached sessions at once, then posts a sync task off the main thread to fetch
		// newer ones.
		this.refreshSessionList();
		if (this.sessionManager != null) {
			this.sessionManager.markLocalAvailable();
		}
		ThreadManager.post(new SessionListSyncTask(this));
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalCount) {}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (QLog.isColorLevel()) {
			QLog.d("SecMsgSessionListActivity", 2, "onScrollStateChanged, scrollState:" + scrollState + ", mNoMore=" + this.noMore);
		}
		if (view != null)
		{
			if (QLog.isColorLevel()) {
				QLog.d("SecMsgSessionListActivity", 2, "onScrollStateChanged, getLastVisiblePosition:" + view.getLastVisiblePosition() + ", getCount=" + view.getCount());
			}
			if (!this.loadingMore)
			{
				// When nothing is loading, the footer is hidden on every state change and shown
				// again only if a new page starts.
				this.setFooterLoading(false);
				// Idle at the last item: load the next page of sessions.
				if ((scrollState == 0) && (!this.noMore) && (view.getLastVisiblePosition() + 1 == view.getCount()))
				{
					this.loadingMore = true;
					this.setFooterLoading(true);
					ThreadManager.post(new SessionListRefreshTask(this));
				}
			}
			this.scrollState = scrollState;
		}
	}
	
	public void refreshSessionList()
	{
		if (this.sessionManager != null) {
			this.sessionList = this.sessionManager.getCachedSessions();
		}
		// For example, 12 cached sessions set noMore, so scrolling to the end starts no paging.
		if ((this.sessionList == null) || (this.sessionList.size() < 20)) {
			this.noMore = true;
		}
		if (this.sessionAdapter != null)
		{
			this.sessionAdapter.setSessions(this.sessionList);
			this.sessionAdapter.notifyDataSetChanged();
		}
		if ((this.sessionList != null) && (this.sessionList.size() > 0))
		{
			this.emptyView.setVisibility(View.INVISIBLE);
			if ((this.scrollToTop) && (this.sessionListView != null) && (this.sessionListView.getChildCount() > 0))
			{
				// If the list has no children yet, scrollToTop stays set and is applied on a later
				// refresh.
				this.sessionListView.setSelectionFromTop(0, 0);
				this.scrollToTop = false;
			}
		}
		else
		{
			// A null or empty list shows the empty view instead.
			this.emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives responses as Bundles; only UserFaceDrawableResp is handled, and since the receiver
	 * is built with the activity's handler, results are delivered on that handler's thread.
	 */
	public static class MyResultReceiver
		extends ResultReceiver
	{
		final SecMsgSessionListActivity activity;
	
		public MyResultReceiver(SecMsgSessionListActivity activity, Handler handler)
		{
			super(handler);
			this.activity = activity;
		}
	
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			BaseResp resp = BaseResp.fromBundle(resultData);
			if ((resp != null) && ((resp instanceof UserFaceDrawableResp)))
			{
				if (QLog.isColorLevel()) {
					QLog.d("SecMsgSessionListActivity", 2, "receive bitmap data from MainQQ Process");
				}
				UserFaceDrawableResp drawable = (UserFaceDrawableResp)resp;
				// Bitmap and nickname are cached under the uin before the message is posted,
				// because handleMessage reads both back from these caches.
				SecMsgRuntime.memoryCache.put(drawable.uin, drawable.bitmap);
				SecMsgRuntime.smallCache.put(drawable.uin, drawable.nickname);
				if (SecMsgSessionListActivity.getHandler(activity) != null) {
					Message.obtain(SecMsgSessionListActivity.getHandler(activity), SecMsgSessionListActivity.MSG_FACE_UPDATED, 0, 0, drawable.uin).sendToTarget();
				}
			}
		}
	}
}
