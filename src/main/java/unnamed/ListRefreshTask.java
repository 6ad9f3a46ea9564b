/*
 * Runs on the UI thread after HistoryLoadTask, holding the message counts from before and after
 * the reload. If the count did not change, it marks the list as having no more history. It then
 * hides the empty view if there is one, tells the activity which range of messages is new, and
 * clears the top loading flag.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

class ListRefreshTask implements Runnable
{

  /**
   * The task that scheduled this one; the activity is reached through it.
   */
  final HistoryLoadTask outer;
  final int oldCount;
  final int newCount;

  ListRefreshTask(HistoryLoadTask outer , int oldCount , int newCount)
  {
    this.outer = outer;
    this.oldCount = oldCount;
    this.newCount = newCount;
  }

  @Override
  public void run()
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuLD7dPSa5yyqLbsNuLG5V/1g7DiyOwcOsiIuAsnfS55KVm1LxfSIZRTIewt4HuQkh59N9IDEVMApxTqj2viNy2T085ti0mZl1VPwmKH8Fitd");
    // nothing new was loaded
    if (oldCount == newCount)
    {
      // For example, 20 before and 20 after sets both flags; 20 then 35 leaves both flags as they
      // were.
      SecMsgSessionAIOActivity.setFetchingNew(outer.activity ,  true);
      SecMsgSessionAIOActivity.setHasMore(outer.activity ,  false);
    }
    if (SecMsgSessionAIOActivity.getEmptyView(outer.activity) != null)
    {
      SecMsgSessionAIOActivity.getEmptyView(outer.activity).setVisibility(View.INVISIBLE);
    }
    // This is called even when the counts are equal, so the activity then receives the same value
    // twice.
    SecMsgSessionAIOActivity.notifyNewMsgs(outer.activity ,  oldCount, newCount);
    // Cleared last, on every run, whether or not anything was loaded.
    SecMsgSessionAIOActivity.setTopLoading(outer.activity ,  false);
  }

}
