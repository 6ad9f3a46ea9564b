package com.tencent.mobileqq.secmsg.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.adapter.FacePreloadBaseAdapter;

// receiverUin and headImage are inherited from the base holder
public class SecMsgSessionListAdapter$ViewHolder
  extends FacePreloadBaseAdapter.ViewHolder
{
  /**
   * Row view cache stored as the row's tag. position and sessionId are rewritten on every bind, so
   * they describe the current row.
   */
  public int position;
  public View openContainer;
  public ImageView unreadIndicator;
  public TextView msgCount;
  public String sessionId;
  public View envelopeContainer;
  public ImageView shieldIcon;
  public TextView senderName;
  public View actionContainer;
  public ImageView flagIcon;
  public TextView subject;
  public ImageView envelopeImage;
  public ImageView anonymIcon;
  public ImageView deleteButton;
}
