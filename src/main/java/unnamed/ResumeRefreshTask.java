/*
 * Asks the activity's message manager to request newer messages. It does this only when the
 * manager exists and the network is available; otherwise the run only logs.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

public class ResumeRefreshTask implements Runnable
{

  final SecMsgSessionAIOActivity activity;

  public ResumeRefreshTask(SecMsgSessionAIOActivity activity)
  {
    this.activity = activity;
  }


  @Override
  public void run()
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuAukv+3Obo45T0/OGYdxdXSli5BOSo5l+dte2GcriHBwTfL/ghYK/hKDd5Mg+PacIw==");
    // The debug line is written only when color-level logging is enabled.
    if(QLog.isColorLevel())
    {
      QLog.d("SecMsgSessionAIOActivity" , 2 , "try to fetch new msg");
    }
    // When offline or without a manager, no request is sent and nothing here retries it later.
    if(activity.secMsgManager != null && NetworkUtil.isNetworkAvailable(activity))
    {
      activity.secMsgManager.requestNewerMsgs();
    }
  }

}
