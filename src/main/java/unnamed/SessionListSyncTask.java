/*
 * Syncs the session list screen with the server. It first preloads the local message cache, then,
 * if the network is available, requests newer messages and sends the session ids. It tells the
 * screen to show its spinner only when sending the ids succeeds.
 */
package unnamed;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

public class SessionListSyncTask implements Runnable {

	final SecMsgSessionListActivity activity;
	
	public SessionListSyncTask(SecMsgSessionListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (QLog.isColorLevel()) {
			QLog.d("SecMsgSessionListActivity", 2, "sync msgCache and fetch inbox");
		}
		if (SecMsgSessionListActivity.getSessionManager(activity) != null) {
			SecMsgSessionListActivity.getSessionManager(activity).preloadMsgCache();
			// Without a network only the local cache is preloaded, and no request is made.
			if (!NetworkUtil.isNetworkAvailable(activity)) return;
			// The session manager is checked for null again before the network calls.
			if (SecMsgSessionListActivity.getSessionManager(activity) != null) {
				SecMsgSessionListActivity.getSessionManager(activity).requestNewerMsgs();
				// Newer messages are requested first; the spinner message is sent only if
				// sendSessionIds returns true and the screen's handler exists.
				if (SecMsgSessionListActivity.getSessionManager(activity).sendSessionIds() &&
						SecMsgSessionListActivity.getHandler(activity) != null) {
					// Message 2001 shows the list screen's spinner while the session infos are fetched.
					SecMsgSessionListActivity.getHandler(activity).obtainMessage(SecMsgSessionListActivity.MSG_LOAD_SESSIONS).sendToTarget();
				}
			}
		}
	}
	
}
