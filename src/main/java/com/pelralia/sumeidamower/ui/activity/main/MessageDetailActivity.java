/*
 * Displays one message handed over by MessageCenterActivity under its MESSAGE key: the title goes
 * to the screen title, and the content and time go to two text views.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.message.Message;

public class MessageDetailActivity extends BaseGpsErrorActivity {
    private TextView mMsgContent;
    private TextView mMsgDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMsgContent = (TextView) findViewById(R.id.msg_detail_tv_content);
        mMsgDate = (TextView) findViewById(R.id.msg_detail_tv_date);

        Intent intent = getIntent();
        // The extra is required; a launch without it leaves message null and the next line throws.
        Message message = intent.getParcelableExtra(MessageCenterActivity.MESSAGE);
        setTitle(message.title);
        mMsgContent.setText(message.content);
        mMsgDate.setText(message.time);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_detail;
    }
}
