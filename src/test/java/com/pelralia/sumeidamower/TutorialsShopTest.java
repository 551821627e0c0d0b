/*
 * Robolectric tests for the tutorials and shop screens: each job test opens a screen with
 * Screens.open, taps through it and checks the next screen started, the views shown, or the orders
 * stored in ApiServer. The rule tests check ProductDao's cart storage and CartActivity's order
 * content directly. Before each test a user is logged in against a reset ApiServer, and the cart
 * and orders are filed under that user. Several cart tests start from fillCart's two rows: a 50 m
 * boundary wire and two spare blades.
 */
package com.pelralia.sumeidamower;

import static com.pelralia.sumeidamower.Screens.click;
import static com.pelralia.sumeidamower.Screens.confirm;
import static com.pelralia.sumeidamower.Screens.nextStarted;
import static com.pelralia.sumeidamower.Screens.open;
import static com.pelralia.sumeidamower.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.db.ProductDao;
import com.pelralia.sumeidamower.domain.Automower;
import com.pelralia.sumeidamower.domain.Product;
import com.pelralia.sumeidamower.stubs.ApiServer;
import com.pelralia.sumeidamower.ui.activity.main.MainActivity;
import com.pelralia.sumeidamower.ui.activity.register.LoginActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.AccessoriesActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.CartActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.FaqActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.GoogleMapMarker;
import com.pelralia.sumeidamower.ui.activity.tutorials.InstrVideoPlayerActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.InstructionListActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.InstructionSeriesActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.MowerDetailActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.OrderDetailActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.OrderHistoryActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.SuitableMowerActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.SuitableMowerListActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.TutorialsActivity;
import com.pelralia.sumeidamower.widget.ExpandLayout;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tutorials and shop (T1–T8): videos, FAQ, suitable mower, accessories, cart, orders, dealers. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsShopTest {

    /**
     * The username the cart and orders are filed under; the DAO rule test switches to another one
     * to show the split.
     */
    private static final String PHONE = "7000";
    private static final String PASSWORD = "123456";

    @Before
    public void logIn() {
        Screens.logIn(PHONE, PASSWORD, "44");
    }

    // ---- the jobs ----

    @Test
    public void t1TutorialsMenuOpensEachScreen() {
        // MainActivity binds the network service, so one is provided first.
        Screens.bindNetworkService();
        TutorialsActivity menu = Screens.next(click(open(MainActivity.class), R.id.main_tv_info));
        // nextStarted takes each started intent off the queue, so each assertion sees only its own
        // tap.
        assertEquals(InstructionSeriesActivity.class.getName(), nextStarted(click(menu, R.id.tutorials_mmv_instruction_videos)));
        assertEquals(FaqActivity.class.getName(), nextStarted(click(menu, R.id.tutorials_mmv_faq)));
        assertEquals(SuitableMowerActivity.class.getName(), nextStarted(click(menu, R.id.tutorials_mmv_suitable_mower)));
        assertEquals(AccessoriesActivity.class.getName(), nextStarted(click(menu, R.id.tutorials_mmv_accessories)));
    }

    @Test
    public void t2ChosenVideoIsPlayed() {
        InstructionSeriesActivity series = open(InstructionSeriesActivity.class);
        ListView seriesList = (ListView) series.findViewById(R.id.series_lv);
        // Position 1 of the series list is the "Mower 2000" series.
        assertEquals("Mower 2000", seriesList.getItemAtPosition(1));
        seriesList.performItemClick(null, 1, 1);
        InstructionListActivity videos = Screens.next(series);
        ListView videoList = (ListView) videos.findViewById(R.id.video_lv);
        // The third video of that series; its path is built from the "en" language and the 2000
        // series.
        videoList.performItemClick(null, 2, 2);
        InstrVideoPlayerActivity player = Screens.next(videos);
        VideoView view = (VideoView) player.findViewById(R.id.video_player_vv);
        assertEquals("https://mower-app.example/video/en/2000_first_start_and_pin_code.mp4",
                shadowOf(view).getVideoPath());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void t3FaqForTheLanguageOpensAnAnswer() {
        FaqActivity faq = open(FaqActivity.class);
        RecyclerView list = (RecyclerView) faq.findViewById(R.id.recycler_view);
        // Waits until row 1 is laid out.
        View question = Screens.await(() -> list.getChildAt(1));
        assertEquals("Installation", ((TextView) list.getChildAt(0)).getText().toString());
        question.findViewById(R.id.ll_expand).performClick();
        TextView answer = (TextView) question.findViewById(R.id.tv_content);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().startsWith("Auf ebenem Boden"));
    }

    @Test
    public void t3FaqAnswerIgnoresATapWhileOpeningAndOpensAgainWithoutAnimation() {
        FaqActivity faq = open(FaqActivity.class);
        RecyclerView list = (RecyclerView) faq.findViewById(R.id.recycler_view);
        ExpandLayout question = (ExpandLayout) Screens.await(() -> list.getChildAt(1));
        View header = question.findViewById(R.id.ll_expand);
        TextView answer = (TextView) question.findViewById(R.id.tv_content);
        header.performClick();
        // A tap during the opening animation is ignored, so after a second the answer is open, not
        // closed again.
        header.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(answer.getHeight() > 0);
        // The third tap closes it; toggleWithAnimate(false) then opens it at once, with no
        // animation.
        header.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        question.toggleWithAnimate(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(answer.getHeight() > 0);
    }

    @Test
    public void t4AreaGivesSuitableMowersZoomAndDetailPage() {
        SuitableMowerActivity area = open(SuitableMowerActivity.class);
        // An area of 1800 gives exactly three mowers.
        type(area, R.id.suitable_et_area, "1800");
        SuitableMowerListActivity list = Screens.next(click(area, R.id.suitable_tv_next));
        AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.suitable_gv_mower);
        View first = Screens.await(() -> grid.getChildAt(0));
        assertTrue(Screens.texts(list).containsAll(Arrays.asList("Mower 2000", "Mower 2500", "Mower 3500")));
        assertEquals(3, grid.getCount());
        // A long press shows detail_view; a plain tap opens the detail page of the first mower,
        // the 2000.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.detail_view).getVisibility());
        grid.performItemClick(first, 0, 0);
        MowerDetailActivity detail = Screens.next(list);
        WebView page = (WebView) detail.findViewById(R.id.mower_detail_wb);
        assertEquals("https://mower-portal.example//device/select/2000", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void t4MowersWithoutDetailsAreEqual() {
        // Two mowers with no fields set must compare equal.
        assertEquals(new Automower(), new Automower());
    }

    @Test
    public void t4AreaTooLongForANumberIsAskedAgain() {
        SuitableMowerActivity area = open(SuitableMowerActivity.class);
        // "99999999999" is beyond the int maximum of 2147483647, so the screen asks for the area
        // again.
        type(area, R.id.suitable_et_area, "99999999999");
        click(area, R.id.suitable_tv_next);
        assertEquals(area.getString(R.string.please_type_area_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void t5AccessoriesGoToCartAndBadgeCounts() {
        AccessoriesActivity shop = open(AccessoriesActivity.class);
        ListView list = (ListView) shop.findViewById(R.id.accessories_lv);
        // rb_type_2 selects the 100m model of row 0's boundary wire, and ib_add raises its
        // quantity to 2 before btn_add puts it in the cart.
        row(list, 0).findViewById(R.id.rb_type_2).performClick();
        row(list, 0).findViewById(R.id.product_ib_add).performClick();
        row(list, 0).findViewById(R.id.product_btn_add).performClick();
        row(list, 1).findViewById(R.id.product_btn_add).performClick();
        TextView badge = (TextView) shop.findViewById(R.id.accessories_tv_sum);
        // Two rows were added, and the badge shows 2.
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(2, new ProductDao(shop).get("Boundary wire", "100m").quantity);
    }

    @Test
    public void t6CartChangesDeletesAndSubmits() throws Exception {
        ProductDao dao = fillCart();
        // Rows: wire 50m ×2, blades ×2, power supply ×1.
        dao.add(new Product("Power supply", "charger.png", 1, ""));
        CartActivity cart = open(CartActivity.class);
        ListView list = (ListView) cart.findViewById(R.id.cart_lv);
        // Wire goes from 2 to 3. The power supply in row 2 is unticked. A long press and OK on row
        // 1 deletes the blades, so the unticked power supply moves up to row 1.
        row(list, 0).findViewById(R.id.cart_ib_add).performClick();
        row(list, 2).findViewById(R.id.cb_cart).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        confirm();
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.cb_cart)).isChecked());
        cart.findViewById(R.id.cart_tv_submit).performClick();
        confirm();
        Screens.await(cart::isFinishing);
        // Submitting empties the cart and sends only the ticked wire, with quantity as the string
        // "3".
        assertEquals("Order submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(dao.getAllProducts().isEmpty());
        JSONArray ordered = ApiServer.account(PHONE).orders.get(0).products;
        assertEquals(1, ordered.length());
        assertEquals("Boundary wire", ordered.getJSONObject(0).getString("name"));
        assertEquals("3", ordered.getJSONObject(0).getString("quantity"));
    }

    @Test
    public void t6NotLoggedInSubmitLogsInAndKeepsTheCart() {
        // An empty username counts as logged out, so submit opens LoginActivity instead.
        UserPreference.getInstance().saveUsername("");
        fillCart();
        CartActivity cart = open(CartActivity.class);
        LoginActivity login = Screens.next(click(cart, R.id.cart_tv_submit));
        type(login, R.id.login_et_username, PHONE);
        type(login, R.id.login_et_password, PASSWORD);
        assertEquals(MainActivity.class.getName(), nextStarted(click(login, R.id.login_tv_login)));
        ProductDao dao = new ProductDao(login);
        // After logging in, the cart filled while logged out still holds both rows and their
        // quantities.
        assertEquals(2, dao.getAllProducts().size());
        assertEquals(2, dao.get("Spare blade", "").quantity);
    }

    @Test
    public void t7CartsOrderHistoryOpensOrderDetails() throws Exception {
        // An order with one product, given as its JSON list.
        ApiServer.Order order = ApiServer.addOrder(PHONE,
                "[{\"name\":\"Boundary wire\",\"model\":\"100m\",\"quantity\":\"3\",\"imageName\":\"boundary_wire.png\"}]");
        CartActivity cart = open(CartActivity.class);
        ((ViewGroup) cart.findViewById(R.id.right_container)).getChildAt(0).performClick();
        OrderHistoryActivity history = Screens.next(cart);
        ListView orders = (ListView) history.findViewById(R.id.order_lv);
        View row = Screens.await(() -> orders.getChildAt(0));
        assertEquals("Order No. " + order.number, ((TextView) row.findViewById(R.id.order_tv_number)).getText().toString());
        orders.performItemClick(row, 0, 0);
        OrderDetailActivity detail = Screens.next(history);
        ListView products = (ListView) detail.findViewById(R.id.my_order_lv);
        Screens.await(() -> products.getChildAt(0));
        assertTrue(Screens.texts(detail).containsAll(Arrays.asList("Boundary wire", "Size: 100m", "× 3")));
    }

    @Test
    public void t8DealerLocatorMarksDealersAndCentresOnATap() {
        GoogleMapMarker locator = open(GoogleMapMarker.class);
        GoogleMap map = Screens.map(locator, R.id.dealer_map);
        // Three dealers are marked; tapping list row 1 moves the camera to that dealer's
        // coordinates.
        assertEquals(3, map.getMarkers().size());
        ((ListView) locator.findViewById(R.id.dealer_lv)).performItemClick(null, 1, 1);
        assertEquals(48.862, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(2.341, map.getCameraPosition().target.longitude, 1e-9);
    }

    // ---- the rules ----

    @Test
    public void productDaoMergesSameNameAndModelPerUserAndDeletesOnlyThatPair() {
        ProductDao dao = new ProductDao(RuntimeEnvironment.getApplication());
        dao.add(new Product("Boundary wire", "boundary_wire.png", 2, "50m"));
        // Same name and model merge: 2 + 3 gives 5. The 100m row stays separate.
        dao.add(new Product("Boundary wire", "boundary_wire.png", 3, "50m"));
        dao.add(new Product("Boundary wire", "boundary_wire.png", 1, "100m"));
        assertEquals(2, dao.getAllProducts().size());
        assertEquals(5, dao.get("Boundary wire", "50m").quantity);

        // Delete removes only the row with that name and model.
        dao.delete(new Product("Boundary wire", "boundary_wire.png", 5, "50m"));
        assertNull(dao.get("Boundary wire", "50m"));
        assertNotNull(dao.get("Boundary wire", "100m"));

        // Under another username the same DAO shows an empty cart.
        UserPreference.getInstance().saveUsername("7001");
        assertTrue(dao.getAllProducts().isEmpty());
    }

    @Test
    public void orderContentHoldsOnlyTheCheckedRowsAndNoneIsNotSent() throws Exception {
        fillCart();
        CartActivity cart = open(CartActivity.class);
        ListView list = (ListView) cart.findViewById(R.id.cart_lv);
        row(list, 0).findViewById(R.id.cb_cart).performClick();
        // Rebinds row 0's unticked view to row 1; the content must still take ticks from the cart,
        // not from the reused view.
        list.getAdapter().getView(1, row(list, 0), list); // as a scroll reuses the unticked row's view
        JSONArray content = new JSONArray(cart.getOrderContent());
        assertEquals(1, content.length());
        assertEquals("Spare blade", content.getJSONObject(0).getString("name"));
        assertEquals("2", content.getJSONObject(0).getString("quantity"));
        // The blades' empty model is sent as "".
        assertEquals("", content.getJSONObject(0).getString("model"));

        // With both rows unticked, submit only toasts and no order reaches ApiServer.
        row(list, 1).findViewById(R.id.cb_cart).performClick();
        cart.findViewById(R.id.cart_tv_submit).performClick();
        confirm();
        assertEquals(cart.getString(R.string.please_choose_your_cart_first), ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.account(PHONE).orders.isEmpty());
    }

    // ---- helpers ----

    /** The list's row at that position once it is laid out again. */
    private static View row(ListView list, int position) {
        // Idles first so the layout from the last click is done; rows may be rebuilt, so each call
        // reads the child again.
        shadowOf(Looper.getMainLooper()).idle();
        return Screens.await(() -> list.getChildAt(position));
    }

    /** A wire of 50 m and two blades in the current user's cart. */
    private static ProductDao fillCart() {
        // The products are filed under the username current at the time they are added.
        ProductDao dao = new ProductDao(RuntimeEnvironment.getApplication());
        dao.add(new Product("Boundary wire", "boundary_wire.png", 2, "50m"));
        dao.add(new Product("Spare blade", "blade.png", 2, ""));
        return dao;
    }
}
