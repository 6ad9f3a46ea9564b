/*
 * Listener for a button on a chat adapter's dialog; it keeps the adapter, but its click handler
 * takes no action.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.secmsg.view.SecMsgChatAdapter;

public class ChatAdapterDialogListener implements DialogInterface.OnClickListener {

	final SecMsgChatAdapter adapter;
	
	public ChatAdapterDialogListener(SecMsgChatAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
