package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.secmsg.activity.SecMsgBaseActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;

public class BlockConfirmListener implements DialogInterface.OnClickListener {
	final SecMsgSessionAIOActivity activity;
	final String uin;
	final boolean blocked;

	public BlockConfirmListener(SecMsgSessionAIOActivity activity, String uin, boolean blocked) {
		this.activity = activity;
		this.uin = uin;
		this.blocked = blocked;
	}

	/**
	 * Requests the opposite of the current state: blocked true asks to unblock (open), false asks
	 * to block. Nothing happens without a handler.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (((SecMsgBaseActivity) activity).handler != null)
			((SecMsgBaseActivity) activity).handler.requestShieldSession(uin, blocked, SecMsgUtil.generateSeq());
	}
}
