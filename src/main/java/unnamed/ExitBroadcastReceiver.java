/*
 * Exits the process when a broadcast's action is "mqq.intent.action.ACCOUNT_CHANGED",
 * "mqq.intent.action.LOGOUT", or "mqq.intent.action.EXIT_" followed by this package's name. Any
 * other action, and a null intent, are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.qphone.base.util.QLog;

public class ExitBroadcastReceiver extends BroadcastReceiver {
	final SecMsgRuntime runtime;

	public ExitBroadcastReceiver(SecMsgRuntime runtime) {
		this.runtime = runtime;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;

		String action = intent.getAction();
		boolean isExit = false;

		if (!"mqq.intent.action.ACCOUNT_CHANGED".equals(action)) {
			if (!"mqq.intent.action.LOGOUT".equals(action)) {
				// The exit action is built per package: package "com.example.app" would need
				// "mqq.intent.action.EXIT_com.example.app".
				String exitAction = "mqq.intent.action.EXIT_" + context.getPackageName();
				isExit = exitAction.equals(action);
			} else {
				isExit = true;
			}
		} else {
			isExit = true;
		}

		if (isExit) {
			if (QLog.isColorLevel()) {
				QLog.e("SecMsgRuntime", 1, "***exitProcexx*** receive broacast action=" + action);
			}

			this.runtime.exitProcess(false, 2000);
		}
	}
}
