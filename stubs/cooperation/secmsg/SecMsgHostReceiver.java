// Stand-in for the host app's end of the plug-in bridge: answers face requests from its friend list
// with a placeholder face and the friend's nickname, and keeps the recent-list refreshes it is sent.
package cooperation.secmsg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import cooperation.secmsg.ipc.BaseReq;
import cooperation.secmsg.ipc.RefreshRecentReq;
import cooperation.secmsg.ipc.UserFaceDrawableReq;
import cooperation.secmsg.ipc.UserFaceDrawableResp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SecMsgHostReceiver extends ResultReceiver {
    /** The host's friend list: uin to nickname. */
    public static final Map<String, String> friends = new ConcurrentHashMap<String, String>();
    public final List<RefreshRecentReq> recentRefreshes = new CopyOnWriteArrayList<RefreshRecentReq>();

    public SecMsgHostReceiver() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle data) {
        BaseReq req = BaseReq.fromBundle(data);
        if (req instanceof RefreshRecentReq) {
            recentRefreshes.add((RefreshRecentReq) req);
        } else if (req instanceof UserFaceDrawableReq && ((UserFaceDrawableReq) req).receiver != null) {
            UserFaceDrawableReq faceReq = (UserFaceDrawableReq) req;
            UserFaceDrawableResp resp = new UserFaceDrawableResp();
            resp.uin = faceReq.uin;
            resp.nickname = friends.containsKey(faceReq.uin) ? friends.get(faceReq.uin) : faceReq.uin;
            resp.bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            resp.bitmap.eraseColor(0xFF000000 | (faceReq.uin.hashCode() & 0x7F7F7F));
            Bundle answer = new Bundle();
            resp.toBundle(answer);
            faceReq.receiver.send(0, answer);
        }
    }
}
