/*
 * Robolectric tests that drive the start and account screens through the Screens helpers against
 * the ApiServer stub. They cover launch, log in, registration with an avatar, password reset,
 * country choice, guest browsing and log out, plus the input rules for passwords, SMS codes and
 * country sorting. Before every test, the stub holds one user (7000, 123456, 44), the splash
 * launch is enabled, and storage and camera permissions are granted. A step clicks a view and
 * follows the activity it started with Screens.next, then checks toasts, dialogs, stored
 * preferences, started services and the stub's account data.
 */
package com.pelralia.sumeidamower;

import static com.pelralia.sumeidamower.Screens.click;
import static com.pelralia.sumeidamower.Screens.confirm;
import static com.pelralia.sumeidamower.Screens.nextStarted;
import static com.pelralia.sumeidamower.Screens.open;
import static com.pelralia.sumeidamower.Screens.text;
import static com.pelralia.sumeidamower.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Country;
import com.pelralia.sumeidamower.parser.PinyinComparator;
import com.pelralia.sumeidamower.stubs.ApiServer;
import com.pelralia.sumeidamower.ui.activity.SplashActivity;
import com.pelralia.sumeidamower.ui.activity.main.AboutActivity;
import com.pelralia.sumeidamower.ui.activity.main.MainActivity;
import com.pelralia.sumeidamower.ui.activity.main.WebViewActivity;
import com.pelralia.sumeidamower.ui.activity.register.ChoseCountryActivity;
import com.pelralia.sumeidamower.ui.activity.register.ForgotPasswordActivity;
import com.pelralia.sumeidamower.ui.activity.register.GuestAsExploreActivity;
import com.pelralia.sumeidamower.ui.activity.register.LoginActivity;
import com.pelralia.sumeidamower.ui.activity.register.LoginMainActivity;
import com.pelralia.sumeidamower.ui.activity.register.RegisterActivity;
import com.pelralia.sumeidamower.ui.activity.register.RegisterCodeActivity;
import com.pelralia.sumeidamower.ui.activity.register.RegisterCountryActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.FaqActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.GoogleMapMarker;
import com.pelralia.sumeidamower.ui.activity.tutorials.InstructionListActivity;
import com.pelralia.sumeidamower.widget.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start and account: launch, log in, register, forgot password, country, guest, log out (A1–A7). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The phone number of the user the stub holds; the log in, launch, reset and log out tests use
     * it.
     */
    private static final String PHONE = "7000";
    private Application app;

    @Before
    public void setUp() {
        ApiServer.start();
        // The stub is started, reset and then given the one user, so the accounts a test changes
        // do not carry over to the next test.
        ApiServer.reset();
        ApiServer.addUser(PHONE, "123456", "44");
        // launchEnabled is a static field, so it is set through reflection before each test rather
        // than on an activity.
        ReflectionHelpers.setStaticField(SplashActivity.class, "launchEnabled", true);
        app = RuntimeEnvironment.getApplication();
        // Granting these up front means the avatar step can reach the camera without a permission
        // dialog in the way.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Screens.bindNetworkService(); // the system binds the screens to the app's own NetworkService
    }

    // ---- A1 launch ----

    @Test
    public void launchWithoutCredentialsShowsLoginChoiceAfterASecondAndAHalf() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 1400 ms with nothing started, then 100 ms more with LoginMainActivity started,
        // pins the splash delay to somewhere between 1.4 and 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchWithStoredCredentialsLogsInToDeviceList() {
        // With stored credentials the splash logs in instead of showing the login choice, and it
        // also starts the app's NetworkService, found by its action.
        Screens.logIn(PHONE, "123456", "44");
        Activity main = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(main instanceof MainActivity);
        assertEquals("com.pelralia.sumeidamower.net.tcp.engin.NetworkService",
                shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void launchWithRefusedLoginToastsAndShowsLoginChoice() {
        Screens.logIn(PHONE, "wrong1", "44");
        ApiServer.addUser(PHONE, "123456", "44"); // the password was changed elsewhere
        Activity next = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(next instanceof LoginMainActivity);
        // The refused login is reported with the code_custom_11 string before the login choice
        // screen appears.
        assertEquals(app.getString(R.string.code_custom_11), ShadowToast.getTextOfLatestToast());
    }

    // ---- A2 log in ----

    @Test
    public void loginChecksLengthThenLogsInAndStoresCredentials() {
        Activity login = Screens.next(click(open(LoginMainActivity.class), R.id.enter_tv_login));
        type(login, R.id.login_et_username, PHONE);
        // Five characters is one below the minimum, so the screen rejects the password with a
        // toast.
        type(login, R.id.login_et_password, "12345");
        click(login, R.id.login_tv_login);
        assertEquals(app.getString(R.string.please_enter_six_to_twenty_characters), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no "logging in": nothing sent
        assertNull(shadowOf(app).getNextStartedActivity());

        // With a valid length the login goes through, and UserPreference then holds the phone and
        // the password.
        type(login, R.id.login_et_password, "123456");
        assertTrue(Screens.next(click(login, R.id.login_tv_login)) instanceof MainActivity);
        assertEquals(PHONE, UserPreference.getInstance().getUsername());
        assertEquals("123456", UserPreference.getInstance().getPassword());
    }

    // ---- A3 register ----

    @Test
    public void registerThroughAvatarAndNicknameToDeviceList() throws InterruptedException {
        String phone = "7100";
        Activity country = Screens.next(click(open(LoginMainActivity.class), R.id.enter_btn_sign_up));
        // The privacy link opens WebViewActivity while the phone entry screen stays in place.
        assertEquals(WebViewActivity.class.getName(), nextStarted(click(country, R.id.register_tv_privacy)));
        type(country, R.id.register_country_et_phone, phone);
        click(country, R.id.register_country_tv_next);
        // confirm accepts the dialog the next button raised; only then is the code screen taken.
        confirm();

        Activity code = Screens.next(country);
        click(code, R.id.sign_code_btn_resend); // "code sent" shows on arrival and again on resend
        Screens.await(() -> ShadowToast.shownToastCount() == 2);
        Thread.sleep(2000); // the screen takes one tap in 2 s
        // The code typed in is the one the stub recorded for this phone, so the flow needs no real
        // SMS.
        type(code, R.id.sign_code_et_code, ApiServer.lastSmsCode(phone));
        Activity register = Screens.next(click(code, R.id.sign_code_tv_next));
        type(register, R.id.register_et_password, "abcdef");
        type(register, R.id.register_et_confirm, "abcdef");
        Activity name = Screens.next(click(register, R.id.register_tv_confirm));
        type(name, R.id.name_et_first_name, "Ann");
        type(name, R.id.name_et_last_name, "Lee");

        // the avatar: the camera hands back a picture
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity avatar = Screens.next(click(name, R.id.name_tv_next));
        click(avatar, R.id.avatar_civ_avatar);
        // The avatar tap opens a dialog; clicking its tv_male view sends the camera intent checked
        // next.
        Screens.await(() -> ShadowDialog.getLatestDialog()).findViewById(R.id.tv_male).performClick();
        Intent camera = shadowOf(avatar).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 400×300 bitmap comes back as the camera's "data" extra. PhotoManager crops it to the
        // centred 300×300 square and saves it as a timestamped PNG, which is why imageName ends in
        // .png.
        shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        Activity gender = Screens.next(click(avatar, R.id.avatar_tv_next));
        Activity nickname = Screens.next(click(gender, R.id.gender_tv_next));
        type(nickname, R.id.nick_et_nickname, "Annie");
        assertTrue(Screens.next(click(nickname, R.id.nick_tv_confirm)) instanceof MainActivity);

        ApiServer.Account account = ApiServer.account(phone);
        // realName is the first and last name joined with no space between them.
        assertEquals("AnnLee", account.info.get("realName"));
        assertEquals("Annie", account.info.get("nickName"));
        assertTrue(account.info.get("imageName").endsWith(".png"));
    }

    // ---- A4 forgot password ----

    @Test
    public void forgotPasswordResetsItAndTheNewOneLogsIn() {
        Activity login = open(LoginActivity.class);
        Activity country = Screens.next(click(login, R.id.login_tv_forget_password));
        type(country, R.id.password_country_et_phone, PHONE);
        click(country, R.id.password_country_btn_next);
        confirm();
        Activity code = Screens.next(country);
        type(code, R.id.password_code_et_code, ApiServer.lastSmsCode(PHONE));
        Activity reset = Screens.next(click(code, R.id.password_code_tv_next));
        type(reset, R.id.password_et_password, "654321");
        type(reset, R.id.password_et_confirm, "654321");

        Activity filled = Screens.next(click(reset, R.id.password_tv_next));
        // After the reset, the login screen comes back with the phone and the new password already
        // filled in.
        assertEquals(PHONE, text(filled, R.id.login_et_username));
        assertEquals("654321", text(filled, R.id.login_et_password));
        assertTrue(Screens.next(click(filled, R.id.login_tv_login)) instanceof MainActivity);
    }

    // ---- A5 choose a country ----

    @Test
    public void chooseCountryJumpsByLetterAndReturnsTheTappedCountry() {
        RegisterCountryActivity register = open(RegisterCountryActivity.class);
        ChoseCountryActivity chooser = Screens.next(click(register, R.id.register_country_ll_country));
        ListView list = (ListView) chooser.findViewById(R.id.country_lv_country);
        SideBar bar = (SideBar) chooser.findViewById(R.id.sidrbar);
        // Example: 18.5 / 27 of the height is the middle of slot 18 counting from zero, and
        // SideBar computes (int) 18.5 = 18.
        float y = bar.getHeight() * 18.5f / 27; // "S", the 19th of A-Z and #
        // ACTION_DOWN alone is enough, because SideBar reports a letter on every action except UP
        // and CANCEL.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        Screens.await(() -> true);
        int first = list.getFirstVisiblePosition();
        Country country = (Country) list.getItemAtPosition(first);
        assertEquals("S", country.getSortLetters());
        // The item just before the first visible one belongs to R, which shows the list jumped to
        // the start of the S section.
        assertEquals("R", ((Country) list.getItemAtPosition(first - 1)).getSortLetters());

        list.performItemClick(null, first, first);
        assertTrue(chooser.isFinishing());
        // Robolectric does not pass results between activities, so the chooser's result code and
        // intent are fed to the register screen by hand.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(country.getCountryName(), text(register, R.id.register_country_tv_country));
        // The area code is shown as the country's dialing code with a leading "+".
        assertEquals("+" + country.getDialingCode(), text(register, R.id.register_country_tv_area_code));
    }

    // ---- A6 guest ----

    @Test
    public void guestMenuOpensEachScreen() {
        Activity guest = Screens.next(click(open(LoginMainActivity.class), R.id.enter_btn_guest));
        // entries and screens are parallel arrays: clicking each entry must start the screen at
        // the same index.
        int[] entries = {R.id.guest_mmv_dealer_locator, R.id.guest_mmv_instruction_videos, R.id.guest_mmv_faq,
                R.id.guest_mmv_about, R.id.guest_btn_login, R.id.guest_btn_sign_up};
        Class<?>[] screens = {GoogleMapMarker.class, InstructionListActivity.class, FaqActivity.class,
                AboutActivity.class, LoginActivity.class, RegisterCountryActivity.class};
        assertTrue(guest instanceof GuestAsExploreActivity);
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i], Screens.next(click(guest, entries[i])).getClass());
        }
    }

    // ---- A7 log out ----

    @Test
    public void logoutStopsPushClearsCredentialsAndShowsLoginChoice() {
        Screens.logIn(PHONE, "123456", "44");
        Activity main = open(MainActivity.class);
        click(main, R.id.main_tv_log_out);
        confirm();
        assertEquals(LoginMainActivity.class.getName(), nextStarted(main));
        // Confirming log out stops JPush, empties the stored password, stops NetworkService and
        // opens the login choice.
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals("", UserPreference.getInstance().getPassword());
        assertEquals("com.pelralia.sumeidamower.net.tcp.engin.NetworkService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // ---- rules ----

    @Test
    public void passwordsMustBeSixToTwelveAndMatch() {
        // Each screen is opened directly, with the phone extra it reads, so both can be checked in
        // one test.
        Activity register = open(RegisterActivity.class, "phone_number", "7100");
        Activity forgot = open(ForgotPasswordActivity.class, "forgot_phone_number", PHONE);
        type(register, R.id.register_et_password, "12345");
        type(register, R.id.register_et_confirm, "12345");
        click(register, R.id.register_tv_confirm);
        assertEquals(app.getString(R.string.please_enter_six_to_twenty_characters), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.password_et_password, "12345");
        type(forgot, R.id.password_et_confirm, "12345");
        click(forgot, R.id.password_tv_next);
        assertEquals(app.getString(R.string.please_enter_six_to_twenty_characters), ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_et_password, "123456");
        // Passwords of valid length that differ get the "not the same" toast instead of the length
        // toast.
        type(register, R.id.register_et_confirm, "1234567");
        click(register, R.id.register_tv_confirm);
        assertEquals(app.getString(R.string.not_the_same_as_the_original_password), ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts on either screen started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void smsCodeMustHaveFourDigitsAndBeTheOneSent() {
        // Parallel arrays: an empty code, three digits and a wrong four-digit code each map to
        // their own error. The last is only known once the stub rejects it, which is why each
        // check waits for its toast.
        String[] codes = {"", "123", "0000"};
        int[] errors = {R.string.validate_code_not_empty, R.string.validate_code_format_error, R.string.code_custom_13};
        for (int i = 0; i < codes.length; i++) {
            Activity code = open(RegisterCodeActivity.class, "phone_number", PHONE);
            type(code, R.id.sign_code_et_code, codes[i]);
            click(code, R.id.sign_code_tv_next);
            String error = app.getString(errors[i]);
            Screens.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void countriesAreSortedByTheirFirstLetterWithOthersLast() {
        ListView list = (ListView) open(ChoseCountryActivity.class).findViewById(R.id.country_lv_country);
        String previous = "A";
        for (int i = 0; i < list.getCount(); i++) {
            Country country = (Country) list.getItemAtPosition(i);
            // Every country's sort letter is the first letter of its name, and the letters never
            // decrease down the list.
            assertEquals(country.getCountryName().substring(0, 1), country.getSortLetters());
            assertTrue(previous.compareTo(country.getSortLetters()) <= 0);
            previous = country.getSortLetters();
        }

        List<Country> countries = new ArrayList<>();
        for (String letter : new String[]{"#", "B", "A"}) {
            Country country = new Country();
            country.setSortLetters(letter);
            countries.add(country);
        }
        // Example: #, B and A sort to A, B, #, so PinyinComparator puts "#" after every letter.
        Collections.sort(countries, new PinyinComparator());
        assertEquals(Arrays.asList("A", "B", "#"), Arrays.asList(countries.get(0).getSortLetters(),
                countries.get(1).getSortLetters(), countries.get(2).getSortLetters()));
    }
}
