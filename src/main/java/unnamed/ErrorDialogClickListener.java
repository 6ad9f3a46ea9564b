/*
 * Handles a click on the error dialog that SecMsgObserverImpl shows when session creation fails
 * and the server sends its own message text; the click writes a trace entry and does nothing else.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.PreciseLogCat_raven;

class ErrorDialogClickListener implements DialogInterface.OnClickListener
{

  /**
   * The observer that built the dialog this listener is attached to.
   */
  final SecMsgObserverImpl observer;

  ErrorDialogClickListener(SecMsgObserverImpl observer)
  {
    this.observer = observer;
  }
  @Override
  public void onClick(DialogInterface dialogInterface, int i)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuGqATs7Nz4mxMw4eNYrp+k2I9cpgrk+rcpCN20iv88ctnS393BnYqGnw5pjJGFa8b8r816if73kkCXF68dwUG7w2Smgn1uJuYzCG0s6vmOImfbHdfRAPbuXS5VQsJN5Uub2yp+YbOwrwkBe5NH1LdAcfAo2YO4UlXKtzo9hJpNVSxMKZB4JtQc4e1UylL9lgaS7CGq1gjpVH");
  }
}
