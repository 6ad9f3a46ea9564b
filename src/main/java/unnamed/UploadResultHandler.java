/*
 * Unpacks picture-upload updates from messages whose what is 244 and passes them to
 * SecRemoteMessager.onUploadState. The update holds the message id, session id, upload state,
 * progress and three picture URLs. Other message types go to the default Handler handling.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mobileqq.secmsg.SecRemoteMessager;

public class UploadResultHandler extends Handler
{

  final SecRemoteMessager messager;

  /**
   * The no-argument Handler constructor binds to the looper of the creating thread, which must
   * have one.
   */
  public UploadResultHandler(SecRemoteMessager messager)
  {
    this.messager = messager;
  }


  @Override
  public void handleMessage(Message msg)
  {
    // Null messages, and messages without a data bundle, are dropped, including ones that are not
    // of type 244.
    if(msg != null)
    {
      Bundle bundle = msg.getData();
      if(bundle != null)
      {
        switch (msg.what){
          // upload state of a picture message
          case 244:
            // A missing key reads as 0 for numbers and null for strings, as Bundle getters return.
            long id= bundle.getLong("key_secmsg_id");
            String sessionId = bundle.getString("key_secgroup_id");
            int uploadStatus = bundle.getInt("key_secmsg_upload_state");
            int progress = bundle.getInt("key_secmsg_upload_progress");
            String microUrl = bundle.getString("key_secmsg_pic_original_url");
            String midUrl = bundle.getString("key_secmsg_pic_small_url");
            String originUrl = bundle.getString("key_secmsg_pic_compress_url");
           // The arguments go in the order micro, origin, mid, which differs from the order the
           // URLs are read above.
           messager.onUploadState(id,sessionId,uploadStatus,progress,microUrl,originUrl,midUrl);
           break;
          default:
            super.handleMessage(msg);
        }

      }
    }

  }

}
