package com.pelralia.sumeidamower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.db.DeviceDao;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.tcp.common.Mobile;
import com.pelralia.sumeidamower.net.tcp.engin.NetworkService;
import com.pelralia.sumeidamower.net.tcp.engin.TcpSender;
import com.pelralia.sumeidamower.stubs.ApiServer;
import com.pelralia.sumeidamower.stubs.Gateway;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app's screens as a user would: waits while Volley's and the TCP threads work. */
final class Screens {

    /** The NetworkService bindNetworkService built last, until destroyNetworkService. */
    private static ServiceController<NetworkService> service;

    private Screens() {
    }

    /** A user on a fresh API stand-in, logged in as LoginActivity stores it; gives the account. */
    static ApiServer.Account logIn(String phone, String password, String countryCode) {
        ApiServer.start();
        // The server is started first and then cleared, so no user or device from an earlier test
        // remains.
        ApiServer.reset();
        ApiServer.Account account = ApiServer.addUser(phone, password, countryCode);
        UserPreference up = UserPreference.getInstance();
        up.saveUsername(phone);
        up.savePassword(password);
        up.savePasswordEncrypt(password);
        UserInfo.getInstance().init();
        // Set after init, so it lands on the user that init loaded.
        UserInfo.getInstance().getUser().setCountryCode(countryCode);
        return account;
    }

    /** The app's own NetworkService, built by Robolectric, as the service the screens bind. */
    static ServiceController<NetworkService> bindNetworkService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NetworkService.class);
        service = Robolectric.buildService(NetworkService.class, intent).create();
        // From here on, any bindService for NetworkService gets this instance's binder. Screens
        // bound before this call are not affected.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkService.class),
                service.get().onBind(intent));
        return service;
    }

    static void destroyNetworkService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /** A fresh gateway stand-in, and no link to it left from an earlier test. */
    static void resetGateway() {
        Gateway.start();
        Gateway.reset();
        // The next TcpSender.getInstance builds a new link. With connected false, waits on
        // connected only end once that new link is up.
        ReflectionHelpers.setStaticField(TcpSender.class, "instance", null);
        Mobile.getInstance().connected = false;
    }

    /** The mower as the device list stores it, in DeviceDao and DeviceHolder; gives DeviceHolder's. */
    static Device seedDevice(String sn, int online) {
        Device device = new Device();
        device.deviceSN = sn;
        device.deviceName = "Lawn";
        device.online = online;
        device.phone = device.countryCode = device.workingTime = device.dayOfWeek = "";
        device.range = device.smsLanguage = device.userList = "";
        Application app = RuntimeEnvironment.getApplication();
        new DeviceDao(app).add(device);
        DeviceHolder.getInstance().loadDeviceList(app);
        // Returns DeviceHolder's object, the one the screens read, rather than the local one.
        return DeviceHolder.getInstance().getDevice(sn);
    }

    /** Starts a screen with string extras given as key, value, ... */
    static <A extends Activity> A open(Class<A> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            // Extras go as key and value pairs; an odd count throws on the last key.
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <A extends Activity> A click(A activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps OK on the confirmation the screen shows. */
    static void confirm() {
        // Only a support AlertDialog counts, so a progress dialog shown earlier is waited past.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog()
                : null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the command popup the screen shows. */
    static String popup(BaseServiceActivity screen) {
        return ((TextView) screen.mWindow.getContentView().findViewById(R.id.pop_command)).getText().toString();
    }

    /** The class name of the screen {@code from} starts next. */
    static String nextStarted(Activity from) {
        // Takes the intent off the queue without opening the screen, so the next call sees the
        // next start.
        return await(() -> shadowOf(from).getNextStartedActivity()).getComponent().getClassName();
    }

    /** The map of the screen's map fragment, once it is ready. */
    static GoogleMap map(FragmentActivity screen, int fragment) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(fragment)).getMapAsync(m -> map[0] = m);
        return await(() -> map[0]);
    }

    /** Idles the main looper (and its clock) until the supplier gives something, or fails after ten seconds. */
    static <T> T await(Supplier<T> what) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = what.get();
            // Both null and Boolean.FALSE mean "not yet", so a supplier can be a plain condition.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                // Each round advances the looper's clock by 100 ms and then sleeps 20 ms of real
                // time. That lets the Volley and TCP threads run. The ten seconds are wall-clock
                // time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the screen that {@code from} starts next and opens it. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A next(Activity from) {
        // The intent is taken off the queue, and the screen is built from it with setup, so its
        // extras reach onCreate.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts the screen shows, in layout order. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            // An invisible or gone view hides its whole subtree, and empty texts are skipped.
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
