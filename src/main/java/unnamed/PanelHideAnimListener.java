/*
 * Animation listener that hides the item container as the animation starts. When it ends, it swaps
 * the input item for the editable input, focuses it, switches to panel 1, and sets the emotion
 * button's image and face-button description.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class PanelHideAnimListener implements Animation.AnimationListener {
	final SecMsgSessionAIOActivity activity;

	public PanelHideAnimListener(SecMsgSessionAIOActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		SecMsgSessionAIOActivity.getItemContainer(activity).setVisibility(View.GONE);
	}

	public void onAnimationEnd(Animation animation) {
		activity.listView.setAnimation(null);
		activity.inputBar.setAnimation(null);
		// The input item and the editable input are swapped, so only one of them is visible at a
		// time.
		SecMsgSessionAIOActivity.getInputItem(activity).setVisibility(View.GONE);
		activity.input.setVisibility(View.VISIBLE);
		activity.input.requestFocus();
		activity.panelContainer.showPanel(1);
		SecMsgSessionAIOActivity.getEmoButton(activity).setImageResource(2130841082);
		SecMsgSessionAIOActivity.getEmoButton(activity).setContentDescription(activity.getString(R.string.qb_group_troop_bar_publish_emotion_face_btn_description));
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
