/*
 * A DialogFragment that shows a message, an optional title line and a confirm button, in a
 * transparent window 240dp wide. setMsg, setTitle and setOnConfirmedClickListener only store
 * values. onCreateView copies those values into the views, so the setters must be called before
 * the view is created. The confirm button runs only the caller's listener and has no dismiss of
 * its own.
 */
package com.pelralia.sumeidamower.ui.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;

public class ShowInfoDialog extends DialogFragment{
	
	private String title ; 
	private String msg ;
	
	private int width ;
	
	private OnClickListener mPositiveListener;
	private TextView mBtnConfirm ;
	private TextView tvMsg, tvDevice;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		// Converts 240dp to pixels with the screen density, e.g. 240 × 2.0 = 480 px on a
		// density-2.0 screen.
		width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getActivity().getResources().getDisplayMetrics());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog window exists by onResume, so the width is set here. The height keeps
		// whatever the window already had.
		lp.width = width ;
		window.setAttributes(lp);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title bar has to be removed before the dialog receives the returned view as its
		// content.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		View rootView = inflater.inflate(R.layout.dialog_info, container, false);
		mBtnConfirm = (TextView) rootView.findViewById(R.id.dialog_bt_phone_confirmed) ;
		tvMsg = (TextView) rootView.findViewById(R.id.tv_msg) ;
		tvDevice = (TextView) rootView.findViewById(R.id.tv_device);
		
		tvMsg.setText(msg);
		// A null or empty title hides the title line and is replaced by "", so setText never
		// receives null.
		if (TextUtils.isEmpty(title)) {
			tvDevice.setVisibility(View.GONE);
			title = "";
		}
		tvDevice.setText(title);
		mBtnConfirm.setOnClickListener(mPositiveListener);
		return rootView ;
	}
	
	public void setMsg(String msg){
		this.msg = msg ;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public ShowInfoDialog setOnConfirmedClickListener(OnClickListener listener){
		mPositiveListener = listener ;
		return this ;
	}
	

	
	
}
