/*
 * Receives a message carrying a Bitmap and shows it in the activity's avatar view when that view
 * exists. Any other payload is ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionCreateActivity;

public class SecMsgCreateBitmapHandler extends Handler {
   final SecMsgSessionCreateActivity activity;

   public SecMsgCreateBitmapHandler(SecMsgSessionCreateActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLp1EBk4ywnUljImhtvRWCYSyJCjbuepCPN/ReogXm5vTE/lLYesLG9OrLxX1hhyyTA=");
      Bitmap bitmap;
      // msg.what is never examined, so every message reaching this handler is treated alike. A
      // payload that is not a Bitmap, including null, leaves bitmap null and the avatar untouched.
      if(msg.obj != null && msg.obj instanceof Bitmap) {
         bitmap = (Bitmap)msg.obj;
      } else {
         bitmap = null;
      }

      if(bitmap != null && SecMsgSessionCreateActivity.getAvatarView(this.activity) != null) {
         SecMsgSessionCreateActivity.getAvatarView(this.activity).setImageBitmap(bitmap);
      }

   }
}
