package unnamed;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class LoadMessagesTask implements Runnable {
	final SecMsgSessionAIOActivity activity;

	public LoadMessagesTask(SecMsgSessionAIOActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reloads the messages and records the list size before and after. A null list counts as 0.
	 * The UI update is posted with runOnUiThread.
	 */
	public void run() {
		if (activity.secMsgManager != null) {
			int i = 0;
			if (SecMsgSessionAIOActivity.getMessages(activity) != null) {
				i = SecMsgSessionAIOActivity.getMessages(activity).size();
			}
			SecMsgSessionAIOActivity.setMessages(activity, activity.secMsgManager.loadActiveMsgs(SecMsgSessionAIOActivity.getSession(activity).id, true));
			int j = 0;
			if (SecMsgSessionAIOActivity.getMessages(activity) != null) {
				j = SecMsgSessionAIOActivity.getMessages(activity).size();
			}

			activity.runOnUiThread(new LoadMessagesCallback(this, i, j));
		}
	}
}
