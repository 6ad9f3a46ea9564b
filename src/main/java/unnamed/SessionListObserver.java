/*
 * Observer of the session list screen that reacts to results for session creation, refresh, update
 * and message sending. Most results lead to refreshSessionList, but only while the screen is
 * resumed. Creation results also show toasts or a dialog and clear the saved draft. The loading
 * indicator is hidden for every refresh and update result, whatever the outcome.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler.ResponseError;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

public class SessionListObserver extends SecMsgObserver {

	final SecMsgSessionListActivity activity;
	
	public SessionListObserver(SecMsgSessionListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onCreateSessionFinish(boolean isSuccess, Object data) {
		if (isSuccess) {
			// The scroll-to-top flag is set even when the screen is not resumed, so the list can
			// jump to the new session later.
			SecMsgSessionListActivity.setScrollToTop(activity, true);
		}
		if (activity.isResume()) {
			if (isSuccess) {
				QQToast toast = QQToast.makeText(activity,
						R.string.qvip_secmsg_create_session_success, Toast.LENGTH_SHORT);
				toast.show(activity.getTitleBarHeight());
				activity.refreshSessionList();
				// On SDK levels above 10, MODE_MULTI_PROCESS is used so that the draft keys are
				// read and removed in a file that other processes may also write.
				int mode = (Build.VERSION.SDK_INT > 10) ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
				SharedPreferences sp = activity.runtime.getApplication().getSharedPreferences(
						activity.runtime.getPrefsName(), mode);
				sp.edit().remove(SecMsgManager.draftContentKey).commit();
				sp.edit().remove(SecMsgManager.draftPaperKey).commit();
				sp.edit().remove(SecMsgManager.draftUinKey).commit();
				// Besides the three draft keys of the manager, this screen also removes the saved
				// user name key.
				sp.edit().remove("draf_user_name").commit();
			} else {
				String msg = null;
				ResponseError fsError = null;
				// Starts at -1, so a failure without a ResponseError matches no special case and
				// shows the generic failure text.
				long errorCode = -1;
				if (data != null && data instanceof ResponseError) {
					fsError = (ResponseError)data;
					errorCode = fsError.errorCode;
				}
				Resources rsc = activity.getResources();
				msg = rsc.getString(R.string.qvip_secmsg_create_session_failed);
				// 1002 and 1013 are time-outs, -170010 means the feature is disabled
				if (errorCode == 1002 || errorCode == 1013) {
					msg = rsc.getString(R.string.qvip_secmsg_create_session_timeout);
				} else if (errorCode == -170010) {
					// If the disabled-feature error comes with an empty message, the generic
					// failure toast is shown instead of the dialog.
					if (fsError != null && !TextUtils.isEmpty(fsError.errorMsg)) {
						DialogUtil.createCustomDialog(activity, 230, 
								rsc.getString(R.string.qvip_secmsg_create_session_disable_feature_title), fsError.errorMsg, 
								new SessionListDialogListener(this),
								null).show();
						return;
					}
				} else if (fsError != null && !TextUtils.isEmpty(fsError.errorMsg)) {
					msg = fsError.errorMsg;
				}
				QQToast toast = QQToast.makeText(activity, msg, Toast.LENGTH_SHORT);
				toast.show(activity.getTitleBarHeight());
			}
		}	
	}
	
	@Override
	protected void onSessionRefreshFinish(boolean isSuccess, Object data) {
		// Hidden before the checks, so a failed result or a paused screen still stops the loading
		// indicator.
		activity.hideLoading();
		if (activity.isResume() &&
				isSuccess) {
			activity.refreshSessionList();
		}
	}

	@Override
	protected void onSessionUpdateFinish(boolean isSuccess, Object data) {
		activity.hideLoading();
		if (activity.isResume() &&
				isSuccess) {
			if (SecMsgSessionListActivity.getSessionManager(activity) != null) {
				// The message cache is preloaded before the list is redrawn, so the rows can show
				// the updated sessions' messages.
				SecMsgSessionListActivity.getSessionManager(activity).preloadMsgCache();
			}
			activity.refreshSessionList();
		}
	}

	@Override
	protected void onSendMsgFinish(boolean isSuccess, Object data) {
		// The log is written only when QLog color level is on; the refresh below does not depend
		// on it.
		if (QLog.isColorLevel()) {
			QLog.d("SecMsgSessionListActivity", 2,
					new StringBuilder().append("onSendMsgFinish, isSuccess=")
					.append(isSuccess).append(", data=").append(data).toString());
		}
		if (activity.isResume()) {
			activity.refreshSessionList();
		}
	}
}
