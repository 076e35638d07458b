/*
 * Checks under Robolectric that the manifest's launcher resolves to MainActivity, that its tab bar
 * starts on the home tab and moves when another tab is clicked, and that the base screen shows a
 * title it is given, hides its go button and finishes on back. The first test starts the backend
 * before it builds the activity. The second builds MyBaseActivity without the backend.
 */
package com.example.guoguowangguo;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.guoguowangguo.activity.MainActivity;
import com.example.guoguowangguo.activity.MyBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityWithItsTabBar() throws Exception {
        backend.Backend.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Only the first resolved activity is compared, the same one Launch picks when no activity
        // is named.
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton home = (RadioButton) activity.findViewById(R.id.rb_home);
        RadioButton cart = (RadioButton) activity.findViewById(R.id.rb_cart);
        assertEquals("首页", home.getText().toString());
        assertTrue(home.isChecked());
        // performClick on a RadioButton checks it inside its group, and that is how the tab switch
        // is driven here.
        cart.performClick();
        assertTrue(cart.isChecked());
        // the tabs' requests get their answers here, not in the next test
        Ui.settle();
    }

    @Test
    public void baseScreenShowsItsTitleAndFinishesOnBack() {
        ActivityController<MyBaseActivity> controller = Robolectric.buildActivity(MyBaseActivity.class).setup();
        MyBaseActivity activity = controller.get();
        activity.setTitle("地址管理");
        assertEquals("地址管理", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        // INVISIBLE rather than GONE, so the hidden go button still takes up its space in the
        // title bar.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_go).getVisibility());
        activity.findViewById(R.id.image_back).performClick();
        // isFinishing becomes true once finish() has been called, so this asserts that the back
        // image's click finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
