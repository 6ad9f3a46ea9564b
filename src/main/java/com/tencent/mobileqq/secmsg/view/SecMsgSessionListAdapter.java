/*
 * Binds a list of SecMsgSession records to list rows, reusing each row through a ViewHolder kept
 * as the row's tag, and sends row clicks, long clicks and delete-button clicks back through that
 * holder. Received sessions that are not yet open show an envelope picked by paperId. Other
 * sessions show subject, counts, sender face and name, and a send-status flag read from
 * SecMsgManager. When the receiver's face or name is missing from the SecMsgRuntime caches,
 * getView tags the views with position-based keys and sends a UserFaceDrawableReq that answers to
 * the activity's resultReceiver. release() drops the activity, runtime, manager and list
 * references.
 */
package com.tencent.mobileqq.secmsg.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.adapter.FacePreloadBaseAdapter;
import com.tencent.mobileqq.data.SecMsgSession;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.AbsListView;
import com.tencent.widget.XListView;

import cooperation.secmsg.ipc.UserFaceDrawableReq;

import java.util.ArrayList;
import java.util.List;

public class SecMsgSessionListAdapter extends BaseAdapter
  implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener
{
  private static final String TAG = "SecMsgSessionListAdapter";
  /**
   * Indexed by paperId - 1, so paperId 1..3 maps to entries 0..2; any other paperId falls back to
   * resource 0.
   */
  private static final int[] ANONYM_ICONS = { R.drawable.qvip_sec_msg_icon_anonym1, R.drawable.qvip_sec_msg_icon_anonym2, R.drawable.qvip_sec_msg_icon_anonym3 };
  /**
   * Same indexing as ANONYM_ICONS; the two arrays must keep the same length so one index serves
   * both.
   */
  private static final int[] ENVELOPE_ICONS = { R.drawable.qvip_sec_msg_envelope1, R.drawable.qvip_sec_msg_envelope2, R.drawable.qvip_sec_msg_envelope3 };
  /**
   * Optional; scroll callbacks are forwarded only while it is set.
   */
  private AbsListView.OnScrollListener scrollListener;
  /**
   * setSessions stores the caller's list itself, so clearSessions and release empty that same list
   * object.
   */
  private List<SecMsgSession> sessions = new ArrayList();
  /**
   * Row whose action container was opened by the last long click; -1 until one happens.
   */
  public int selectedPosition = -1;
  /**
   * May be null, and each use below checks it first.
   */
  private SecMsgManager manager = null;
  private SecMsgSessionListActivity activity;
  private LayoutInflater inflater;
  private SecMsgRuntime runtime;
  
  public SecMsgSessionListAdapter(SecMsgSessionListActivity activity, SecMsgRuntime runtime, XListView listView)
  {
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
    this.runtime = runtime;
    // The manager is looked up once here, so runtime must be non-null at construction.
    this.manager = (SecMsgManager)this.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
  }
  
  @Override
  public Object getItem(int position)
  {
    return getSession(position);
  }
  
  /**
   * Does not call notifyDataSetChanged; the caller must do that for the list to redraw.
   */
  public void setSessions(List<SecMsgSession> sessions)
  {
    this.sessions = sessions;
  }
  
  public void clearSessions()
  {
    if (this.sessions != null) {
      this.sessions.clear();
    }
  }
  
  public void setScrollListener(AbsListView.OnScrollListener scrollListener)
  {
    this.scrollListener = scrollListener;
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    if (this.scrollListener != null) {
      this.scrollListener.onScrollStateChanged(view, scrollState);
    }
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (this.scrollListener != null) {
      this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
  }
  
  @Override
  public int getCount()
  {
    if (this.sessions != null) {
      return this.sessions.size();
    }
    // A null list (after release) reads as empty.
    return 0;
  }
  
  public SecMsgSession getSession(int position)
  {
    // Any position is accepted: a null list or an out-of-range index gives null instead of
    // throwing.
    if ((this.sessions != null) && (position >= 0) && (position < this.sessions.size())) {
      return this.sessions.get(position);
    }
    return null;
  }
  
  /**
   * Removes the session through the manager and asks the activity to refreshSessionList; this
   * adapter's list is not edited here. A position with no session, such as one equal to the size,
   * gets null from getSession and does nothing.
   */
  public void deleteSession(int position)
  {
    if ((this.sessions != null) && (position <= this.sessions.size()))
    {
      SecMsgSession session = getSession(position);
      if ((this.manager != null) && (session != null))
      {
        this.manager.deleteLocalSession(session.id);
        if (this.activity != null) {
          this.activity.refreshSessionList();
        }
      }
    }
  }
  
  @Override
  public long getItemId(int position)
  {
    // The id is the position, so ids shift when a session before it is removed.
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.qvip_secmsg_session_item, parent, false);
      holder = new ViewHolder();
      holder.openContainer = convertView.findViewById(R.id.container_open_session);
      holder.unreadIndicator = ((ImageView)convertView.findViewById(R.id.img_msg_unread_indicator));
      holder.msgCount = ((TextView)convertView.findViewById(R.id.txt_msg_count));
      holder.subject = ((TextView)convertView.findViewById(R.id.txt_session_subject));
      holder.headImage = ((ImageView)convertView.findViewById(R.id.img_head));
      holder.shieldIcon = ((ImageView)convertView.findViewById(R.id.icon_shield));
      holder.senderName = ((TextView)convertView.findViewById(R.id.txt_sender));
      holder.flagIcon = ((ImageView)convertView.findViewById(R.id.img_common_flag));
      // Set once at inflation; the same resource id is set again for send status 2 below.
      holder.flagIcon.setImageResource(2130841554);
      holder.envelopeContainer = convertView.findViewById(R.id.container_envelope);
      holder.envelopeImage = ((ImageView)convertView.findViewById(R.id.img_envelope));
      holder.anonymIcon = ((ImageView)convertView.findViewById(R.id.icon_anonym));
      holder.actionContainer = convertView.findViewById(R.id.container_action);
      holder.deleteButton = ((ImageView)convertView.findViewById(R.id.img_delete));
      // The holder is tagged on the delete button too, so onClick can find the row and tell the
      // button from the row by view identity.
      holder.deleteButton.setTag(holder);
      holder.deleteButton.setOnClickListener(this);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // Refreshed on every bind because recycled rows move to new positions, and the click handlers
    // read it.
    holder.position = position;
    SecMsgSession session = getSession(position);
    if (session != null)
    {
      holder.sessionId = session.id;
      holder.receiverUin = session.receiverUin;
      // Recycled rows keep their old visibility. Every optional part is hidden
      // first and shown again below only when needed.
      holder.openContainer.setVisibility(View.GONE);
      holder.unreadIndicator.setVisibility(View.GONE);
      holder.msgCount.setVisibility(View.GONE);
      holder.shieldIcon.setVisibility(View.GONE);
      holder.envelopeContainer.setVisibility(View.GONE);
      holder.actionContainer.setVisibility(View.GONE);
      if ((!session.isCreator()) && (!session.isOpen))
      {
        // unopened received session: show the sealed envelope
        holder.envelopeContainer.setVisibility(View.VISIBLE);
        // Example: paperId 2 gives index 1, the second envelope and anonym icon; paperId 0 gives
        // -1 and resource 0 for both.
        int index = (int)(session.paperId - 1L);
        int envelopeRes = ((index >= 0) && (index < ENVELOPE_ICONS.length)) ? ENVELOPE_ICONS[index] : 0;
        int anonymRes = ((index >= 0) && (index < ANONYM_ICONS.length)) ? ANONYM_ICONS[index] : 0;
        holder.anonymIcon.setImageResource(anonymRes);
        holder.envelopeImage.setImageResource(envelopeRes);
      }
      else
      {
        holder.openContainer.setVisibility(View.VISIBLE);
        holder.openContainer.setBackgroundDrawable(SecMsgUtil.getPaperDrawable(this.activity.getResources(), session.paperId, 201, session.isCreator()));
        holder.subject.setText(session.subject);
        // The total count shows only when nothing is unread, so the unread indicator and the count
        // never show together; msgCount 45 with 0 unread shows "30+", msgCount 12 shows "12".
        if ((session.unreadCount <= 0) && (session.msgCount > 0))
        {
          String countText = String.valueOf(session.msgCount);
          String shownText = countText;
          if (session.msgCount > 30) {
            shownText = "30+";
          }
          holder.msgCount.setVisibility(View.VISIBLE);
          holder.msgCount.setText(shownText);
        }
        holder.unreadIndicator.setVisibility(View.GONE);
        if (session.unreadCount > 0) {
          holder.unreadIndicator.setVisibility(View.VISIBLE);
        }
        if (session.isCreator())
        {
          Object face = SecMsgRuntime.memoryCache.get(session.receiverUin);
          String name = (String)SecMsgRuntime.smallCache.get(session.receiverUin);
          // Both a Bitmap face and a non-empty name must be cached; if either is missing, a
          // request is sent.
          if ((face != null) && ((face instanceof Bitmap)) && (!TextUtils.isEmpty(name)))
          {
            holder.headImage.setImageBitmap((Bitmap)face);
            // Empty tags replace any position-based key left on this recycled row by an earlier
            // bind.
            holder.headImage.setTag("");
            holder.senderName.setText(name);
            holder.senderName.setTag("");
          }
          else
          {
            // face or name not cached yet: tag the views and request them over IPC
            holder.headImage.setTag(position + "_image_" + session.receiverUin);
            holder.senderName.setTag(position + "_name_" + session.receiverUin);
            if (QLog.isColorLevel()) {
              QLog.d(TAG, 4, "send ipc to get information of uin:" + session.receiverUin);
            }
            UserFaceDrawableReq req = new UserFaceDrawableReq();
            req.uin = session.receiverUin;
            req.receiver = this.activity.resultReceiver;
            SecMsgRuntime.sendResult(req);
          }
        }
        else
        {
          // Rows for received sessions always show the default avatar and the anonym name.
          holder.headImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.qvip_sec_msg_avatar_aio_default));
          holder.headImage.setTag("");
          holder.senderName.setText(R.string.qvip_secmsg_anonym_name);
          holder.senderName.setTag("");
        }
        holder.shieldIcon.setVisibility(View.GONE);
        if (session.isShield) {
          holder.shieldIcon.setVisibility(View.VISIBLE);
        }
        if (this.manager != null)
        {
          // Status 0 picks the creator or receiver flag, 1 the sending icon, and 2 the resource
          // set at inflation; any other value leaves whatever flag the recycled row last had.
          switch (this.manager.getSendStatus(session.id))
          {
          case 0: 
            if (session.isCreator()) {
              holder.flagIcon.setImageResource(R.drawable.qvip_sec_msg_session_creator);
            } else {
              holder.flagIcon.setImageResource(R.drawable.qvip_sec_msg_session_receiver);
            }
            break;
          case 1: 
            holder.flagIcon.setImageResource(R.drawable.qvip_sec_msg_sending_icon);
            break;
          case 2: 
            holder.flagIcon.setImageResource(2130841554);
            break;
          default: 
            break;
          }
        }
      }
      // Listeners are attached only to rows that have a session.
      convertView.setOnLongClickListener(this);
      convertView.setOnClickListener(this);
    }
    return convertView;
  }
  
  /**
   * Shows the row's action container, which holds the delete button, and records its position.
   * Returning true consumes the long press; the next bind hides the container again.
   */
  @Override
  public boolean onLongClick(View view)
  {
    if (view == null) {
      return false;
    }
    ViewHolder holder = (ViewHolder)view.getTag();
    if (holder != null)
    {
      SecMsgSession session = getSession(holder.position);
      if (session != null)
      {
        holder.actionContainer.setVisibility(View.VISIBLE);
        this.selectedPosition = holder.position;
      }
    }
    return true;
  }
  
  /**
   * Serves both the row and its delete button, which carry the same holder tag.
   */
  @Override
  public void onClick(View view)
  {
    if (view == null) {
      return;
    }
    ViewHolder holder = (ViewHolder)view.getTag();
    if (holder == null) {
      return;
    }
    if (view == holder.deleteButton)
    {
      deleteSession(holder.position);
      return;
    }
    SecMsgSession session = getSession(holder.position);
    if ((session == null) || (this.runtime == null)) {
      return;
    }
    // The two flags report "1" or "0" for whether the session was open and whether it had unread
    // messages.
    ReportController.reportClickEvent(null, "CliOper", "", "", "AnonyMsg", "enter_aio", 0, 1, session.isOpen ? "1" : "0", session.unreadCount > 0 ? "1" : "0", "", "");
    // The manager is called only for sessions that are unopened or have unread messages; other
    // sessions skip the call.
    if ((this.manager != null) && ((!session.isOpen) || (session.unreadCount > 0))) {
      this.manager.setSessionOpened(session.id);
    }
    Intent intent = new Intent(this.activity, SecMsgSessionAIOActivity.class);
    // The AIO activity receives the session id under the "sec_msg_session_ssid" extra.
    intent.putExtra("sec_msg_session_ssid", session.id);
    this.activity.startActivity(intent);
  }
  
  public void release()
  {
    this.runtime = null;
    this.activity = null;
    this.inflater = null;
    this.manager = null;
    this.inflater = null;
    if (this.sessions != null)
    {
      this.sessions.clear();
      this.sessions = null;
    }
  }

  // receiverUin and headImage are inherited from the base holder
  public static class ViewHolder
    extends FacePreloadBaseAdapter.ViewHolder
  {
    /**
     * Position from the last bind; the click handlers use it to look up the session.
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
}
