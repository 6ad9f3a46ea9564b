/*
 * Turns a session's message list into chat rows by reading the list back to front. Each row is
 * styled by sender and send status, and rows holding our own failed messages open a resend dialog.
 * The activity supplies the list through setMessages, and destroy drops both the list and the
 * activity.
 */
package com.tencent.mobileqq.secmsg.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mobileqq.data.SecMsg;
import com.tencent.mobileqq.data.SecMsgSession;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;
import com.tencent.mobileqq.utils.DialogUtil;

import java.util.ArrayList;

import unnamed.ChatAdapterClickListener;
import unnamed.ChatAdapterDialogListener;

/**
 * Rows of one session's messages. The manager keeps them newest first; the rows show the oldest at
 * the top. A row with seq -2 is an empty placeholder line; a failed own message offers a resend.
 */
public class SecMsgChatAdapter extends BaseAdapter implements View.OnClickListener {

    public SecMsgRuntime app;
    private SecMsgSessionAIOActivity activity;
    private SecMsgSession session;
    /**
     * Holds SecMsg objects in the manager's newest-first order; getItem reverses that order.
     */
    private ArrayList messages = new ArrayList();

    public static class ViewHolder {
        public SecMsg msg;
        TextView content;
        TextView status;
    }

    public SecMsgChatAdapter(SecMsgRuntime app, SecMsgSessionAIOActivity activity, SecMsgSession session) {
        this.app = app;
        this.activity = activity;
        this.session = session;
    }

    /**
     * Static accessor for the session this adapter was built for.
     */
    public static SecMsgSession getSessionInfo(SecMsgChatAdapter adapter) {
        return adapter.session;
    }

    public void setMessages(ArrayList messages) {
        // Keeps the caller's list itself, not a copy, and does not call notifyDataSetChanged, so
        // the caller must do that after changes. Null becomes an empty list so that getCount never
        // fails.
        this.messages = messages != null ? messages : new ArrayList();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the last element, the oldest message. With six messages, position 0 reads
        // index 5 and position 5 reads index 0.
        return messages.get(messages.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new row is inflated once and its views are cached in a ViewHolder
        // tag; a recycled row reuses them, so every property below must be set on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.qvip_sec_msg_chat_item, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.chat_content);
            holder.status = (TextView) convertView.findViewById(R.id.chat_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SecMsg msg = (SecMsg) getItem(position);
        // The holder keeps the bound message so that a click handler or a test can tell which
        // message a row shows.
        holder.msg = msg;
        boolean placeholder = msg.seq == -2L;
        // INVISIBLE rather than GONE, so a placeholder still takes up a text line's height.
        holder.content.setVisibility(placeholder ? View.INVISIBLE : View.VISIBLE);
        holder.content.setText(msg.content);
        holder.content.setBackgroundResource(msg.isLocal ? R.drawable.qvip_sec_msg_bubble_own : R.drawable.qvip_sec_msg_bubble_other);
        ((LinearLayout) convertView).setGravity(msg.isLocal ? Gravity.RIGHT : Gravity.LEFT);
        // Only our own messages that are sending (1) or failed (2) show a status line; any status
        // other than 2 shows the sending text.
        boolean showStatus = msg.isLocal && msg.sendStatus != 0;
        holder.status.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        holder.status.setText(msg.sendStatus == 2 ? R.string.qvip_secmsg_msg_failed : R.string.qvip_secmsg_msg_sending);
        // Only our own failed messages are clickable. Setting null clears a listener that a
        // recycled row may still carry.
        convertView.setOnClickListener(msg.isLocal && msg.sendStatus == 2 ? this : null);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The positive button's listener gets this adapter and the tapped row; the negative
        // button's listener gets only the adapter.
        DialogUtil.createCustomDialog(activity, 230).setMessage(activity.getString(R.string.qvip_secmsg_msg_resend))
                .setPositiveButton(R.string.qvip_secmsg_resend, new ChatAdapterClickListener(this, view))
                .setNegativeButton(R.string.close, new ChatAdapterDialogListener(this)).show();
    }

    public void destroy() {
        // getView inflates through the activity, so no row can be built after this.
        messages = new ArrayList();
        activity = null;
    }
}
