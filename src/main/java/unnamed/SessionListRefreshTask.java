/*
 * Loads more sessions for the list screen and compares the list size before and after the load. If
 * the size does not change, it marks that there are no more sessions. It then passes the rest of
 * the work to SessionListRefreshDoneTask on the UI thread.
 */
package unnamed;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;

public class SessionListRefreshTask implements Runnable {

	final SecMsgSessionListActivity activity;
	
	public SessionListRefreshTask(SecMsgSessionListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (SecMsgSessionListActivity.getSessionManager(activity) != null) {
			// A null list counts as 0, both before and after the load.
			final int oldCount = (SecMsgSessionListActivity.getSessionList(activity) != null) ? SecMsgSessionListActivity.getSessionList(activity).size() : 0;
			SecMsgSessionListActivity.setSessionList(activity, SecMsgSessionListActivity.getSessionManager(activity).loadSessions(true));
			final int newCount = SecMsgSessionListActivity.getSessionList(activity) != null ? SecMsgSessionListActivity.getSessionList(activity).size() : 0;
			// If the list has 20 sessions before the load and 20 after it, nothing new came in, so
			// the no-more flag is set.
			if (oldCount == newCount) {
				SecMsgSessionListActivity.setNoMore(activity, true);
			}
			// The UI changes are made in the done task on the UI thread, and that task reads the
			// activity through this task.
			activity.runOnUiThread(new SessionListRefreshDoneTask(this));
		}
	}
	
}
