/*
 * Relays messages to SecMessagerService through a bound Messenger and turns upload state reports
 * into listener callbacks. On connection it sends a registration message (what 1) whose replyTo is
 * a Messenger backed by UploadResultHandler, notifies the bind listener, then resends any held
 * message. While unbound, or when a send throws RemoteException, the message is held in a single
 * pending slot and a bind is requested. onUploadState maps state codes to upload listener calls.
 */
package com.tencent.mobileqq.secmsg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.qphone.base.util.QLog;

import cooperation.secmsg.SecMessagerService;

import unnamed.UploadResultHandler;

public class SecRemoteMessager
  implements ServiceConnection, ISecMsgSender
{
  private Context context;
  private boolean bound;
  private SecRemoteMessager$BindListener bindListener;
  private Messenger serviceMessenger;
  private Messenger replyMessenger;
  private SecRemoteMessager$OnUploadPicListener uploadPicListener;
  /**
   * Holds at most one message waiting for a connection; queueMessage overwrites any earlier one,
   * so only the latest survives.
   */
  private Message pendingMessage;
  
  private SecRemoteMessager(Context context)
  {
    this.context = context;
    // The service replies through this Messenger; it is handed over as replyTo in the registration
    // message on every connection.
    this.replyMessenger = new Messenger(new UploadResultHandler(this));
  }
  
  @Override
  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    this.serviceMessenger = new Messenger(paramIBinder);
    // Set before sendMessage so the registration message goes straight out instead of being queued
    // and starting another bind.
    this.bound = true;
    Message localMessage = Message.obtain();
    localMessage.what = 1;
    localMessage.replyTo = this.replyMessenger;
    sendMessage(localMessage);
    if (this.bindListener != null) {
      this.bindListener.onConnected();
    }
    if (this.pendingMessage != null)
    {
      // Cleared before the resend, so a failed resend queues the message again.
      Message localPending = this.pendingMessage;
      this.pendingMessage = null;
      sendMessage(localPending);
    }
    if (QLog.isColorLevel()) {
      QLog.d("SecRemoteMessager", 2, "onServiceConnected!");
    }
  }
  
  @Override
  public void onServiceDisconnected(ComponentName paramComponentName)
  {
    if (this.bindListener != null) {
      this.bindListener.onDisconnected();
    }
    // serviceMessenger is kept, but with bound false every later send goes to queueMessage, which
    // requests a new bind.
    this.bound = false;
    if (QLog.isColorLevel()) {
      QLog.d("SecRemoteMessager", 2, "onServiceDisconnected!");
    }
  }
  
  private void sendMessage(Message paramMessage)
  {
    // Unbound messages are queued; when bound, a null messenger or null message is dropped without
    // queueing.
    if (this.bound)
    {
      if ((this.serviceMessenger == null) || (paramMessage == null)) {
        return;
      }
      try
      {
        this.serviceMessenger.send(paramMessage);
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
        queueMessage(paramMessage);
        return;
      }
    }
    queueMessage(paramMessage);
  }
  
  private void queueMessage(Message paramMessage)
  {
    if (this.context != null) {
      // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if needed; bindService is
      // called again for each queued message.
      this.context.bindService(new Intent(this.context, SecMessagerService.class), this, 1);
    }
    this.pendingMessage = paramMessage;
  }
  
  /**
   * paramInt1 is the state code, and paramInt2 goes to the listener for codes 2, 4 and 5. Code 3
   * and unknown codes do nothing; with no listener the call returns before the switch.
   */
  public void onUploadState(long paramLong, String paramString1, int paramInt1, int paramInt2, String paramString2, String paramString3, String paramString4)
  {
    if (this.uploadPicListener == null) {
      return;
    }
    switch (paramInt1)
    {
    case 1: 
      this.uploadPicListener.onUploadStart(paramLong, paramString1);
      if (QLog.isColorLevel()) {
        QLog.d("SecRemoteMessager", 2, "UPLOAD_STATE_START msgId->" + paramLong + " groupId->" + paramString1);
      }
      break;
    case 2: 
      this.uploadPicListener.onUploadProgress(paramLong, paramString1, paramInt2);
      if (QLog.isColorLevel()) {
        QLog.d("SecRemoteMessager", 2, "UPLOAD_STATE_PROGRESS msgId->" + paramLong + " groupId->" + paramString1 + " progress->" + paramInt2);
      }
      break;
    case 4: 
      this.uploadPicListener.onUploadSuccess(paramLong, paramString1, paramInt2, paramString2, paramString3, paramString4);
      if (QLog.isColorLevel()) {
        QLog.d("SecRemoteMessager", 2, "UPLOAD_STATE_OK msgId->" + paramLong + " groupId->" + paramString1 + " original->" + paramString2 + " thumnail->" + paramString4);
      }
      break;
    case 5: 
      this.uploadPicListener.onUploadError(paramLong, paramString1, paramInt2);
      if (QLog.isColorLevel()) {
        QLog.d("SecRemoteMessager", 2, "UPLOAD_STATE_ERROR msgId->" + paramLong + " groupId->" + paramString1 + " progress->" + paramInt2);
      }
      break;
    case 6: 
      this.uploadPicListener.onUploadCancel(paramLong, paramString1);
      if (QLog.isColorLevel()) {
        QLog.d("SecRemoteMessager", 2, "UPLOAD_STATE_CANCEL msgId->" + paramLong + " groupId->" + paramString1);
      }
      break;
    default: 
      break;
    }
  }
}
