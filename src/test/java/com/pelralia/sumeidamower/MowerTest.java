/*
 * Robolectric tests that drive the mower screen, its location and settings screens against the
 * Gateway and ApiServer test servers, then check the lower-level rules one by one: frame building,
 * reply parsing, heartbeat, joining the work server, and the SMS receiver and observers. setUp
 * logs a user in, resets the Gateway, registers mower SN100 online with battery, charge count and
 * work time, and clears the singletons that carry state between tests. The M1, M2, M4 and M5 tests
 * and the offline M3 test reach the mower through openMower, which binds the app's NetworkService
 * that tearDown destroys. Assertions poll through Screens.await, which idles the main looper while
 * network threads work.
 */
package com.pelralia.sumeidamower;

import static android.os.Looper.getMainLooper;
import static com.pelralia.sumeidamower.Screens.popup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.db.DeviceDao;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.common.Mobile;
import com.pelralia.sumeidamower.net.tcp.common.ParserInfo;
import com.pelralia.sumeidamower.net.tcp.engin.NetworkService;
import com.pelralia.sumeidamower.net.tcp.engin.ReceivedDataParser;
import com.pelralia.sumeidamower.net.tcp.engin.TcpSender;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsInboxObserver;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsOutboxObserver;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsReceiver;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsSenderManager;
import com.pelralia.sumeidamower.net.tcp.utils.CommandBuilder;
import com.pelralia.sumeidamower.stubs.ApiServer;
import com.pelralia.sumeidamower.stubs.Gateway;
import com.pelralia.sumeidamower.ui.activity.main.MainActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerLocationActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerSettingActivity;
import com.pelralia.sumeidamower.utils.SPUtils;
import com.pelralia.sumeidamower.widget.DiscreteCircleView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The mower screen, its commands over the gateway stand-in, the SMS path and locate (M1–M5, M14); then their rules. */
@RunWith(RobolectricTestRunner.class)
public class MowerTest {
    /**
     * The logged-in user's number; replies are addressed to the country code "44" followed by it,
     * as "445550004".
     */
    private static final String PHONE = "5550004";
    private static final String PASSWORD = "secret1";
    private static final String SN = "SN100";
    /**
     * The country code and phone given to the device in setUp, joined: "44" + "7700900123".
     */
    private static final String MOWER_PHONE = "447700900123";

    private Application app;
    /**
     * The Gateway's record of the mower; tests set its fields before opening the screen (online,
     * gps) and read them after commands (report).
     */
    private Gateway.Mower mower;

    @Before
    public void setUp() {
        // logIn resets ApiServer, so it must come before addDevice or the device would be lost.
        Screens.logIn(PHONE, PASSWORD, "44");
        // resetGateway clears the Gateway's mowers, so it runs before addMower.
        Screens.resetGateway();
        ApiServer.Mower device = ApiServer.addDevice(PHONE, SN, "Lawn");
        device.countryCode = "44";
        // These two fields make up MOWER_PHONE, which the offline SMS path must address.
        device.phone = "7700900123";
        mower = Gateway.addMower(SN, true);
        mower.status = "Charging Now";
        mower.battery = 80;
        // M1 expects these as "3 times" and "12.5 hours"; 12 h plus 30 min is 12.5 h.
        mower.chargeTimes = 3;
        mower.workHours = 12;
        mower.workMinutes = 30;
        // singletons that would keep an earlier test's screen or heartbeat
        ReflectionHelpers.setStaticField(SmsSenderManager.class, "sSmsSender", null);
        // The heartbeat test waits for interval to become Gateway.INTERVAL, so each test starts it
        // at 0.
        Mobile.getInstance().interval = 0;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Does nothing in tests that never called bindNetworkService.
        Screens.destroyNetworkService();
    }

    // ---- the jobs ----

    @Test
    public void m1MowerScreenShowsNameBatteryStatusAndCounts() {
        MowerActivity screen = openMower();
        DiscreteCircleView ring = (DiscreteCircleView) screen.findViewById(R.id.mower_circle_battery);
        // 80 is the battery set in setUp; openMower has already waited for the ring to show it.
        assertEquals(80, ring.getProgress());
        // Name, charge count and work time arrive as replies, so the check polls.
        Screens.await(() -> Screens.texts(screen).containsAll(Arrays.asList("Lawn", "3 times", "12.5 hours")));
        assertEquals(screen.getString(R.string.charging_now), ring.getCurrentCommand());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_charging).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.mower_rll_command).getVisibility());
    }

    @Test
    public void m2CommandsShowTheRepliesAndNoReplyFailsAfter20s() {
        MowerActivity screen = openMower();
        DiscreteCircleView ring = (DiscreteCircleView) screen.findViewById(R.id.mower_circle_battery);
        // Each command waits for its reply popup before the next click, so replies cannot be mixed
        // up.
        command(screen, R.id.mower_tv_start, R.string.start_ok);
        assertEquals(screen.getString(R.string.cutting_now), ring.getCurrentCommand());
        command(screen, R.id.mower_tv_stop, R.string.stop_ok);
        assertEquals(screen.getString(R.string.standby_now), ring.getCurrentCommand());
        command(screen, R.id.mower_tv_home, R.string.home_ok);
        command(screen, R.id.mower_tv_status, R.string.home_now); // on its way home it reports "Home Now"
        assertEquals(screen.getString(R.string.home_now), ring.getCurrentCommand());

        // From here the Gateway drops requests, so the status query gets no reply.
        Gateway.setAnswering(false);
        screen.findViewById(R.id.mower_tv_status).performClick();
        // Advancing the looper's clock by 20 s lets the screen's timeout fire and replace the
        // popup text.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(screen.getString(R.string.command_sent_failure), popup(screen));
    }

    @Test
    public void aMowerNotInTheListTakesNoCommandAndNoReply() {
        // An unbindable NetworkService keeps the Gateway out; SN999 is in no device list.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, NetworkService.class));
        MowerActivity screen = Robolectric.buildActivity(MowerActivity.class,
                new Intent(app, MowerActivity.class).putExtra("device_sn", "SN999")).setup().get();
        screen.findViewById(R.id.mower_tv_start).performClick();
        screen.findViewById(R.id.mower_tv_stop).performClick();
        // Neither click may raise a toast for a mower the screen does not know.
        assertNull(ShadowToast.getTextOfLatestToast());
        // A reply for SN100 posted straight to the handler; the test passes if handling it on this
        // screen throws nothing.
        screen.mHandler.obtainMessage(8217, "44" + PHONE + "," + SN + ",Start OK,").sendToTarget();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void m3OfflineCommandOpensTheSmsAppToTheMowersNumber() throws Exception {
        // The Gateway reports the mower offline, so the screen shows the_mower_offline and the
        // command is sent by SMS.
        mower.online = false;
        // the phone: a SIM card and an SMS app
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // An activity that answers ACTION_VIEW for the SMS MIME type, so the app's SMS intent
        // resolves to it.
        ComponentName smsApp = new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("vnd.android-dir/mms-sms");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(smsApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(smsApp, filter);

        MowerActivity screen = openMower();
        assertTrue(Screens.texts(screen).contains(screen.getString(R.string.the_mower_offline)));
        screen.findViewById(R.id.mower_tv_start).performClick();
        ShadowDialog.getLatestDialog().cancel(); // backing out of the SIM lookup frees the buttons
        shadowOf(getMainLooper()).idle();
        // The second click reaches the confirmation; OK starts the SMS app.
        screen.findViewById(R.id.mower_tv_start).performClick();
        Screens.confirm();
        Intent sms = shadowOf(app).getNextStartedActivity();
        // Address is MOWER_PHONE and the body is the bare command text.
        assertEquals(MOWER_PHONE, sms.getStringExtra("address"));
        assertEquals("Start", sms.getStringExtra("sms_body"));
    }

    @Test
    public void m3SmsResultsShowOnTheScreenThatSentLast() {
        // An offline mower stored directly in DeviceDao and DeviceHolder, with no network.
        Screens.seedDevice(SN, 0);
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, NetworkService.class));
        Intent open = new Intent(app, MowerActivity.class).putExtra("device_sn", SN);
        ActivityController<MowerActivity> first = Robolectric.buildActivity(MowerActivity.class, open).setup();
        // The first screen asks for the manager and is then destroyed.
        SmsSenderManager.getInstance(first.get(), first.get().mWindow, first.get().mTitleBar);
        first.pause().stop().destroy();
        MowerActivity second = Robolectric.buildActivity(MowerActivity.class, open).setup().get();
        // The second screen asks last, and the sent result below must show on its popup, not the
        // destroyed screen's.
        SmsSenderManager sms = SmsSenderManager.getInstance(second, second.mWindow, second.mTitleBar);
        sms.registerReceiver();
        // Initial result code RESULT_OK is what the system reports for a sent SMS.
        app.sendOrderedBroadcast(new Intent(SmsSenderManager.SENT_SMS_ACTION), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(getMainLooper()).idle();
        // Unregistered so the receiver does not outlive this test.
        sms.unregisterReceiver();
        assertEquals(second.getString(R.string.command_sent_success), popup(second));
    }

    @Test
    public void m4GetGpsShowsTheMowerOnTheMap() {
        // Longitude first: the marker's latitude 51.5072 comes from the second field.
        mower.gps = "-0.1276,51.5072";
        MowerActivity screen = openMower();
        screen.findViewById(R.id.ib_mover_location).performClick();
        MowerLocationActivity location = Screens.next(screen);
        GoogleMap map = Screens.map(location, R.id.mower_location);
        // Returns null, so await keeps polling, until the first marker exists.
        LatLng marker = Screens.await(() -> map.getMarkers().isEmpty() ? null : map.getMarkers().get(0).getPosition());
        assertEquals(51.5072, marker.latitude, 1e-9);
        assertEquals(-0.1276, marker.longitude, 1e-9);
    }

    @Test
    public void m5ReportSwitchFlipsOnTheMowersSetOk() {
        MowerActivity screen = openMower();
        screen.findViewById(R.id.ib_mover_setting).performClick();
        MowerSettingActivity settings = Screens.next(screen);
        ImageView report = (ImageView) settings.findViewById(R.id.img_report_setting);
        // The clicks below are made only once the screen's service is bound.
        Screens.await(() -> settings.mService != null);
        report.performClick();
        report.performClick(); // before the reply: refused, not sent twice
        assertEquals(settings.getString(R.string.please_press_later), ShadowToast.getTextOfLatestToast());
        // Level 1 after the reply goes with the Gateway's report flag still false and
        // report_setting stored as 1.
        Screens.await(() -> report.getDrawable().getLevel() == 1);
        assertFalse(mower.report);
        assertEquals(1, SPUtils.getInt(settings, "report_setting", 0));
        // A second flip, once the first is answered, is accepted; level 0 goes with the Gateway's
        // report true.
        report.performClick();
        Screens.await(() -> report.getDrawable().getLevel() == 0);
        assertTrue(mower.report);
    }

    @Test
    public void m14SmsRepliesFromTheMowersNumberReachTheirHandler() {
        List<Object> forwarded = new ArrayList<>();
        // Records each forwarded message as "what:obj" for the final comparison.
        Handler handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                forwarded.add(msg.what + ":" + msg.obj);
            }
        };
        // SmsReceiver is given MOWER_PHONE, so only texts from that number are forwarded.
        app.registerReceiver(new SmsReceiver(MOWER_PHONE, handler), new IntentFilter(SmsReceiver.SMS_RECEIVED_ACTION));
        // the phone's SMS app, after the app's receiver: it gets every text but the mower's replies
        int[] smsApp = {0};
        IntentFilter after = new IntentFilter(SmsReceiver.SMS_RECEIVED_ACTION);
        // Priority -1 places this receiver after SmsReceiver in the ordered broadcast; of the four
        // broadcasts below it gets two.
        after.setPriority(-1);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                smsApp[0]++;
            }
        }, after);
        // One broadcast with PDUs from two senders; only the mower's is forwarded, and its third
        // field, "Start OK", becomes the message object.
        receive(pdu("445550009", "x,y,Not mine"), pdu(MOWER_PHONE, "445550004,SN100,Start OK"));
        receive(pdu("445550009", "x,y,Hello"));
        // From the mower but without the comma-separated form, so nothing is forwarded.
        receive(pdu(MOWER_PHONE, "Hello"));
        // Joined, the parts read "445550004,SN100,Home OK", forwarded as "Home OK".
        receive(pdu(MOWER_PHONE, "445550004,SN100,Ho"), pdu(MOWER_PHONE, "me OK")); // one long SMS in two parts
        assertEquals(2, smsApp[0]);

        Robolectric.setupContentProvider(SmsStore.class, "sms");
        // SmsOutboxObserver takes an Activity, so a bare one is built for it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"), false,
                new SmsInboxObserver(handler, app, MOWER_PHONE));
        app.getContentResolver().registerContentObserver(Uri.parse("content://sms/outbox"), false,
                new SmsOutboxObserver(handler, activity, MOWER_PHONE));
        // The "Hello" rows are not forwarded; only the comma-separated rows give "Stop OK" and
        // "Status".
        sms("inbox", MOWER_PHONE, "Hello");
        sms("outbox", MOWER_PHONE, "Hello");
        sms("inbox", MOWER_PHONE, "445550004,SN100,Stop OK");
        sms("outbox", MOWER_PHONE, "445550004,SN100,Status");
        // Receiver messages first, then observer ones, in insertion order, all with what 306.
        assertEquals(Arrays.asList("306:Start OK", "306:Home OK", "306:Stop OK", "306:Status"), forwarded);
    }

    // ---- the rules ----

    @Test
    public void commandFrameIsHeadLengthCodeDataAndChecksum() {
        // With the country code "44" from logIn, username "1" gives the prefix "441" seen in the
        // frame data.
        UserInfo.getInstance().setUsername("1");
        Device device = new Device();
        device.deviceSN = "S";
        // "441,S,AB,": 9 bytes, length 12; checksum = byte sum of the data - 2 + length = 0xFD
        byte[] expected = {0x55, (byte) 0xAA, 12, (byte) 0x90, 0x00, '4', '4', '1', ',', 'S', ',', 'A', 'B', ',', (byte) 0xFD};
        // The two bytes after the length are the control code passed in.
        assertArrayEquals(expected, CommandBuilder.sendCommandByApp("AB", device, Command.CMD_GPRS_CONTROL_CODE));
    }

    @Test
    public void parserPassesMowerRepliesOnAndDropsOtherOrCutFrames() {
        Device device = Screens.seedDevice(SN, 1);
        // A frame as the Gateway would send it, with control code 0x10 0x00; the parser marks it
        // as a GPS reply.
        byte[] reply = CommandBuilder.sendCommandByApp("GPS:1.5,2.5", device, new byte[]{0x10, 0x00});
        ParserInfo info = parse(reply);
        assertTrue(info.isGPS);
        // cmdType carries the frame's whole data: user prefix, serial, payload and trailing comma.
        assertEquals("44" + PHONE + "," + SN + ",GPS:1.5,2.5,", info.cmdType);

        // An "Offline" status under CONTROL_CODE sets the device offline both in the result and in
        // DeviceDao.
        info = parse(CommandBuilder.sendCommandByApp("Offline,DeviceStatus", device, Command.CONTROL_CODE));
        assertEquals(0, info.device.isOnline());
        assertEquals(0, new DeviceDao(app).get(SN).isOnline());

        // A frame with the GSM control code is dropped and gives null, as does a frame cut to half
        // its length.
        assertNull(parse(CommandBuilder.sendCommandByApp("Start", device, Command.CMD_GSM_CONTROL_CODE)));
        assertNull(parse(Arrays.copyOf(reply, reply.length / 2)));
    }

    @Test
    public void heartbeatIsAnsweredAndAnUnansweredOneDropsTheLink() {
        Screens.bindNetworkService();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the link is up and the Gateway's interval has been applied.
        Screens.await(() -> Mobile.getInstance().connected && Mobile.getInstance().interval == Gateway.INTERVAL);
        // Reset to 0 so the next wait proves a later heartbeat reply set it again.
        Mobile.getInstance().interval = 0;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(Gateway.INTERVAL + 1));
        Screens.await(() -> Mobile.getInstance().interval == Gateway.INTERVAL);
        assertTrue(Mobile.getInstance().connected);

        Gateway.setAnswering(false);
        // Unanswered, the link must drop within one and a half intervals plus a second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(Gateway.INTERVAL * 3 / 2 + 1));
        Screens.await(() -> !Mobile.getInstance().connected);
    }

    @Test
    public void joinGoesToTheWorkServerTheBalanceServerNamed() throws Exception {
        // the work server stands on another loopback address than the one the gateway's host names
        byte[] other = InetAddress.getByName("tcp.mower-service.example").getAddress();
        other[3]++;
        try (ServerSocket work = new ServerSocket(0, 1, InetAddress.getByAddress(other))) {
            // A join that goes anywhere else makes accept time out after 5 s and fail the test
            // instead of hanging.
            work.setSoTimeout(5000);
            Mobile.getInstance().workServerIp = work.getInetAddress().getHostAddress();
            Mobile.getInstance().workServerPort = work.getLocalPort();
            // The join runs on its own thread while this thread blocks in accept.
            Thread join = new Thread(() -> TcpSender.getInstance().joinWorkServer(new Handler(getMainLooper())));
            join.start();
            // accept returns only if joinWorkServer connected to workServerIp and workServerPort.
            work.accept().close();
            join.join();
        }
    }

    @Test
    public void mowerScreenTakesRepliesForItsMowerAndKeepsTheStatusOnReturn() {
        Screens.seedDevice(SN, 1);
        // An unbindable NetworkService means only the messages posted here reach the screen.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, NetworkService.class));
        ActivityController<MowerActivity> controller = Robolectric.buildActivity(MowerActivity.class,
                new Intent(app, MowerActivity.class).putExtra("device_sn", SN)).setup();
        MowerActivity screen = controller.get();
        // "WorkTime:0,90" is 0 h and 90 min, shown as "1.5 hours"; "ChargeTimes:7" shows as "7
        // times".
        for (String reply : new String[]{"Charging Now", "BatVol:60", "ChargeTimes:7", "WorkTime:0,90"}) {
            screen.mHandler.obtainMessage(8217, "44" + PHONE + "," + SN + "," + reply + ",").sendToTarget();
        }
        // A reply for another serial is ignored, so the count stays "7 times", not 9.
        screen.mHandler.obtainMessage(8217, "44" + PHONE + ",OTHER,ChargeTimes:9,").sendToTarget();
        shadowOf(getMainLooper()).idle();
        assertTrue(Screens.texts(screen).containsAll(Arrays.asList("7 times", "1.5 hours")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_charging).getVisibility());

        // After pause and resume, the status, the battery 60 from "BatVol:60" and the charging
        // icon are still shown.
        controller.pause().resume();
        DiscreteCircleView ring = (DiscreteCircleView) screen.findViewById(R.id.mower_circle_battery);
        assertEquals(screen.getString(R.string.charging_now), ring.getCurrentCommand());
        assertEquals(60, ring.getProgress());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_charging).getVisibility());
    }

    // ---- helpers ----

    /** M1's start: the device list with the gateway link up, then a tap on the mower. */
    private MowerActivity openMower() {
        // Bound before MainActivity is built, so the screen's bind finds the service.
        Screens.bindNetworkService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.main_lv_device_list_content);
        // The device list comes from ApiServer and the link from the Gateway; both must be ready
        // before the tap.
        Screens.await(() -> list.getCount() > 0 && Mobile.getInstance().connected);
        shadowOf(list).performItemClick(0);
        MowerActivity screen = Screens.next(main);
        // the screen's own online and battery queries (1 s and 3 s after binding) are answered first
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        DiscreteCircleView ring = (DiscreteCircleView) screen.findViewById(R.id.mower_circle_battery);
        // An offline mower returns at once; otherwise waits until the ring shows the Gateway's
        // battery and Gateway.quiet() holds.
        Screens.await(() -> !mower.online || ring.getProgress() == mower.battery && Gateway.quiet());
        return screen;
    }

    private static void command(MowerActivity screen, int button, int reply) {
        screen.findViewById(button).performClick();
        String expected = screen.getString(reply);
        // Ends only on that exact reply text; any other popup text keeps it waiting until await
        // fails.
        Screens.await(() -> popup(screen).equals(expected));
    }

    private ParserInfo parse(byte[] frame) {
        // Reads one frame from the stream; the tests show null for dropped or cut frames.
        return ReceivedDataParser.parseServerData(new ByteArrayInputStream(frame), app);
    }

    /** An incoming SMS as the radio hands it over: a GSM SMS-DELIVER PDU, UCS-2 text. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre
        out.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes.
        out.write(from.length());
        out.write(0x81); // plain number
        // Odd digit counts are padded with F, and each pair is written swapped: "447700900123"
        // gives 0x44 0x77 0x00 0x09 0x10 0x32, and "445550009" ends in 0xF9.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00); // protocol
        out.write(0x08); // UCS-2
        out.write(new byte[]{0x42, 0x10, 0x20, 0x30, 0x40, 0x50, 0x00}, 0, 7); // 2024-01-02 03:04:05
        // UCS-2 text as UTF-16BE, two bytes per character; the length byte counts bytes, so
        // "Hello" gives 10.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private void receive(byte[]... pdus) {
        // Ordered, so the priority -1 receiver runs after SmsReceiver; the PDUs go in as an
        // Object[] of byte[].
        app.sendOrderedBroadcast(new Intent(SmsReceiver.SMS_RECEIVED_ACTION).putExtra("pdus", (Object[]) pdus), null);
        shadowOf(getMainLooper()).idle();
    }

    private void sms(String box, String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        // Stored as the string "0", which the query's optional second argument is compared with.
        values.put("read", "0");
        values.put("body", body);
        app.getContentResolver().insert(Uri.parse("content://sms/" + box), values);
        // The insert notifies the observers; idling lets them run before the next row.
        shadowOf(getMainLooper()).idle();
    }

    /** The phone's SMS store (content://sms/inbox and outbox), played by the test. */
    public static class SmsStore extends ContentProvider {
        /**
         * Rows of both boxes in insertion order; each is tagged with its box on insert.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("box", uri.getLastPathSegment());
            rows.add(values);
            // Notifies the exact inserted URI, which the observers are registered on.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<ContentValues> newestFirst = new ArrayList<>(rows);
            // Queries return the newest row first.
            Collections.reverse(newestFirst);
            for (ContentValues row : newestFirst) {
                // The selection string is ignored: args[0] must match the address and an optional
                // args[1] the read flag, so at least one argument is expected.
                if (row.getAsString("box").equals(uri.getLastPathSegment()) && row.getAsString("address").equals(args[0])
                        && (args.length < 2 || args[1].equals(row.getAsString("read")))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Projection columns the row does not hold come out null.
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
