/*
 * Turns a list of chat messages into list rows, with one of two row layouts chosen by whether the
 * message belongs to the current user. getItemViewType and getView use the same test, so the list
 * hands a recycled row back only to a message of the same kind. Each row keeps its text views in a
 * holder stored as its tag.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirato.app.Model.Message;
import com.prirato.app.R;

import java.util.List;

/**
 * Rows of a chat conversation: the current user's messages on the right, the other party's on the
 * left under their name, each with its text and time.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_MINE = 0, TYPE_THEIRS = 1;

    private Context context;
    private List<Message> messages;

    public MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids follow positions, so an id names a position rather than a message.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, and the list keeps a separate recycle pool for each.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).isBelongsToCurrentUser() ? TYPE_MINE : TYPE_THEIRS;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Message message = messages.get(i);
        MessageViewHolder holder;
        // A recycled row already has the right layout, because the list only passes rows of this
        // position's view type. A new row is inflated and its views are looked up once.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (message.isBelongsToCurrentUser()) {
                convertView = inflater.inflate(R.layout.row_my_message, viewGroup, false);
            } else {
                convertView = inflater.inflate(R.layout.row_their_message, viewGroup, false);
            }
            holder = new MessageViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.textMessageName);
            holder.body = (TextView) convertView.findViewById(R.id.textMessageBody);
            holder.time = (TextView) convertView.findViewById(R.id.textMessageTime);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // findViewById returns null when the inflated layout has no name view, so the name is set
        // only on rows that carry one.
        if (holder.name != null) {
            holder.name.setText(message.getName());
        }
        holder.body.setText(message.getText());
        holder.time.setText(message.getTime());
        return convertView;
    }

    static class MessageViewHolder {
        TextView name, body, time;
    }
}
