/*
 * Shows the messages stored locally through MessageDao in a list, with swipe-to-refresh and a text
 * shown when the list is empty. onCreate binds the views first, then registers a local receiver
 * for the "update_message" action and loads the list, and finally wires the listeners. Both that
 * receiver and a swipe refresh reload every message from the DAO and push it into the adapter.
 * Tapping an item marks it read, broadcasts "notify_message_update" and opens
 * MessageDetailActivity with the message. A long press asks for confirmation and then deletes the
 * message. The receiver registered in initData is unregistered in onDestroy on the same
 * application-context LocalBroadcastManager.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.net.https.request.GetMessageListRequest;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.response.MessageListEntity;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.adapter.MessageAdapter;
import com.pelralia.sumeidamower.ui.message.Message;
import com.pelralia.sumeidamower.ui.message.MessageDao;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseGpsErrorActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = "MessageCenterActivity";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private MessageAdapter mAdapter;
    private List<Message> mMessageList;
    /**
     * Intent extra key under which onItemClick passes the tapped Message; MessageDetailActivity
     * reads the same key with getParcelableExtra.
     */
    public static final String MESSAGE = "message";
    private TextView mTvNoMessage;
    /**
     * Reloads the whole list whenever a local "update_message" broadcast arrives, reusing the
     * adapter when one exists instead of setting a new one.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "update_message":
                    // 更新消息列表
                    mMessageList = new ArrayList<Message>();
                    mMessageList = MessageDao.getInstance().getAll();
                    // The no-message text is visible exactly when the DAO returns zero messages;
                    // getMessageFromDatabase and onRefresh apply the same rule.
                    if (mMessageList.size() == 0) {
                        //如果消息列表已经删除完毕,就显示没有消息的文字
                        mTvNoMessage.setVisibility(View.VISIBLE);
                    } else {
                        mTvNoMessage.setVisibility(View.GONE);
                    }
                    if (mAdapter == null) {
                        mAdapter = new MessageAdapter(mMessageList, MessageCenterActivity.this);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setMessageList(mMessageList);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.message));
        // initView must run first: initData ends with getMessageFromDatabase, which writes to
        // mTvNoMessage and mListView and would fail on null views.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.message_swipe_refresh);
        mListView = (ListView) findViewById(R.id.message_lv);
        mTvNoMessage = (TextView) findViewById(R.id.message_tv_no_message);
    }

    private void initData() {
        //注册跟新消息列表的广播接收器
        IntentFilter filter = new IntentFilter("update_message");
        // Registered on the application context's LocalBroadcastManager; onDestroy must unregister
        // on that same manager, or the receiver, an inner class holding this activity, outlives
        // it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, filter);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // 将本地缓存的消息显示出来
        getMessageFromDatabase();
    }

    private void getMessageFromServer(String username, String passwordEncrypt, long maxTime) {
        if (mMessageList == null) {
            mMessageList = new ArrayList<Message>();
        } else {
            mMessageList.clear();
        }
        Request messageListRequest = new GetMessageListRequest(username, passwordEncrypt, maxTime,
                new MowerResponseListener<MessageListEntity>(this, mSwipeRefreshLayout) {
                    @Override
                    protected void onResponseSuccess(MessageListEntity messageListEntity) {
                        List<Message> serverMessageList = messageListEntity.getMessageList();
                        if (serverMessageList != null && serverMessageList.size() > 0) {
                            // 在数据库中添加消息
                            for (int i = 0; i < serverMessageList.size(); i++) {
                                Message message = serverMessageList.get(i);
                                boolean isContained = MessageDao.getInstance().get(message.time);
                                if (!isContained) {
                                    // 如果数据库中不包含从服务器获取的message的话
                                    MessageDao.getInstance().add(message);
                                }
                            }
                        }

                        // 更新界面
                        getMessageFromDatabase();
                    }
                }).setTag(TAG);
        VolleyPlus.getInstance().enqueue(messageListRequest);
    }

    /**
     * Replaces mMessageList with a fresh DAO read and always sets a new adapter, unlike the
     * receiver and onRefresh, which reuse an existing one.
     */
    private void getMessageFromDatabase() {
        //从本地数据库中读取所有的消息列表
        mMessageList = MessageDao.getInstance().getAll();
        if (mMessageList.size() == 0) {
            mTvNoMessage.setVisibility(View.VISIBLE);
        } else
            mTvNoMessage.setVisibility(View.GONE);

        mAdapter = new MessageAdapter(mMessageList, this);
        mListView.setAdapter(mAdapter);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageDao messageDao = MessageDao.getInstance();
        Message message = (Message) parent.getItemAtPosition(position);
        // Only messages whose isRead is not 1 are updated and broadcast; an isRead of 1 just opens
        // the detail screen.
        if (message.isRead != 1) {
            // 更新需要阅读的消息
            messageDao.update(message.id);
            // Also set on the in-memory object, so the adapter redraw shows the new state without
            // another DAO query.
            message.isRead = 1;
            // 更新适配器
            mAdapter.notifyDataSetChanged();
            // 发出去掉message状态的广播
            sendBroadcast(this);
        }
        // 启动详细的信息界面
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra(MESSAGE, message);
        startActivity(intent);
    }

    private void sendBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("notify_message_update");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    public void onRefresh() {
        // Posted to the list view's queue so the reload runs on the UI thread; the spinner is
        // stopped at the end in every case, including the empty one.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // 更新列表
                mMessageList = MessageDao.getInstance().getAll();
                if (mMessageList.size() == 0) {
                    //如果消息列表已经删除完毕,就显示没有消息的文字
                    mTvNoMessage.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mTvNoMessage.setVisibility(View.GONE);
                }
                if (mAdapter == null) {
                    mAdapter = new MessageAdapter(mMessageList, MessageCenterActivity.this);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setMessageList(mMessageList);
                    mAdapter.notifyDataSetChanged();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
        // 长按删除消息
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.sure_you_delete_the_message))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 从数据库删除
                        Message deleteMessage = (Message) parent.getItemAtPosition(position);
                        MessageDao.getInstance().delete(deleteMessage.id);
                        // 从当前数据中删除
                        Message message = mMessageList.get(position);
                        mMessageList.remove(message);
                        mAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
        // Returning true consumes the long press, so onItemClick does not also fire and open the
        // message.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregister before super.onDestroy, matching the registration in initData.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    class ViewHolder {
        TextView content;
        TextView title;
        TextView date;
        View indicator;

        public ViewHolder(View view) {
            content = (TextView) view.findViewById(R.id.message_tv_content);
            title = (TextView) view.findViewById(R.id.message_tv_title);
            date = (TextView) view.findViewById(R.id.message_tv_data);
            indicator = view.findViewById(R.id.message_indicator);

        }
    }
}
