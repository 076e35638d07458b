/*
 * Drives the shop screens end to end under Robolectric against a Backend that is started before
 * each test. The screens covered are the store tab and city choice, a shop's page, its sorted
 * goods tabs, search, categories, collecting and the lucky draw. Each screen is built with
 * Robolectric.buildActivity. The intent it starts is read back with next() and used to build the
 * following screen, so extras travel between screens as they would in the app. Row texts are read
 * through texts(), asynchronous answers are awaited with Ui.waitFor, and several tests end by
 * asserting Ui.pullEndsWithTheBackendDown on their pull-to-refresh lists.
 */
package com.example.guoguowangguo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.guoguowangguo.activity.CityChooseActivity;
import com.example.guoguowangguo.activity.ConvertChanceActivity;
import com.example.guoguowangguo.activity.FruitTreatListActivity;
import com.example.guoguowangguo.activity.Goods_Classification_Activity;
import com.example.guoguowangguo.activity.Goods_list_Activity;
import com.example.guoguowangguo.activity.MainActivity;
import com.example.guoguowangguo.activity.MyConvertActivity;
import com.example.guoguowangguo.activity.SearchActivity;
import com.example.guoguowangguo.activity.SearchActivity02;
import com.example.guoguowangguo.activity.ShopDetailActivity;
import com.example.guoguowangguo.activity.ShopMapActivity;
import com.example.guoguowangguo.activity.StoreDetailActivity;
import com.example.guoguowangguo.activity.UserLoginActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.UserUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // Each test starts with the backend running; the test that stops it starts it again
        // itself.
        Backend.start();
    }

    /**
     * Writes the same login, uid 1, into both UserService's record and UserUtil's id and online
     * flag; the lucky draw test later looks up the backend's draw row by that uid.
     */
    private void logIn() {
        new UserService(app).saveUserLogin(new Gson().fromJson("{\"result\":1,\"uid\":1,\"mycode\":\"GG10001\"}", UserMessage.class));
        new UserUtil(app).saveUserID(1);
        new UserUtil(app).setUserOnlineState(true);
    }

    /** The texts a list or grid shows in one view of its rows, header rows left out. */
    private static List<String> texts(AdapterView<?> list, int textId) {
        // A header row would otherwise be counted as a data row, so the wrapped adapter is read
        // instead.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> texts = new ArrayList<String>();
        // Each row is built fresh with a null convertView, so the texts come from the adapter's
        // data and not from rows on screen; a null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static ListView list(View root, int id) {
        // The id names the PullToRefreshListView wrapper, while the rows and the item clicks
        // belong to the ListView it wraps.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** Taps data row i of a pull-to-refresh list (its header row comes first). */
    private static void tapRow(ListView list, int i) {
        // performItemClick positions count header rows, so with one header, data row 0 is position
        // 1; no view is passed and the id is 0.
        list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
    }

    /** Taps the middle of a view with a finger, the touch sent through the activity's window. */
    private static void touch(Activity a, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre of the view is given in window coordinates, which is what the activity's
        // dispatchTouchEvent expects.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Running the main looper between down and up lets any pending press handling finish
        // before the finger lifts 50 ms later.
        shadowOf(Looper.getMainLooper()).idle();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Ui.settle();
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Takes the next started intent off the activity's queue, so each call consumes one start,
        // and checks which activity it targets.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static MainActivity storeTab() {
        // setup takes the activity through create, start and resume and makes it visible before
        // the store tab button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_store).performClick();
        return main;
    }

    @Test
    @Config(qualifiers = "+h1000dp") // a screen tall enough for the shop list to be pulled
    public void storeTabListsTheShopsOfTheChosenCityNearestFirst() throws Exception {
        // Granting fine location lets the screen read the last known GPS fix set just below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(113.33);
        here.setLatitude(23.135);
        // The user stands at longitude 113.33, latitude 23.135, which is the same position
        // shopPage passes to a shop's page.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = storeTab();
        // the location names no city here, so the city is chosen from the region database
        assertEquals("定位失败,无法加载列表", ShadowToast.getTextOfLatestToast());
        // Tapping the address opens the city chooser, which is then built from the very intent
        // MainActivity started.
        main.findViewById(R.id.txt_address).performClick();
        Intent choose = next(main, CityChooseActivity.class);
        CityChooseActivity cities = Robolectric.buildActivity(CityChooseActivity.class, choose).setup().get();
        ListView cityList = (ListView) cities.findViewById(R.id.list_city);
        // The row is found by its text rather than a fixed position; picking it must also finish
        // the chooser.
        cityList.performItemClick(null, texts(cityList, android.R.id.text1).indexOf("广州市"), 0);
        assertTrue(cities.isFinishing());

        ListView shops = list(main.findViewById(R.id.fl_content), R.id.list_store);
        // The shop list fills asynchronously once the city is known, so the test waits for all
        // three rows.
        Ui.waitFor(() -> texts(shops, R.id.txt_shopname).size() == 3);
        assertEquals("广州市", ((TextView) main.findViewById(R.id.txt_address)).getText().toString());
        assertEquals(Arrays.asList("鲜果坊天河店", "越秀鲜果铺", "果果优选海珠店"), texts(shops, R.id.txt_shopname));
        // a row recycled from a shop without a grade shows the next shop's grade
        ListAdapter rows = ((HeaderViewListAdapter) shops.getAdapter()).getWrappedAdapter();
        // Row 1 is built fresh and then handed back as the convertView for row 0, which is how a
        // list reuses rows while scrolling.
        View recycled = rows.getView(1, null, shops);
        assertEquals(View.VISIBLE, rows.getView(0, recycled, shops).findViewById(R.id.iv_grade).getVisibility());

        tapRow(shops, 1);
        Intent shop = next(main, StoreDetailActivity.class);
        // The second data row opens shop 3, and the user's longitude is passed on unchanged.
        assertEquals(3, shop.getIntExtra("shopid", 0));
        assertEquals(113.33, shop.getDoubleExtra("m_log", 0), 1e-9);
        assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) main.findViewById(R.id.list_store)));
    }

    private static StoreDetailActivity shopPage(int shopid) {
        // Opens a shop's page as the store list does, with the shop id and the user's fixed
        // position.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra("shopid", shopid).putExtra("m_log", 113.33).putExtra("m_lat", 23.135);
        return Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
    }

    @Test
    public void shopPageShowsTheShopItsCategoriesAndGoods() throws Exception {
        StoreDetailActivity shop = shopPage(1);
        // The goods list is looked up under the activity's content view, then unwrapped to its
        // ListView.
        ListView goods = list(shop.findViewById(android.R.id.content), R.id.list_shop);
        Ui.waitFor(() -> texts(goods, R.id.txt_detail_shopname).size() == 4);
        assertEquals("鲜果坊天河店", ((TextView) shop.findViewById(R.id.txt_store_name)).getText().toString());
        assertEquals("营业时间:08:00-22:00", ((TextView) shop.findViewById(R.id.txt_opentime)).getText().toString());
        // 605m is the distance the page shows from the shopPage position to shop 1.
        assertEquals("605m", ((TextView) shop.findViewById(R.id.txt_tostore_address)).getText().toString());
        GridView cats = (GridView) shop.findViewById(R.id.horize_gird_view);
        // The grid starts with 全部 and ends with 更多, with the shop's four categories in between.
        assertEquals(Arrays.asList("全部", "苹果梨", "柑橘橙柚", "热带水果", "鲜切果盒", "更多"), texts(cats, R.id.txt_sort));

        // Position 3 is 热带水果, which narrows the goods to 海南香蕉 alone, goods id 3.
        cats.performItemClick(null, 3, 0);
        Ui.waitFor(() -> texts(goods, R.id.txt_detail_shopname).equals(Arrays.asList("海南香蕉")));
        tapRow(goods, 0);
        Intent detail = next(shop, ShopDetailActivity.class);
        assertEquals(3, detail.getIntExtra("goods_id", 0));
        assertEquals(1, detail.getIntExtra("shopId", 0));

        // Position 5, 更多, does not filter in place but opens the full goods list for shop 1.
        cats.performItemClick(null, 5, 0);
        assertEquals(1, next(shop, Goods_list_Activity.class).getIntExtra("shopid", 0));

        // The distance text opens the map, which prints the shop's own coordinates rather than the
        // user's position.
        shop.findViewById(R.id.txt_tostore_address).performClick();
        ShopMapActivity map = Robolectric.buildActivity(ShopMapActivity.class, next(shop, ShopMapActivity.class)).setup().get();
        assertEquals("经度:113.3245  纬度:23.137", ((TextView) map.findViewById(R.id.txt_map_position)).getText().toString());
    }

    @Test
    public void aUserLogsInFromTheShopPageThenCollectsAndUncollectsIt() throws Exception {
        StoreDetailActivity shop = shopPage(1);
        android.widget.CheckBox collect = (android.widget.CheckBox) shop.findViewById(R.id.collection_shop);
        Ui.settle();
        // With no login stored, the tap leaves the box unchecked and sends the user to the login
        // screen instead.
        collect.performClick();
        assertFalse(collect.isChecked());
        Intent login = next(shop, UserLoginActivity.class);
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        ((EditText) a.findViewById(R.id.edt_telephone)).setText("13800138000");
        ((EditText) a.findViewById(R.id.edt_password)).setText("123456");
        // The login screen finishes once the backend accepts the phone and password; that is the
        // signal the login took hold.
        a.findViewById(R.id.btn_login).performClick();
        Ui.waitFor(a::isFinishing);

        // Now logged in, the same tap writes a collections row for shop 1 under uid 1 and checks
        // the box.
        collect.performClick();
        Ui.waitFor(() -> Backend.find("collections", "shop_id", "1") != null);
        assertTrue(collect.isChecked());
        assertEquals(1, Backend.find("collections", "shop_id", "1").get("uid").getAsInt());
        Ui.settle();
        // A second tap deletes that row and unchecks the box.
        collect.performClick();
        Ui.waitFor(() -> Backend.find("collections", "shop_id", "1") == null);
        assertFalse(collect.isChecked());
    }

    private static Goods_list_Activity goodsList(Intent intent) {
        return Robolectric.buildActivity(Goods_list_Activity.class, intent).setup().get();
    }

    private static ListView tab(Goods_list_Activity a, int i) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(i);
        // The page is selected first so its fragment is created; the fragment is then found under
        // the tag the pager's fragment adapter gives each position.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
        return list(f.getView(), R.id.goods_list);
    }

    @Test
    public void theShopsGoodsTabsSortByNewPriceUpPriceDownAndSales() throws Exception {
        // An empty class_keyword lists every good of shop 1 rather than one category.
        Goods_list_Activity a = goodsList(new Intent().putExtra("shopid", 1).putExtra("class_keyword", ""));
        // Tabs 0 to 3 hold the same four goods in four orders; tabs 1 and 2 are exact reverses of
        // each other, as rising and falling price.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("鲜切西瓜盒", "海南香蕉", "赣南脐橙", "红富士苹果"),
                Arrays.asList("海南香蕉", "赣南脐橙", "红富士苹果", "鲜切西瓜盒"),
                Arrays.asList("鲜切西瓜盒", "红富士苹果", "赣南脐橙", "海南香蕉"),
                Arrays.asList("赣南脐橙", "红富士苹果", "海南香蕉", "鲜切西瓜盒"));
        for (int i = 0; i < 4; i++) {
            ListView goods = tab(a, i);
            Ui.waitFor(() -> texts(goods, R.id.txt_detail_shopname).size() == 4);
            assertEquals(expected.get(i), texts(goods, R.id.txt_detail_shopname));
        }
        // Tab 1's first row is 海南香蕉, goods id 3, the same good the shop page's category filter
        // opened.
        tapRow(tab(a, 1), 0);
        Intent detail = next(a, ShopDetailActivity.class);
        assertEquals(3, detail.getIntExtra("goods_id", 0));
        assertEquals(1, detail.getIntExtra("shopId", 0));
        for (int i = 0; i < 4; i++) {
            // Only fragments the pager has already created can be found by tag; all four exist
            // because the loop above selected each tab.
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) f.getView().findViewById(R.id.goods_list)));
        }
    }

    @Test
    public void answersThatComeAfterTheShopScreensAreLeftAreDropped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_store).performClick();
        main.get().findViewById(R.id.txt_address).performClick();
        CityChooseActivity cities = Robolectric.buildActivity(CityChooseActivity.class, next(main.get(), CityChooseActivity.class)).setup().get();
        ListView cityList = (ListView) cities.findViewById(R.id.list_city);
        // Holding the Backend class lock keeps the backend's answers back until the screens below
        // are gone.
        synchronized (Backend.class) {
            // the backend answers only once these screens are gone
            cityList.performItemClick(null, texts(cityList, android.R.id.text1).indexOf("广州市"), 0);
            // Both screens are destroyed with their requests still pending.
            main.pause().stop().destroy();
            Robolectric.buildActivity(Goods_list_Activity.class, new Intent().putExtra("shopid", 1).putExtra("class_keyword", ""))
                    .setup().pause().stop().destroy();
        }
        // Releasing the lock lets the held answers arrive; the test has no assertion, so it checks
        // only that handling them completes.
        Ui.settle();
    }

    private static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.edt_search)).setText(text);
        a.findViewById(R.id.image_search).performClick();
    }

    @Test
    public void searchFindsGoodsOrNoneAndKeepsItsHistory() throws Exception {
        // search_type "1" selects a goods search across all shops.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("search_type", "1")).setup().get();
        ListView results = list(s.findViewById(android.R.id.content), R.id.list_search);
        GridView history = (GridView) s.findViewById(R.id.history_gv);
        search(s, "橙");
        // 橙 matches two goods here, but only one inside shop 1 further down.
        Ui.waitFor(() -> texts(results, R.id.txt_detail_shopname).equals(Arrays.asList("赣南脐橙", "鲜榨橙汁")));
        search(s, "菠萝");
        // A search with no matches ends with the 全部加载完毕 toast and leaves the list empty.
        Ui.waitFor(() -> "全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(results, R.id.txt_detail_shopname).isEmpty());
        // History keeps each submitted text in the order searched, oldest first.
        assertEquals(Arrays.asList("橙", "菠萝"), texts(history, R.id.gird_but));

        // Tapping a history entry runs that search again: 橙 gives the same two rows, the second
        // with goods id 7.
        history.performItemClick(null, 0, 0);
        Ui.waitFor(() -> texts(results, R.id.txt_detail_shopname).size() == 2);
        tapRow(results, 1);
        assertEquals(7, next(s, ShopDetailActivity.class).getIntExtra("goods_id", 0));
        s.findViewById(R.id.clean_his).performClick();
        assertTrue(texts(history, R.id.gird_but).isEmpty());

        // in one shop's goods (the shop's goods list opens it with the shop id)
        SearchActivity02 inShop = Robolectric.buildActivity(SearchActivity02.class, new Intent().putExtra("shopid", 1)).setup().get();
        ListView shopResults = list(inShop.findViewById(android.R.id.content), R.id.list_search);
        search(inShop, "橙");
        Ui.waitFor(() -> texts(shopResults, R.id.txt_detail_shopname).equals(Arrays.asList("赣南脐橙")));
        // After the history was cleared, the search inside the shop leaves 橙 as its only entry.
        assertEquals(Arrays.asList("橙"), texts((GridView) inShop.findViewById(R.id.history_gv), R.id.gird_but));
    }

    @Test
    public void aPullUpBeforeASearchSendsNothingAndAFailedPageEndsThePull() throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("search_type", "1")).setup().get();
        SearchActivity02 inShop = Robolectric.buildActivity(SearchActivity02.class, new Intent().putExtra("shopid", 1)).setup().get();
        StoreDetailActivity shop = shopPage(1);
        List<PullToRefreshListView> pulls = Arrays.asList((PullToRefreshListView) s.findViewById(R.id.list_search),
                (PullToRefreshListView) inShop.findViewById(R.id.list_search), (PullToRefreshListView) shop.findViewById(R.id.list_shop));
        // The text is typed but never submitted, so the pulls below come before any search.
        for (Activity a : Arrays.asList(s, inShop)) {
            ((EditText) a.findViewById(R.id.edt_search)).setText("橙");
        }
        Ui.pullUp(pulls.get(0));
        Ui.pullUp(pulls.get(1));
        Ui.settle();
        // A pull before any submitted search produces this toast rather than a request.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // These searches, and the shop page's first load, put a page in each of the three lists
        // before their pulls are checked.
        search(s, "橙");
        search(inShop, "橙");
        Ui.waitFor(() -> texts(list(shop.findViewById(android.R.id.content), R.id.list_shop), R.id.txt_detail_shopname).size() == 4);
        Ui.settle();
        for (PullToRefreshListView pull : pulls) {
            assertTrue(Ui.pullEndsWithTheBackendDown(pull));
        }
    }

    @Test
    public void aShopPageWhoseFirstLoadFailsStaysUsable() throws Exception {
        // The first load for shop 99 fails, and the page's latest dialog must still stop showing.
        shopPage(99);
        Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The backend stays down for the page's first load; it is restarted in finally so it runs
        // again even if building the page throws.
        Backend.stop();
        StoreDetailActivity shop;
        try {
            shop = shopPage(1);
            Ui.settle();
        } finally {
            Backend.start();
        }
        // A pull after the backend is back fetches the four goods that the failed first load
        // missed.
        Ui.pullUp((PullToRefreshListView) shop.findViewById(R.id.list_shop));
        Ui.waitFor(() -> texts(list(shop.findViewById(android.R.id.content), R.id.list_shop), R.id.txt_detail_shopname).size() == 4);
    }

    @Test
    public void categoriesLeadToTheShopsGoodsOfOneCategory() throws Exception {
        Goods_list_Activity all = goodsList(new Intent().putExtra("shopid", 1).putExtra("class_keyword", ""));
        // This button opens the parent categories for the same shop.
        all.findViewById(R.id.goods_classification).performClick();
        Goods_Classification_Activity parents = Robolectric.buildActivity(Goods_Classification_Activity.class,
                next(all, Goods_Classification_Activity.class)).setup().get();
        ListView parentList = list(parents.findViewById(android.R.id.content), R.id.list_fruittreat);
        Ui.waitFor(() -> texts(parentList, R.id.txt_fathetsort).equals(Arrays.asList("水果", "果切果汁")));
        assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) parents.findViewById(R.id.list_fruittreat)));
        Ui.settle();
        // The parent row is tapped with a real touch on its text view rather than
        // performItemClick, so the tap goes through the row's own touch handling.
        touch(parents, Ui.findText(parentList, "水果"));
        Intent fruit = next(parents, FruitTreatListActivity.class);
        // Both the parent id and the shop id are carried on to the child categories.
        assertEquals(1, fruit.getIntExtra("parent_id", 0));
        assertEquals(1, fruit.getIntExtra("shopid", 0));

        FruitTreatListActivity children = Robolectric.buildActivity(FruitTreatListActivity.class, fruit).setup().get();
        ListView childList = list(children.findViewById(android.R.id.content), R.id.list_treatlist);
        Ui.waitFor(() -> texts(childList, R.id.txt_treatname).equals(Arrays.asList("苹果梨", "柑橘橙柚", "热带水果")));
        assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) children.findViewById(R.id.list_treatlist)));
        // Row 1 is 柑橘橙柚; choosing it closes the goods list, the parents and the children, and
        // opens a fresh goods list.
        tapRow(childList, 1);
        assertTrue(all.isFinishing() && parents.isFinishing() && children.isFinishing());

        Intent one = next(children, Goods_list_Activity.class);
        // The category travels as the string class_keyword, not as an int extra.
        assertEquals("12", one.getStringExtra("class_keyword"));
        ListView goods = tab(goodsList(one), 0);
        // That category's first tab lists only 赣南脐橙.
        Ui.waitFor(() -> texts(goods, R.id.txt_detail_shopname).equals(Arrays.asList("赣南脐橙")));
    }

    @Test
    public void theLuckyDrawShowsThePrizeDrawnForTheUserOnceADay() throws Exception {
        // The draw needs a user, and uid 1 is the one its backend row is looked up by.
        logIn();
        // only 芒果 can be drawn
        for (String id : new String[] {"1", "2", "3", "4", "6"}) {
            // Weight 0 on these prize rows leaves the remaining prize as the only one the draw can
            // pick.
            Backend.find("lucky_prizes", "id", id).addProperty("weight", 0);
        }
        MainActivity main = storeTab();
        main.findViewById(R.id.txt_luckydraw).performClick();
        // Tapping 抽奖 shows a PopupWindow, which Robolectric records as the latest one for the
        // application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView winning = (TextView) popup.getContentView().findViewById(R.id.winning_txt);
        // point starts the draw, which writes a lucky_draws row for uid 1 and fills in the winning
        // text.
        popup.getContentView().findViewById(R.id.point).performClick();
        Ui.waitFor(() -> Backend.find("lucky_draws", "uid", "1") != null && winning.getText().length() > 0);
        JsonObject draw = Backend.find("lucky_draws", "uid", "1");
        String name = draw.get("name").getAsString();
        String yes = draw.get("yes").getAsString();
        // When yes is "0" only the name is shown; otherwise yes is the piece count, as in
        // 恭喜获得<name>碎片<yes>.
        assertEquals("0".equals(yes) ? name : "恭喜获得" + name + "碎片" + yes, winning.getText().toString());

        // A second draw on the same day is refused with a toast and adds no second draw row.
        popup.getContentView().findViewById(R.id.point).performClick();
        Ui.waitFor(() -> "今天已经抽过奖了,明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Backend.find("lucky_draws", "id", "2"));

        // the pieces won show in 我的兑换
        MyConvertActivity convert = Robolectric.buildActivity(MyConvertActivity.class,
                new Intent().putExtra("userId", 1)).setup().get();
        // ll_convert opens the convert list, where the drawn pieces show up with 当前:40.
        convert.findViewById(R.id.ll_convert).performClick();
        Ui.waitFor(() -> Ui.findText(convert.findViewById(R.id.list_convertlist), "台农芒果碎片") != null);
        assertNotNull(Ui.findText(convert.findViewById(R.id.list_convertlist), "当前:40"));

        // The popup's convert link opens ConvertChanceActivity from the main screen.
        popup.getContentView().findViewById(R.id.txt_convertchance).performClick();
        next(main, ConvertChanceActivity.class);
    }
}
