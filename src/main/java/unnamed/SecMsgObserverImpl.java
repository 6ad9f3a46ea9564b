/*
 * Receives the results of two requests for the session screen: creating a session, and shielding
 * or unshielding one. A create result refreshes the list adapter and reports success or failure.
 * If the call failed while the activity is resumed, it picks a message by error code and shows it
 * as a toast, or as a dialog when the server supplied text. A shield result for the current
 * session reloads that session, shows a tip and refreshes the title. A successful shield result is
 * then reported under the session's new shield state.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.manager.SecMsgDataManager;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.widget.QQToast;

public class SecMsgObserverImpl extends SecMsgObserver
{

  final SecMsgSessionAIOActivity activity;

  public SecMsgObserverImpl(SecMsgSessionAIOActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCreateSessionResult(boolean success , Object result)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuGqATs7Nz4mxMw4eNYrp+k2I9cpgrk+rcpCN20iv88ctnS393BnYqGnw5pjJGFa8b54rwPz+MVS9");
    // The adapter is refreshed on every create result, success or failure.
    SecMsgSessionAIOActivity.getAdapter(activity).notifyDataSetChanged();
    // The manager fetched with key 8 may be null, so each use of it is guarded.
    SecMsgDataManager manager = (SecMsgDataManager)activity.appRuntime.getManager(8);
    if(manager != null)
    {
      // Reports 0 for success and -1 for failure.
      manager.reportAnonymousMsg("reply_ret", String.valueOf(success ? 0 : -1), null, null, null);
    }
    if(!success)
    {
      // A failure while the activity is not resumed is still reported but shows nothing.
      if(activity.isResume())
      {
        long errorType = 0;
        PluginSecMsgHandler.ResponseError error = null;
        // Only a ResponseError carries a code. Any other result leaves errorType at 0, which leads
        // to the generic failed message.
        if(result != null && (result instanceof PluginSecMsgHandler.ResponseError))
        {
          error =(PluginSecMsgHandler.ResponseError) result;
          errorType = error.errorCode;
        }
        int id = 0;
        // Codes 1002 and 1013 both give the timeout text. For example, errorCode 1013 skips the
        // inner branches and selects the timeout string.
        if(errorType != 1002L && errorType != 1013L)
        {
          if(errorType == -170012L)
          {
            id = R.string.qvip_secmsg_create_session_disable_feature;
          }
          else if(errorType == -170010L)
          {
            // For -170010, a non-empty server message is shown in a dialog, and the method returns
            // before the toast. An empty or missing message falls back to the failed toast.
            if(error != null && !TextUtils.isEmpty(error.errorMessage))
            {
              DialogUtil.createCustomDialog(activity , 230 ,
                            activity.getResources().getString(R.string.qvip_secmsg_create_session_disable_feature_title),
                            error.errorMessage ,
                            new ErrorDialogClickListener(this),
                            null).show();
              return;
            }
            id = R.string.qvip_secmsg_create_session_failed;
          }
          else
          {
            id = R.string.qvip_secmsg_create_session_failed;
          }
        }
        else
        {
          id = R.string.qvip_secmsg_create_session_timeout;
        }
        QQToast.makeText(activity , activity.getResources().getString(id) , 0).show(activity.getToastAnchor());
      }
    }
  }

  @Override
  public void onShieldResult(boolean success , Object result)
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuGqATs7Nz4mxMw4eNYrp+k1svJASNCaBH6VWKdal3OCLXV2GZ3Pfadp0oYs+RyFBGQEbQt2jcXbh");
    if(success)
    {
      // On success the result is cast to a session id string without a type check.
      String sessionId = (String) result;
      // A result for a different session returns here, before the tip, the title refresh and the
      // report.
      if(!SecMsgSessionAIOActivity.getSession(activity).id.equals(sessionId))
      {
        return;
      }
      SecMsgDataManager manager = (SecMsgDataManager)activity.appRuntime.getManager(8);
      // The session is reloaded from the local store, so isShield reflects the change just
      // confirmed.
      SecMsgSessionAIOActivity.setSession(activity, manager.getLocalSession(sessionId));
      if(!SecMsgSessionAIOActivity.getSession(activity).isShield)
      {
        activity.showTip(R.string.qvip_secmsg_shield , activity);
      }
      else
      {
        activity.showTip(R.string.qvip_secmsg_cancel_shield , activity);
      }
      SecMsgSessionAIOActivity.refreshTitle(activity);
    }
    // Looked up again because the earlier lookup exists only inside the success block.
    SecMsgDataManager manager = (SecMsgDataManager)activity.appRuntime.getManager(8);
    if(success && manager != null)
    {
      // Runs on success only; the event name follows the session's new shield state.
      manager.reportAnonymousMsg(SecMsgSessionAIOActivity.getSession(activity).isShield ? "clk_block_succ" : "clk_cancel_block_succ", null, null, null, null);
    }
  }
}
