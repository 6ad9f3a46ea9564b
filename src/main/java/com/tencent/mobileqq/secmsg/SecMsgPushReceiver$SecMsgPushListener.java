package com.tencent.mobileqq.secmsg;

public abstract interface SecMsgPushReceiver$SecMsgPushListener
{
  public abstract void onSecMsgPush(long paramLong);
}
