/*
 * Dialog button listener whose onClick does nothing, for dialog buttons that need a listener but
 * no action.
 */
package unnamed;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final SessionObserver outer;

	EmptyDialogListener(SessionObserver outer)
    {
      this.outer = outer;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
  }
