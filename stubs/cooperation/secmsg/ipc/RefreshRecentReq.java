// Stand-in for the host bridge's request to refresh the plug-in's entry in the host's recent list.
package cooperation.secmsg.ipc;

import android.os.Bundle;

public class RefreshRecentReq extends BaseReq {
    public int type;
    public boolean isShow;
    public long msgTime;

    @Override
    protected void write(Bundle b) {
        b.putInt("type", type);
        b.putBoolean("isShow", isShow);
        b.putLong("msgTime", msgTime);
    }

    @Override
    protected void read(Bundle b) {
        type = b.getInt("type");
        isShow = b.getBoolean("isShow");
        msgTime = b.getLong("msgTime");
    }
}
