/*
 * Robolectric tests that drive the mower settings screens against the Gateway and ApiServer stubs,
 * then check what each stub and the DeviceHolder cache hold afterwards. Every test first logs in,
 * resets the gateway, and seeds one online mower and its device record. The job tests go through
 * openSetting, which opens the settings screen, waits for the mower to be online and then taps
 * into a sub-screen. The shared field top always holds the controller of the newest screen, so
 * openSetting must run before tap. The rule tests use start instead: no service connects, and
 * reply feeds the mower's text straight into the screen's handler.
 */
package com.pelralia.sumeidamower;

import static android.os.Looper.getMainLooper;
import static com.pelralia.sumeidamower.Screens.popup;
import static com.pelralia.sumeidamower.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.domain.Country;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.domain.MowerUser;
import com.pelralia.sumeidamower.net.tcp.engin.NetworkService;
import com.pelralia.sumeidamower.stubs.ApiServer;
import com.pelralia.sumeidamower.stubs.Gateway;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerDayOfWeekActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerGeoRingtoneActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerGeoSetActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerInformationActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerNameSetActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerPhoneNumberSetActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerSettingActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerSmsLanguageActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerTimeSettingActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerUserActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerUserSettingActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerWorkingTimeActivity;
import com.pelralia.sumeidamower.ui.activity.register.ChoseCountryActivity;
import com.pelralia.sumeidamower.utils.JsonUtils;
import com.pelralia.sumeidamower.widget.MainMenuView;
import com.pelralia.sumeidamower.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs M6-M13 (the mower's settings) and the rules they rest on: each screen's reply parsing. */
@RunWith(RobolectricTestRunner.class)
public class MowerSettingsTest {
    /**
     * PHONE and PASSWORD are the login; PHONE also names the owner when the device is added to the
     * API server.
     */
    private static final String PHONE = "5550006";
    private static final String PASSWORD = "secret1";
    /**
     * Serial that ties together the gateway's mower, the API server's device, the DeviceHolder
     * entry and every screen's "device_sn" extra.
     */
    private static final String SN = "10000006";
    /** The app's id in the gateway's frames: the user's country code and phone. */
    private static final String APP = "44" + PHONE;

    private Application app;
    /** The screen on top. */
    private ActivityController<? extends Activity> top;

    /**
     * Runs before every test. The gateway is reset before the mower is added to it, and app is
     * captured here for the intents and system services used later.
     */
    @Before
    public void logIn() {
        Screens.logIn(PHONE, PASSWORD, "44");
        Screens.resetGateway();
        Gateway.addMower(SN, true);
        ApiServer.addDevice(PHONE, SN, "Lawn");
        app = RuntimeEnvironment.getApplication();
        Screens.seedDevice(SN, 0); // as the device list and M1's device info stored it
    }

    /**
     * Destroys the network service that openSetting, and test m13, bind through Screens.
     */
    @After
    public void tearDown() {
        Screens.destroyNetworkService();
    }

    // ---- the jobs, the mower online through the gateway ----

    @Test
    public void m6RenameIsSetOnTheMowerThenSaved() {
        // The name field starts with "Lawn", the name given in logIn. After Done the test waits
        // for the screen to finish, then expects the new name in all three stores: gateway mower,
        // API server record and DeviceHolder cache.
        MowerNameSetActivity screen = openSetting(R.id.rll_set_device_name, MowerNameSetActivity.class);
        EditText name = (EditText) screen.findViewById(R.id.mower_name_et_name);
        assertEquals("Lawn", name.getText().toString());
        name.setText("Front lawn");
        screen.mDone.performClick();
        Screens.await(screen::isFinishing);
        assertEquals("Front lawn", Gateway.mower(SN).name);
        assertEquals("Front lawn", ApiServer.device(SN).deviceName);
        assertEquals("Front lawn", DeviceHolder.getInstance().getDevice(SN).deviceName);
    }

    @Test
    public void m7MowerNumberIsShownSplitByCountry() {
        // The record is changed before the screen opens so that its load reads "+49". The text is
        // awaited because it arrives later, and "+49" must also appear as the country name
        // "Germany".
        ApiServer.device(SN).countryCode = "+49";
        ApiServer.device(SN).phone = "15112345";
        MowerPhoneNumberSetActivity screen = openSetting(R.id.rll_set_device_number, MowerPhoneNumberSetActivity.class);
        Screens.await(() -> Screens.texts(screen).containsAll(Arrays.asList("Germany", "+49", "15112345")));
        assertEquals("+49", DeviceHolder.getInstance().getDevice(SN).countryCode);
    }

    @Test
    public void m8WorkingTimeIsCheckedThenSet() {
        // Gateway format is three comma-separated slots, "-" for an empty one. Reading it shows
        // slot 1 as 08:00 and leaves slots 2 and 3 blank, and the API server's JSON copy is
        // awaited to contain "12:00".
        Gateway.mower(SN).workingTime = "08:00-12:00,-,-";
        openSetting(R.id.rll_time_setting, MowerTimeSettingActivity.class);
        MowerWorkingTimeActivity screen = tap(R.id.time_setting_mmv_working_time, MowerWorkingTimeActivity.class);
        Screens.await(() -> ApiServer.device(SN).workingTime.contains("12:00"));
        assertEquals("08:00", slot(screen, R.id.working_time_1_mmv_start));
        assertEquals("", slot(screen, R.id.working_time_2_mmv_start));
        assertEquals("", slot(screen, R.id.working_time_2_mmv_end));

        // Picking 13:30–17:00 for slot 2 yields "08:00-12:00,13:30-17:00,-" at the gateway, and
        // "13:30" as the second map's startTime in the stored JSON.
        pickTime(screen, R.id.working_time_2_mmv_start, 13, 30);
        pickTime(screen, R.id.working_time_2_mmv_end, 17, 0);
        screen.mDone.performClick();
        Screens.await(screen::isFinishing);
        assertEquals("08:00-12:00,13:30-17:00,-", Gateway.mower(SN).workingTime);
        assertEquals("13:30", JsonUtils.parseJsonArrayStrToListForMaps(ApiServer.device(SN).workingTime)
                .get(1).get("startTime"));
    }

    @Test
    public void m9DaysAreCheckedThenSet() {
        // Seven On/Off values starting from the first list row. On at rows 0 and 6 is stored
        // one-based as "[1,7]", which checkedRows reports as rows 0 and 6.
        Gateway.mower(SN).days = "On,Off,Off,Off,Off,Off,On";
        openSetting(R.id.rll_time_setting, MowerTimeSettingActivity.class);
        MowerDayOfWeekActivity screen = tap(R.id.time_setting_mmv_weeks, MowerDayOfWeekActivity.class);
        Screens.await(() -> "[1,7]".equals(ApiServer.device(SN).dayOfWeek));
        assertEquals(Arrays.asList(0, 6), checkedRows(screen, R.id.day_of_week_lv));
        // A tap without Done leaves the stored days at "[1,7]", so pausing and resuming the screen
        // brings the checks back to rows 0 and 6.
        tapRow(screen, R.id.day_of_week_lv, 1);
        Screens.await(() -> "[1,7]".equals(DeviceHolder.getInstance().getDevice(SN).dayOfWeek));
        top.pause().resume(); // left unsaved: the stored days come back
        Screens.await(() -> checkedRows(screen, R.id.day_of_week_lv).equals(Arrays.asList(0, 6)));

        // Tapping row 1 again and pressing Done sends "On,On,Off,Off,Off,Off,On" and stores
        // "[1,2,7]".
        tapRow(screen, R.id.day_of_week_lv, 1);
        screen.mDone.performClick();
        Screens.await(screen::isFinishing);
        assertEquals("On,On,Off,Off,Off,Off,On", Gateway.mower(SN).days);
        assertEquals("[1,2,7]", ApiServer.device(SN).dayOfWeek);
    }

    @Test
    public void backingOutOfTheSimLookupFreesDone() {
        // Three screens with no service. The working time screen gets a valid 08:00–10:00 slot
        // first, because a slot that ends earlier would be refused with a toast.
        BaseActivity[] screens = {start(MowerNameSetActivity.class), start(MowerDayOfWeekActivity.class),
                start(MowerWorkingTimeActivity.class)};
        ((MainMenuView) screens[2].findViewById(R.id.working_time_1_mmv_start)).setListContent("08:00");
        ((MainMenuView) screens[2].findViewById(R.id.working_time_1_mmv_end)).setListContent("10:00");
        // Done is pressed twice on each screen. Each time the latest dialog is cancelled and the
        // main looper drained so the cancel is handled before the next press. The test passes only
        // if no toast appears.
        for (BaseActivity screen : screens) {
            for (int tap = 0; tap < 2; tap++) {
                screen.mDone.performClick();
                ShadowDialog.getLatestDialog().cancel();
                shadowOf(getMainLooper()).idle();
            }
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m10UserIsCheckedThenSetWithAChosenCountry() {
        // The user list controller is kept so the test can restart it at the end. The first user
        // screen is open once the popup shows the check_user_ok text.
        openSetting(R.id.rll_user_setting, MowerUserSettingActivity.class);
        ActivityController<? extends Activity> users = top;
        MowerUserActivity screen = tap(R.id.mower_user_mmv_1, MowerUserActivity.class);
        Screens.await(() -> screen.getString(R.string.check_user_ok).equals(popup(screen)));

        screen.findViewById(R.id.user_tv_country).performClick();
        ChoseCountryActivity chooser = Screens.next(screen);
        ListView countries = (ListView) chooser.findViewById(R.id.country_lv_country);
        // Every row whose country is named Germany is clicked.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("Germany".equals(((Country) countries.getItemAtPosition(i)).getCountryName())) {
                countries.performItemClick(null, i, i);
            }
        }
        // The chooser's result does not reach the user screen by itself, so the test hands it
        // back: the request intent, the chooser's result code and the chooser's data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ((EditText) screen.findViewById(R.id.user_et_phone)).setText("15112345");
        screen.mDone.performClick();
        Screens.await(screen::isFinishing);
        // Country "+49" and number "15112345" are joined to "+4915112345" at the gateway, while
        // the API server's JSON keeps "+49" as the first user's countryCode.
        assertEquals("+4915112345", Gateway.mower(SN).users[0]);
        assertEquals("+49", screen.parserStringToList(ApiServer.device(SN).userList).get(0).countryCode);

        // Restarting the stopped list screen must show the new number in row 1.
        users.restart().resume();
        assertEquals("+4915112345", slot(users.get(), R.id.mower_user_mmv_1));
    }

    @Test
    public void m11SmsLanguageIsCheckedThenSet() {
        // Gateway language "1" is stored as "2" and checks row 1, so the gateway value is the row
        // and the API server value the row plus one. Row 3 accordingly becomes "3" and "4".
        Gateway.mower(SN).language = "1";
        MowerSmsLanguageActivity screen = openSetting(R.id.rll_sms_language, MowerSmsLanguageActivity.class);
        Screens.await(() -> "2".equals(ApiServer.device(SN).smsLanguage));
        assertEquals(Arrays.asList(1), checkedRows(screen, R.id.mower_sms_language_lv));

        tapRow(screen, R.id.mower_sms_language_lv, 3);
        screen.mDone.performClick();
        Screens.await(screen::isFinishing);
        assertEquals("3", Gateway.mower(SN).language);
        assertEquals("4", ApiServer.device(SN).smsLanguage);
    }

    @Test
    public void m12GeoRangeIsCheckedAndSetRingtoneChosenAndGpsErrorAlarms() throws Exception {
        // Every media source is given a 1000 ms duration so players can start. Each created
        // player's shadow is recorded so the last one can be checked.
        List<ShadowMediaPlayer> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        Gateway.mower(SN).geo = "30";
        MowerGeoSetActivity screen = openSetting(R.id.rll_geo_protect, MowerGeoSetActivity.class);
        Screens.await(() -> "30".equals(ApiServer.device(SN).range));
        assertEquals("30", text(screen, R.id.geo_protection_et_protection_size));

        // Ringtone row 3 picked on the chooser screen, whose result is handed back by hand as in
        // m10. The label becomes the str_geo_ring text plus "4", and the vibration toggle is then
        // clicked.
        screen.findViewById(R.id.rll_ring_setting).performClick();
        MowerGeoRingtoneActivity ringtones = Screens.next(screen);
        tapRow(ringtones, R.id.mower_geo_ringtone, 3);
        ringtones.mDone.performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(ringtones).getResultCode(), shadowOf(ringtones).getResultIntent());
        assertEquals(screen.getString(R.string.str_geo_ring) + "4", text(screen, R.id.tv_ring));
        screen.findViewById(R.id.img_vibration).performClick();

        // A "GPS ERROR" text from the mower must open a dialog with the str_gps_error message,
        // vibrate for 10000 ms and start a player on the chosen ring_7 sound.
        Gateway.say(SN, "GPS ERROR");
        TextView message = Screens.await(() -> (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg));
        assertEquals(screen.getString(R.string.str_gps_error), message.getText().toString());
        assertEquals(10000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        ShadowMediaPlayer ring = played.get(played.size() - 1);
        assertEquals(R.raw.ring_7, ring.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, ring.getState());

        ((EditText) screen.findViewById(R.id.geo_protection_et_protection_size)).setText("50");
        screen.mDone.performClick();
        Screens.await(screen::isFinishing);
        assertEquals("50", Gateway.mower(SN).geo);
        assertEquals("50", ApiServer.device(SN).range);
    }

    @Test
    public void m13InformationShowsTheStoredValues() {
        // The device's stored values are changed and saved through updateDeviceReplyInfo before
        // the screen opens, so the screen must show them without any mower reply.
        Device device = DeviceHolder.getInstance().getDevice(SN);
        device.chargeTimes = "7";
        device.workTime = "12.5";
        device.coordinate = "-0.1276,51.5072";
        DeviceHolder.getInstance().updateDeviceReplyInfo(app, device);
        Screens.bindNetworkService();
        MowerInformationActivity screen = Robolectric.buildActivity(MowerInformationActivity.class,
                new Intent(app, MowerInformationActivity.class).putExtra("device_sn", SN)).setup().get();
        assertTrue(Screens.texts(screen).containsAll(Arrays.asList("7", "12.5", "-0.1276,51.5072")));
    }

    // ---- the rules: each screen's reply parsing ----

    @Test
    public void workingTimeEndingBeforeItsStartIsRefused() {
        // Slot 1 is set to 10:00–08:00 directly on its views. The refusal toast is checked right
        // after Done, with no wait.
        MowerWorkingTimeActivity screen = start(MowerWorkingTimeActivity.class);
        ((MainMenuView) screen.findViewById(R.id.working_time_1_mmv_start)).setListContent("10:00");
        ((MainMenuView) screen.findViewById(R.id.working_time_1_mmv_end)).setListContent("08:00");
        screen.mDone.performClick();
        assertEquals(screen.getString(R.string.end_time_be_later_than_start_time), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userReplySplitsTheDialingCodeFromTheNumber() {
        // The screen is for user 2. "User2:+4915112345" is split into Germany, "+49" and
        // "15112345". The API server's list stores it at index 1, so user 2 is the second entry.
        MowerUserActivity screen = start(MowerUserActivity.class, new Intent().putExtra("mower_user", 2));
        reply(screen, "User2:+4915112345");
        assertEquals("Germany", text(screen, R.id.user_tv_country));
        assertEquals("+49", text(screen, R.id.user_tv_area_code));
        assertEquals("15112345", text(screen, R.id.user_et_phone));
        Screens.await(() -> ApiServer.device(SN).userList.contains("15112345"));
        assertEquals("+49", screen.parserStringToList(ApiServer.device(SN).userList).get(1).countryCode);
    }

    @Test
    public void userRepliesWithAOneDigitCodeAreSplitAfterThatDigit() {
        // A one-digit code: "+12025550100" splits into "+1" and "2025550100". The user list
        // screen, in contrast, shows the number whole in its row.
        MowerUserActivity screen = start(MowerUserActivity.class, new Intent().putExtra("mower_user", 2));
        reply(screen, "User2:+12025550100");
        assertEquals("+1", text(screen, R.id.user_tv_area_code));
        assertEquals("2025550100", text(screen, R.id.user_et_phone));
        MowerUserSettingActivity users = start(MowerUserSettingActivity.class);
        reply(users, "User1:+79161234567");
        assertEquals("+79161234567", slot(users, R.id.mower_user_mmv_1));
    }

    @Test
    public void geoReadReplyShowsTheRangeAlone() {
        // The "Read GEO:" prefix is dropped and only the range remains in the field.
        MowerGeoSetActivity screen = start(MowerGeoSetActivity.class);
        reply(screen, "Read GEO:40");
        assertEquals("40", text(screen, R.id.geo_protection_et_protection_size));
    }

    @Test
    public void simNumberWithAOneDigitCodeIsSplitAfterThatDigit() {
        // A one-digit code read from the API server record splits the same way and is copied into
        // DeviceHolder as "+1".
        ApiServer.device(SN).countryCode = "+1";
        ApiServer.device(SN).phone = "2025550100";
        MowerPhoneNumberSetActivity screen = start(MowerPhoneNumberSetActivity.class);
        Screens.await(() -> "2025550100".equals(text(screen, R.id.mower_phone_number_et_number)));
        assertEquals("+1", text(screen, R.id.mower_phone_number_tv_code));
        assertEquals("+1", DeviceHolder.getInstance().getDevice(SN).countryCode);
    }

    @Test
    public void workingTimeAndUsersSurviveTheirJsonRoundTrip() {
        // The working time JSON keeps both keys of a slot. The user list comes back with four
        // entries for two given, and the entry after them has an empty phone.
        Map<String, String> slot = new HashMap<>();
        slot.put("startTime", "08:00");
        slot.put("endTime", "10:00");
        List<Map<String, String>> times = new ArrayList<>(Arrays.asList(slot));
        Map<String, String> back = JsonUtils.parseJsonArrayStrToListForMaps(JsonUtils.parseListForMapsToJsonArrayStr(times)).get(0);
        assertEquals("08:00", back.get("startTime"));
        assertEquals("10:00", back.get("endTime"));

        MowerUserActivity screen = start(MowerUserActivity.class, new Intent().putExtra("mower_user", 1));
        List<MowerUser> users = screen.parserStringToList(screen.parseListToJsonArrayStr(
                Arrays.asList(new MowerUser("+49", "15112345"), new MowerUser("+44", "7700900123"))));
        assertEquals(4, users.size());
        assertEquals("7700900123", users.get(1).phone);
        assertEquals("", users.get(2).phone);
    }

    // ---- helpers ----

    /** The jobs' start: the mower's settings (M5's screen) once the gateway has it online, then a tap on a row. */
    private <A extends Activity> A openSetting(int row, Class<A> type) {
        // Binds the network service and opens the settings screen for SN. Rows are tapped only
        // after DeviceHolder marks the mower online with the value 1.
        Screens.bindNetworkService();
        top = Robolectric.buildActivity(MowerSettingActivity.class,
                new Intent(app, MowerSettingActivity.class).putExtra("device_sn", SN)).setup();
        Screens.await(() -> DeviceHolder.getInstance().getDevice(SN).isOnline() == 1);
        return tap(row, type);
    }

    /** Taps a row of the screen on top and opens the screen it starts; the tapped one goes to the back. */
    @SuppressWarnings("unchecked")
    private <A extends Activity> A tap(int row, Class<A> type) {
        // Waits for the started intent and checks its target class. The old screen is only paused
        // and stopped, not destroyed, so a test can restart it later. A screen that talks to the
        // service is returned once its mService is set.
        top.get().findViewById(row).performClick();
        Intent intent = Screens.await(() -> shadowOf(top.get()).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        top.pause().stop();
        top = Robolectric.buildActivity(type, intent).setup();
        A screen = (A) top.get();
        if (screen instanceof BaseServiceActivity) {
            Screens.await(() -> ((BaseServiceActivity) screen).mService != null);
        }
        return screen;
    }

    /** A screen with no NetworkService to bind: the rules tests hand it the replies themselves. */
    private <A extends Activity> A start(Class<A> type) {
        // Same as the two-argument form with empty extras.
        return start(type, new Intent());
    }

    private <A extends Activity> A start(Class<A> type, Intent extras) {
        // With NetworkService declared unbindable no service ever connects, so the screen acts
        // only on the replies a test hands it. Every such screen gets SN as "device_sn".
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, NetworkService.class));
        return Robolectric.buildActivity(type, extras.setClass(app, type).putExtra("device_sn", SN)).setup().get();
    }

    /** Opens the time picker of a slot, turns its wheels and confirms. */
    private static void pickTime(Activity screen, int slot, int hour, int minute) {
        // The hour and minute are given as wheel positions: 13 and 30 produce the slot "13:30" in
        // m8.
        screen.findViewById(slot).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wv_hour)).setSelection(hour);
        ((WheelView) picker.findViewById(R.id.wv_min)).setSelection(minute);
        picker.findViewById(R.id.dialog_ib_done).performClick();
    }

    /**
     * The child view index is the position minus the first visible row, and the position also
     * serves as the row id.
     */
    private static void tapRow(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** The mower's reply, as NetworkService hands it to the screen. */
    private static void reply(BaseServiceActivity screen, String text) {
        // Code 8217, with the text framed as app id, serial, reply and a trailing comma. For
        // example, "Read GEO:40" becomes "445550006,10000006,Read GEO:40,". The message is only
        // queued here; the await that follows is what the tests rely on before reading the screen.
        screen.mHandler.obtainMessage(8217, APP + "," + SN + "," + text + ",").sendToTarget();
        Screens.await(() -> true);
    }

    /**
     * Reads a slot's shown text, which is "" when a working time slot is empty.
     */
    private static String slot(Activity screen, int id) {
        return ((MainMenuView) screen.findViewById(id)).getListContent();
    }

    /**
     * Each row is rebuilt through the adapter with no recycled view, so rows off screen are read
     * too. The item_week_ck box serves both the day list and the SMS language list.
     */
    private static List<Integer> checkedRows(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.item_week_ck)).isChecked()) {
                rows.add(i);
            }
        }
        return rows;
    }
}
