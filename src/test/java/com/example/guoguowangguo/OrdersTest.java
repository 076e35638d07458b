/*
 * Exercises MyOrderActivity and the screens its order rows open against the test backend: tab
 * lists, checkout, detail, cancel and delete, confirming receipt, refunds, evaluations and
 * logistics. Setup starts the backend and saves a login for user 1. Each test opens
 * MyOrderActivity with a do_type extra that picks the tab, as the Mine tab's entries do. shown
 * reads order numbers out of a tab's adapter, tap and next follow a button to the screen it
 * starts, and state reads an order's condition straight from the backend, so the tests check both
 * the screens and what was stored.
 */
package com.example.guoguowangguo;

import Bean.Orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.guoguowangguo.activity.EditEvaluationActivity;
import com.example.guoguowangguo.activity.MyOrderActivity;
import com.example.guoguowangguo.activity.OrderDetailActivity;
import com.example.guoguowangguo.activity.PayActivity;
import com.example.guoguowangguo.activity.RefundActivity;
import com.example.guoguowangguo.activity.logisticsActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        new UserService(RuntimeEnvironment.getApplication()).saveUserLogin(
                new Gson().fromJson("{\"result\":1,\"uid\":1,\"mycode\":\"GG10001\"}", UserMessage.class));
    }

    /** My orders on a tab, as the Mine tab's entries open it. */
    private static MyOrderActivity myOrders(String doType) {
        // userId 1 is the same user as the login saved in setup.
        return Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("do_type", doType).putExtra("userId", 1)).setup().get();
    }

    private static ListView list(Activity a, int id) {
        // The rows live in the ListView inside PullToRefreshListView; a missing id makes this
        // throw NullPointerException.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The order numbers a tab's list shows, once its first page came. */
    private static List<Integer> shown(Activity a, int listId) throws Exception {
        // The list view may not exist yet right after a tab click, and its adapter is set once the
        // first page comes, so the test waits for both.
        Ui.waitFor(() -> a.findViewById(listId) != null && list(a, listId).getAdapter() != null);
        ListAdapter adapter = list(a, listId).getAdapter();
        List<Integer> sns = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only Orders items are kept, so any other items the adapter returns are skipped and
            // the result is the order_sn values in the order they are shown.
            if (adapter.getItem(i) instanceof Orders) {
                sns.add(((Orders) adapter.getItem(i)).getOrder_sn());
            }
        }
        return sns;
    }

    /** Taps the first button with that text on the screen, once the list shows it. */
    private static void tap(Activity a, String text) throws Exception {
        Ui.waitFor(() -> Ui.findText(a.getWindow().getDecorView(), text) != null);
        // Only the first view with that text is clicked, so on a tab with several orders the top
        // row's button is used.
        Ui.findText(a.getWindow().getDecorView(), text).performClick();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent off the started-activity queue; if nothing was started, intent is
        // null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int state(String sn) {
        // condition is the order's state in the backend; the tests below expect 0 for an unpaid
        // order, 3 after receipt, 4 after evaluation and -1 after cancelling.
        return Backend.find("orders", "order_sn", sn).get("condition").getAsInt();
    }

    @Test
    public void eachTabListsTheOrdersOfItsState() throws Exception {
        MyOrderActivity a = myOrders("1");
        // Each tab lists the higher order_sn on top, e.g. 16120102 before 16120101.
        assertEquals(Arrays.asList(16120102, 16120101), shown(a, R.id.list_fragment_order));
        a.findViewById(R.id.rl_staysend).performClick();
        assertEquals(Arrays.asList(16120202, 16120201), shown(a, R.id.list_fragment_staysend));
        a.findViewById(R.id.rl_stayget).performClick();
        assertEquals(Arrays.asList(16120301), shown(a, R.id.list_fragment_stayget));
        a.findViewById(R.id.rl_stayevulation).performClick();
        assertEquals(Arrays.asList(16120401), shown(a, R.id.list_fragment_stayevaluation));
        a.findViewById(R.id.rl_issuccess).performClick();
        // The success tab uses the same list_fragment_order view and lists all eight orders, the
        // unpaid ones first and the cancelled 16120601 last.
        assertEquals(Arrays.asList(16120102, 16120101, 16120202, 16120201, 16120301, 16120401, 16120501, 16120601),
                shown(a, R.id.list_fragment_order));
        a.findViewById(R.id.rl_iscancel).performClick();
        assertEquals(Arrays.asList(16120601), shown(a, R.id.list_fragment_iscancel));
    }

    @Test
    public void leavingATabBeforeItsAnswerOrAFailedPullEndsCleanly() throws Exception {
        // The do_types 2, 3, 4 and 6 match the list ids below by index.
        String[] doTypes = {"2", "3", "4", "6"};
        int[] lists = {R.id.list_fragment_staysend, R.id.list_fragment_stayget, R.id.list_fragment_stayevaluation,
                R.id.list_fragment_iscancel};
        synchronized (Backend.class) {
            // the backend answers only once these screens are gone
            for (String doType : doTypes) {
                // setup followed by pause, stop and destroy runs each screen's whole life in one
                // chain, so no screen is still alive when the monitor is released.
                Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("do_type", doType).putExtra("userId", 1))
                        .setup().pause().stop().destroy();
            }
        }
        Ui.settle();

        for (int i = 0; i < doTypes.length; i++) {
            // The second pass opens live screens on the same tabs; shown waits for each first page
            // before the failed pull is checked.
            MyOrderActivity a = myOrders(doTypes[i]);
            shown(a, lists[i]);
            Ui.settle();
            assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) a.findViewById(lists[i])));
        }
    }

    @Test
    public void payingAnUnpaidOrderShowsItOnCheckoutAndLeavesItUnpaid() throws Exception {
        MyOrderActivity a = myOrders("1");
        shown(a, R.id.list_fragment_order);
        // The top row's pay button belongs to 16120102, the first order on the unpaid tab.
        tap(a, "去付款");
        PayActivity pay = next(a, PayActivity.class);
        View screen = pay.getWindow().getDecorView();
        Ui.waitFor(() -> Ui.findText(screen, "库尔勒香梨") != null);
        // The checkout shows that order's fruit, its total of 18.50 and the receiver's name.
        assertEquals("合计: 18.50元", ((TextView) pay.findViewById(R.id.txt_pay_total)).getText().toString());
        assertEquals("收货人: 果果", ((TextView) pay.findViewById(R.id.txt_pay_name)).getText().toString());
        pay.findViewById(R.id.btn_pay_submit).performClick();
        Ui.waitFor(pay::isFinishing);
        // Submitting only files the order: the toast says it is still unpaid, its condition stays
        // 0, and the unpaid tab still lists both orders.
        assertEquals("订单已提交，尚未支付，可在我的订单中付款", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state("16120102"));
        assertEquals(Arrays.asList(16120102, 16120101), shown(myOrders("1"), R.id.list_fragment_order));
    }

    @Test
    public void aTappedOrderShowsItsDetail() throws Exception {
        MyOrderActivity a = myOrders("2");
        shown(a, R.id.list_fragment_staysend);
        // The position counts the list's header rows, so position 2 picks the second order,
        // 16120201, as the detail's order number confirms.
        list(a, R.id.list_fragment_staysend).performItemClick(null, 2, 0);
        OrderDetailActivity d = next(a, OrderDetailActivity.class);
        TextView total = (TextView) d.findViewById(R.id.txt_detail_total);
        // The detail is filled in only when its answer arrives, so the wait is on the total being
        // non-empty.
        Ui.waitFor(() -> total.getText().length() > 0);
        assertEquals("16120201", ((TextView) d.findViewById(R.id.txt_detail_sn)).getText().toString());
        assertEquals("待发货", ((TextView) d.findViewById(R.id.txt_detail_state)).getText().toString());
        assertEquals("果果", ((TextView) d.findViewById(R.id.txt_detail_name)).getText().toString());
        assertEquals("广东省广州市天河区天河路1号", ((TextView) d.findViewById(R.id.txt_detail_address)).getText().toString());
        assertEquals("鲜果坊天河店", ((TextView) d.findViewById(R.id.txt_detail_shop)).getText().toString());
        assertEquals(1, ((ListView) d.findViewById(R.id.list_detail_shops)).getAdapter().getCount());
        assertEquals("5.00元", ((TextView) d.findViewById(R.id.txt_detail_freight)).getText().toString());
        assertEquals("21.50元", total.getText().toString());
    }

    @Test
    public void cancelMovesAnUnpaidOrderToCancelledWhereItCanBeDeleted() throws Exception {
        MyOrderActivity a = myOrders("1");
        shown(a, R.id.list_fragment_order);
        tap(a, "取消订单");
        Ui.tapInDialog("确定");
        // Confirming cancels 16120102, the top unpaid row, and the backend marks it -1.
        Ui.waitFor(() -> state("16120102") == -1);
        Ui.settle();
        // The unpaid tab then drops it and keeps only 16120101.
        assertEquals(Arrays.asList(16120101), shown(a, R.id.list_fragment_order));

        a.findViewById(R.id.rl_iscancel).performClick();
        // The cancelled tab shows it above the older cancelled 16120601; deleting it then removes
        // the backend row altogether.
        assertEquals(Arrays.asList(16120102, 16120601), shown(a, R.id.list_fragment_iscancel));
        tap(a, "删除订单");
        Ui.tapInDialog("确定");
        Ui.waitFor(() -> Backend.find("orders", "order_sn", "16120102") == null);
    }

    @Test
    public void twoCancelsInARowEachTakeTheirOwnRow() throws Exception {
        String[] doTypes = {"1", "5"};
        int[] buttons = {R.id.btn_item_staypayorder_cancel, R.id.btn_item_issuccessorder_cancel};
        // After both cancels, the unpaid tab (do_type 1) should be empty, and the all-orders tab
        // (do_type 5) should show the six other orders.
        List<List<Integer>> left = Arrays.asList(Arrays.<Integer>asList(),
                Arrays.asList(16120202, 16120201, 16120301, 16120401, 16120501, 16120601));
        for (int i = 0; i < doTypes.length; i++) {
            Backend.start();
            MyOrderActivity a = myOrders(doTypes[i]);
            shown(a, R.id.list_fragment_order);
            ListView rows = list(a, R.id.list_fragment_order);
            // getAdapter returns the HeaderViewListAdapter around the rows, so the wrapped adapter
            // is used to index the orders from 0 without headers.
            ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
            // the second row's cancel is confirmed before the first one's answer came
            for (int row = 0; row < 2; row++) {
                // getView with a null convertView builds a new view for that row, and its cancel
                // button is clicked without the row having to be on screen.
                adapter.getView(row, null, rows).findViewById(buttons[i]).performClick();
                Ui.tapInDialog("确定");
            }
            // Both orders must reach -1, so the second row's cancel did not take the place of the
            // first one's.
            Ui.waitFor(() -> state("16120102") == -1 && state("16120101") == -1);
            Ui.settle();
            assertEquals(left.get(i), shown(a, R.id.list_fragment_order));
        }
    }

    @Test
    public void confirmingReceiptMovesTheOrderToAwaitingReview() throws Exception {
        MyOrderActivity a = myOrders("3");
        shown(a, R.id.list_fragment_stayget);
        tap(a, "确认收货");
        Ui.tapInDialog("确定");
        // Confirming receipt sets 16120301 to condition 3, and it then shows on the
        // awaiting-review tab above 16120401.
        Ui.waitFor(() -> state("16120301") == 3);
        a.findViewById(R.id.rl_stayevulation).performClick();
        assertEquals(Arrays.asList(16120301, 16120401), shown(a, R.id.list_fragment_stayevaluation));
    }

    @Test
    public void aRefundIsFiledWithAReasonFromTheServer() throws Exception {
        MyOrderActivity a = myOrders("2");
        shown(a, R.id.list_fragment_staysend);
        tap(a, "申请退款");
        RefundActivity r = next(a, RefundActivity.class);
        Ui.settle();
        r.findViewById(R.id.rl_refund).performClick();
        // The type and the reason each open a drop-down, and pick(1) takes the second entry of
        // each; here position 1 ends up stored as type 2 and as reason_id 2.
        pick(1);
        r.findViewById(R.id.rl_refund_reason).performClick();
        pick(1);
        assertEquals("商品质量问题", ((TextView) r.findViewById(R.id.txt_refund_type_reason)).getText().toString());
        ((EditText) r.findViewById(R.id.edt_refund_reason)).setText("有两根坏了");
        r.findViewById(R.id.btn_updata).performClick();
        Ui.waitFor(r::isFinishing);
        JsonObject refund = Backend.find("refunds", "order_sn", "16120202");
        assertEquals(2, refund.get("type").getAsInt());
        assertEquals(2, refund.get("reason_id").getAsInt());
        assertEquals("有两根坏了", refund.get("reason").getAsString());
        // After filing, the screen starts the next one with do_type 2, the tab the refund was
        // filed from.
        assertEquals("2", shadowOf(r).getNextStartedActivity().getStringExtra("do_type"));
    }

    /** Picks an entry of the drop-down shown last. */
    private static void pick(int position) {
        // getLatestPopupWindow is the last PopupWindow shown; the drop-down's entries are in its
        // list_spinner ListView, and performItemClick with a null view still runs the item
        // listener.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.list_spinner)).performItemClick(null, position, position);
    }

    @Test
    public void anEvaluationWithAPhotoIsSavedAndTheOrderLeavesAwaitingReview() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Writes a 40x30 PNG into the public Pictures folder for the album choice to pick.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "fruit.png"));
        MyOrderActivity a = myOrders("4");
        shown(a, R.id.list_fragment_stayevaluation);
        tap(a, "去评价");
        EditEvaluationActivity e = next(a, EditEvaluationActivity.class);
        ((RatingBar) e.findViewById(R.id.rat_shop_evaluation)).setRating(5);
        ((RatingBar) e.findViewById(R.id.rat_shop_logistics)).setRating(4);
        ((EditText) e.findViewById(R.id.edt_evaluation)).setText("柚子很甜");
        GridView photos = (GridView) e.findViewById(R.id.show_gv);
        // Position 0 of the photo grid holds the add-photo button.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.btn_add_photo).performClick();
        Ui.tapInDialog("打开相册");
        // The grid grows from the add button alone to two items once the picked photo is in.
        Ui.waitFor(() -> photos.getAdapter().getCount() == 2);
        e.findViewById(R.id.btn_upevaluation).performClick();
        // Condition 4 marks 16120401 as evaluated, and the stored comment keeps both ratings, the
        // text and exactly one image.
        Ui.waitFor(() -> state("16120401") == 4);
        JsonObject comment = Backend.find("comments", "order_sn", "16120401");
        assertEquals(5, comment.get("star").getAsInt());
        assertEquals(4, comment.get("delivery_time").getAsInt());
        assertEquals("柚子很甜", comment.get("content").getAsString());
        assertEquals(1, comment.getAsJsonArray("imgs").size());
        Ui.waitFor(e::isFinishing);
        // After saving, the screen starts the next one with do_type 4, the awaiting-review tab.
        assertEquals("4", shadowOf(e).getNextStartedActivity().getStringExtra("do_type"));
    }

    @Test
    public void anEvaluationWithoutStarsIsRefusedOnTheScreen() throws Exception {
        // Built directly with the extras the row would send, without going through the order list.
        EditEvaluationActivity e = Robolectric.buildActivity(EditEvaluationActivity.class, new Intent()
                .putExtra("userId", 1).putExtra("orderId", 16120401).putExtra("type", "order_list")).setup().get();
        ((RatingBar) e.findViewById(R.id.rat_shop_evaluation)).setRating(5);
        // Only the shop rating is set, so the logistics rating is still zero; the submit is
        // refused with a toast and no comment reaches the backend.
        e.findViewById(R.id.btn_upevaluation).performClick();
        Ui.settle();
        assertEquals("请为物流评星", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.find("comments", "order_sn", "16120401"));
    }

    @Test
    public void logisticsShowsTheDeliveryStateOfTheOrder() throws Exception {
        MyOrderActivity a = myOrders("3");
        shown(a, R.id.list_fragment_stayget);
        tap(a, "查看物流");
        logisticsActivity l = next(a, logisticsActivity.class);
        TextView state = (TextView) l.findViewById(R.id.txt_logistics_state);
        // The logistics state is filled in only when its answer arrives, so the wait is on it
        // being non-empty.
        Ui.waitFor(() -> state.getText().length() > 0);
        assertEquals("配送中", state.getText().toString());
        assertEquals("16120301", ((TextView) l.findViewById(R.id.txt_logistics_sn)).getText().toString());
        ListView steps = (ListView) l.findViewById(R.id.list_logistics);
        assertEquals(3, steps.getAdapter().getCount());
        // Three delivery steps are listed, and the text of item 0 must end with the
        // shipped-by-the-shop message.
        assertTrue(steps.getAdapter().getItem(0).toString().endsWith("商家已发货，配送员正在送货"));
    }
}
