/*
 * Outgoing requests carry their encoded bytes in the intent; each reply goes, with the intent that
 * caused it, to the handler for decoding.
 */
package com.tencent.mobileqq.secmsg.sso;

import android.content.Intent;

import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.qphone.base.remote.FromServiceMsg;

import mqq.app.MSFServlet;

/** Sends the handler's request bytes ("data") and hands each reply back to the handler. */
public class SecMsgServlet extends MSFServlet {
    @Override
    public byte[] onSend(Intent request) {
        return request.getByteArrayExtra("data");
    }

    @Override
    public void onReceive(Intent request, FromServiceMsg response) {
        // This cast throws unless the runtime's HANDLER_SEC_MSG handler is a PluginSecMsgHandler.
        PluginSecMsgHandler handler = (PluginSecMsgHandler) ((SecMsgRuntime) getAppRuntime())
                .getBusinessHandler(SecMsgRuntime.HANDLER_SEC_MSG);
        handler.dispatchResponse(request, response, response.getWupBuffer());
    }
}
