/*
 * Listener for the button of the disabled-feature dialog on the session list screen; its click
 * handler takes no action.
 */
package unnamed;

import android.content.DialogInterface;

class SessionListDialogListener implements DialogInterface.OnClickListener {

	final SessionListObserver owner;
	
	SessionListDialogListener(SessionListObserver owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
