package unnamed;

import android.view.animation.Animation;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class PanelShowAnimListener implements Animation.AnimationListener {
	final SecMsgSessionAIOActivity activity;

	public PanelShowAnimListener(SecMsgSessionAIOActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		SecMsgSessionAIOActivity.getItemContainer(activity).setVisibility(0);
	}

	/**
	 * The input item takes the input's text, so typed text stays visible while the real input is
	 * hidden.
	 */
	public void onAnimationEnd(Animation animation) {
		SecMsgSessionAIOActivity.getItemContainer(activity).setVisibility(0);
		activity.listView.setAnimation(null);
		activity.inputBar.setAnimation(null);
		SecMsgSessionAIOActivity.getInputItem(activity).setVisibility(0);
		activity.input.setVisibility(8);
		SecMsgSessionAIOActivity.getInputItem(activity).setText(activity.input.getText());
		activity.panelContainer.showPanel(0);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
