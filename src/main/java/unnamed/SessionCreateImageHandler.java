/*
 * Handler on the create screen that receives a Bitmap in a message and shows it in the avatar
 * view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.mobileqq.secmsg.activity.SecMsgSessionCreateActivity;

public class SessionCreateImageHandler extends Handler {

	final SecMsgSessionCreateActivity activity;
	
	public SessionCreateImageHandler(SecMsgSessionCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Bitmap bmp = null;
		// A message whose obj is null or not a Bitmap leaves bmp null, and nothing is drawn.
		if (msg.obj != null && msg.obj instanceof Bitmap) {
			bmp = (Bitmap) msg.obj;
		}
		// The avatar view may be null, so the bitmap is set only when the view exists.
		if (bmp != null && SecMsgSessionCreateActivity.getAvatarView(activity) != null) {
			SecMsgSessionCreateActivity.getAvatarView(activity).setImageBitmap(bmp);
		}		
	}
	
}
