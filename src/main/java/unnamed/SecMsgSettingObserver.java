/*
 * Reacts to the end of a settings change on the secret message settings screen. On success it does
 * nothing. On failure it restores the switch on the screen and shows a short error toast below the
 * title bar.
 */
package unnamed;

import android.widget.Toast;

import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.activity.SecMsgSettingActivity;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.widget.QQToast;

public class SecMsgSettingObserver extends SecMsgObserver {

	final SecMsgSettingActivity activity;
	
	public SecMsgSettingObserver(SecMsgSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSettingFinish(boolean isSuccess, Object data) {
		// A successful change needs no action because the switch already shows the new state.
		if (!isSuccess) {
			if (SecMsgSettingActivity.getSwitchItem(activity) != null) {
				// Flips the switch back to the state it had before the failed change, without
				// sending that state as a new change.
				SecMsgSettingActivity.getSwitchItem(activity).setOnCheckedChangeListener(null);
				SecMsgSettingActivity.getSwitchItem(activity).setChecked(!SecMsgSettingActivity.getSwitchItem(activity).isChecked());
				// The screen itself is attached again as the listener, so later taps by the user
				// are sent as changes again.
				SecMsgSettingActivity.getSwitchItem(activity).setOnCheckedChangeListener(activity);
			}
			QQToast toast = QQToast.makeText(activity, 
					R.string.qvip_secmsg_setting_failed, Toast.LENGTH_SHORT);
			// The title bar height is passed so the toast is placed below the title bar.
			toast.show(activity.getTitleBarHeight());
		}
	}
	
}
