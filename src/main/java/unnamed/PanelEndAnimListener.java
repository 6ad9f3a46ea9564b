/*
 * Animation listener that, when the animation ends, shows the activity's item container and
 * switches the panel container to panel 0. It also clears the animations from the list view and
 * input bar.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class PanelEndAnimListener implements Animation.AnimationListener {
	final SecMsgSessionAIOActivity activity;

	public PanelEndAnimListener(SecMsgSessionAIOActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		SecMsgSessionAIOActivity.getItemContainer(activity).setVisibility(View.VISIBLE);
		activity.panelContainer.showPanel(0);
		activity.listView.setAnimation(null);
		activity.inputBar.setAnimation(null);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
