/*
 * Click listener for the dialog that SecMsgListObserver opens when creating a session fails with
 * code -170010 and a server message.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.PreciseLogCat_raven;

class SecMsgListDialogListener implements DialogInterface.OnClickListener {
   final SecMsgListObserver observer;

   SecMsgListDialogListener(SecMsgListObserver observer) {
      this.observer = observer;
   }

   /**
    * Any button click only writes a log entry. The dialog and which are not used.
    */
   public void onClick(DialogInterface dialog, int which) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqyUxA9vJmV0Y/bPVnG3Ob+ixDQLef7T9mNuorUgdDyzD10d/6rg+naR2QMuJkd+t8moo3YxUSsX0v02gc00iiJV/ECPSlaTtaYdtwNpgp8ZVJW+xM8R+dvV+amhiDzHi37oxdhcK9bQaJKApAJ6D1HFS1Ii1MSKAaWVi84PNEhGNiCX8zW9hDrfJw/vam0RjsqEuaHwsaKdeGo+DpiCwc3ehoDXaA2194=");
   }
}
