/*
 * Handles the server result of creating a secret message session from the create screen. On
 * success it clears the saved draft, shows a toast, closes the screen and may open the session
 * list. On failure it shows a toast or a dialog, but only while the screen is resumed. In both
 * cases, except when the dialog path returns early, it sends one report with the error code and
 * details of the message.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionCreateActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler.ResponseError;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.widget.QQToast;

public class SessionCreateObserver extends SecMsgObserver {

	final SecMsgSessionCreateActivity activity;
	
	public SessionCreateObserver(SecMsgSessionCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onCreateSessionFinish(boolean isSuccess, Object data) {
		// Stays 0 on success, and also on a failure whose data is not a ResponseError, so the
		// report then shows "0".
		long errorCode = 0;
		if (isSuccess) {
			// Each of the three draft keys is removed in its own edit and commit. This means a
			// later visit does not restore the draft that was just sent.
			activity.draftPrefs.edit().remove(SecMsgManager.draftContentKey).commit();
			activity.draftPrefs.edit().remove(SecMsgManager.draftPaperKey).commit();
			activity.draftPrefs.edit().remove(SecMsgManager.draftUinKey).commit();
			
			QQToast toast = QQToast.makeText(activity,
					R.string.qvip_secmsg_create_session_success, Toast.LENGTH_SHORT);
			toast.show(activity.getTitleBarHeight());
			activity.finish();
			// The session list opens only if a friend uin was given; otherwise the screen just
			// closes.
			if (!TextUtils.isEmpty(SecMsgSessionCreateActivity.getFriendUin(activity))) {
				Intent intent = new Intent(activity, SecMsgSessionListActivity.class);
				activity.startActivity(intent);
			}
		} else {
			// A failure that arrives while the screen is not resumed shows nothing, but it is
			// still reported below.
			if (activity.isResume()) {
				String msg = null;
				ResponseError fsError = null;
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
					// If the disabled-feature error comes with an empty message, no dialog is
					// shown and the generic failure toast is used instead.
					if (fsError != null && !TextUtils.isEmpty(fsError.errorMsg)) {
						DialogUtil.createCustomDialog(activity, 230, 
								rsc.getString(R.string.qvip_secmsg_create_session_disable_feature_title), fsError.errorMsg, 
								new SessionCreateDialogListener(this),
								null).show();
						// Returning here also skips the report below, so this failure is never
						// reported.
						return;
					}
				} else if (fsError != null && !TextUtils.isEmpty(fsError.errorMsg)) {
					msg = fsError.errorMsg;
				}
				QQToast toast = QQToast.makeText(activity, msg, Toast.LENGTH_SHORT);
				toast.show(activity.getTitleBarHeight());
				if (SecMsgSessionCreateActivity.getUiHandler(activity) != null) {
					// Message 1 is sent to the screen's UI handler after each failure toast.
					SecMsgSessionCreateActivity.getUiHandler(activity).sendEmptyMessage(1);
				}
			}
		}
			// report
			int length = SecMsgSessionCreateActivity.getContentEdit(activity) != null ? SecMsgSessionCreateActivity.getContentEdit(activity).getText().toString().replaceAll("\n", " ").length() : 0;
			// The report holds 1 or 0 for whether a friend uin was given, then the error code, the
			// selected paper and the length of the typed content. A missing content field counts
			// as length 0.
			ReportController.reportClickEvent(
					null,
					"CliOper",
					"",
					"",
					"AnonyMsg",
					"send_ret",
					(!TextUtils.isEmpty(SecMsgSessionCreateActivity.getFriendUin(activity))) ? 1 : 0,
					1,
					String.valueOf(errorCode),
					String.valueOf(SecMsgSessionCreateActivity.getSelectedPaper(activity)),
					String.valueOf(length),
					"");
	}
	
}
