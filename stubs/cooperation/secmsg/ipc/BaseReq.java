// Stand-in for the host bridge's request base: a plug-in request travels to the host as a Bundle.
package cooperation.secmsg.ipc;

import android.os.Bundle;

public abstract class BaseReq {
    static final String KEY_TYPE = "secmsg_ipc_type";

    public void toBundle(Bundle b) {
        b.putString(KEY_TYPE, getClass().getSimpleName());
        write(b);
    }

    /** Rebuilds the request a Bundle holds; null when it holds none. */
    public static BaseReq fromBundle(Bundle b) {
        String type = b == null ? null : b.getString(KEY_TYPE);
        BaseReq req = "UserFaceDrawableReq".equals(type) ? new UserFaceDrawableReq()
                : "RefreshRecentReq".equals(type) ? new RefreshRecentReq() : null;
        if (req != null) {
            req.read(b);
        }
        return req;
    }

    protected abstract void write(Bundle b);

    protected abstract void read(Bundle b);
}
