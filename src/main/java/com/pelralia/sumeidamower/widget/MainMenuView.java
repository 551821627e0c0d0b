/*
 * A horizontal row that inflates its own layout into itself, with a title on the left and content
 * on the right. The title is read once, in the constructor, from the android:text given in XML.
 * The content is set through setListContent (setContentText is the same call) and read back with
 * getListContent.
 */
package com.pelralia.sumeidamower.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;

/**
 * 菜单条目控件：左边是标题（布局里给的 android:text），右边是内容
 */
public class MainMenuView extends LinearLayout {

    private TextView mTitle;
    private TextView mContent;

    public MainMenuView(Context context) {
        this(context, null);
    }

    public MainMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // returned view is this one and the lookups search its new children.
        View view = View.inflate(context, R.layout.layout_main_menu_view, this);
        mTitle = (TextView) view.findViewById(R.id.mmv_tv_title);
        mContent = (TextView) view.findViewById(R.id.mmv_tv_content);

        // Reads only android.R.attr.text. If the layout gives none, getText returns null and the
        // title shows nothing; recycle returns the TypedArray to the system.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle.setText(a.getText(0));
        a.recycle();
    }

    /**
     * 设置右边显示的内容
     *
     * @param content
     */
    public void setListContent(String content) {
        mContent.setText(content);
    }

    /**
     * 获取右边显示的内容
     *
     * @return
     */
    public String getListContent() {
        // toString turns a possibly styled CharSequence into plain text.
        return mContent.getText().toString();
    }

    /**
     * 设置右边显示的内容（同 setListContent）
     *
     * @param text
     */
    public void setContentText(String text) {
        setListContent(text);
    }
}
