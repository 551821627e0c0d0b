/*
 * Shows Message objects in a list, with one freshly inflated row for each and the unread dot set
 * from each message's isRead flag. The list is held by reference. setMessageList only swaps it, so
 * the rows change the next time notifyDataSetChanged is called.
 */
package com.pelralia.sumeidamower.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.message.Message;

import java.util.List;

/**
 * Message center rows: title, time, content, and a dot while the message is unread.
 */
public class MessageAdapter extends BaseAdapter {

    private List<Message> mList;
    private Context mContext;

    public MessageAdapter(List<Message> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void setMessageList(List<Message> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = View.inflate(mContext, R.layout.item_message, null);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.message_tv_title);
        // The date field has the id message_tv_data in the layout and receives the message's time
        // string unchanged.
        TextView tvDate = (TextView) itemView.findViewById(R.id.message_tv_data);
        TextView tvContent = (TextView) itemView.findViewById(R.id.message_tv_content);
        View indicator = itemView.findViewById(R.id.message_indicator);

        Message message = mList.get(position);
        tvTitle.setText(message.title);
        tvDate.setText(message.time);
        tvContent.setText(message.content);
        // Only Message.UNREAD shows the dot. Any other value hides it with INVISIBLE, which keeps
        // the dot's space, so read and unread rows keep the same layout.
        indicator.setVisibility(message.isRead == Message.UNREAD ? View.VISIBLE : View.INVISIBLE);
        return itemView;
    }
}
