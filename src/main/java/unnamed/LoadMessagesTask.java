/*
 * Reloads the open session's active messages on whatever thread runs it, and records the list size
 * before and after the reload. It then posts both counts to the UI thread in a
 * LoadMessagesCallback, which decides from them whether more history exists.
 */
package unnamed;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class LoadMessagesTask implements Runnable {
	final SecMsgSessionAIOActivity activity;

	public LoadMessagesTask(SecMsgSessionAIOActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.secMsgManager != null) {
			// A null list counts as 0 on either side.
			int oldCount = 0;
			if (SecMsgSessionAIOActivity.getMessages(activity) != null) {
				oldCount = SecMsgSessionAIOActivity.getMessages(activity).size();
			}
			SecMsgSessionAIOActivity.setMessages(activity, activity.secMsgManager.loadActiveMsgs(SecMsgSessionAIOActivity.getSession(activity).id, true));
			int newCount = 0;
			if (SecMsgSessionAIOActivity.getMessages(activity) != null) {
				newCount = SecMsgSessionAIOActivity.getMessages(activity).size();
			}

			activity.runOnUiThread(new LoadMessagesCallback(this, oldCount, newCount));
		}
	}
}
