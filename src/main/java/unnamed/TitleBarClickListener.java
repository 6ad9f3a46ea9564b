/*
 * Makes a click on the title bar view act as the back action: it writes a trace entry, then calls
 * the activity's onBackEvent.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.IphoneTitleBarActivity;

public class TitleBarClickListener implements View.OnClickListener
{

  final IphoneTitleBarActivity activity;

  public TitleBarClickListener(IphoneTitleBarActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzq3ZBg4TRhZrlxIkmrU3wflPaHulO5/jFwbwosy4zh8vfzum8nWmqgXcLNVkWVbYvAEFvcnCXMFW");
    // Every click on the view this listener is attached to goes through onBackEvent.
    activity.onBackEvent();
  }
}
