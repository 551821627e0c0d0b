/*
 * Drives the home area end to end under Robolectric: device list, adding, naming and deleting a
 * mower, profile, password, settings, push messages and exit. Each job starts real activities
 * through the Screens helpers against the in-process ApiServer stub. It then checks the stub's
 * account and device state, the local DeviceDao and MessageDao tables, toasts and dialogs. The
 * @Before step logs in, clears the DeviceHolder, MessageDao and MessageDBHelper singletons, mounts
 * external storage, binds NetworkService and grants the camera. This gives each test fresh caches
 * and the same starting user. The rule tests below the jobs pin what the screens depend on:
 * per-user scoping of both DAOs, the add-device input checks, and the notification-opened
 * broadcast.
 */
package com.pelralia.sumeidamower;

import static com.pelralia.sumeidamower.Screens.click;
import static com.pelralia.sumeidamower.Screens.confirm;
import static com.pelralia.sumeidamower.Screens.open;
import static com.pelralia.sumeidamower.Screens.text;
import static com.pelralia.sumeidamower.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.db.DeviceDao;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.tcp.engin.NetworkService;
import com.pelralia.sumeidamower.stubs.ApiServer;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.activity.main.AddDeviceActivity;
import com.pelralia.sumeidamower.ui.activity.main.AddDeviceCodeActivity;
import com.pelralia.sumeidamower.ui.activity.main.AddDeviceNameActivity;
import com.pelralia.sumeidamower.ui.activity.main.MainActivity;
import com.pelralia.sumeidamower.ui.activity.main.MessageCenterActivity;
import com.pelralia.sumeidamower.ui.activity.main.MessageReciverActivity;
import com.pelralia.sumeidamower.ui.activity.main.ResetPasswordNewActivity;
import com.pelralia.sumeidamower.ui.activity.main.ResetPasswordOldActivity;
import com.pelralia.sumeidamower.ui.activity.main.UserProfileActivity;
import com.pelralia.sumeidamower.ui.activity.main.WebViewActivity;
import com.pelralia.sumeidamower.ui.message.Message;
import com.pelralia.sumeidamower.ui.message.MessageDBHelper;
import com.pelralia.sumeidamower.ui.message.MessageDao;
import com.pelralia.sumeidamower.ui.receiver.ConnectionChangeReceiver;
import com.pelralia.sumeidamower.ui.zxing.ScanQRcodeActivity;
import com.pelralia.sumeidamower.utils.MD5Utils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Home jobs H1–H8 (device list, add and delete a mower, profile, password, settings, messages, exit),
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * This is the account's username, and it is also the alias pushed messages are addressed to in
     * h7.
     */
    private static final String PHONE = "5550001";
    /**
     * Kept in plain text on the phone; the stub server holds its MD5 digest, as h5 compares.
     */
    private static final String PASSWORD = "secret1";

    private Application app;
    /**
     * The NetworkService bound for this test. h8 reads its private mClients list to prove the home
     * screen unbound on destroy.
     */
    private NetworkService service;

    /** A user logged in as LoginActivity stores it; the app's own NetworkService answers bindService. */
    @Before
    public void logIn() {
        // "Ann" as nickName is the marker home() waits for, so a home screen is only used once the
        // profile reply has been shown.
        Screens.logIn(PHONE, PASSWORD, "44").info.put("nickName", "Ann");
        // The singletons are dropped so each test gets holders and a database helper built for
        // this test's application, not ones left over from an earlier test.
        DeviceHolder.sInstance = null;
        MessageDao.sMessageDao = null;
        ReflectionHelpers.setStaticField(MessageDBHelper.class, "sHelper", null);
        // Code that checks the storage state finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        service = Screens.bindNetworkService().get();
        // The camera is granted so the scan button opens the scanner with no prompt;
        // h2CameraDenied reverses this.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    // ---- the jobs ----

    @Test
    public void h1HomeShowsUserDevicesRefreshAndOffersUpdate() throws Exception {
        ApiServer.account(PHONE).info.put("imageName", "ann.png");
        ApiServer.addUpload("ann.png", png(8));
        ApiServer.addDevice(PHONE, "12345678", "Lawn");
        // The server advertises version code 2 with name "1.1". The update dialog must show that
        // name, and confirming must start an activity whose data is the download URL.
        ApiServer.setAppVersion(2, "1.1", "https://mower-app.example/files/app.apk");
        MainActivity home = home().get();
        Screens.await(() -> Screens.texts(home).contains("Lawn"));
        assertEquals("Lawn", new DeviceDao(app).get("12345678").deviceName);
        ImageView avatar = (ImageView) home.findViewById(R.id.nav_head_portrait);
        Screens.await(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 8);

        // await serves both as a wait for a true condition and to fetch a value once it exists;
        // here it fetches the update dialog.
        AlertDialog update = Screens.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(((TextView) update.findViewById(android.R.id.message)).getText().toString().contains("1.1"));
        confirm();
        assertEquals("https://mower-app.example/files/app.apk", shadowOf(home).getNextStartedActivity().getDataString());

        // The device is added only on the server, so it can appear only after onRefresh reloads
        // the list.
        ApiServer.addDevice(PHONE, "87654321", "Back");
        home.onRefresh();
        Screens.await(() -> Screens.texts(home).contains("Back"));
    }

    @Test
    public void networkLostOnAPhoneWithoutMobileRadioRelinks() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network info at all stands for a phone without a mobile radio. The receiver
        // must still handle the Wi-Fi loss without a mobile entry.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        int[] relinks = {0};
        // The callback counts relink requests; one connectivity broadcast with Wi-Fi down must
        // cause exactly one.
        new ConnectionChangeReceiver(() -> relinks[0]++).onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, relinks[0]);
    }

    @Test
    public void h2ScannedMowerIsAddedAndNamed() {
        ActivityController<MainActivity> controller = home();
        MainActivity home = controller.get();
        // The first child of the title bar is the scan button.
        home.getTitleContainer().getChildAt(0).performClick();
        ScanQRcodeActivity scan = Screens.next(home);
        CaptureFragment camera = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        camera.onDecoded("G-Force, M1, 2020, F42, 12345678");
        AddDeviceActivity add = Screens.next(scan);
        assertEquals("F42", text(add, R.id.add_device_et_feature_code));
        click(add, R.id.add_device_tv_next);
        AddDeviceCodeActivity code = Screens.next(add);
        type(code, R.id.add_device_et_code, "9090");
        click(code, R.id.add_device_code_tv_next);
        // Finishing the code step closes the whole chain, so the scan and add screens are
        // finishing too.
        Screens.await(code::isFinishing);
        assertTrue(scan.isFinishing() && add.isFinishing());
        assertEquals(code.getString(R.string.added_success), ShadowToast.getTextOfLatestToast());
        assertEquals("F42", ApiServer.device("12345678").intFeatNo);
        // Pause and resume make the home screen reload. The new mower then shows under its serial,
        // since it has no name yet.
        controller.pause().resume();
        Screens.await(() -> Screens.texts(home).contains("12345678"));

        // Naming is a separate screen keyed by the device_sn extra. The new name lands in the
        // local DeviceDao row.
        AddDeviceNameActivity name = open(AddDeviceNameActivity.class, "device_sn", "12345678");
        type(name, R.id.add_device_et_name, "Front");
        click(name, R.id.add_device_name_tv_confirm);
        assertEquals("Front", new DeviceDao(app).get("12345678").deviceName);
    }

    @Test
    public void h2CameraDeniedForGoodOffersTheSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Read storage is granted and the camera denied, so the camera is the only missing
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = home().get();
        home.getTitleContainer().getChildAt(0).performClick();
        // This feeds back the system's denial directly. The app must then show a settings dialog
        // whose message names CAMERA.
        home.onRequestPermissionsResult(BaseActivity.PERMISSION_REQUEST_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        assertTrue(shadowOf(settings).getMessage().toString().contains("CAMERA"));
    }

    @Test
    public void h3LongPressDeletesMower() {
        ApiServer.addDevice(PHONE, "11112222", "Back");
        ApiServer.addDevice(PHONE, "12345678", "Lawn");
        MainActivity home = home().get();
        Screens.await(() -> Screens.texts(home).containsAll(Arrays.asList("Back", "Lawn")));
        ListView list = (ListView) home.findViewById(R.id.main_lv_device_list_content);
        // The list order is not fixed, so the row of "Lawn" is found by its serial; if row 0 is
        // 12345678 it is 0, otherwise 1.
        int at = ((Device) list.getItemAtPosition(0)).deviceSN.equals("12345678") ? 0 : 1;
        // The long-press listener is called directly and its confirm dialog accepted. The mower
        // must then be gone from the list, the server and the local cache, while "Back" stays.
        list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
        confirm();
        Screens.await(() -> !Screens.texts(home).contains("Lawn"));
        assertEquals(home.getString(R.string.deleted_success), ShadowToast.getTextOfLatestToast());
        assertNull(ApiServer.device("12345678"));
        assertNull(new DeviceDao(app).get("12345678"));
        assertTrue(Screens.texts(home).contains("Back"));
    }

    @Test
    public void h4EditedProfileIsSavedAndShownOnReturn() {
        ActivityController<MainActivity> controller = home();
        MainActivity home = controller.get();
        click(home, R.id.main_tv_user_profile);
        UserProfileActivity profile = Screens.next(home);
        click(profile, R.id.profile_mmv_nickname);
        BaseActivity editor = Screens.next(profile);
        type(editor, R.id.editor_et_content, "Bee");
        // Robolectric does not route one activity's result to another, so returnResult hands it to
        // the profile screen by hand.
        returnResult(profile, editor);
        click(profile, R.id.profile_mmv_name);
        editor = Screens.next(profile);
        type(editor, R.id.name_edit_et_first_name, "Ann");
        type(editor, R.id.name_edit_et_last_name, "Lee");
        returnResult(profile, editor);
        click(profile, R.id.profile_mmv_gender);
        // Choosing female is stored as sex "2".
        dialogItem(profile, R.string.gender, R.id.tv_female);
        click(profile, R.id.profile_mmv_age);
        // Wheel index 41 saves age "42", so the wheel's first entry is age 1.
        chooseAge(41);
        click(profile, R.id.profile_rll_avatar);
        dialogItem(profile, R.string.avatar, R.id.tv_male);
        shadowOf(profile).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // Done sends every field to the server and closes the profile screen; the resumed home
        // screen then shows the new nickname.
        profile.mDone.performClick();
        Screens.await(profile::isFinishing);

        ApiServer.Account account = ApiServer.account(PHONE);
        assertEquals(Arrays.asList("Bee", "AnnLee", "2", "42"), Arrays.asList(account.info.get("nickName"),
                account.info.get("realName"), account.info.get("sex"), account.info.get("age")));
        assertTrue(account.info.get("imageName").endsWith(".png"));
        controller.pause().resume();
        Screens.await(() -> Screens.texts(home).contains("Bee"));
    }

    @Test
    public void h5PasswordChangesAfterAWrongOldOne() {
        MainActivity home = home().get();
        click(home, R.id.main_tv_System_settings);
        Activity settings = Screens.next(home);
        click(settings, R.id.sys_setting_mmv_reset_password);
        ResetPasswordNewActivity change = Screens.next(settings);
        type(change, R.id.new_password_et_old_password, "wrong12");
        type(change, R.id.new_password_et_password, "newpass1");
        type(change, R.id.new_password_et_confirm, "newpass1");
        // A wrong old password is refused locally with a toast, and nothing reaches the server.
        click(change, R.id.new_password_tv_confirm);
        assertEquals(change.getString(R.string.password_is_not_correct), ShadowToast.getTextOfLatestToast());
        type(change, R.id.new_password_et_old_password, PASSWORD);
        click(change, R.id.new_password_tv_confirm);
        Screens.await(change::isFinishing);
        assertEquals(change.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        // The phone keeps the new password in plain text while the server holds its MD5 digest.
        assertEquals("newpass1", UserPreference.getInstance().getPassword());
        assertEquals(MD5Utils.parseStrToMd5U32("newpass1"), ApiServer.account(PHONE).password);

        // The old-password screen checks against the saved password, so after the change
        // "newpass1" leads on to the new-password screen.
        ResetPasswordOldActivity old = Robolectric.buildActivity(ResetPasswordOldActivity.class).setup().get();
        type(old, R.id.old_password_et_password, "newpass1");
        click(old, R.id.old_password_tv_next);
        assertTrue(Screens.next(old) instanceof ResetPasswordNewActivity);
    }

    @Test
    public void h5RefusedChangeClosesItsLoadingDialog() {
        // The server's password no longer matches the one saved on the phone, so the server
        // refuses the change.
        ApiServer.account(PHONE).password = MD5Utils.parseStrToMd5U32("other12"); // changed on another phone
        ResetPasswordNewActivity change = open(ResetPasswordNewActivity.class);
        type(change, R.id.new_password_et_old_password, PASSWORD);
        type(change, R.id.new_password_et_password, "newpass1");
        type(change, R.id.new_password_et_confirm, "newpass1");
        click(change, R.id.new_password_tv_confirm);
        Screens.await(ShadowToast::getTextOfLatestToast);
        // The refusal's toast is awaited first; the loading dialog must be dismissed, not left
        // spinning over the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void h6PushSwitchAndAboutPageForTheLanguage() {
        MainActivity home = home().get();
        click(home, R.id.main_tv_System_settings);
        Activity settings = Screens.next(home);
        View push = settings.findViewById(R.id.switch_message_push);
        // The first tap stops push, and the second resumes it. The resume is only checked after
        // the main looper has run its queued work.
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        push.performClick();
        idle();
        assertFalse(JPushInterface.isPushStopped(app));

        click(settings, R.id.sys_setting_mmv_about);
        Activity about = Screens.next(settings);
        click(about, R.id.about_tv_privacy);
        WebViewActivity page = Screens.next(about);
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.my_wv);
        assertEquals("https://policy-host.example//getPrivacyPolicy/de/brand", shadowOf(web).getLastLoadedUrl());
        // The WebView must never load mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void h7PushedMessageIsNotifiedListedReadDeletedAndTapOpensMessages() {
        MainActivity home = home().get();
        View dot = home.findViewById(R.id.message_unread_indicator);
        // The message is addressed to the user's alias and carries "Blade worn" as its text. The
        // extras JSON holds the title "Service", used both for the notification and the list
        // entry.
        assertTrue(JPushInterface.deliverMessage(app, PHONE, "Blade worn", "{\"title\":\"Service\"}"));
        Screens.await(() -> dot.getVisibility() == View.VISIBLE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Service", shadowOf(notification).getContentTitle());

        click(home, R.id.main_tv_message);
        MessageCenterActivity center = Screens.next(home);
        Screens.await(() -> Screens.texts(center).containsAll(Arrays.asList("Service", "Blade worn")));
        ListView list = (ListView) center.findViewById(R.id.message_lv);
        // Opening the message must mark it READ in the database and hide the unread dot. The dot
        // becomes INVISIBLE, not GONE.
        shadowOf(list).performItemClick(0);
        Activity detail = Screens.next(center);
        assertTrue(Screens.texts(detail).containsAll(Arrays.asList("Service", "Blade worn")));
        assertEquals(Message.READ, MessageDao.getInstance().getAll().get(0).isRead);
        Screens.await(() -> dot.getVisibility() == View.INVISIBLE);
        // A long press and confirm delete the message from the database.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        assertTrue(MessageDao.getInstance().getAll().isEmpty());

        // Tapping the notification opens MessageReciverActivity, which must pass through the
        // splash and main screens to land on the message center.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity receiver = Robolectric.buildActivity(MessageReciverActivity.class, tap).setup().get();
        Activity splash = Screens.next(receiver);
        Activity main = Screens.next(splash);
        assertTrue(Screens.next(main) instanceof MessageCenterActivity);
    }

    @Test
    public void h7ListFollowsMessagesDeletedElsewhereUntilClosed() {
        MessageDao dao = MessageDao.getInstance();
        dao.add(message("Old", "2020-01-02 10:00:00"));
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.message_lv);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        dao.delete(dao.getAll().get(0).id);
        // The broadcast is delivered synchronously. A row deleted elsewhere must leave the open
        // list empty at once.
        broadcasts.sendBroadcastSync(new Intent("update_message"));
        assertEquals(0, list.getAdapter().getCount());
        dao.add(message("New", "2020-01-03 10:00:00"));
        // onRefresh reloads from the database; the list must follow both the add and the later
        // delete.
        controller.get().onRefresh();
        idle();
        dao.delete(dao.getAll().get(0).id);
        controller.get().onRefresh();
        idle();
        assertEquals(0, list.getAdapter().getCount());

        // Once the screen is destroyed it must stop listening. A later add and broadcast leave its
        // "no message" view still visible.
        controller.pause().stop().destroy();
        dao.add(message("Later", "2020-01-04 10:00:00"));
        broadcasts.sendBroadcastSync(new Intent("update_message"));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.message_tv_no_message).getVisibility());
    }

    @Test
    public void h8BackTwiceWithinTwoSecondsExitsAndLeavesTheService() throws InterruptedException {
        ActivityController<MainActivity> controller = home();
        MainActivity home = controller.get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // The nav back button closes the drawer. The wait below drives the slide animation until
        // it is shut, so back presses go to the activity and not the drawer.
        home.getNavBack().performClick();
        Screens.await(() -> {
            drawer.computeScroll(); // a frame: the drawer slides shut
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // The first back press only shows the exit tip.
        back(home);
        assertEquals(home.getString(R.string.tip_exit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app times presses with the wall clock
        // More than two seconds after the tip, this press counts as a new first press, so the
        // screen stays.
        back(home);
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After destroy and a looper pass, the service must hold no clients, which proves the
        // activity unbound.
        controller.destroy();
        idle();
        assertTrue(ReflectionHelpers.<List<?>>getField(service, "mClients").isEmpty());
    }

    // ---- the rules ----

    @Test
    public void deviceDaoKeepsOneRowPerSerialForEachUser() {
        DeviceDao dao = new DeviceDao(app);
        Device device = new Device();
        device.deviceSN = "12345678";
        device.deviceName = "Lawn";
        // A second add of the same serial for the same user is refused, and update rewrites the
        // name in place.
        assertTrue(dao.add(device));
        assertFalse(dao.add(device));
        device.deviceName = "Front";
        assertTrue(dao.update(device));
        assertEquals("Front", dao.get("12345678").deviceName);
        // Rows are scoped to the saved username. Another user sees no devices and cannot delete
        // this one, while the owner can.
        UserPreference.getInstance().saveUsername("5550002");
        assertTrue(dao.getAllDevicesByUser().isEmpty());
        assertFalse(dao.delete(device));
        UserPreference.getInstance().saveUsername(PHONE);
        assertTrue(dao.delete(device));
        assertNull(dao.get("12345678"));
    }

    @Test
    public void deviceCacheFromANewerReleaseIsRebuilt() {
        File file = app.getDatabasePath("device.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The file is stamped with version 101 before the DAO opens it. The DAO must rebuild the
        // cache and answer with an empty list instead of failing.
        newer.setVersion(101);
        newer.close();
        assertTrue(new DeviceDao(app).getAllDevicesByUser().isEmpty());
    }

    @Test
    public void messageDaoListsTheUsersMessagesNewestFirst() {
        MessageDao dao = MessageDao.getInstance();
        dao.add(message("Old", "2020-01-02 10:00:00"));
        dao.add(message("New", "2020-01-03 10:00:00"));
        List<Message> all = dao.getAll();
        // Messages are ordered newest first by their time string, so "2020-01-03…" comes before
        // "2020-01-02…".
        assertEquals(Arrays.asList("New", "Old"), Arrays.asList(all.get(0).title, all.get(1).title));
        // get by time returns whether a message with that time exists.
        assertTrue(dao.get("2020-01-02 10:00:00"));
        assertTrue(dao.update(all.get(0).id));
        assertEquals(Message.READ, dao.getAll().get(0).isRead);
        // Messages are scoped to the saved username. Another user sees none and cannot delete one,
        // while the owner can.
        UserPreference.getInstance().saveUsername("5550002");
        assertTrue(dao.getAll().isEmpty());
        assertFalse(dao.delete(all.get(1).id));
        UserPreference.getInstance().saveUsername(PHONE);
        assertTrue(dao.delete(all.get(1).id));
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void addDeviceCodeIsFourDigitsFromTheSerial() {
        // The home screen loads the device list before the code screen is used, so the test does
        // the same.
        DeviceHolder.getInstance().loadDeviceList(app); // as the home screen below has it
        AddDeviceCodeActivity code = open(AddDeviceCodeActivity.class, "device_sn", "1");
        click(code, R.id.add_device_code_tv_next);
        // Validation order is an empty code first; then "100", with only three digits, is refused;
        // then "0100" is accepted for serial "1".
        assertEquals(code.getString(R.string.verification_code_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        type(code, R.id.add_device_et_code, "100");
        click(code, R.id.add_device_code_tv_next);
        assertEquals(code.getString(R.string.code_incorrect), ShadowToast.getTextOfLatestToast());
        type(code, R.id.add_device_et_code, "0100");
        click(code, R.id.add_device_code_tv_next);
        Screens.await(code::isFinishing);
        assertEquals("1", ApiServer.device("1").deviceSN);
        for (String serial : Arrays.asList("9912345678", "SN12345678")) { // past an int, or with letters
            // Each of these serials must still take the code "9090" and let the screen finish.
            AddDeviceCodeActivity longer = open(AddDeviceCodeActivity.class, "device_sn", serial);
            type(longer, R.id.add_device_et_code, "9090");
            click(longer, R.id.add_device_code_tv_next);
            Screens.await(longer::isFinishing);
        }
    }

    @Test
    public void addDeviceTakesAFiveFieldScanOrTypedFields() {
        // A scan with only four fields is refused: the screen shows code_incorrect and finishes at
        // once.
        AddDeviceActivity fourFields = open(AddDeviceActivity.class, "device_sn", "G-Force, M1, F42, 12345678");
        assertTrue(fourFields.isFinishing());
        assertEquals(fourFields.getString(R.string.code_incorrect), ShadowToast.getTextOfLatestToast());

        ScanQRcodeActivity scan = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();
        // The manual-entry button opens an empty add screen. The serial is checked before the
        // feature code, and both are passed on as the device_sn and feature_code extras.
        click(scan, R.id.add_device_next);
        AddDeviceActivity typed = Screens.next(scan);
        click(typed, R.id.add_device_tv_next);
        assertEquals(typed.getString(R.string.serial_number_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        type(typed, R.id.add_device_et_serial_number, "12345678");
        click(typed, R.id.add_device_tv_next);
        assertEquals(typed.getString(R.string.feature_code_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        type(typed, R.id.add_device_et_feature_code, "F42");
        click(typed, R.id.add_device_tv_next);
        Intent next = shadowOf(typed).getNextStartedActivity();
        assertEquals(Arrays.asList("12345678", "F42"),
                Arrays.asList(next.getStringExtra("device_sn"), next.getStringExtra("feature_code")));
    }

    @Test
    public void openedNotificationStartsMessagesInANewTask() {
        // The broadcast is sent to the app's own package and handled after a looper pass.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName()));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageReciverActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a non-activity context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // ---- helpers ----

    /** The home screen, once the user's profile has arrived. */
    private static ActivityController<MainActivity> home() {
        // setup() runs create, start and resume. The wait then holds until the profile nickname
        // "Ann" from @Before is on screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.await(() -> Screens.texts(controller.get()).contains("Ann"));
        return controller;
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as posted UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(Activity activity) {
        // Only ACTION_DOWN is sent, which is what the home screen's back handling reacts to in h8.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Taps Done on an editor opened for a result and hands its result back. */
    private static void returnResult(Activity from, BaseActivity editor) {
        editor.mDone.performClick();
        // Done must finish the editor before its result code and intent are read.
        assertTrue(editor.isFinishing());
        // The result is delivered under the editor's own starting intent, so the profile screen
        // matches it to its request.
        shadowOf(from).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Taps an item of the bottom dialog shown under the given title. */
    private static void dialogItem(UserProfileActivity profile, int title, int item) {
        // The bottom dialog is a fragment tagged with its title string. Its view exists only after
        // the fragment transaction runs, so it is awaited too.
        DialogFragment dialog = Screens.await(() ->
                (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(profile.getString(title)));
        Screens.await(dialog::getView).findViewById(item).performClick();
    }

    /** Scrolls the age wheel to an index and lets it settle there, then taps Done. */
    private static void chooseAge(int index) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(R.id.dialog_wheel_view);
        idle();
        // Each wheel row is taken as 40 dp tall; at density 1.0, index 41 scrolls to y = 1640.
        wheel.scrollTo(0, index * (int) (40 * wheel.getResources().getDisplayMetrics().density));
        // ACTION_UP ends the drag so the wheel snaps to the nearest row. The 200 ms idle lets that
        // settle before Done reads the choice.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dialog.findViewById(R.id.dialog_ib_done).performClick();
    }

    private static Message message(String title, String time) {
        Message message = new Message();
        message.title = title;
        // Content equals the title, so the list and detail checks can look for one text.
        message.content = title;
        message.time = time;
        return message;
    }

    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black; only its size matters, for the width check in h1.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
