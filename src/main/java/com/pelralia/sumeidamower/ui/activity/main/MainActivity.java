/*
 * Main screen for a signed-in user: lists their devices, offers a side drawer of account actions,
 * shows an unread-message indicator and registers the user with the push library. onCreate wires
 * the views, loads the cached device list, registers a local broadcast receiver and sets up push.
 * Each onResume refreshes the list from the server, syncs the local database and reloads
 * DeviceHolder, which feeds the adapter. Tapping a device fetches its details before opening
 * MowerActivity, and a long press starts deletion. The unread count is kept per username in
 * SPUtils: read at creation, changed by broadcasts, written back in onDestroy.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.common.FileStorage;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.db.DeviceDao;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.domain.User;
import com.pelralia.sumeidamower.net.UpdateChecker;
import com.pelralia.sumeidamower.net.https.request.DeleteDeviceRequest;
import com.pelralia.sumeidamower.net.https.request.GetDeviceInfoRequest;
import com.pelralia.sumeidamower.net.https.request.GetDeviceListRequest;
import com.pelralia.sumeidamower.net.https.request.GetUserInfoRequest;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.response.DeviceInfoEntity;
import com.pelralia.sumeidamower.net.https.response.DeviceListEntity;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.response.UserInfoEntity;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseMainActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.TutorialsActivity;
import com.pelralia.sumeidamower.ui.adapter.DeviceListAdapter;
import com.pelralia.sumeidamower.ui.dialog.AlertDialogManager;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.ui.message.Message;
import com.pelralia.sumeidamower.ui.message.MessageDao;
import com.pelralia.sumeidamower.ui.zxing.ScanQRcodeActivity;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.EasyPermissionsEx;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.utils.SPUtils;
import com.jaeger.library.StatusBarUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own listener for pull-to-refresh, list taps, long presses and drawer clicks;
 * initEvent attaches it to each view.
 */
public class MainActivity extends BaseMainActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener
        , AdapterView.OnItemLongClickListener {

    /**
     * Each network request sent from this screen carries this tag.
     */
    private static final String TAG = "MainActivity";

    // UI references
    private CircleImageView mCivAvatar;
    private TextView mName;
    private TextView mTvOperate;
    private TextView mTvProfile;
    private TextView mTvMessage;
    private TextView mTvInfo;
    private TextView mTvSystemSettings;
    private TextView mTvLogout;
    private DrawerLayout mDrawer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    /**
     * Shown in place of the refresh layout whenever the device list is empty.
     */
    private TextView mTvEmpty;
    /**
     * Visible while there is at least one unread message, going by either the counter or the
     * stored messages.
     */
    private View mMessageIndicator;

    private UserPreference mUp;
    private DeviceListAdapter mAdapter;

    /**
     * Only seeds the adapter; later list changes go through mAdapter.setDeviceList or
     * mAdapter.deleteDevice, not through this field.
     */
    private List<Device> mDeviceList;
    private boolean isFirst = true;
    /**
     * Unread counter: loaded in initData, moved up or down by mReceiver, saved in onDestroy under
     * the current username.
     */
    private int mUnReadMsgNumber = 0;

    /**
     * True when the launching intent carried the "pushTag" extra.
     */
    private boolean pushTag = false;
    /**
     * Filled in onResume from MessageDao to decide the indicator.
     */
    private List<Message> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because initData and initEvent use the views it looks up;
        // initData also creates mAdapter, which later callbacks use.
        initView();
        initData();
        initEvent();

        // Runs last, once the views and preferences are ready.
        resumePush();

    }

    private void initView() {
        mCivAvatar = (CircleImageView) findViewById(R.id.nav_head_portrait);
        mName = (TextView) findViewById(R.id.nav_head_name);
        mTvOperate = (TextView) findViewById(R.id.main_tv_operate);
        mTvProfile = (TextView) findViewById(R.id.main_tv_user_profile);
        mTvMessage = (TextView) findViewById(R.id.main_tv_message);
        mTvInfo = (TextView) findViewById(R.id.main_tv_info);
        mTvSystemSettings = (TextView) findViewById(R.id.main_tv_System_settings);
        mTvLogout = (TextView) findViewById(R.id.main_tv_log_out);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mListView = (ListView) findViewById(R.id.main_lv_device_list_content);
        mTvEmpty = (TextView) findViewById(R.id.device_list_tv_empty);
        mMessageIndicator = findViewById(R.id.message_unread_indicator);

        mUp = UserPreference.getInstance();

        // opened from a push notification: go straight to the message center
        Intent intent = getIntent();
        if (intent != null){
            // Defaults to false when the extra is absent, so a normal launch stays on this screen.
            pushTag = intent.getBooleanExtra("pushTag",false);
            if (pushTag)
                IntentUtils.toActivity(this,MessageCenterActivity.class);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setStatusBarColor() {
    }

    private void initData() {
        // Starts the app update check as soon as the main screen is created.
        UpdateChecker.checkForDialog(this, "https://mower-cloud.example//api/version/app/getAppUrl/G-Force?accessKey=YOUR_ACCESS_KEY&type=0");
        // Keyed by username, so each account keeps its own count; an account with nothing stored
        // starts at 0 and the indicator stays hidden.
        mUnReadMsgNumber = SPUtils.getInt(this, UserPreference.getInstance().getUsername(), 0);
        mMessageIndicator.setVisibility(mUnReadMsgNumber == 0 ? View.INVISIBLE : View.VISIBLE);
        StatusBarUtil.setColorForDrawerLayout(this, mDrawer, Color.WHITE, 50);

        //new message number
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_message");
        filter.addAction("notify_message_update");
        // Registered with the local manager, so only in-process broadcasts reach mReceiver;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        //SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        // The drawer opens on every creation of this screen.
        mDrawer.openDrawer(GravityCompat.START);

        // device info
        mDeviceList = DeviceHolder.getInstance().getList(this);
        mAdapter = new DeviceListAdapter(this, mDeviceList);
        mListView.setAdapter(mAdapter);

        // user name, icon
        sendRequestObtainUserInfo(mUp.getUsername(), mUp.getPasswordEncrypt());

    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mTvOperate.setOnClickListener(this);
        mTvMessage.setOnClickListener(this);
        mTvInfo.setOnClickListener(this);
        mTvSystemSettings.setOnClickListener(this);
        mTvLogout.setOnClickListener(this);
        mTvProfile.setOnClickListener(this);
        mCivAvatar.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the view's queue so the spinner is switched on after the layout is attached,
        // not during the resume call.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        onRefresh();

        sendRequestObtainUserInfo(mUp.getUsername(), mUp.getPasswordEncrypt());

        // Hidden first; any stored message with isRead == 0 turns it back on. This replaces
        // whatever the counter had set until the next broadcast.
        mMessageIndicator.setVisibility(View.INVISIBLE);

            // show the indicator if any stored message is unread
            messages = new ArrayList<>();
            messages = MessageDao.getInstance().getAll();
            if (messages.size()>0){
                for (Message message:messages){
                    if (message.isRead==0)
                        mMessageIndicator.setVisibility(View.VISIBLE);
                }
            }

    }

    private void sendRequestObtainDeviceList(String userName, String pw) {
        Request request = new GetDeviceListRequest(userName, pw,
                new MowerResponseListener<DeviceListEntity>(this, mSwipeRefreshLayout) {
                    @Override
                    protected void onResponseSuccess(DeviceListEntity entity) {
                        displayDeviceList(entity);
                    }
                }).setTag(TAG);

        VolleyPlus.getInstance().enqueue(request);
    }

    /**
     * Makes the local database match the server list in two steps, then redraws from DeviceHolder.
     * Example: local {A, B} and server {B, C}: A is deleted, B is updated, C is added, and the
     * list then shows B and C.
     */
    private void displayDeviceList(DeviceListEntity entity) {
        List<Device> list = entity.getDeviceList();

        //step1.update, delete and add device in local database
        DeviceDao dao = new DeviceDao(this);
        List<Device> localList = dao.getAllDevicesByUser();
        // delete the local device not in the list
        for (int i = localList.size() - 1; i >= 0; i--) {
            Device item = localList.get(i);
            Device temp = findDeviceBySn(list, item.deviceSN);
            if (temp == null) {
                dao.delete(item);
                // Removed so that the add-or-update loop below matches only devices that survived
                // the deletion pass.
                localList.remove(item);
            }
        }

        for (Device item : list) {
            Device temp = findDeviceBySn(localList, item.deviceSN);
            if (temp == null) {
                dao.add(item);
            } else {
                dao.update(item);
            }
        }

        //step2.update display
        DeviceHolder.getInstance().loadDeviceList(this);
        List<Device> heldList = DeviceHolder.getInstance().getList(this);
        // With no devices, the empty text replaces the list and the adapter is left as it was.
        if (heldList.size() == 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            mTvEmpty.setVisibility(View.INVISIBLE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mAdapter.setDeviceList(heldList);
        }
    }

    /**
     * Linear search by serial number; returns null when no entry matches. Each entry's deviceSN
     * must be non-null, since equals is called on it.
     */
    private Device findDeviceBySn(List<Device> list, String sn) {
        for (Device temp : list) {
            if (temp.deviceSN.equals(sn)) {
                return temp;
            }
        }
        return null;
    }

    private void sendRequestObtainUserInfo(String userName, String pw) {
        Request request = new GetUserInfoRequest(userName, pw, new MowerResponseListener<UserInfoEntity>(this) {
            @Override
            protected void onResponseSuccess(UserInfoEntity entity) {
                // Only on success; the listener is given no view here, unlike the device list
                // request.
                saveUserInfo(entity.getUser());
            }
        }).setTag(TAG);
        VolleyPlus.getInstance().enqueue(request);
    }

    /**
     * An empty image name or nickname leaves the avatar or name text as it is, yet every field,
     * empty ones included, is still copied into the cached user.
     */
    private void saveUserInfo(User temp) {

        // username and portrait
        if (!TextUtils.isEmpty(temp.getImageName())) {
            downPortraitImage(temp.getImageName());
        }
        if (!TextUtils.isEmpty(temp.getNickName())) {
            mName.setText(temp.getNickName());
        }

        // copy the profile fields into the cached user
        User user = UserInfo.getInstance().getUser();
        user.setNickName(temp.getNickName());
        user.setSex(temp.getSex());
        user.setRealName(temp.getRealName());
        user.setImageName(temp.getImageName());
        user.setAddress(temp.getAddress());
        user.setAge(temp.getAge());
        user.setZipCode(temp.getZipCode());
        user.setEmail(temp.getEmail());
        user.setOccupation(temp.getOccupation());
        user.setCountryCode(temp.getCountryCode());
    }


    /**
     * A portrait already in the icon directory is decoded from disk; otherwise it is loaded from
     * the server, with the default avatar drawable passed for both image arguments.
     */
    private void downPortraitImage(String imageName) {
        File file = new File(new FileStorage().getIconDir(), imageName);
        if (file.exists()) {
            mCivAvatar.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            String imgUrl = "https://mower-cloud.example//UploadedFile/" + imageName;
            VolleyPlus.getInstance().loadImage(imgUrl, mCivAvatar, R.drawable.icon_avatar, R.drawable.icon_avatar);
        }
    }

    // SwipeRefreshLayout.OnRefreshListener
    @Override
    public void onRefresh() {
        // Posting through a new Handler defers the request until the current callback, such as
        // onResume or the swipe gesture, has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                sendRequestObtainDeviceList(mUp.getUsername(), mUp.getPasswordEncrypt());
            }
        });
    }

    @Override
    protected void clickAddDeviceButton(View v) {
        super.clickAddDeviceButton(v);
        // Scanning a QR code needs the camera, so without that permission the user is asked for
        // it, with a rationale string, instead of opening the scanner.
        if (EasyPermissionsEx.hasPermissions(this, Manifest.permission.CAMERA)) {
            IntentUtils.toActivity(MainActivity.this, ScanQRcodeActivity.class);
        } else {
            EasyPermissionsEx.requestPermissions(this, getResources().getString(R.string.need_camera_permission), PERMISSION_REQUEST_CAMERA, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tv_operate:
                mDrawer.closeDrawer(GravityCompat.START);
                // Sent as a system-wide broadcast, not through LocalBroadcastManager, after the
                // drawer is closed.
                Intent intent = new Intent("ACTION_GPS_ERROR");
                sendBroadcast(intent);
                break;
            // The avatar and the profile entry both open the profile screen.
            case R.id.nav_head_portrait:
            case R.id.main_tv_user_profile:
                IntentUtils.toActivity(this, UserProfileActivity.class);
                break;
            case R.id.main_tv_message:
                IntentUtils.toActivity(this, MessageCenterActivity.class);
                break;
            case R.id.main_tv_info:
                IntentUtils.toActivity(this, TutorialsActivity.class);
                break;
            case R.id.main_tv_System_settings:
                IntentUtils.toActivity(this, SystemSettingActivity.class);
                break;
            case R.id.main_tv_log_out:
                AlertDialogManager.showLogoutDialog(this);
                break;
        }
    }

    // AdapterView.OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getDeviceInfo(parent, position);
    }

    /**
     * Shows a loading dialog, asks the server for the tapped device's details, stores them in
     * DeviceHolder and only then opens MowerActivity with the serial under "device_sn".
     */
    private void getDeviceInfo(AdapterView<?> parent, int position) {
        final Device device = (Device) parent.getItemAtPosition(position);

        LoadingDialog dialog = new LoadingDialog(this, getString(R.string.loading));
        dialog.show();

        Request request = new GetDeviceInfoRequest(mUp.getUsername(), mUp.getPasswordEncrypt(), device.deviceSN,
                new MowerResponseListener<DeviceInfoEntity>(this, dialog) {
                    @Override
                    protected void onResponseSuccess(DeviceInfoEntity entity) {
                        Device temp = entity.getDevice();
                        DeviceHolder.getInstance().updateDevice(MainActivity.this, temp);
                        IntentUtils.toActivityWithExtra(MainActivity.this, MowerActivity.class, "device_sn", device.deviceSN);
                    }
                }).setTag(TAG);
        // Cancelling the dialog also cancels the pending request, so a late success no longer
        // opens MowerActivity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });

        VolleyPlus.getInstance().enqueue(request);
    }

    // AdapterView.OnItemLongClickListener
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Device device = (Device) parent.getItemAtPosition(position);
        AlertDialogManager.deleteDevice(this, device);
        return true;
    }

    /**
     * Deletes one device on the server behind a cancellable loading dialog. On success it is
     * removed from DeviceHolder and the adapter; the adapter returns the remaining count, and 0
     * switches the screen to the empty text.
     */
    public void sendRequestDeleteDevice(String userName, String pw, final Device device) {
        LoadingDialog dialog = new LoadingDialog(this, getResources().getString(R.string.deleting));
        dialog.show();

        Request request = new DeleteDeviceRequest(userName, pw, device.deviceSN,
                new MowerResponseListener<Entity>(this, dialog) {
                    @Override
                    protected void onResponseSuccess(Entity entity) {
                        AppToast.showToastShort(MainActivity.this, getResources().getString(R.string.deleted_success));
                        DeviceHolder.getInstance().deleteDevice(MainActivity.this, device);
                        int size = mAdapter.deleteDevice(device);
                        if (size == 0) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
                        }

                    }
                }).setTag(TAG);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });

        VolleyPlus.getInstance().enqueue(request);
    }

    @Override
    public void navBack() {
        int drawerLockMode = mDrawer.getDrawerLockMode(GravityCompat.START);
        if (mDrawer.isDrawerVisible(GravityCompat.START) && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            mDrawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a closed drawer lets the activity handle back.
        if (mDrawer.isDrawerOpen(GravityCompat.START))
            mDrawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        // Written here so that initData reads the same count, under the same username, on the next
        // creation.
        SPUtils.putInt(this, UserPreference.getInstance().getUsername(), mUnReadMsgNumber);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions other than these two leave the counter alone, but the indicator is still
            // updated from it. Example: two "update_message" then one "notify_message_update"
            // leaves 1, so it stays visible.
            switch (action) {
                case "update_message":
                    mUnReadMsgNumber++;
                    break;
                case "notify_message_update":
                    mUnReadMsgNumber--;
                    break;
            }
            mMessageIndicator.setVisibility(mUnReadMsgNumber == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    };

    private void resumePush() {
        // Push stays on by default when "push_message" has never been stored.
        if (SPUtils.getBoolean(this, "push_message", true)) {
            JPushInterface.resumePush(getApplicationContext());
            // Setting the alias goes through mPushHandler, with the username as the message
            // object.
            mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_SET_ALIAS, UserPreference.getInstance().getUsername()));
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
    }


    /**
     * Result codes that mAliasCallback compares against the alias callback's code.
     */
    private static final int JPUSH_SUCCESS_TAG = 0;
    private static final int JPUSH_FAILED_TAG = 6002;

    private static final int MSG_SET_ALIAS = 4369;
    /**
     * Created as an activity field, so it handles messages on the thread that builds this
     * activity.
     */
    private final Handler mPushHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Passes null for tags, so only the alias is sent.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    /**
     * Both listed codes set "first_instrall" to 1. Code 0 stores push_message true, and the
     * failure code stores false, so the next resumePush stops push; any other code writes nothing.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case JPUSH_SUCCESS_TAG:
                    SPUtils.putInt(MainActivity.this, "first_instrall", 1);
                    SPUtils.putBoolean(MainActivity.this, "push_message", true);
                    break;
                case JPUSH_FAILED_TAG:
                    SPUtils.putInt(MainActivity.this, "first_instrall", 1);
                    SPUtils.putBoolean(MainActivity.this, "push_message", false);
                    break;
            }
        }
    };


}
