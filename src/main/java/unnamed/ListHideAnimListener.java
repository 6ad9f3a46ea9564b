/*
 * Finishes the animation that moves the input panel. When it ends, the listener hides the panel,
 * detaches the animations, and shifts the input panel by minus the stored offset. It also shows
 * and focuses the input box and hides the tip view. Then it flips the panel state between 3 and 1,
 * and sets the toggle button's image and description to match the new state. InputItemAnimListener
 * does a similar clean-up but always lands in state 1.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class ListHideAnimListener implements Animation.AnimationListener
{

  final SecMsgSessionAIOActivity activity;
  /**
   * Distance in pixels that onAnimationEnd applies to the input panel as -offset.
   */
  final int offset;

  public ListHideAnimListener(SecMsgSessionAIOActivity activity , int offset)
  {
    this.activity = activity;
    this.offset = offset;
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuOKmB5NDN4jnF/pR3Qs5SGSTWuoAPbyxMn+iJOJkqTpdLIRzvH2M99v4bqEu9XSzqP6cs0v1mbrIfOH1+69oMpXIr6cGaBtSmPw7ORLOCMqV");
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuOKmB5NDN4jnF/pR3Qs5SGSTWuoAPbyxMn+iJOJkqTpdLIRzvH2M99v4bqEu9XSzqP6cs0v1mbrI7OOjGTWCvQElTiMI0EsRiwvWQB31lKH2");
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuOKmB5NDN4jnF/pR3Qs5SGSTWuoAPbyxMn+iJOJkqTpdLIRzvH2M99v4bqEu9XSzqP6cs0v1mbrI4UW6UM1j7cshgdvnxI54VeZ+eo0rd+LO");
    // The panel is hidden only at the end here, whereas InputItemAnimListener hides it at the
    // start.
    SecMsgSessionAIOActivity.getPanel(activity).setVisibility(View.GONE);
    activity.inputPanel.setAnimation(null);
    activity.msgList.setAnimation(null);
    // offsetTopAndBottom moves the top and bottom edges by the same amount. For example, offset
    // 200 moves the panel up 200 pixels without changing its height.
    activity.inputPanel.offsetTopAndBottom(-offset);
    activity.inputBox.setVisibility(View.VISIBLE);
    SecMsgSessionAIOActivity.getTipView(activity).setVisibility(View.GONE);
    activity.inputBox.requestFocus();
    // toggle between the keyboard and the emotion panel
    if(activity.panelState.getState() == 3)
    {
      // Leaving state 3 returns to state 1, with the face-button image and description.
      activity.panelState.setState(1);
      SecMsgSessionAIOActivity.getToggleButton(activity).setImageResource(2130842681);
      SecMsgSessionAIOActivity.getToggleButton(activity).setContentDescription(activity.getString(R.string.qb_group_troop_bar_publish_emotion_face_btn_description));
    }
    else
    {
      // Any state other than 3, including 1, becomes 3, with the keyboard-button image and
      // description.
      activity.panelState.setState(3);
      SecMsgSessionAIOActivity.getToggleButton(activity).setImageResource(2130837587);
      SecMsgSessionAIOActivity.getToggleButton(activity).setContentDescription(activity.getString(R.string.qb_group_troop_bar_publish_emotion_keybroad_btn_description));
    }
  }

}
