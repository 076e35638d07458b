/*
 * Tests of the goods tab of MainActivity: city choice, search and opening goods or group-buy
 * items, ending a failed pull, login-gated entries, the dish of the day with its results and
 * comments, posting a result with a picture, and the show feed with its picture preview. Before
 * each test the backend is started and a MainActivity is opened on the goods tab and kept in a
 * field. Tests tap entries on it through a helper that checks which screen each tap starts.
 * Pull-to-refresh lists are read through their inner ListView, and row counts and positions
 * account for its header and footer views.
 */
package com.example.guoguowangguo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.guoguowangguo.activity.CityChooseActivity;
import com.example.guoguowangguo.activity.DayOfFoodActivity;
import com.example.guoguowangguo.activity.FoodAchievementsReleaseActivity;
import com.example.guoguowangguo.activity.LoseWeightActivtiy;
import com.example.guoguowangguo.activity.MainActivity;
import com.example.guoguowangguo.activity.MyShowActivity;
import com.example.guoguowangguo.activity.My_previewActivity;
import com.example.guoguowangguo.activity.PurchaseDetailActivity;
import com.example.guoguowangguo.activity.ShopDetailActivity;
import com.example.guoguowangguo.activity.UserLoginActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    private MainActivity main;

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the goods tab first makes its views, such as list_recommend and txt_address,
        // available to findViewById.
        main.findViewById(R.id.rb_goods).performClick();
    }

    private static void logIn() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Unlike the setup method, this login only runs when a test calls it, so every test starts
        // logged out.
        new UserService(ctx).saveUserLogin(new Gson().fromJson("{\"result\":1,\"uid\":1,\"mycode\":\"GG10001\"}", UserMessage.class));
    }

    /** Taps an entry of the goods tab and opens the screen it starts. */
    private <T extends Activity> T open(int entry, Class<T> screen) {
        main.findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The target class is checked before building, so a tap that starts the wrong screen fails
        // here rather than inside setup().
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static ListView rows(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Data rows shown by a pull-to-refresh list (its loading header and footer left out). */
    private static int rowCount(ListView list) {
        // With no adapter yet, before the first load, this gives 0. Example: an adapter count of
        // 12 with one header and one footer gives 10 data rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Intent tapRow(Activity host, ListView list, int row) {
        // Data row indexes are shifted past the header views. With one header, row 0 is list
        // position 1.
        int position = row + list.getHeaderViewsCount();
        // No row view is passed; the item id comes from the adapter at that position.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void goodsOfTheChosenCityAreListedSearchedAndOpened() throws Exception {
        // Nothing has set a location, so opening the tab ends with the location-failure toast
        // before any city is chosen.
        assertEquals("定位失败,无法加载列表", ShadowToast.getTextOfLatestToast());
        CityChooseActivity choose = open(R.id.txt_address, CityChooseActivity.class);
        ListView cities = (ListView) choose.findViewById(R.id.list_city);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            // Adapter items are compared with a String, so the city list holds plain names. Every
            // match is clicked.
            if ("广州市".equals(cities.getAdapter().getItem(i))) {
                cities.performItemClick(null, i, i);
            }
        }
        ListView list = rows(main, R.id.list_recommend);
        // Choosing 广州市 reloads the goods list, which settles at 10 rows, and sets the address
        // label.
        Ui.waitFor(() -> rowCount(list) == 10);
        assertEquals("广州市", ((TextView) main.findViewById(R.id.txt_address)).getText().toString());

        ((EditText) main.findViewById(R.id.edt_shop_search)).setText("榴莲");
        main.findViewById(R.id.image_shop_search).performClick();
        // Searching 榴莲 leaves 2 rows of different kinds. The first starts ShopDetailActivity with
        // goods_id 6, the second starts PurchaseDetailActivity with goods_id 3, so the kind of row
        // decides the screen.
        Ui.waitFor(() -> rowCount(list) == 2);
        Intent goods = tapRow(main, list, 0);
        assertEquals(ShopDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(6, goods.getIntExtra("goods_id", 0));
        Intent groupBuy = tapRow(main, list, 1);
        assertEquals(PurchaseDetailActivity.class.getName(), groupBuy.getComponent().getClassName());
        assertEquals(3, groupBuy.getIntExtra("goods_id", 0));
    }

    @Test
    public void aFailedPageEndsThePullAndAnAnswerAfterLeavingIsDropped() throws Exception {
        // A separate controller is built so this test can pause, stop and destroy its own
        // activity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.rb_goods).performClick();
        PullToRefreshListView pull = (PullToRefreshListView) c.get().findViewById(R.id.list_recommend);
        c.get().findViewById(R.id.image_shop_search).performClick();
        // A search with no city ends with the all-loaded toast before the pull is checked.
        Ui.waitFor(() -> "全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Ui.pullEndsWithTheBackendDown(pull));

        // Holding the Backend class monitor delays the second search's answer until the activity
        // is destroyed. Ui.settle() then delivers it, and the test requires only that nothing
        // throws.
        synchronized (Backend.class) {
            // the backend answers only once the screen is gone
            c.get().findViewById(R.id.image_shop_search).performClick();
            c.pause().stop().destroy();
        }
        Ui.settle();
    }

    @Test
    public void loggedOutEntriesOpenLoginAndTheDietEntryOpensItsScreen() throws Exception {
        // While logged out, each of the three entries starts UserLoginActivity.
        // getNextStartedActivity() consumes each intent, so each pass reads the one its own tap
        // started.
        for (int entry : new int[]{R.id.image_show, R.id.image_recommend, R.id.image_loseweight}) {
            main.findViewById(entry).performClick();
            assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        logIn();
        LoseWeightActivtiy diet = open(R.id.image_loseweight, LoseWeightActivtiy.class);
        // After logging in, the diet entry passes the saved uid 1 as userId.
        assertEquals(1, diet.getIntent().getIntExtra("userId", 0));
        assertEquals("减肥食谱", ((TextView) diet.findViewById(R.id.txt_title)).getText().toString());
    }

    private DayOfFoodActivity dishOfTheDay() throws Exception {
        logIn();
        DayOfFoodActivity dish = open(R.id.image_recommend, DayOfFoodActivity.class);
        // Waiting for 2 results makes sure the dish has loaded before any test that uses this
        // helper touches its rows.
        Ui.waitFor(() -> ((ListView) dish.findViewById(R.id.list_envalution)).getCount() == 2);
        return dish;
    }

    @Test
    public void theDishOfTheDayIsShownWithItsPicturesAndResults() throws Exception {
        DayOfFoodActivity dish = dishOfTheDay();
        assertEquals("苹果雪梨银耳汤", ((TextView) dish.findViewById(R.id.txt_food_title)).getText().toString());
        // The dish page shows 4 pictures in its grid.
        assertEquals(4, ((GridView) dish.findViewById(R.id.grid_food_view)).getCount());
        assertNotNull(Ui.findText(dish.findViewById(R.id.list_envalution), "银耳炖得很糯，全家都爱喝"));
    }

    @Test
    public void aPostedCommentAppearsUnderTheResult() throws Exception {
        DayOfFoodActivity dish = dishOfTheDay();
        ListView results = (ListView) dish.findViewById(R.id.list_envalution);
        // an unsent comment on another result stays through the reload
        ((EditText) results.getChildAt(0).findViewById(R.id.cai_et)).setText("还没写完");
        results.getChildAt(1).findViewById(R.id.btn_my_evaluation).performClick();
        View row = results.getChildAt(1);
        ((EditText) row.findViewById(R.id.cai_et)).setText("我也做了，很好喝");
        row.findViewById(R.id.up_cai_pl).performClick();
        // The count on row 1 goes to 3 once the new comment is stored and the list reloads.
        Ui.waitFor(() -> Ui.findText(results, "评论：3") != null);
        assertEquals("还没写完", ((EditText) results.getChildAt(0).findViewById(R.id.cai_et)).getText().toString());
        // Comment text is only looked for after rl_open_evaluation is tapped on the row.
        results.getChildAt(1).findViewById(R.id.rl_open_evaluation).performClick();
        Ui.settle();
        assertNotNull(Ui.findText(results.getChildAt(1), "我也做了，很好喝"));
    }

    @Test
    public void aPostedResultWithAPictureAppearsOnTheDishPage() throws Exception {
        // A 40×40 PNG is written into the public pictures folder and the stream is closed, so the
        // album has a file to pick before the release screen opens.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "soup.png"));
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        DayOfFoodActivity dish = dishOfTheDay();
        dish.findViewById(R.id.btn_showmywork).performClick();
        Intent next = shadowOf(dish).getNextStartedActivity();
        // The dish id travels as the string "3" under cai_id.
        assertEquals("3", next.getStringExtra("cai_id"));
        FoodAchievementsReleaseActivity release = Robolectric.buildActivity(FoodAchievementsReleaseActivity.class, next).setup().get();
        // nothing written and no picture: refused, and the spinner goes
        release.findViewById(R.id.btn_upevaluation).performClick();
        Ui.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        release.findViewById(R.id.show_image).performClick();
        // The picture button opens a dialog; its 打开相册 choice picks from the album.
        Ui.tapInDialog("打开相册");
        Ui.settle();
        ((EditText) release.findViewById(R.id.edt_evaluation)).setText("我的银耳汤");
        release.findViewById(R.id.btn_upevaluation).performClick();
        Ui.waitFor(release::isFinishing);
        ListView results = (ListView) dish.findViewById(R.id.list_envalution);
        // Back on the dish page, the list grows from 2 to 3 results, with the new one first.
        Ui.waitFor(() -> results.getCount() == 3);
        assertNotNull(Ui.findText(results.getChildAt(0), "我的银耳汤"));
        // The stored picture URL is the backend's base URL plus img/result4.png, so the uploaded
        // file is saved under that name.
        assertEquals(Backend.api() + "img/result4.png", Backend.find("dish_results", "title", "我的银耳汤").get("imgurl").getAsString());
    }

    @Test
    public void theShowFeedPages() throws Exception {
        logIn();
        MyShowActivity show = open(R.id.image_show, MyShowActivity.class);
        PullToRefreshListView feed = (PullToRefreshListView) show.findViewById(R.id.list_share);
        ListView list = feed.getRefreshableView();
        // Pages hold 10 items: the first pull-up adds 2 to make 12, and the next pull-up only
        // shows the all-loaded toast, leaving 12 rows.
        Ui.waitFor(() -> rowCount(list) == 10);
        assertNotNull(Ui.findText(list, "159****9003"));
        Ui.pullUp(feed);
        Ui.waitFor(() -> rowCount(list) == 12);
        Ui.pullUp(feed);
        Ui.waitFor(() -> "全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rowCount(list));
    }

    @Test
    public void thePreviewOpensAtTheTappedPicture() throws Exception {
        logIn();
        MyShowActivity show = open(R.id.image_show, MyShowActivity.class);
        ListView list = rows(show, R.id.list_share);
        Ui.waitFor(() -> Ui.findText(list, "果切当早餐刚刚好") != null);
        // The text view's direct parent is taken as the row, and its picture grid is read from it.
        View row = (View) Ui.findText(list, "果切当早餐刚刚好").getParent();
        GridView grid = (GridView) row.findViewById(R.id.grid_share_pic);
        assertEquals(4, grid.getCount());
        // Tapping index 2 of 4 opens the preview at page 2, shown 1-based as 3/4. Moving to page 3
        // changes the label to 4/4.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent next = shadowOf(show).getNextStartedActivity();
        My_previewActivity preview = Robolectric.buildActivity(My_previewActivity.class, next).setup().get();
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.vp_preview)).getCurrentItem());
        assertEquals("3/4", ((TextView) preview.findViewById(R.id.txt_preview_index)).getText().toString());
        ((ViewPager) preview.findViewById(R.id.vp_preview)).setCurrentItem(3);
        assertEquals("4/4", ((TextView) preview.findViewById(R.id.txt_preview_index)).getText().toString());
    }
}
