/*
 * Animation listener that shows the item container when the animation starts and again when it
 * ends. At the end it also clears the list and input-bar animations, hides the editable input and
 * switches to panel 0.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class PanelShowAnimListener implements Animation.AnimationListener {
	final SecMsgSessionAIOActivity activity;

	public PanelShowAnimListener(SecMsgSessionAIOActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		SecMsgSessionAIOActivity.getItemContainer(activity).setVisibility(View.VISIBLE);
	}

	public void onAnimationEnd(Animation animation) {
		SecMsgSessionAIOActivity.getItemContainer(activity).setVisibility(View.VISIBLE);
		activity.listView.setAnimation(null);
		activity.inputBar.setAnimation(null);
		SecMsgSessionAIOActivity.getInputItem(activity).setVisibility(View.VISIBLE);
		activity.input.setVisibility(View.GONE);
		// The input item takes a copy of the input's current text, so the typed content stays
		// visible while the editable field is hidden.
		SecMsgSessionAIOActivity.getInputItem(activity).setText(activity.input.getText());
		activity.panelContainer.showPanel(0);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
