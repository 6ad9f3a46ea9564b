/*
 * Reacts to the end of an animation on the SecMsgSessionAIOActivity screen by making the
 * activity's hidden view visible, refreshing its panel controller and detaching the animations
 * from its header and list views. The repeat and start callbacks only write a log entry.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class SecMsgAioAnimationListener implements AnimationListener {
   final SecMsgSessionAIOActivity activity;

   public SecMsgAioAnimationListener(SecMsgSessionAIOActivity activity) {
      this.activity = activity;
   }

   /**
    * The view from getHiddenView is made visible only here, once the animation has finished, and
    * the panel refresh follows it.
    */
   public void onAnimationEnd(Animation animation) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuOKmB5NDN4jnF/pR3Qs5SGTjniUmo9+kWHeMs1EMhD8kWPeuV8M0RrB9i0DdbOvXA1BceZPOc77wLIRzvH2M99t2OwNCmoYcWvw7ORLOCMqV");
      SecMsgSessionAIOActivity.getHiddenView(this.activity).setVisibility(View.VISIBLE);
      this.activity.panelController.refresh();
      // Setting the animation to null on both views means the finished animation no longer applies
      // to them.
      this.activity.headerView.setAnimation(null);
      this.activity.listView.setAnimation(null);
   }

   public void onAnimationRepeat(Animation animation) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuOKmB5NDN4jnF/pR3Qs5SGTjniUmo9+kWHeMs1EMhD8kWPeuV8M0RrB9i0DdbOvXA1BceZPOc77wLIRzvH2M99t6RZkIng4FZiyEc7x9jPfbnivA/P4xVL0=");
   }

   public void onAnimationStart(Animation animation) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuOKmB5NDN4jnF/pR3Qs5SGTjniUmo9+kWHeMs1EMhD8kWPeuV8M0RrB9i0DdbOvXA1BceZPOc77wLIRzvH2M99tlPW1SFbV3uH3KB6vNom/qLsIarWCOlUc=");
   }
}
