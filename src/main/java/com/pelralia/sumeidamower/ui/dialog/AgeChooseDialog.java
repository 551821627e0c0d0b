/*
 * Bottom-anchored dialog that lets the user pick an age from 1 to 100 on a WheelView. The
 * constructor keeps the previously chosen value. onCreate inflates the layout, stretches the
 * window to full width at the bottom of the screen and calls initData, which fills the list,
 * preselects an entry and attaches the listeners. Listeners may be set before or after the dialog
 * is shown: the setters store them, bind right away only once the views exist, and initData
 * rebinds the stored ones.
 */
package com.pelralia.sumeidamower.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.widget.WheelView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器
 */
public class AgeChooseDialog extends Dialog {

	private List<String> mList = new ArrayList<>();
	private WheelView mWheelView;
	private TextView mIbDone;
	private TextView mIbCancel;
	private WheelView.OnWheelViewListener mWheelViewListener;
	private View.OnClickListener mListener;
	private String mYear;
	public static final String YEAR = "year";

	public AgeChooseDialog(Context context, String year) {
		super(context, R.style.BottomDialogTheme);
		mYear = year;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_age_choose);
		mIbCancel = (TextView) findViewById(R.id.dialog_ib_cancel);
		mIbDone = (TextView) findViewById(R.id.dialog_ib_done);
		mWheelView = (WheelView) findViewById(R.id.dialog_wheel_view);
		Window window = this.getWindow(); // 得到对话框
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		initData();
	}

	/**
	 * 初始化Wheel View的数据
	 */
	public void initData() {
		// The bound 101 yields the strings "1" through "100", so index i holds age i + 1.
		for (int i = 1; i < 101 ; i++) {
			mList.add(String.valueOf(i));
		}
		mIbCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mWheelView.setOffset(2);
		mWheelView.setItems(mList);
		Logger.e(mYear);
		if (!TextUtils.isEmpty(mYear)) {
			// Matches by exact string, so a value outside 1 to 100 or with extra characters such
			// as "030" selects nothing and the wheel keeps its own starting position.
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).equals(mYear)) {
					mWheelView.setSelection(i);
				}
			}
		} else {
			// Index 30 holds the string "31", which is shown when no previous age was passed.
			mWheelView.setSelection(30);   //默认滚轮开始停在哪个数字
		}

		// Rebinds any listeners given before onCreate, when the views were still null and the
		// setters could only store them.
		setOnWheelViewListener(mWheelViewListener);
		setOnDoneListener(mListener);

	}

	/**
	 * 设置完成按钮监听器
	 * @param listener
	 */
	public void setOnDoneListener(View.OnClickListener listener) {
		// Stored first so that initData can attach it later if the button does not exist yet.
		mListener = listener;
		if (mIbDone != null) {
			mIbDone.setOnClickListener(listener);
		}
	}

	/**
	 * 设置滚动选择器的监听器
	 * @param listener
	 */
	public void setOnWheelViewListener(WheelView.OnWheelViewListener listener) {
		mWheelViewListener = listener;
		if (mWheelView != null) {
			mWheelView.setOnWheelViewListener(listener);
		}
	}
}
