/*
 * Runs on the UI thread after more sessions are loaded. It hides the footer loader, redraws the
 * list, and only then clears the loading-more flag.
 */
package unnamed;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;

class SessionListRefreshDoneTask implements Runnable {

	final SessionListRefreshTask task;
	
	SessionListRefreshDoneTask(SessionListRefreshTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		SecMsgSessionListActivity.updateFooterLoading(task.activity, false);
		task.activity.refreshSessionList();
		SecMsgSessionListActivity.setLoadingMore(task.activity, false);			
	}
	
}
