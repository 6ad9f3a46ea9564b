/*
 * Animation listener that, when the animation ends, hides the item container and clears the list
 * and input-bar animations. It moves the list back by the given offset, brings back the focused
 * editable input, and toggles the panel container between panels 1 and 2.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class PanelToggleAnimListener implements Animation.AnimationListener {
	final SecMsgSessionAIOActivity activity;
	final int offset;

	public PanelToggleAnimListener(SecMsgSessionAIOActivity activity, int offset) {
		this.activity = activity;
		this.offset = offset;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		SecMsgSessionAIOActivity.getItemContainer(activity).setVisibility(View.GONE);
		activity.listView.setAnimation(null);
		activity.inputBar.setAnimation(null);
		// Moves the list by the negated offset; for example, an offset of 300 moves it up 300
		// pixels.
		activity.listView.offsetTopAndBottom(-offset);
		activity.input.setVisibility(View.VISIBLE);
		SecMsgSessionAIOActivity.getInputItem(activity).setVisibility(View.GONE);
		activity.input.requestFocus();

		// From panel 2 it goes to panel 1 and the button gets the face-button description. From
		// panel 1, or any other panel, it goes to panel 2 and the button gets the keyboard-button
		// description.
		if (activity.panelContainer.getCurrentPanel() == 2) {
			activity.panelContainer.showPanel(1);
			SecMsgSessionAIOActivity.getEmoButton(activity).setImageResource(2130841082);
			SecMsgSessionAIOActivity.getEmoButton(activity).setContentDescription(activity.getString(R.string.qb_group_troop_bar_publish_emotion_face_btn_description));
		} else {
			activity.panelContainer.showPanel(2);
			SecMsgSessionAIOActivity.getEmoButton(activity).setImageResource(2130841083);
			SecMsgSessionAIOActivity.getEmoButton(activity).setContentDescription(activity.getString(R.string.qb_group_troop_bar_publish_emotion_keybroad_btn_description));
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
