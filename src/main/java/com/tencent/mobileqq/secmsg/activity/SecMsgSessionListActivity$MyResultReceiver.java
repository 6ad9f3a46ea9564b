package com.tencent.mobileqq.secmsg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.qphone.base.util.QLog;

import cooperation.secmsg.ipc.BaseResp;
import cooperation.secmsg.ipc.UserFaceDrawableResp;

/**
 * Receives face and nickname results from another process, caches them, and asks the list to
 * redraw matching rows.
 */
public class SecMsgSessionListActivity$MyResultReceiver
	extends ResultReceiver
{
	final SecMsgSessionListActivity activity;
	
	public SecMsgSessionListActivity$MyResultReceiver(SecMsgSessionListActivity activity, Handler handler)
	{
		super(handler);
		this.activity = activity;
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		// Any other response type is ignored.
		BaseResp resp = BaseResp.fromBundle(resultData);
		if ((resp != null) && ((resp instanceof UserFaceDrawableResp)))
		{
			if (QLog.isColorLevel()) {
				QLog.d("SecMsgSessionListActivity", 2, "receive bitmap data from MainQQ Process");
			}
			UserFaceDrawableResp drawable = (UserFaceDrawableResp)resp;
			// The cache is filled before the message is sent, so handleMessage finds the bitmap
			// and nickname under that uin.
			SecMsgRuntime.memoryCache.put(drawable.uin, drawable.bitmap);
			SecMsgRuntime.smallCache.put(drawable.uin, drawable.nickname);
			// The handler is null after onDestroy. Then the cache is still updated but no redraw
			// is posted.
			if (SecMsgSessionListActivity.getHandler(activity) != null) {
				Message.obtain(SecMsgSessionListActivity.getHandler(activity), SecMsgSessionListActivity.MSG_FACE_UPDATED, 0, 0, drawable.uin).sendToTarget();
			}
		}
	}
}
