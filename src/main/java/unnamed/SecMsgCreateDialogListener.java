/*
 * Click listener for the dialog that SecMsgCreateObserver opens when session creation fails with
 * code -170010 and the server sent a message.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.PreciseLogCat_raven;

class SecMsgCreateDialogListener implements DialogInterface.OnClickListener {
   final SecMsgCreateObserver observer;

   SecMsgCreateDialogListener(SecMsgCreateObserver observer) {
      this.observer = observer;
   }

   /**
    * The only work done is a log entry. Neither dialog nor which is read.
    */
   public void onClick(DialogInterface dialog, int which) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLp1EBk4ywnUljImhtvRWCYSM4EbEWJQwV/kUddDneKRz62LbTTslkm4tjC98NOQy4sliJ1INewSc0s6bF0vuRNrazeOGH86WrA6F0UsbATZn871k1DhMPfUk3F8S3OJYH/3OlQJdrzM+iE5TzyPh3tJ73BSpY8LJh4u+NlX2NYlfII+MivNtCMSwff2PMgvz/+sFumC84zsiMnnB5JN/WiFnivA/P4xVL0=");
   }
}
