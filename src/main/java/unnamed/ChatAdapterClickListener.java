package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;
import com.tencent.mobileqq.secmsg.view.SecMsgChatAdapter;

/**
 * Confirm action on a chat message dialog: resends the message, or only notifies when the session
 * is shielded.
 */
public class ChatAdapterClickListener implements DialogInterface.OnClickListener {

	final SecMsgChatAdapter adapter;
	final View view;
	
	public ChatAdapterClickListener(SecMsgChatAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A shielded session never resends; message 3006 goes to the chat screen instead.
		if (SecMsgChatAdapter.getSessionInfo(adapter).isShield) {
			Handler h = adapter.app.getHandler(SecMsgSessionAIOActivity.class);
			if (h != null) {
				h.obtainMessage(3006).sendToTarget();
			}
		} else {
			SecMsgManager sm = (SecMsgManager)adapter.app.getManager(8);
			// The message to resend comes from the view holder stored on the tapped view.
			SecMsgChatAdapter.ViewHolder holder = (SecMsgChatAdapter.ViewHolder)SecMsgUtil.getViewTag(this.view);
			sm.resendMsg(holder.msg);
			Handler h = adapter.app.getHandler(SecMsgSessionAIOActivity.class);
			if (h != null) {
				// Message 3002 tells the chat screen that a message was resent.
				h.obtainMessage(3002).sendToTarget();
			}
		}
	}

}
