/*
 * Finishes a history load on the UI thread, using the message counts LoadMessagesTask measured
 * before and after reloading.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

class LoadMessagesCallback implements Runnable {
	final LoadMessagesTask outer;
    final int oldCount;
    final int newCount;

	LoadMessagesCallback(LoadMessagesTask outer, int oldCount, int newCount)
    {
      this.outer = outer;
      this.oldCount = oldCount;
      this.newCount = newCount;
    }

    public void run()
    {
      // Equal counts mean the reload added nothing: 20 before and 20 after marks no more history,
      // while 20 before and 35 after does not.
      if (this.oldCount == this.newCount)
      {
        SecMsgSessionAIOActivity.setNoMoreHistory(this.outer.activity, true);
        SecMsgSessionAIOActivity.callUpdateOverScrollHeader(this.outer.activity, false);
      }
      // The header is hidden whether or not anything loaded.
      if (SecMsgSessionAIOActivity.getOverscrollHeader(this.outer.activity) != null)
        SecMsgSessionAIOActivity.getOverscrollHeader(this.outer.activity).setVisibility(View.INVISIBLE);
      // Both counts go to the list update, and only then is the loading flag cleared.
      SecMsgSessionAIOActivity.callUpdateMessageList(this.outer.activity, this.oldCount, this.newCount);
      SecMsgSessionAIOActivity.setLoadingHistory(this.outer.activity, false);
    }
  }
