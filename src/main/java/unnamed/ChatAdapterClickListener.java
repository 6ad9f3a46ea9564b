package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.tencent.mobileqq.secmsg.SecMsgRuntime;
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
			Handler handler = adapter.app.getHandler(SecMsgSessionAIOActivity.class);
			if (handler != null) {
				handler.obtainMessage(SecMsgSessionAIOActivity.MSG_RESEND_HINT).sendToTarget();
			}
		} else {
			SecMsgManager manager = (SecMsgManager)adapter.app.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
			// The message to resend comes from the view holder stored on the tapped view.
			SecMsgChatAdapter.ViewHolder holder = (SecMsgChatAdapter.ViewHolder)SecMsgUtil.getViewTag(this.view);
			manager.resendMsg(holder.msg);
			Handler handler = adapter.app.getHandler(SecMsgSessionAIOActivity.class);
			if (handler != null) {
				// Message 3002 tells the chat screen that a message was resent.
				handler.obtainMessage(SecMsgSessionAIOActivity.MSG_RELOAD_DATA).sendToTarget();
			}
		}
	}

}
