/*
 * Receives the results of session requests for SecMsgSessionListActivity and keeps the shown list
 * current. Send, update, session-info and inbox results refresh the list only while the activity
 * is resumed. Session-info and inbox successes first have the data manager update its sessions. A
 * successful create marks the list to scroll to the top even when the activity is not resumed.
 * When resumed, it also toasts, refreshes and clears the stored draft. A failed create picks its
 * error text by code.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.app.SecMsgManager;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler$ResponseError;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

public class SecMsgListObserver extends SecMsgObserver {
   final SecMsgSessionListActivity activity;

   public SecMsgListObserver(SecMsgSessionListActivity activity) {
      this.activity = activity;
   }

   @Override
   protected void onSendMsgFinish(boolean isSuccess, Object data) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqyUxA9vJmV0Y/bPVnG3Ob+ixDQLef7T9mNuorUgdDyzM2XRI7U8AKYsWQJcaSxF1u6Lr0rcBJxxLKKtQ8cdGwG");
      // The result is logged only when QLog's color level is enabled.
      if(QLog.isColorLevel()) {
         QLog.d("SecMsgSessionListActivity", 2, "onSendMsgFinish, isSuccess=" + isSuccess + ", data=" + data);
      }

      // The list is refreshed whether the send succeeded or failed, as long as the activity is
      // resumed.
      if(this.activity.isResume()) {
         this.activity.refreshSessionList();
      }

   }

   @Override
   protected void onUpdateSessionFinish(boolean isSuccess, Object data) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqyUxA9vJmV0Y/bPVnG3Ob+ixDQLef7T9mNuorUgdDyzKIbgdVoKSAKR2QMuJkd+t8moo3YxUSsX0v02gc00iiJRObko6sdsbk=");
      // Unlike a send result, an update refreshes the list only when it succeeded.
      if(this.activity.isResume() && isSuccess) {
         this.activity.refreshSessionList();
      }

   }

   @Override
   protected void onCreateSessionFinish(boolean isSuccess, Object data) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqyUxA9vJmV0Y/bPVnG3Ob+ixDQLef7T9mNuorUgdDyzD10d/6rg+naR2QMuJkd+t8moo3YxUSsX0v02gc00iiJRObko6sdsbk=");
      // The scroll flag is set before the resume check, so it is recorded even when none of the
      // steps below run.
      if(isSuccess) {
         SecMsgSessionListActivity.setScrollToTopPending(this.activity, true);
      }

      if(this.activity.isResume()) {
         if(isSuccess) {
            QQToast.makeText(this.activity, this.activity.getResources().getString(R.string.qvip_secmsg_create_session_success), 0).show(this.activity.getTitleBarHeight());
            this.activity.refreshSessionList();
            SharedPreferences preferences;
            // Mode 4 is Context.MODE_MULTI_PROCESS, which the platform offers only from SDK 11 on.
            // Older devices open the same file with mode 0, MODE_PRIVATE. The file name is
            // "secmsg_" followed by the account.
            if(Build.VERSION.SDK_INT > 10) {
               preferences = this.activity.runtime.getApp().getSharedPreferences("secmsg_" + this.activity.runtime.getAccount(), 4);
            } else {
               preferences = this.activity.runtime.getApp().getSharedPreferences("secmsg_" + this.activity.runtime.getAccount(), 0);
            }

            // The three draft keys plus "draf_user_name" are removed, each with its own edit() and
            // commit().
            preferences.edit().remove(SecMsgManager.KEY_DRAFT_CONTENT).commit();
            preferences.edit().remove(SecMsgManager.KEY_DRAFT_COVER).commit();
            preferences.edit().remove(SecMsgManager.KEY_DRAFT_TYPE).commit();
            preferences.edit().remove("draf_user_name").commit();
         } else {
            // errorCode starts at -1, so a missing or foreign payload matches none of the special
            // codes and keeps the generic failure text.
            long errorCode = -1L;
            PluginSecMsgHandler$ResponseError error;
            if(data != null && data instanceof PluginSecMsgHandler$ResponseError) {
               error = (PluginSecMsgHandler$ResponseError)data;
               errorCode = error.errorCode;
            } else {
               error = null;
            }

            String message = this.activity.getResources().getString(R.string.qvip_secmsg_create_session_failed);
            if(errorCode != 1002L && errorCode != 1013L) {
               if(errorCode == -170010L) {
                  if(error != null && !TextUtils.isEmpty(error.errorMsg)) {
                     // The dialog replaces the toast, and the return skips it. A -170010 failure
                     // without a message falls through and toasts the generic text.
                     DialogUtil.createCustomDialog(this.activity, 230, this.activity.getResources().getString(R.string.qvip_secmsg_create_session_disable_feature_title), error.errorMsg, new SecMsgListDialogListener(this), null).show();
                     return;
                  }
               } else if(error != null && !TextUtils.isEmpty(error.errorMsg)) {
                  message = error.errorMsg;
               }
            } else {
               message = this.activity.getResources().getString(R.string.qvip_secmsg_create_session_timeout);
            }

            QQToast.makeText(this.activity, message, 0).show(this.activity.getTitleBarHeight());
         }
      }

   }

   @Override
   protected void onGetSessionInfoFinish(boolean isSuccess, Object data) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqyUxA9vJmV0Y/bPVnG3Ob+ixDQLef7T9mNuorUgdDyzG1hEVVtJEScdj5/Dsenj2nsvYYDidD6GpjsTb70+rAJ++AbrQ3M4XQ=");
      if(QLog.isColorLevel()) {
         QLog.d("SecMsgSessionListActivity", 2, "onGetSessionInfoFinish, isSuccess=" + isSuccess + ", data=" + data);
      }

      if(this.activity.isResume() && isSuccess) {
         // The null check guards only the update. The list is refreshed even when dataManager is
         // null.
         if(this.activity.dataManager != null) {
            this.activity.dataManager.updateSessions();
         }

         this.activity.refreshSessionList();
      }

   }

   @Override
   protected void onGetInboxFinish(boolean isSuccess, Object data) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqyUxA9vJmV0Y/bPVnG3Ob+ixDQLef7T9mNuorUgdDyzFuOYqZ/p3noOgKAn+YPymgLYRMW5XRpcL6KCrE7o9F2");
      if(QLog.isColorLevel()) {
         QLog.d("SecMsgSessionListActivity", 2, "onGetInboxFinish, isSuccess=" + isSuccess + ", data=" + data);
      }

      if(this.activity.isResume()) {
         if(isSuccess) {
            if(this.activity.dataManager != null) {
               this.activity.dataManager.updateSessions();
            }

            this.activity.refreshSessionList();
         } else if(SecMsgSessionListActivity.getHandler(this.activity) != null) {
            // On a failed inbox fetch, the activity's handler receives message 2002 in place of a
            // refresh. Nothing is sent if the handler is null.
            SecMsgSessionListActivity.getHandler(this.activity).obtainMessage(2002).sendToTarget();
         }
      }

   }
}
