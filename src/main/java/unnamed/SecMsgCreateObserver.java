/*
 * Receives the result of a session-create request for SecMsgSessionCreateActivity. On success it
 * clears the saved draft and closes the screen. On failure it chooses an error text from the
 * PluginSecMsgHandler$ResponseError payload: codes 1002 and 1013 select the timeout string, and
 * -170010 with a server message opens a dialog instead of a toast. Any other code that carries a
 * message shows that message. Unless the dialog path returns early, it then reports the outcome to
 * ReportController.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.app.SecMsgManager;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionCreateActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler$ResponseError;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.widget.QQToast;

public class SecMsgCreateObserver extends SecMsgObserver {
   final SecMsgSessionCreateActivity activity;

   public SecMsgCreateObserver(SecMsgSessionCreateActivity activity) {
      this.activity = activity;
   }

   @Override
   protected void onCreateSessionFinish(boolean isSuccess, Object data) {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLp1EBk4ywnUljImhtvRWCYSM4EbEWJQwV/kUddDneKRz62LbTTslkm4tjC98NOQy4sliJ1INewSc0s6bF0vuRNrehoDXaA2194=");
      // The progress indicator is dismissed first, for success and failure alike, and even when
      // the activity is no longer resumed.
      this.activity.dismissProgress();
      long errorCode;
      if(isSuccess) {
         // the session was created, so the saved draft is no longer needed
         if(this.activity.runtime != null) {
            // Each key is removed through its own edit() and commit() call. If runtime is null the
            // draft is kept, but the toast and finish still happen.
            this.activity.runtime.edit().remove(SecMsgManager.KEY_DRAFT_CONTENT).commit();
            this.activity.runtime.edit().remove(SecMsgManager.KEY_DRAFT_COVER).commit();
            this.activity.runtime.edit().remove(SecMsgManager.KEY_DRAFT_TYPE).commit();
         }

         QQToast.makeText(this.activity, this.activity.getResources().getString(R.string.qvip_secmsg_create_session_success), 0).show(this.activity.getTitleBarHeight());
         this.activity.finish();
         // With a friend UIN set, the session list screen is started after this one finishes.
         // Without one the activity just closes. Both paths report error code 0.
         if(!TextUtils.isEmpty(SecMsgSessionCreateActivity.getFriendUin(this.activity))) {
            Intent intent = new Intent(this.activity, SecMsgSessionListActivity.class);
            this.activity.startActivity(intent);
            errorCode = 0L;
         } else {
            errorCode = 0L;
         }
      } else if(this.activity.isResume()) {
         PluginSecMsgHandler$ResponseError error;
         // A payload of any other type leaves error null and errorCode 0. That code matches none
         // of the special cases, so the generic failure text stays.
         if(data != null && data instanceof PluginSecMsgHandler$ResponseError) {
            error = (PluginSecMsgHandler$ResponseError)data;
            errorCode = error.errorCode;
         } else {
            error = null;
            errorCode = 0L;
         }

         String message = this.activity.getResources().getString(R.string.qvip_secmsg_create_session_failed);
         if(errorCode != 1002L && errorCode != 1013L) {
            if(errorCode == -170010L) {
               if(error != null && !TextUtils.isEmpty(error.errorMsg)) {
                  // Returning here also skips the handler message and the ReportController call at
                  // the end. A -170010 failure without a message falls through to the generic
                  // toast.
                  DialogUtil.createCustomDialog(this.activity, 230, this.activity.getResources().getString(R.string.qvip_secmsg_create_session_disable_feature_title), error.errorMsg, new SecMsgCreateDialogListener(this), null).show();
                  return;
               }
            } else if(error != null && !TextUtils.isEmpty(error.errorMsg)) {
               message = error.errorMsg;
            }
         } else {
            message = this.activity.getResources().getString(R.string.qvip_secmsg_create_session_timeout);
         }

         QQToast.makeText(this.activity, message, 0).show(this.activity.getTitleBarHeight());
         // Sends an empty message with what = 1 to the activity's handler, only when the activity
         // has one.
         if(SecMsgSessionCreateActivity.getHandler(this.activity) != null) {
            SecMsgSessionCreateActivity.getHandler(this.activity).sendEmptyMessage(1);
         }
      } else {
         errorCode = 0L;
      }

      int contentLength;
      if(SecMsgSessionCreateActivity.getContentEdit(this.activity) != null) {
         // The content length is measured on the edit text after newlines become spaces. A missing
         // edit field reports 0.
         contentLength = SecMsgSessionCreateActivity.getContentEdit(this.activity).getText().toString().replaceAll("\n", " ").length();
      } else {
         contentLength = 0;
      }

      int hasFriend;
      if(!TextUtils.isEmpty(SecMsgSessionCreateActivity.getFriendUin(this.activity))) {
         hasFriend = 1;
      } else {
         hasFriend = 0;
      }

      // hasFriend is 1 when a friend UIN is set and 0 otherwise. The error code, cover type and
      // length are sent as strings; for example, a failure with code 1013 reports "1013".
      ReportController.report(null, "CliOper", "", "", "AnonyMsg", "send_ret", hasFriend, 1, String.valueOf(errorCode), String.valueOf(SecMsgSessionCreateActivity.getCoverType(this.activity)), String.valueOf(contentLength), "");
   }
}
