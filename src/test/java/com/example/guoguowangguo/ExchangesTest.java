/*
 * Robolectric tests for the exchange screens: the pieces list, the exchange records, choosing a
 * shop, submitting, and a record's detail. Before each test a local backend is started and user 1
 * is saved as logged in. Each test builds activities with setup(), follows the intent a screen
 * started into the next screen, and waits for the asynchronously loaded rows before asserting. The
 * row helper climbs from the view showing some text up to the direct child of a ListView, so later
 * lookups read fields from that same row.
 */
package com.example.guoguowangguo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.guoguowangguo.activity.ConvertDetailActivity;
import com.example.guoguowangguo.activity.ConvertStoreActivity;
import com.example.guoguowangguo.activity.ConvertStoreDetailActivity;
import com.example.guoguowangguo.activity.MyConvertActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import Bean.Exchange_shop_list;
import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExchangesTest {

    @Before
    public void startBackend() throws Exception {
        // The backend is started before the login is saved, so every activity built later finds
        // both a running backend and a saved user with uid 1 and code GG10001.
        Backend.start();
        new UserService(RuntimeEnvironment.getApplication()).saveUserLogin(
                new Gson().fromJson("{\"result\":1,\"uid\":1,\"mycode\":\"GG10001\"}", UserMessage.class));
    }

    /** 我的兑换, opened as the Mine tab opens it. */
    private static MyConvertActivity myConvert() {
        // The userId extra of 1 matches the saved login. setup() runs create, start and resume, so
        // the records list has already asked the backend for its first page when this returns.
        return Robolectric.buildActivity(MyConvertActivity.class, new Intent().putExtra("userId", 1)).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row of the list that shows the text, or null. */
    private static View row(Activity a, int listId, String text) {
        // Returns null when no view under the list shows the text. Tests use this with assertNull
        // to check that an item is not listed.
        View v = Ui.findText(a.findViewById(listId), text);
        // The climb stops at the view whose parent is the ListView, which is the whole row. Its
        // siblings, such as txt_convertnum or btn_convert, can then be found from it.
        while (v != null && !(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String text(View root, int id) {
        // The id must name a TextView inside root, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangeListShowsThePiecesLeft() throws Exception {
        MyConvertActivity a = myConvert();
        // ll_convert switches to the pieces tab, whose rows are in list_convertlist rather than
        // list_myconvert.
        a.findViewById(R.id.ll_convert).performClick();
        // The lookup is repeated on the next line because the lambda's result is not kept.
        Ui.waitFor(() -> row(a, R.id.list_convertlist, "红富士苹果碎片") != null);
        View apple = row(a, R.id.list_convertlist, "红富士苹果碎片");
        // 60 pieces held against the 50 named in the text: a count above the goal is shown as it
        // is.
        assertEquals("当前:60", text(apple, R.id.txt_convertnum));
        assertEquals("集齐50个可到门店兑换红富士苹果一箱", text(apple, R.id.txt_convert));
        assertNotNull(row(a, R.id.list_convertlist, "泰国榴莲碎片"));
        // The navel orange has a record (see the next test) but is absent here, so a piece with a
        // record does not imply a row in the pieces list.
        assertNull(row(a, R.id.list_convertlist, "赣南脐橙碎片"));
    }

    @Test
    public void aRecreatedExchangePageKeepsOneFragmentPerTab() throws Exception {
        ActivityController<MyConvertActivity> c =
                Robolectric.buildActivity(MyConvertActivity.class, new Intent().putExtra("userId", 1)).setup();
        c.get().findViewById(R.id.ll_convert).performClick();
        // recreate() destroys the activity and builds a new one from its saved state. Expecting
        // exactly 2 fragments checks that fragments restored from state are not added again
        // alongside new ones.
        c.recreate();
        Ui.settle();
        assertEquals(2, c.get().getFragmentManager().getFragments().size());
    }

    @Test
    public void recordsListShowsEachState() throws Exception {
        MyConvertActivity a = myConvert();
        Ui.waitFor(() -> row(a, R.id.list_myconvert, "赣南脐橙碎片") != null);
        assertEquals("兑换成功", text(row(a, R.id.list_myconvert, "赣南脐橙碎片"), R.id.txt_convert_result));
        assertEquals("兑换中", text(row(a, R.id.list_myconvert, "泰国榴莲碎片"), R.id.txt_convert_result));
        // Both lists, records here and pieces after switching tabs, must give a true result from
        // the same helper.
        assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) a.findViewById(R.id.list_myconvert)));
        a.findViewById(R.id.ll_convert).performClick();
        Ui.waitFor(() -> row(a, R.id.list_convertlist, "红富士苹果碎片") != null);
        assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) a.findViewById(R.id.list_convertlist)));

        // a user without pieces, whose empty answer comes after the page is left
        synchronized (Backend.class) {
            ActivityController<MyConvertActivity> c =
                    Robolectric.buildActivity(MyConvertActivity.class, new Intent().putExtra("userId", 2)).setup();
            c.get().findViewById(R.id.ll_convert).performClick();
            c.pause().stop().destroy();
        }
        Ui.settle();
    }

    @Test
    public void choosingTheNearestShopAndSubmittingAddsARecordInProgress() throws Exception {
        MyConvertActivity a = myConvert();
        a.findViewById(R.id.ll_convert).performClick();
        Ui.waitFor(() -> row(a, R.id.list_convertlist, "红富士苹果碎片") != null);
        // Tapping the apple row's button starts the shop chooser.
        row(a, R.id.list_convertlist, "红富士苹果碎片").findViewById(R.id.btn_convert).performClick();

        // the device was last located at 越秀鲜果铺 (北京路)
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The last known GPS position is set before the chooser is built, because its list order
        // depends on it: 越秀鲜果铺 comes first and 果果优选海珠店 second of the 3 shops.
        here.setLongitude(113.271);
        here.setLatitude(23.129);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // getNextStartedActivity() returns, and consumes, the intent the button started, with
        // whatever extras it carried.
        ConvertStoreActivity shops = open(ConvertStoreActivity.class, shadowOf(a).getNextStartedActivity());
        ListView list = shops.findViewById(R.id.list_convertstore);
        Ui.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("越秀鲜果铺", ((Exchange_shop_list) list.getAdapter().getItem(0)).getTitle());
        assertEquals("果果优选海珠店", ((Exchange_shop_list) list.getAdapter().getItem(1)).getTitle());
        // Position 0 is the nearest shop.
        shadowOf(list).performItemClick(0);

        ConvertStoreDetailActivity shop = open(ConvertStoreDetailActivity.class, shadowOf(shops).getNextStartedActivity());
        TextView name = shop.findViewById(R.id.txt_convert);
        // The shop's name is loaded asynchronously and shown with the 商家名称： prefix.
        Ui.waitFor(() -> "商家名称：越秀鲜果铺".equals(name.getText().toString()));
        ((EditText) shop.findViewById(R.id.edt_convert)).setText("下午去取");
        ((CheckBox) shop.findViewById(R.id.chx_convert)).setChecked(true);
        // A remark and a ticked terms box are both set before submitting; the next test shows that
        // an unticked box is refused.
        shop.findViewById(R.id.btn_upconvert).performClick();
        Ui.waitFor(shop::isFinishing);
        // A successful submit finishes the shop detail, the chooser and the first records page. It
        // then starts a fresh MyConvertActivity, which must list the apple record as 兑换中.
        assertTrue(a.isFinishing() && shops.isFinishing());

        MyConvertActivity again = open(MyConvertActivity.class, shadowOf(shop).getNextStartedActivity());
        Ui.waitFor(() -> row(again, R.id.list_myconvert, "红富士苹果碎片") != null);
        assertEquals("兑换中", text(row(again, R.id.list_myconvert, "红富士苹果碎片"), R.id.txt_convert_result));
    }

    @Test
    public void submittingWithoutTickingTheTermsIsRefused() throws Exception {
        // The extras are passed as strings ("1", "3"), opening the shop detail directly without
        // the chooser.
        ConvertStoreDetailActivity shop = open(ConvertStoreDetailActivity.class,
                new Intent().putExtra("lucky_id", "1").putExtra("shop_id", "3"));
        TextView name = shop.findViewById(R.id.txt_convert);
        Ui.waitFor(() -> "商家名称：越秀鲜果铺".equals(name.getText().toString()));
        shop.findViewById(R.id.btn_upconvert).performClick();
        Ui.settle();
        assertEquals("请勾选条款", ShadowToast.getTextOfLatestToast());
        assertTrue(!shop.isFinishing());
        // No record keyed by the shop id "3" was stored, so the refusal happened before any
        // request.
        assertNull(Backend.find("exchanges", "id", "3"));
    }

    @Test
    public void aRecordsDetailShowsItsShopAndRemarks() throws Exception {
        MyConvertActivity a = myConvert();
        Ui.waitFor(() -> row(a, R.id.list_myconvert, "赣南脐橙碎片") != null);
        row(a, R.id.list_myconvert, "赣南脐橙碎片").findViewById(R.id.btn_detail).performClick();

        // The record's btn_detail starts ConvertDetailActivity; its fields are read through the
        // decor view because the text() helper needs a root View.
        ConvertDetailActivity d = open(ConvertDetailActivity.class, shadowOf(a).getNextStartedActivity());
        TextView shopName = d.findViewById(R.id.detal_shop_name);
        Ui.waitFor(() -> "鲜果坊天河店".equals(shopName.getText().toString()));
        assertEquals("天河路100号", text(d.getWindow().getDecorView(), R.id.detal_shop_ass));
        assertEquals("60", text(d.getWindow().getDecorView(), R.id.detal_num));
        assertEquals("备注:周末到店领取", text(d.getWindow().getDecorView(), R.id.detal_shop_remark));
        assertEquals("兑换成功", text(d.getWindow().getDecorView(), R.id.detal_state));
    }
}
