/*
 * Shows a full-width, 44 dp banner below an anchor view to report a device command. The banner is
 * green with a spinner while the command is sent, green with a translated reply when one arrives,
 * and orange on failure. Each method reuses the single inflated content view, changing its
 * background, text and spinner visibility before showAsDropDown. Closing is done by dismiss
 * runnables posted 2000 ms ahead on the application's handler or on a new main-looper Handler.
 * None of these runnables is cancelled, so one left from an earlier show can close a later banner
 * before its own 2 seconds pass.
 */
package com.pelralia.sumeidamower.net.tcp.engin.sms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.application.MyApplication;
import com.pelralia.sumeidamower.widget.ProgressWheel;

public class CommandPopWindow extends PopupWindow {

    private final View contentView;
    private final TextView mTv;
    private final ProgressWheel mProgress;

    /**
     * Uses the application context, so the window can be built without an activity.
     */
    public CommandPopWindow() {
        this(MyApplication.getInstance());
    }

    private CommandPopWindow(Context context) {
        super(context);
        // The content view is inflated once here and its TextView and ProgressWheel are kept, so
        // every show method edits the same views.
        contentView = View.inflate(context, R.layout.command_pop_window, null);
        mTv = (TextView) contentView.findViewById(R.id.pop_command);
        mProgress = (ProgressWheel) contentView.findViewById(R.id.pop_progress);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Converts 44 dp to pixels for the current screen; at a density of 3.0 this gives 132 px,
        // truncated to an int.
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.0f, context.getResources().getDisplayMetrics()));
        // Not focusable and not closed by outside touches, so input stays with the screen beneath
        // and the banner goes away only through dismiss.
        setFocusable(false);
        setOutsideTouchable(false);
        setTouchable(true);
        // A transparent background drawable lets the colour set on the content view show through.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
    }

    /**
     * Keeps the spinner visible and schedules no dismiss itself; showAndDismiss adds the timed
     * close.
     */
    public void showCommandSentAndDismiss(String cmd, View anchor) {
        if (isShowing()) {
            dismiss();
        }
        contentView.setBackgroundColor(Color.parseColor("#67B545"));
        mTv.setText(cmd);
        mProgress.setVisibility(View.VISIBLE);
        showAsDropDown(anchor);
    }

    /**
     * The API 17 requirement comes from Activity.isDestroyed, which is used to skip showing over
     * an activity that is gone or finishing.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showCommandReplyAndDismiss(Activity activity, String cmd, View anchor) {
        // Closes a banner that is already up; an empty reply also triggers dismiss here but still
        // reaches the show step below if the activity is alive.
        if (isShowing() || TextUtils.isEmpty(cmd)) {
            dismiss();
        }
        if (activity != null && !(activity.isDestroyed() || activity.isFinishing())) {
            contentView.setBackgroundColor(Color.parseColor("#67B545"));
            // Matches the reply exactly, case included, against known device replies and shows the
            // localized string for the first match; for example "Low Bat" shows R.string.low_bat,
            // while "low bat" falls through to the raw text.
            if (cmd.equals("Home OK")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.home_ok));
            } else if (cmd.equals("Cutting Now")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.the_cutting_now));
            } else if (cmd.equals("Standby Now")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.the_standby_now));
            } else if (cmd.equals("Charging Now")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.charging_now));
            } else if (cmd.equals("Lifted")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.lifted));
            } else if (cmd.equals("Slope")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.slope));
            } else if (cmd.equals("Pit")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.pit));
            } else if (cmd.equals("Outside")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.outside));
            } else if (cmd.equals("No Signal")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.no_signal));
            } else if (cmd.equals("Low Bat")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.low_bat));
            } else if (cmd.equals("Trapped")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.trapped));
            } else if (cmd.equals("TurnOver")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.turn_over));
            } else if (cmd.equals("M1 Brake")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.m_one_brake));
            } else if (cmd.equals("M2 Brake")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.m_two_brake));
            } else if (cmd.equals("GPS ERROR")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.gps_error));
            } else if (cmd.equals("ERROR")){
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.error));
            } else if (cmd.equals("Home OK")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.the_home_ok));
            } else if (cmd.equals("Stop OK")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.stop_ok));
            } else if (cmd.equals("Start OK")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.start_ok));
            } else if (cmd.equals("Please Close Cover")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.please_close_cover));
            } else if (cmd.equals("Spare Time")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.spare_time));
            } else if (cmd.equals("Please Operate Manually")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.please_operate_manually));
            } else if (cmd.equals("Check working day OK")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.check_working_day_ok));
            } else if (cmd.equals("Set OK")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.set_ok));
            } else if (cmd.equals("You are not Admin")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.you_are_not_admin));
            } else if (cmd.equals("Check GEO OK")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.check_geo_ok));
            } else if (cmd.equals("Unknown Command")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.unknown_command));
            } else if (cmd.equals("Check language OK")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.check_language_ok));
            } else if (cmd.equals("Check user OK")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.check_user_ok));
            } else if (cmd.equals("Check working time OK")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.check_working_time_ok));
            } else if (cmd.equals("Home Now")) {
                mTv.setText(MyApplication.getInstance().getResources().getString(R.string.home_now));
            } else {
                // Any reply not listed is shown as received.
                mTv.setText(cmd);
            }
            // The spinner is hidden because a reply ends the wait.
            mProgress.setVisibility(View.GONE);
            showAsDropDown(anchor);
            // The close is posted on the application's handler 2000 ms later, and only when the
            // activity check passed.
            MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 2000);
        }
    }

    /**
     * An orange background and no spinner mark a command that could not be sent; the banner closes
     * after 2000 ms.
     */
    public void showCommandSendFailAndDismiss(String errorCmd, View anchor) {
        if (isShowing()) {
            dismiss();
        }
        contentView.setBackgroundColor(Color.parseColor("#FF9600"));
        mTv.setText(errorCmd);
        mProgress.setVisibility(View.GONE);
        showAsDropDown(anchor);
        MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    /**
     * Shows the sending banner, then posts its close on a new main-looper Handler 2000 ms later.
     */
    public void showAndDismiss(String cmd, View anchor) {
        showCommandSentAndDismiss(cmd, anchor);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    /**
     * showCommandSendFailAndDismiss already posts one 2000 ms close on the application handler, so
     * this adds a second close on the main looper at about the same time.
     */
    public void showFailedAndDismiss(String errorCmd, View anchor) {
        showCommandSendFailAndDismiss(errorCmd, anchor);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }
}
