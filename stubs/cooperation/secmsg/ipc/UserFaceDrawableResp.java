// Stand-in for the host bridge's answer with a user's face and nickname.
package cooperation.secmsg.ipc;

import android.graphics.Bitmap;
import android.os.Bundle;

public class UserFaceDrawableResp extends BaseResp {
    public String uin;
    public Bitmap bitmap;
    public String nickname;

    @Override
    protected void write(Bundle b) {
        b.putString("uin", uin);
        b.putParcelable("bitmap", bitmap);
        b.putString("nickname", nickname);
    }

    @Override
    protected void read(Bundle b) {
        uin = b.getString("uin");
        bitmap = b.getParcelable("bitmap");
        nickname = b.getString("nickname");
    }
}
