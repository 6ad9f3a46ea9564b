/*
 * Watches the text field on SecMsgSessionCreateActivity. After every edit it hides the guide text
 * and its background, then asks the activity to refresh its count. The before-change and on-change
 * callbacks only log.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionCreateActivity;

public class SecMsgCreateTextWatcher implements TextWatcher {
   final SecMsgSessionCreateActivity activity;

   public SecMsgCreateTextWatcher(SecMsgSessionCreateActivity activity) {
      this.activity = activity;
   }

   /**
    * This runs after every change, deletions included, so the guide stays hidden even if the field
    * is emptied again; nothing here shows it back.
    */
   public void afterTextChanged(Editable editable) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLp1EBk4ywnUljImhtvRWCYSOVyr79CCMJGe22RVwH45Aq9y5BnuZiFAWIvy61bsDBeqZRfz6iCKcw==");
      SecMsgSessionCreateActivity.getGuideText(this.activity).setVisibility(View.GONE);
      SecMsgSessionCreateActivity.getGuideBg(this.activity).setVisibility(View.GONE);
      // refreshCount runs on each change, after the guide is hidden, so whatever it updates
      // follows every edit.
      SecMsgSessionCreateActivity.refreshCount(this.activity);
   }

   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLp1EBk4ywnUljImhtvRWCYSOVyr79CCMJEs/1siEcWhbalPJGQN4M0AjHnHGhyx2c2YqW/+FbJG9CbZIeQMi7M9rrl0E5MK8AcuwhqtYI6VRw==");
   }

   public void onTextChanged(CharSequence text, int start, int before, int count) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLp1EBk4ywnUljImhtvRWCYSOVyr79CCMJHLfNAUYPrhA0MczjIDk0M5w4B0XYfchDdM80P90RHf3NPWuH4CEJxGThwBSBfNUQs=");
   }
}
