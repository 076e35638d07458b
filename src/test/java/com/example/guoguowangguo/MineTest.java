/*
 * Drives the Mine tab of MainActivity and the screens its entries open against the test backend,
 * and checks both what the screens show and what the backend stored. Before each test the backend
 * is started and a login for user 1 with promotion code GG10001 is saved, so the screens read that
 * user; one test removes the login to go through the login screen. The helpers build the tab, read
 * a TextView's text, follow a click to the activity it starts, read an order badge, and fetch or
 * post a web screen's page at its URL. Some tests hold Backend's monitor or stop the backend to
 * cover answers that come late or never.
 */
package com.example.guoguowangguo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.guoguowangguo.activity.AddressActivity;
import com.example.guoguowangguo.activity.BecomeMerchantActivity;
import com.example.guoguowangguo.activity.ChangeHeadActivivty;
import com.example.guoguowangguo.activity.CollectionActivity;
import com.example.guoguowangguo.activity.CommonQuestionActivity;
import com.example.guoguowangguo.activity.CompanyServiceActivity;
import com.example.guoguowangguo.activity.DalanceDetailsActivity;
import com.example.guoguowangguo.activity.DalanceExchangeActivity;
import com.example.guoguowangguo.activity.FruitsCodeDetailsActivity;
import com.example.guoguowangguo.activity.FruitsCodeExchangeActivity;
import com.example.guoguowangguo.activity.MainActivity;
import com.example.guoguowangguo.activity.MyConvertActivity;
import com.example.guoguowangguo.activity.MyEvaluationActivity;
import com.example.guoguowangguo.activity.MyGeneralizeActivity;
import com.example.guoguowangguo.activity.MyOrderActivity;
import com.example.guoguowangguo.activity.MyPrivilegeActivity;
import com.example.guoguowangguo.activity.SetActivity;
import com.example.guoguowangguo.activity.UserLoginActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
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
import java.util.Scanner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        // The saved UserMessage holds only result, uid and mycode; the name, score and balance the
        // tab shows are not in it, so they come from the backend.
        new UserService(RuntimeEnvironment.getApplication()).saveUserLogin(
                new Gson().fromJson("{\"result\":1,\"uid\":1,\"mycode\":\"GG10001\"}", UserMessage.class));
    }

    /** MainActivity with the Mine tab chosen, once it shows the user's figures. */
    private static MainActivity mine() throws Exception {
        // setup runs create, start and resume, so the tab's views exist before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        // The tab counts as loaded once the user name is no longer empty.
        Ui.waitFor(() -> !text(main, R.id.txt_username).isEmpty());
        return main;
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // layout has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps an entry and starts the screen it opens, with the intent it sent. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so each call returns a newer one or null; if the click starts nothing, intent is null
        // and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity gets exactly the intent that was sent, so its extras reach it as they
        // would in the app.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the badge on an order entry, or null when none is shown. */
    private static String badge(Activity a, int id) {
        ViewGroup box = (ViewGroup) a.findViewById(id).getParent();
        // A badge counts as shown only when the entry's parent is a FrameLayout with a second
        // child, which is read as a TextView; any other parent gives null.
        return box instanceof FrameLayout && box.getChildCount() > 1 ? ((TextView) box.getChildAt(1)).getText().toString() : null;
    }

    /** The page the backend serves at a URL a web screen loaded. */
    private static String page(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // Robolectric's WebView only records the URL and loads nothing, so the page is fetched
        // here; the \A delimiter makes next() return the whole body as one token, and an empty
        // body would throw NoSuchElementException.
        return new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Posts an exchange page's form with that amount, as its web screen would, then tells the screen the page loaded. */
    private static void exchange(WebView web, String amount) throws Exception {
        java.net.URLConnection c = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // setDoOutput makes the request an HTTP POST that carries the form body amount=<amount>.
        c.setDoOutput(true);
        c.getOutputStream().write(("amount=" + amount).getBytes("UTF-8"));
        // Reading the input stream sends the request, and the reply must contain the success text
        // before the screen hears anything.
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("兑换成功"));
        // The shadow WebView fires no page events, so the screen's WebViewClient gets
        // onPageFinished directly, with the same URL it loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theMineTabShowsTheUsersFiguresAndOrderBadgesAfterALogin() throws Exception {
        // Removes the login saved in setup, so tapping the Mine tab opens the login screen instead
        // of the tab.
        new UserService(RuntimeEnvironment.getApplication()).deleteuserLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserLoginActivity login = open(main, R.id.rb_mine, UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_telephone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes itself after the login is accepted.
        Ui.waitFor(login::isFinishing);
        // The tab is chosen again after the login so that it loads the user who just signed in.
        main.findViewById(R.id.rb_mine).performClick();
        Ui.waitFor(() -> !text(main, R.id.txt_username).isEmpty());
        assertEquals("果果", text(main, R.id.txt_username));
        assertEquals("果分: 120", text(main, R.id.txt_user_code));
        assertEquals("余额: 35.50", text(main, R.id.txt_user_balance));
        assertEquals("260", text(main, R.id.txt_experience));
        assertEquals("2", text(main, R.id.txt_userlevel));
        // The badges can appear after the user name, so the test waits for one of them before it
        // reads all four.
        Ui.waitFor(() -> badge(main, R.id.ll_stayevaluate) != null);
        assertEquals("2", badge(main, R.id.ll_staypay));
        assertEquals("2", badge(main, R.id.ll_staydeliver));
        assertEquals("1", badge(main, R.id.ll_staytake));
        assertEquals("1", badge(main, R.id.ll_stayevaluate));
    }

    @Test
    public void signingInOnceADayThenAgainIsRefused() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.ll_signin).performClick();
        // Signing in raises the score from 120 to 125 and the experience from 260 to 270; the wait
        // is on the score because it changes only once the answer arrives.
        Ui.waitFor(() -> "果分: 125".equals(text(main, R.id.txt_user_code)));
        assertEquals("已签到", text(main, R.id.txt_signin));
        assertEquals("270", text(main, R.id.txt_experience));
        main.findViewById(R.id.ll_signin).performClick();
        Ui.settle();
        // The second sign-in is refused with a toast, and the stored score stays at 125, so the
        // day's sign-in counted only once.
        assertEquals("您已签到!", ShadowToast.getTextOfLatestToast());
        assertEquals(125, Backend.find("users", "id", "1").get("score").getAsInt());
    }

    @Test
    public void leavingBeforeTheSignInAnswerCameDropsIt() throws Exception {
        // The ActivityController is kept, unlike in mine(), so that the activity can be paused,
        // stopped and destroyed while its sign-in request is still open.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.rb_mine).performClick();
        Ui.waitFor(() -> !text(c.get(), R.id.txt_username).isEmpty());
        synchronized (Backend.class) {
            // the backend answers only once the screen is gone
            c.get().findViewById(R.id.ll_signin).performClick();
            c.pause().stop().destroy();
        }
        Ui.settle();
        // The stored score still rises to 125, so the request reached the backend; the test passes
        // if the destroyed screen gets the answer without a crash.
        assertEquals(125, Backend.find("users", "id", "1").get("score").getAsInt());
    }

    @Test
    public void aNewHeadIsUploadedAndShownOnTheMineTab() throws Exception {
        // Writes a 40x40 PNG into the public Pictures folder for the head-change screen's album
        // choice to pick.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"));
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        MainActivity main = mine();
        ChangeHeadActivivty change = open(main, R.id.image_userhead, ChangeHeadActivivty.class);
        change.findViewById(R.id.chang_but).performClick();
        Ui.tapInDialog("打开相册");
        Ui.waitFor(change::isFinishing);
        // The uploaded head is stored for user 1 as the backend's API base followed by
        // img/head1_1.png.
        assertEquals(Backend.api() + "img/head1_1.png", Backend.find("users", "id", "1").get("head").getAsString());
        // the backend's placeholder picture of that name is one colour taken from the name
        int colour = 0xFF808080 | ("img/head1_1.png".hashCode() & 0x7f7f7f);
        ImageView head = (ImageView) main.findViewById(R.id.image_userhead);
        // Passes only when the tab's head image is a bitmap whose pixel (1,1) has that colour,
        // which shows the uploaded picture was fetched and drawn.
        Ui.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(1, 1) == colour);
    }

    @Test
    public void collectedShopsAreListedAndOneIsUncollected() throws Exception {
        CollectionActivity a = open(mine(), R.id.ll_mycollection, CollectionActivity.class);
        // PullToRefreshListView wraps a plain ListView, and the searches run on that inner list,
        // which holds the rows.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_plain)).getRefreshableView();
        Ui.waitFor(() -> Ui.findText(list, "果果优选海珠店") != null);
        assertNotNull(Ui.findText(list, "越秀鲜果铺"));
        // Two getParent() calls climb from the shop name to its row, and the collect icon is then
        // looked up inside that row only.
        View row = (View) Ui.findText(list, "果果优选海珠店").getParent().getParent();
        row.findViewById(R.id.image_collect).performClick();
        Ui.tapInDialog("确定");
        // The uncollected shop must leave the list while the other shop stays, and its collection
        // with shop_id 2 must be gone from the backend.
        Ui.waitFor(() -> Ui.findText(list, "果果优选海珠店") == null);
        assertNotNull(Ui.findText(list, "越秀鲜果铺"));
        assertNull(Backend.find("collections", "shop_id", "2"));
    }

    @Test
    public void myEvaluationsAreShown() throws Exception {
        MyEvaluationActivity a = open(mine(), R.id.ll_myevalution, MyEvaluationActivity.class);
        Ui.waitFor(() -> Ui.findText(a.findViewById(R.id.list_myevaluation), "西瓜很新鲜，送得也快") != null);
        assertNotNull(Ui.findText(a.findViewById(R.id.list_myevaluation), "鲜果坊天河店"));
        assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) a.findViewById(R.id.list_myevaluation)));
    }

    @Test
    public void myPromotionShowsTheCodeAndWhoRegisteredWithIt() throws Exception {
        // Gives one referred user a reg_score of 20 before the screen loads, so the list must show
        // both a 10-point and a 20-point reward.
        Backend.find("users", "mobile", "15900159003").addProperty("reg_score", 20);
        MyGeneralizeActivity a = open(mine(), R.id.ll_mygeneralize, MyGeneralizeActivity.class);
        // The code shown is the mycode from the login saved in setup.
        assertEquals("推广码：GG10001", text(a, R.id.txt_generalize));
        View list = a.findViewById(R.id.list_generalize);
        // Referred phone numbers are shown masked, keeping the first three and the last four
        // digits, e.g. 15900159003 becomes 159****9003.
        Ui.waitFor(() -> Ui.findText(list, "159****9003") != null);
        assertNotNull(Ui.findText(list, "138****8002"));
        assertNotNull(Ui.findText(list, "注册成功10果分"));
        assertNotNull(Ui.findText(list, "注册成功20果分"));
        assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) list));
    }

    @Test
    public void myPrivilegeShowsWhatMyGradeOpens() throws Exception {
        MyPrivilegeActivity a = open(mine(), R.id.ll_myprivilege, MyPrivilegeActivity.class);
        Ui.waitFor(() -> "等级特权说明".equals(text(a, R.id.privilge_txt)));
        assertEquals("您当前为等级2，可使用：水果知识、水果食疗、水果养生、体质自检、养生服务", text(a, R.id.privilge_msg));

        // with the backend down the page still lets go of its spinner
        Backend.stop();
        try {
            // Built directly with a userId extra of 1 rather than through the Mine tab, which
            // would also need the stopped backend.
            Robolectric.buildActivity(MyPrivilegeActivity.class, new Intent().putExtra("userId", 1)).setup();
            Ui.settle();
            // The latest dialog is taken to be the page's loading spinner, and it must be closed
            // after the failed request.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void theBalanceAndScorePagesOpenTheirExchangeWebScreens() throws Exception {
        MainActivity main = mine();
        DalanceDetailsActivity balance = open(main, R.id.txt_user_balance, DalanceDetailsActivity.class);
        // The balance page shows 35.50, the same figure as the balance line on the Mine tab.
        Ui.waitFor(() -> "35.50".equals(text(balance, R.id.txt_account_value)));
        assertNotNull(Ui.findText(balance.findViewById(R.id.list_account), "活动红包  +15.50元"));
        DalanceExchangeActivity yedh = open(balance, R.id.btn_account_exchange, DalanceExchangeActivity.class);
        assertTrue(page((WebView) yedh.findViewById(R.id.id_web)).contains("当前余额：35.50元"));

        FruitsCodeExchangeActivity score = open(main, R.id.txt_user_code, FruitsCodeExchangeActivity.class);
        Ui.waitFor(() -> "120".equals(text(score, R.id.txt_account_value)));
        // The score page must list exactly three records.
        assertEquals(3, ((ListView) score.findViewById(R.id.list_account)).getCount());
        FruitsCodeDetailsActivity gfdh = open(score, R.id.btn_account_exchange, FruitsCodeDetailsActivity.class);
        WebView web = (WebView) gfdh.findViewById(R.id.id_web);
        // The score exchange screen loads a URL under Api.API that carries uid=1 for the saved
        // user.
        assertEquals(Api.API + "gfdh/&uid=1", shadowOf(web).getLastLoadedUrl());
        assertTrue(page(web).contains("当前果分：120"));

        // after each exchange the Mine tab shows the new figures without another tab being chosen
        exchange(web, "100");
        // Exchanging 100 points takes the score from 120 to 20 and the balance from 35.50 to
        // 36.50, so 100 points buy 1.00; exchanging 1.00 of balance then brings both figures back
        // to where they started.
        Ui.waitFor(() -> "果分: 20".equals(text(main, R.id.txt_user_code)));
        assertEquals("余额: 36.50", text(main, R.id.txt_user_balance));
        exchange((WebView) yedh.findViewById(R.id.id_web), "1");
        Ui.waitFor(() -> "余额: 35.50".equals(text(main, R.id.txt_user_balance)));
        assertEquals("果分: 120", text(main, R.id.txt_user_code));
    }

    @Test
    public void aUserBecomesAMerchantThenIsToldSo() throws Exception {
        MainActivity main = mine();
        BecomeMerchantActivity a = open(main, R.id.txt_become_merchant, BecomeMerchantActivity.class);
        ((EditText) a.findViewById(R.id.edt_merchant_name)).setText("王果果");
        ((EditText) a.findViewById(R.id.edt_merchant_shop)).setText("果果水果店");
        ((EditText) a.findViewById(R.id.edt_merchant_phone)).setText("13800138000");
        ((EditText) a.findViewById(R.id.edt_merchant_address)).setText("天河路1号");
        a.findViewById(R.id.btn_merchant_submit).performClick();
        // The merchant screen finishes itself once the application is stored.
        Ui.waitFor(a::isFinishing);
        // The stored application belongs to uid 1 and keeps the shop name that was typed.
        assertEquals("果果水果店", Backend.find("merchants", "uid", "1").get("shop").getAsString());
        Ui.settle();
        main.findViewById(R.id.txt_become_merchant).performClick();
        assertEquals("您已入驻!", ShadowToast.getTextOfLatestToast());
        // For a user who is already a merchant, a second tap shows a toast and starts nothing;
        // null here also depends on open having already taken the first intent off the queue.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void companyServiceAndFaqPagesLoad() throws Exception {
        MainActivity main = mine();
        CompanyServiceActivity service = open(main, R.id.ll_myservice, CompanyServiceActivity.class);
        // The service page fetched from the backend must contain its greeting text.
        assertTrue(page((WebView) service.findViewById(R.id.web_company)).contains("果果，您好！"));
        CommonQuestionActivity faq = open(main, R.id.ll_myproblem, CommonQuestionActivity.class);
        WebView web = (WebView) faq.findViewById(R.id.id_web);
        // The FAQ screen loads the problem page under Api.API.
        assertEquals(Api.API + "problem", shadowOf(web).getLastLoadedUrl());
        assertTrue(page(web).contains("果分怎么获得？"));
    }

    @Test
    public void theOrderAddressExchangeAndSettingsEntriesOpenTheirScreens() throws Exception {
        MainActivity main = mine();
        int[] orderEntries = {R.id.ll_staypay, R.id.ll_staydeliver, R.id.ll_staytake, R.id.ll_stayevaluate,
                R.id.ll_success, R.id.txt_user_allorder, R.id.ll_exit};
        // Each entry matches the do_type at the same index: the four waiting entries give 1 to 4,
        // the success entry and the all-orders line both give 5, and the exit entry gives 6.
        String[] doTypes = {"1", "2", "3", "4", "5", "5", "6"};
        for (int i = 0; i < orderEntries.length; i++) {
            MyOrderActivity orders = open(main, orderEntries[i], MyOrderActivity.class);
            assertEquals(doTypes[i], orders.getIntent().getStringExtra("do_type"));
        }
        // The address entry opens the address screen with do_type "my".
        assertEquals("my", open(main, R.id.ll_myaddress, AddressActivity.class).getIntent().getStringExtra("do_type"));
        // The exchange and settings entries pass userId 1 as an int extra; the default of 0 would
        // show that the extra was missing.
        assertEquals(1, open(main, R.id.txt_my_convert, MyConvertActivity.class).getIntent().getIntExtra("userId", 0));
        assertEquals(1, open(main, R.id.ll_myset, SetActivity.class).getIntent().getIntExtra("userId", 0));
        Ui.settle();
    }
}
