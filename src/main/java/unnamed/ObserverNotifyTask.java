/*
 * Runnable that carries one business result and, when run, delivers the stored type, success flag
 * and data to the observer's onUpdate. Holding these values in final fields lets the notification
 * be queued as a Runnable and made later with exactly the values given at construction.
 */
package unnamed;

import android.os.Handler;

import com.tencent.mobileqq.app.BusinessObserver;
import com.tencent.mobileqq.secmsg.sso.BusinessHandler;

public class ObserverNotifyTask implements Runnable {

	final BusinessHandler handler;
	final BusinessObserver observer;
	final int type;
	final boolean isSuccess;
	final Object data;
	final Handler callbackHandler;
	
	public ObserverNotifyTask(BusinessHandler handler,
			BusinessObserver observer, 
			int type,
			Handler callbackHandler,
			boolean isSuccess, Object data) {
		this.handler = handler;
		this.observer = observer;
		this.type = type;
		this.callbackHandler = callbackHandler;
		this.isSuccess = isSuccess;
		this.data = data;
	}

	@Override
	public void run() {
		// Only the observer and the three result values are used here; the two handlers are kept
		// in fields but take no part in delivery.
		observer.onUpdate(type, isSuccess, data);
	}
	
}
