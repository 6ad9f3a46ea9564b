/*
 * Runnable that asks the activity's SecMsgManager for newer messages, and skips the request when
 * the manager is null or no network is available.
 */
package unnamed;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

public class FetchNewMsgTask implements Runnable {
	final SecMsgSessionAIOActivity activity;

	public FetchNewMsgTask(SecMsgSessionAIOActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (QLog.isColorLevel()) {
			QLog.d("SecMsgSessionAIOActivity", 2, "try to fetch new msg");
		}
		if ((activity.secMsgManager != null) && (NetworkUtil.isNetworkAvailable(activity)))
			activity.secMsgManager.requestNewerMsgs();
	}
}
