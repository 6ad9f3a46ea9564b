/*
 * Dialog button listener that only reports a "clk_cancel_block" event through SecMsgManager. It
 * changes no session state, and it does nothing when the manager is null.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;

public class CancelBlockListener implements DialogInterface.OnClickListener {
	final SecMsgSessionAIOActivity activity;
	final SecMsgManager manager;

	public CancelBlockListener(SecMsgSessionAIOActivity activity, SecMsgManager manager) {
		this.activity = activity;
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (manager != null)
			manager.reportAnonymousMsg("clk_cancel_block", null, null, null, null);
	}
}
