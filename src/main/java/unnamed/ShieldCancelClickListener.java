/*
 * Handles the cancel button of the shield dialog by reporting a clk_cancel_block event. No shield
 * request is sent, and the session is left as it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;

public class ShieldCancelClickListener implements DialogInterface.OnClickListener
{

  final SecMsgSessionAIOActivity activity;
  /**
   * When this is null the click reports nothing and has no other effect.
   */
  final SecMsgManager manager;

  public ShieldCancelClickListener(SecMsgSessionAIOActivity activity , SecMsgManager manager)
  {
    this.activity = activity;
    this.manager = manager;
  }


  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuLk9zWDHFsvErvsJEiTKuuYcEfwOLDJC3w4hfeNuYhL6e8REmV3ZJJMrLqVRDOOxT1TNiJk4IaOFL1p8ty8/KmwidCAOqN9iNNr1dl98m9f7Pjq8Fw5HEDMVCL6Cigma/ryPwUhSy7RGiZ9G5nC+OgA=");
    if(manager != null)
    {
      manager.reportAnonymousMsg("clk_cancel_block", null, null, null, null);
    }
  }

}
