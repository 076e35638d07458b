/*
 * Robolectric tests for shopping: the goods page, cart totals and deletion, group-buy checkout,
 * cart checkout to an unpaid order, address editing and the stock limit. logIn stores user 1
 * directly through UserService and UserUtil, so tests that need a user skip the login screen.
 * Helpers open a goods page and wait for its stock label, add goods to the cart and wait for the
 * success toast, or open the cart tab and wait for a given row. Results are checked both on screen
 * and in Backend records.
 */
package com.example.guoguowangguo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.guoguowangguo.activity.AddressActivity;
import com.example.guoguowangguo.activity.AddressEditActivity;
import com.example.guoguowangguo.activity.MainActivity;
import com.example.guoguowangguo.activity.PayActivity;
import com.example.guoguowangguo.activity.PurchaseDetailActivity;
import com.example.guoguowangguo.activity.PurchaseListActivity;
import com.example.guoguowangguo.activity.ShopDetailActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.UserUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyingTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    private static void logIn() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The JSON sets only result, uid and mycode; every other UserMessage field keeps Gson's
        // default.
        new UserService(ctx).saveUserLogin(new Gson().fromJson("{\"result\":1,\"uid\":1,\"mycode\":\"GG10001\"}", UserMessage.class));
        new UserUtil(ctx).saveUserID(1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, String text) {
        // Searches the whole window, starting at the decor view, for a view showing that text;
        // callers treat null as not shown.
        return Ui.findText(a.getWindow().getDecorView(), text);
    }

    private static ShopDetailActivity goodsPage(int goodsId) throws Exception {
        ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("shopId", 0).putExtra("goods_id", goodsId)).setup().get();
        // The stock label starts with 库存: only once the goods reply is shown, so it marks the page
        // as loaded.
        Ui.waitFor(() -> text(a, R.id.txt_shopdetial_num).startsWith("库存:"));
        return a;
    }

    private static void addToCart(int goodsId, String count) throws Exception {
        ShopDetailActivity a = goodsPage(goodsId);
        ((EditText) a.findViewById(R.id.edt_num)).setText(count);
        a.findViewById(R.id.btn_addshopcat).performClick();
        Ui.waitFor(() -> "添加至购物车成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the recorded toasts keeps the next addToCart from matching this call's success
        // toast.
        ShadowToast.reset();
    }

    private static MainActivity cartTab(String firstLine) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cart).performClick();
        Ui.waitFor(() -> row(main, firstLine) != null);
        return main;
    }

    /** Picks the item at that position in the drop-down the row opens. */
    private static void pick(Activity a, int rowId, int position) {
        // The row opens the drop-down as a PopupWindow, found through the application shadow;
        // position is passed as both the position and the id.
        a.findViewById(rowId).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.list_spinner)).performItemClick(null, position, position);
    }

    @Test
    public void goodsPageShowsTheGoods() throws Exception {
        ShopDetailActivity a = goodsPage(1);
        assertEquals("红富士苹果(鲜果坊天河店)", text(a, R.id.txt_shopdetial_title));
        assertEquals("价格：12.80/斤", text(a, R.id.txt_price));
        assertEquals("运费：5.00元", text(a, R.id.txt_freight));
        assertEquals("库存:100", text(a, R.id.txt_shopdetial_num));
    }

    @Test
    public void addedGoodsShowInTheCartTabWithTheFreight() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cart).performClick();
        // Starts from an empty cart, so the later reload is what brings in the added lines.
        Ui.waitFor(() -> main.findViewById(R.id.nothing).getVisibility() == View.VISIBLE);
        addToCart(1, "2");
        addToCart(5, "1");
        // Switching to home and back makes the cart tab load again after goods were added from
        // other screens.
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_cart).performClick();
        Ui.waitFor(() -> row(main, "库尔勒香梨") != null);
        main.findViewById(R.id.chx_all).performClick();
        // 12.80 x 2 + 13.50, and the freight 5 once for each of the two shops
        assertEquals("合计:  49.10元", text(main, R.id.txt_total));
        ((View) row(main, "库尔勒香梨").getParent().getParent()).findViewById(R.id.chx_item).performClick();
        // Unticking the pear line leaves 12.80 x 2 + 5.00 freight = 30.60, for the apple shop
        // alone.
        assertEquals("合计:  30.60元", text(main, R.id.txt_total));
        assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) main.findViewById(R.id.list_shopcat)));
    }

    @Test
    public void aCartLineIsDeleted() throws Exception {
        logIn();
        addToCart(2, "1");
        MainActivity main = cartTab("赣南脐橙");
        // The delete icon asks for confirmation; after 确定, the empty view returns and no cart row
        // for uid 1 remains.
        main.findViewById(R.id.image_delet).performClick();
        Ui.tapInDialog("确定");
        Ui.waitFor(() -> main.findViewById(R.id.nothing).getVisibility() == View.VISIBLE);
        assertNull(Backend.find("carts", "uid", "1"));
    }

    @Test
    public void groupBuyListOpensItsDetailWhichGoesToCheckout() throws Exception {
        logIn();
        PurchaseListActivity list = Robolectric.buildActivity(PurchaseListActivity.class,
                new Intent().putExtra("type", 1).putExtra("city_id", "440100")).setup().get();
        Ui.waitFor(() -> row(list, "苹果两斤拼团") != null);
        assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) list.findViewById(R.id.list_pruchase)));
        list.findViewById(R.id.btn_join_purchase).performClick();
        // The intent the list started is passed straight to a new activity, carrying whatever
        // extras the join button added.
        PurchaseDetailActivity detail = Robolectric.buildActivity(PurchaseDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Ui.waitFor(() -> "5人团(3人参与)".equals(text(detail, R.id.txt_join_message)));
        assertEquals("¥19.90", text(detail, R.id.pt_price));
        detail.findViewById(R.id.btn_topay).performClick();
        // The pay intent starts only after an asynchronous step, so the test peeks until it exists
        // before taking it.
        Ui.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("good_type"));
    }

    @Test
    public void checkoutFromTheCartLeavesAnUnpaidOrderToTheChosenAddress() throws Exception {
        logIn();
        addToCart(1, "2");
        MainActivity main = cartTab("红富士苹果");
        main.findViewById(R.id.chx_all).performClick();
        main.findViewById(R.id.btn_pay).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // One shop's 12.80 x 2 plus 5.00 freight gives 30.60, the same sum the cart tab showed.
        Ui.waitFor(() -> "合计: 30.60元".equals(text(pay, R.id.txt_pay_total)));

        pay.findViewById(R.id.rl_pay_address).performClick();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        Ui.waitFor(() -> address.findViewById(R.id.ll_address) != null);
        // Tapping an address row in this mode finishes the address screen at once and fills
        // PayActivity's address label, so both are checked without waiting.
        address.findViewById(R.id.ll_address).performClick();
        assertTrue(address.isFinishing());
        assertEquals("收货地址: 广东省广州市天河区天河路1号", text(pay, R.id.txt_pay_address));

        pay.findViewById(R.id.btn_pay_submit).performClick();
        Ui.waitFor(pay::isFinishing);
        // The order is found by address id 1, the address just chosen; condition 0 goes with the
        // unpaid toast checked below.
        JsonObject order = Backend.find("orders", "address_id", "1");
        assertEquals(0, order.get("condition").getAsInt());
        assertEquals("30.60", order.get("total_cny").getAsString());
        assertEquals("果果", order.get("r_name").getAsString());
        assertEquals("广东省广州市天河区天河路1号", order.get("r_pos").getAsString());
        assertEquals("订单已提交，尚未支付，可在我的订单中付款", ShadowToast.getTextOfLatestToast());
        // Checkout also empties the cart, which the still-open cart tab shows through its empty
        // view.
        Ui.waitFor(() -> main.findViewById(R.id.nothing).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anAddressIsAddedEditedAndDeleted() throws Exception {
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("userId", 1).putExtra("do_type", "my")).setup().get();
        Ui.waitFor(() -> row(list, "姓名: 果果") != null);

        list.findViewById(R.id.btn_addaddress).performClick();
        AddressEditActivity add = Robolectric.buildActivity(AddressEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.edt_name)).setText("张三");
        ((EditText) add.findViewById(R.id.edt_phone)).setText("13900001111");
        // Province position 3, then the first city and the first county, are picked in that order,
        // since a new province alone leaves no city.
        pick(add, R.id.rl_province, 3);
        pick(add, R.id.rl_city, 0);
        pick(add, R.id.rl_county, 0);
        ((EditText) add.findViewById(R.id.edt_detailaddress)).setText("北京路2号");
        add.findViewById(R.id.btn_save).performClick();
        Ui.waitFor(add::isFinishing);
        assertEquals(440104, Backend.find("addresses", "u_name", "张三").get("area").getAsInt());
        Ui.waitFor(() -> row(list, "姓名: 张三") != null);

        // findViewById returns the first row's edit button, which belongs to address 1, as its
        // county 天河区 and the later check on id 1 show.
        list.findViewById(R.id.btn_editaddress).performClick();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("天河区", text(edit, R.id.txt_county));
        ((EditText) edit.findViewById(R.id.edt_detailaddress)).setText("天河路9号");
        edit.findViewById(R.id.btn_save).performClick();
        Ui.waitFor(edit::isFinishing);
        assertEquals("天河路9号", Backend.find("addresses", "id", "1").get("address").getAsString());
        Ui.waitFor(() -> row(list, "地址: 天河路9号") != null);

        // The first delete button also belongs to address 1, which is removed only after the
        // dialog's 确定.
        list.findViewById(R.id.btn_deleteaddress).performClick();
        Ui.tapInDialog("确定");
        Ui.waitFor(() -> Backend.find("addresses", "id", "1") == null && row(list, "姓名: 果果") == null);
        assertNull(row(list, "默认地址"));
    }

    @Test
    public void buyingMoreThanTheStockIsRefused() throws Exception {
        logIn();
        // The first add puts 20 of goods 4 in the cart. A second add of 20 must leave the line at
        // 20, and buying 31 at once must be refused before any screen starts.
        addToCart(4, "20");
        ShopDetailActivity a = goodsPage(4);
        ((EditText) a.findViewById(R.id.edt_num)).setText("20");
        a.findViewById(R.id.btn_addshopcat).performClick();
        Ui.settle();
        // Letting work settle first gives any reply to the second add time to arrive before the
        // count is read.
        assertEquals(20, Backend.find("carts", "good_id", "4").get("count").getAsInt());

        ((EditText) a.findViewById(R.id.edt_num)).setText("31");
        a.findViewById(R.id.btn_addnow).performClick();
        assertEquals("已超出商品库存!", ShadowToast.getTextOfLatestToast());
        // No intent was started, so the stock refusal happens on the device before checkout.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anAddressWithAnEmptyFieldIsRefused() throws Exception {
        AddressEditActivity add = Robolectric.buildActivity(AddressEditActivity.class,
                new Intent().putExtra("userId", 1).putExtra("changeType", 1)).setup().get();
        ((EditText) add.findViewById(R.id.edt_name)).setText("张三");
        // With only the name filled in, the first missing field reported is the phone number.
        add.findViewById(R.id.btn_save).performClick();
        Ui.settle();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        assertNull(Backend.find("addresses", "u_name", "张三"));
    }
}
