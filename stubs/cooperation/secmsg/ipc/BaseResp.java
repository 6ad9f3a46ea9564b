// Stand-in for the host bridge's response base: the host answers through the request's receiver.
package cooperation.secmsg.ipc;

import android.os.Bundle;

public abstract class BaseResp {
    public void toBundle(Bundle b) {
        b.putString(BaseReq.KEY_TYPE, getClass().getSimpleName());
        write(b);
    }

    /** Rebuilds the response a Bundle holds; null when it holds none. */
    public static BaseResp fromBundle(Bundle b) {
        if (b == null || !"UserFaceDrawableResp".equals(b.getString(BaseReq.KEY_TYPE))) {
            return null;
        }
        BaseResp resp = new UserFaceDrawableResp();
        resp.read(b);
        return resp;
    }

    protected abstract void write(Bundle b);

    protected abstract void read(Bundle b);
}
