/*
 * Handles confirmation of a shield change. It sends a shield request for the stored session
 * through the activity's handler, tagged with a new sequence number from SecMsgUtil. The result is
 * not returned here; the click only starts the request.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgBaseActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;

public class ShieldConfirmClickListener implements DialogInterface.OnClickListener
{

  final SecMsgSessionAIOActivity activity;
  /**
   * Id of the session whose shield state the request changes.
   */
  final String sessionId;
  /**
   * Passed as the request's shield flag, so this one listener type serves both blocking and
   * unblocking.
   */
  final boolean blocking;

  public ShieldConfirmClickListener(SecMsgSessionAIOActivity activity , String sessionId , boolean blocking)
  {
    this.activity = activity;
    this.sessionId = sessionId;
    this.blocking = blocking;
  }


  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuLk9zWDHFsvErvsJEiTKuuYcEfwOLDJC3w4hfeNuYhL6e8REmV3ZJJMrLqVRDOOxT1TNiJk4IaOFL1p8ty8/KmwidCAOqN9iNNr1dl98m9f7Pjq8Fw5HEDMVCL6Cigma/ryPwUhSy7RG894svvwzgkQ=");
    // With no handler, the click sends nothing and shows no feedback.
    if(((SecMsgBaseActivity) activity).handler != null)
    {
      ((SecMsgBaseActivity) activity).handler.requestShieldSession(sessionId , blocking , SecMsgUtil.generateSeq());
    }
  }

}
