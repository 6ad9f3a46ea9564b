/*
 * Handles send and block results for the session shown in the AIO activity. onSendMsgFinish
 * refreshes the chat list and reports the result. If the send failed while the activity is
 * resumed, it shows a message chosen by the error code. onBlockResult reloads the session when the
 * result's uin matches the shown session's id, updates the title-bar button and input state, and
 * reports the new shield state.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler.ResponseError;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.widget.QQToast;

public class SessionObserver extends SecMsgObserver {
	final SecMsgSessionAIOActivity activity;

	public SessionObserver(SecMsgSessionAIOActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSendMsgFinish(boolean isSuccess, Object response) {
		SecMsgSessionAIOActivity.getChatAdapter(activity).notifyDataSetChanged();

		SecMsgManager manager = (SecMsgManager) activity.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
		if (manager != null)
			manager.reportAnonymousMsg("reply_ret", String.valueOf(isSuccess ? 0 : -1), null, null, null);
		if ((!isSuccess) && (activity.isResume())) {
			ResponseError error = null;
			// A response that is not a ResponseError leaves the code at 0, which falls through to
			// the generic failure text.
			long code = 0L;

			if ((response != null) && ((response instanceof ResponseError))) {
				error = (ResponseError) response;
				code = error.errorCode;
			}

			int textId;
			// Codes 1002 and 1013 choose the timeout text, -170012 the disable-feature text, and
			// -170010 a dialog only when the server sent an error message; every other case shows
			// the generic failure text.
			if ((code == 1002L) || (code == 1013L)) {
				textId = R.string.qvip_secmsg_create_session_timeout;
			} else if (code == -170012L) {
				textId = R.string.qvip_secmsg_create_session_disable_feature;
			} else if (code == -170010L) {
				if ((error != null) && (!TextUtils.isEmpty(error.errorMsg))) {
					DialogUtil.createCustomDialog(activity, 230, activity.getResources().getString(R.string.qvip_secmsg_create_session_disable_feature_title), error.errorMsg, new EmptyDialogListener(this), null).show();
					// Returning here keeps the toast from showing on top of the dialog.
					return;
				}

				textId = R.string.qvip_secmsg_create_session_failed;
			} else {
				textId = R.string.qvip_secmsg_create_session_failed;
			}

			QQToast.makeText(activity, textId, Toast.LENGTH_SHORT).show(activity.getTitleBarHeight());
		}
	}

	@Override
	public void onBlockResult(boolean isSuccess, Object response) {
		if (isSuccess) {
			String uin = (String) response;
			// Results for a uin other than the shown session's id are ignored.
			if (!SecMsgSessionAIOActivity.getSession(activity).id.equals(uin)) {
				return;
			}

			SecMsgManager manager = (SecMsgManager) activity.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
			SecMsgSessionAIOActivity.setSession(activity, manager.getLocalSession(uin));
			// The button offers the opposite of the current state: an unshielded session shows the
			// shield text, and a shielded one shows the cancel-shield text.
			if (!SecMsgSessionAIOActivity.getSession(activity).isShield) {
				activity.setRightButton(R.string.qvip_secmsg_shield, activity);
			} else {
				activity.setRightButton(R.string.qvip_secmsg_cancel_shield, activity);
			}

			SecMsgSessionAIOActivity.callRefreshInputState(activity);
		}
		// Reported on success only, by the session's new shield state.
		SecMsgManager manager = (SecMsgManager) activity.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
		if (isSuccess && manager != null)
			manager.reportAnonymousMsg(SecMsgSessionAIOActivity.getSession(activity).isShield ? "clk_block_succ" : "clk_cancel_block_succ", null, null, null, null);
	}
}
