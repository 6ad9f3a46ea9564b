/*
 * Click listener that forwards every click to the given IphoneTitleBarActivity's onBackEvent, so
 * any view can serve as a back button.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.secmsg.activity.IphoneTitleBarActivity;

public class BackClickListener implements View.OnClickListener {
	final IphoneTitleBarActivity activity;

	public BackClickListener(IphoneTitleBarActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onBackEvent();
	}
}
