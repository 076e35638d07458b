/*
 * Tests of the health screens: the home banner, a grade-gated entry, fruit knowledge, fruit
 * treatments, seasonal care and its detail, health records with their chat page, the constitution
 * questionnaire with its cached result, a failed pull, and the habit check. Each test starts the
 * backend; tests that need a user save a login and mark it online. Screens are chained: next()
 * builds whatever activity the previous screen last started, using the intent it started. Row
 * lookups wait for a piece of text and then climb to the nearest ancestor that holds a given view
 * id.
 */
package com.example.guoguowangguo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.guoguowangguo.activity.CheckBodyActivity;
import com.example.guoguowangguo.activity.FruitKeepHealthDetailActivity;
import com.example.guoguowangguo.activity.FruitKeepHealthctivity;
import com.example.guoguowangguo.activity.FruitKnowledgeActivity;
import com.example.guoguowangguo.activity.FruitTreatActivity;
import com.example.guoguowangguo.activity.KeepRecordActivity;
import com.example.guoguowangguo.activity.MainActivity;
import com.example.guoguowangguo.activity.ShopDetailActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.UserUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    private static void login(int uid) {
        Context ctx = RuntimeEnvironment.getApplication();
        // The uid is spliced into the JSON, so login(2) and login(1) save different users. The
        // online flag is set as well, for screens that check it.
        new UserService(ctx).saveUserLogin(new Gson().fromJson("{\"result\":1,\"uid\":" + uid + "}", UserMessage.class));
        new UserUtil(ctx).setUserOnlineState(true);
    }

    /** Starts the screen that the given one started last, with the intent it was given. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component name. The cast is unchecked, so a caller's T
        // that does not match fails where the result is used, not here.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Waits for the text under root and returns the nearest view around it that holds the view id. */
    private static View rowOf(View root, String text, int id) throws Exception {
        Ui.waitFor(() -> Ui.findText(root, text) != null);
        View row = Ui.findText(root, text);
        // The climb stops at the first ancestor whose subtree holds the id. For a question title,
        // that is the row holding the title and its tzzj checkbox.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    private static void waitForText(Activity a, String text) throws Exception {
        Ui.waitFor(() -> Ui.findText(a.getWindow().getDecorView(), text) != null);
    }

    /** The self-check screen from the Home tab, with the type of that title ticked and started. */
    private static <T extends Activity> T checkType(String title) throws Exception {
        // The self-check list is loaded for user 1. The checkbox in the row titled with the given
        // type is ticked, check_updata is pressed, and the screen that press started is built and
        // returned.
        CheckBodyActivity check = Robolectric.buildActivity(CheckBodyActivity.class,
                new Intent().putExtra("userId", 1)).setup().get();
        rowOf(check.findViewById(R.id.list_problem), title, R.id.tzzj).performClick();
        check.findViewById(R.id.check_updata).performClick();
        return next(check);
    }

    @Test
    public void homeTabShowsTheBannerAndATapOpensItsGoodsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup roll = (ViewGroup) main.findViewById(R.id.image_home_top);
        // The banner's pager is the first child of image_home_top. Its adapter is only set once
        // the banner data has loaded, so the test waits for it.
        ViewPager pager = (ViewPager) roll.getChildAt(0);
        Ui.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());

        // After jumping to page 1 without animation, a down and an up at the same point 50 ms
        // apart act as a tap. The second banner leads to goods_id 2.
        pager.setCurrentItem(1, false);
        long t = SystemClock.uptimeMillis();
        roll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        roll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(2, goods.getIntExtra("goods_id", 0));
    }

    @Test
    public void anEntryIsRefusedForALowGradeAndOpensForAnAllowedOne() throws Exception {
        // User 2's grade is refused with a dialog. After 确定 is tapped, nothing has been started.
        login(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_keeprecord).performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && Ui.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的等级暂无权限查看!") != null);
        Ui.tapInDialog("确定");
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        login(1);
        main.findViewById(R.id.ll_keeprecord).performClick();
        // peekNextStartedActivity() does not consume the intent, so the next line still receives
        // it.
        Ui.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent records = shadowOf(main).getNextStartedActivity();
        assertEquals(KeepRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(1, records.getIntExtra("userId", 0));
    }

    @Test
    public void fruitKnowledgeListsItsEntries() throws Exception {
        FruitKnowledgeActivity a = Robolectric.buildActivity(FruitKnowledgeActivity.class,
                new Intent().putExtra("userId", 1)).setup().get();
        waitForText(a, "苹果：每天一个，膳食纤维丰富");
        waitForText(a, "猕猴桃：软熟后再吃");
    }

    @Test
    public void fruitTreatListsItsSortsAndASortsRecipes() throws Exception {
        FruitTreatActivity a = Robolectric.buildActivity(FruitTreatActivity.class,
                new Intent().putExtra("userId", 1)).setup().get();
        waitForText(a, "健脾养胃");
        View cough = rowOf(a.getWindow().getDecorView(), "咳嗽", R.id.txt_childsort);
        // The sort's grid is the grandparent of its text view. Clicking 咳嗽 lists 冰糖炖雪梨 and 橘皮姜茶
        // but not 香蕉蜂蜜水.
        GridView grid = (GridView) cough.getParent().getParent();
        grid.performItemClick(cough, 0, 0);
        waitForText(a, "冰糖炖雪梨  2016-11-20");
        waitForText(a, "橘皮姜茶  2016-11-22");
        assertEquals(null, Ui.findText(a.getWindow().getDecorView(), "香蕉蜂蜜水  2016-11-23"));
    }

    @Test
    public void fruitKeepHealthListsItsTypesAndOpensTheDetail() throws Exception {
        FruitKeepHealthctivity a = Robolectric.buildActivity(FruitKeepHealthctivity.class,
                new Intent().putExtra("userId", 1)).setup().get();
        waitForText(a, "秋季养生");
        waitForText(a, "秋季宜吃梨、柚子，润肺止咳。");
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_plain)).getRefreshableView();
        // Position 1 opens the spring entry, although the autumn text is the one waited for above.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(FruitKeepHealthDetailActivity.class.getName(), started.getComponent().getClassName());
        FruitKeepHealthDetailActivity detail = Robolectric.buildActivity(FruitKeepHealthDetailActivity.class, started)
                .setup().get();
        assertNotNull(Ui.findText(detail.getWindow().getDecorView(), "春季养生"));
        assertNotNull(Ui.findText(detail.getWindow().getDecorView(), "春季宜吃草莓、樱桃，养肝明目。"));
    }

    @Test
    public void healthRecordsAreListedAndOpenTheirChatPage() throws Exception {
        KeepRecordActivity a = Robolectric.buildActivity(KeepRecordActivity.class,
                new Intent().putExtra("userId", 1)).setup().get();
        waitForText(a, "饮食记录");
        View row = rowOf(a.getWindow().getDecorView(), "体质调理档案", R.id.txt_record_content);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_record)).getRefreshableView();
        View item = row;
        // The click position is the row's index among the list's children plus the first visible
        // position, the adapter position of that row.
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        list.performItemClick(item, list.indexOfChild(item) + list.getFirstVisiblePosition(), 0);

        Activity talk = next(a);
        // The chat page is a WebView. Its URL must end with sid=101 and uid=1, and the page
        // fetched from that URL must contain both the record title and the greeting.
        String url = shadowOf((WebView) talk.findViewById(R.id.id_web)).getLastLoadedUrl();
        assertTrue(url.endsWith("lt.html&sid=101&uid=1"));
        String page = new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("体质调理档案") && page.contains("您好，最近睡眠怎么样？"));
    }

    @Test
    public void theQuestionnaireGivesItsScoredResultAndTheCacheShowsNextTime() throws Exception {
        Activity questions = checkType("体质自检");
        ViewGroup list = (ViewGroup) questions.findViewById(R.id.checkbodyquestion_list);
        // 3 questions, each followed by 3 option rows, make 12 children: questions at 0, 4 and 8,
        // options at 1–3, 5–7 and 9–11.
        Ui.waitFor(() -> list.getChildCount() == 12);
        // rows: question, its three options ("没有", "有时", "经常"), next question ...
        list.getChildAt(3).findViewById(R.id.sc01).performClick();
        list.getChildAt(5).findViewById(R.id.sc01).performClick();
        questions.findViewById(R.id.btn_updata).performClick();
        assertEquals("第3题未选择", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(questions).getNextStartedActivity());
        // Child 9 answers question 3, and the submit now starts the result screen, which loads
        // 气虚质.
        list.getChildAt(9).findViewById(R.id.sc01).performClick();
        questions.findViewById(R.id.btn_updata).performClick();

        Activity result = next(questions);
        TextView title = (TextView) result.findViewById(R.id.result_title);
        Ui.waitFor(() -> "气虚质".equals(title.getText().toString()));

        Activity cached = checkType("体质自检");
        // Running the same type again starts the result with an empty answer_str, yet it shows 气虚质
        // at once. The result therefore comes from the stored first pass, not from answers.
        assertEquals("", cached.getIntent().getStringExtra("answer_str"));
        assertEquals("气虚质", ((TextView) cached.findViewById(R.id.result_title)).getText().toString());
    }

    @Test
    public void aFailedPageEndsTheCheckTypesPull() throws Exception {
        CheckBodyActivity check = Robolectric.buildActivity(CheckBodyActivity.class,
                new Intent().putExtra("userId", 1)).setup().get();
        Ui.settle();
        // The check types list is a pull-to-refresh list and must give a true result from the pull
        // helper once its first load has settled.
        assertTrue(Ui.pullEndsWithTheBackendDown((PullToRefreshListView) check.findViewById(R.id.list_problem)));
    }

    @Test
    public void theHabitCheckGivesItsMessage() throws Exception {
        Activity habits = checkType("不良习惯自检");
        // Ticking two habits makes the message count 2 and name both habits with one piece of
        // advice for each, in the order shown.
        rowOf(habits.findViewById(R.id.checkbodyquestion_list), "经常熬夜", R.id.sc01).performClick();
        rowOf(habits.findViewById(R.id.checkbodyquestion_list), "很少吃水果", R.id.sc01).performClick();
        habits.findViewById(R.id.btn_updata).performClick();

        Activity result = next(habits);
        TextView title = (TextView) result.findViewById(R.id.result_title);
        Ui.waitFor(() -> title.getText().toString().equals(
                "您有2项不良习惯：经常熬夜、很少吃水果。建议：晚上11点前睡觉；每天吃两种以上水果。"));
    }
}
