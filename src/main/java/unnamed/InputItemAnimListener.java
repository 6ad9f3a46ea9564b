/*
 * Drives the input area around an animation. At the start it hides the activity's panel. At the
 * end it detaches the animations from the input panel and the message list, hides the tip view,
 * shows and focuses the input box, and sets panel state 1. It then sets the toggle button's image
 * and its face-button description string. Unlike ListHideAnimListener, it always ends in state 1
 * and does not move the input panel.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class InputItemAnimListener implements Animation.AnimationListener
{

  final SecMsgSessionAIOActivity activity;

  public InputItemAnimListener(SecMsgSessionAIOActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuOKmB5NDN4jnF/pR3Qs5SGQwLmn82O4OriRVqK1001ltf6Ik4mSpOl0shHO8fYz32/huoS71dLOo/pyzS/WZush84fX7r2gylcivpwZoG1KY/Ds5Es4IypU=");
    // The panel is hidden as soon as the animation begins, not when it finishes.
    SecMsgSessionAIOActivity.getPanel(activity).setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
    // A repeat only writes a trace entry.
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuOKmB5NDN4jnF/pR3Qs5SGQwLmn82O4OriRVqK1001ltf6Ik4mSpOl0shHO8fYz32/huoS71dLOo/pyzS/WZusjs46MZNYK9ASVOIwjQSxGLC9ZAHfWUofY=");
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuOKmB5NDN4jnF/pR3Qs5SGQwLmn82O4OriRVqK1001ltf6Ik4mSpOl0shHO8fYz32/huoS71dLOo/pyzS/WZusjhRbpQzWPtyyGB2+fEjnhV5n56jSt34s4=");
    // Both views get their animation detached, so neither keeps a reference to the finished one.
    activity.inputPanel.setAnimation(null);
    activity.msgList.setAnimation(null);
    SecMsgSessionAIOActivity.getTipView(activity).setVisibility(View.GONE);
    activity.inputBox.setVisibility(View.VISIBLE);
    activity.inputBox.requestFocus();
    // State 1 is also what ListHideAnimListener sets when it leaves state 3.
    activity.panelState.setState(1);
    // The image and the accessibility description are updated together, so the button's look and
    // its spoken label stay matched.
    SecMsgSessionAIOActivity.getToggleButton(activity).setImageResource(2130842681);
    SecMsgSessionAIOActivity.getToggleButton(activity).setContentDescription(activity.getString(R.string.qb_group_troop_bar_publish_emotion_face_btn_description));
  }
}
