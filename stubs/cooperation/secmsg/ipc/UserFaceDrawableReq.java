// Stand-in for the host bridge's request for a user's face and nickname.
package cooperation.secmsg.ipc;

import android.os.Bundle;
import android.os.ResultReceiver;

public class UserFaceDrawableReq extends BaseReq {
    public String uin;
    /** Where the host sends the UserFaceDrawableResp (result code 0). */
    public ResultReceiver receiver;

    @Override
    protected void write(Bundle b) {
        b.putString("uin", uin);
        b.putParcelable("receiver", receiver);
    }

    @Override
    protected void read(Bundle b) {
        uin = b.getString("uin");
        receiver = b.getParcelable("receiver");
    }
}
