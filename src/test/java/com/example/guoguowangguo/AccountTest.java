/*
 * Robolectric tests for the account screens: sign-up with phone, captcha and SMS codes, login,
 * password reset and change, logout, cache clearing and profile editing. Each test starts Backend
 * first, then drives real activities by typing into fields and clicking views. It waits through Ui
 * helpers for asynchronous replies before checking the stored user through UserService or the
 * records through Backend.find. Refusal cases check that the screen is still open and that no
 * record was written.
 */
package com.example.guoguowangguo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.guoguowangguo.activity.DetailPasswordActivity;
import com.example.guoguowangguo.activity.LoginActivity;
import com.example.guoguowangguo.activity.MainActivity;
import com.example.guoguowangguo.activity.PersonMessageActivity;
import com.example.guoguowangguo.activity.SetActivity;
import com.example.guoguowangguo.activity.SignActivity;
import com.example.guoguowangguo.activity.UserDetailPasswordActivity;
import com.example.guoguowangguo.activity.UserLoginActivity;
import com.example.guoguowangguo.activity.UserSignActivity;
import com.example.guoguowangguo.activity.UseragreementActivity;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.BPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so the backend is started before any activity sends a request.
        Backend.start();
    }

    /**
     * Writes straight into the EditText without keyboard events; text watchers on the field still
     * fire on setText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the phone, captcha and SMS code rows that the sign-up and password screens share. */
    private static void fillCodes(Activity a, String phone) throws Exception {
        type(a, R.id.edt_signphone, phone);
        // The SMS code exists only after the send button's request reaches the backend, so the
        // test waits for Accounts.smsCode before reading it. The captcha is read from the BPUtil
        // singleton that drew it.
        a.findViewById(R.id.txt_sendcode).performClick();
        Ui.waitFor(() -> Accounts.smsCode(phone) != null);
        type(a, R.id.edt_imagecode, BPUtil.getInstance().getCode());
        type(a, R.id.edt_messlcode, Accounts.smsCode(phone));
    }

    /**
     * Returns right after the click without waiting; each caller decides whether to wait for the
     * screen to finish or to check a refusal.
     */
    private static UserLoginActivity login(String phone, String password) {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(a, R.id.edt_telephone, phone);
        type(a, R.id.edt_password, password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void mineTabOpensLoginThenANewUserRegistersAndLogsIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test expects the Mine tab to start the login screen rather than switch tabs, which
        // the next started intent shows.
        main.findViewById(R.id.rb_mine).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());

        UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class).setup().get();
        fillCodes(sign, "13912345678");
        type(sign, R.id.edt_password, "abc123");
        type(sign, R.id.edt_passwordagain, "abc123");
        // GG10001 is the mycode that BuyingTest stores for user 1, so this sign-up names user 1 as
        // its spreading code.
        type(sign, R.id.edt_spreading_code, "GG10001");
        ((android.widget.CheckBox) sign.findViewById(R.id.chx_agree)).setChecked(true);
        sign.findViewById(R.id.btn_sign).performClick();
        // The sign-up screen finishing is the success signal; the new user row is then checked on
        // the backend side.
        Ui.waitFor(sign::isFinishing);
        assertNotNull(Backend.find("users", "mobile", "13912345678"));
        // Asserts the score of user 1 after the sign-up that entered that user's code.
        assertEquals(130, Backend.find("users", "id", "1").get("score").getAsInt());

        UserLoginActivity login = login("13912345678", "abc123");
        Ui.waitFor(login::isFinishing);
        // The id saved by the login screen must equal the id the backend gave the new row, which
        // proves the login used the new account.
        assertEquals(Backend.find("users", "mobile", "13912345678").get("id").getAsInt(),
                UserService.getuserInfo(login).getUid());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        UserLoginActivity login = login("13800138000", "wrong");
        // Nothing finishes on a refusal, so the test lets pending work settle and then checks that
        // the screen stayed open and no user was saved.
        Ui.settle();
        assertTrue(!login.isFinishing());
        assertNull(UserService.getuserInfo(login));
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class).setup().get();
        fillCodes(sign, "13912345679");
        // Types whichever of 000000 and 111111 differs from the real code, so the SMS code entered
        // is always wrong.
        type(sign, R.id.edt_messlcode, "000000".equals(Accounts.smsCode("13912345679")) ? "111111" : "000000");
        type(sign, R.id.edt_password, "abc123");
        type(sign, R.id.edt_passwordagain, "abc123");
        ((android.widget.CheckBox) sign.findViewById(R.id.chx_agree)).setChecked(true);
        sign.findViewById(R.id.btn_sign).performClick();
        Ui.settle();
        assertTrue(!sign.isFinishing());
        assertNull(Backend.find("users", "mobile", "13912345679"));
    }

    @Test
    public void aNumberPhoneUtilRejectsNeverReachesTheServer() throws Exception {
        UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class).setup().get();
        // 12912345678 fails the PhoneUtil pattern because its second digit is 2. No SMS code is
        // requested, and the toast together with the absent row shows the check happened on the
        // device.
        type(sign, R.id.edt_signphone, "12912345678");
        type(sign, R.id.edt_imagecode, BPUtil.getInstance().getCode());
        type(sign, R.id.edt_messlcode, "123456");
        type(sign, R.id.edt_password, "abc123");
        type(sign, R.id.edt_passwordagain, "abc123");
        ((android.widget.CheckBox) sign.findViewById(R.id.chx_agree)).setChecked(true);
        sign.findViewById(R.id.btn_sign).performClick();
        Ui.settle();
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.find("users", "mobile", "12912345678"));
    }

    @Test
    public void forgottenPasswordIsResetThenTheNewOneLogsIn() throws Exception {
        // Opens this screen with changetype "2" and uses it to reset a forgotten password through
        // the same code rows as sign-up.
        UserDetailPasswordActivity reset = Robolectric.buildActivity(UserDetailPasswordActivity.class,
                new Intent().putExtra("changetype", "2")).setup().get();
        fillCodes(reset, "13800138000");
        type(reset, R.id.edt_password, "newpass");
        type(reset, R.id.edt_passwordagain, "newpass");
        reset.findViewById(R.id.btn_sign).performClick();
        Ui.waitFor(reset::isFinishing);

        // The old password 123456 must now be refused before the new one is tried.
        UserLoginActivity old = login("13800138000", "123456");
        Ui.settle();
        assertTrue(!old.isFinishing());
        UserLoginActivity login = login("13800138000", "newpass");
        Ui.waitFor(login::isFinishing);
    }

    @Test
    public void agreementIsShown() throws Exception {
        UseragreementActivity a = Robolectric.buildActivity(UseragreementActivity.class).setup().get();
        TextView text = (TextView) a.findViewById(R.id.txt_useragreement);
        // The agreement text arrives asynchronously, so the test waits for its heading rather than
        // reading it at once.
        Ui.waitFor(() -> text.getText().toString().startsWith("果果旺果用户协议"));

        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        sign.findViewById(R.id.txt_useragree).performClick();
        assertEquals(UseragreementActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOldLoginScreenLogsInThroughTheServerAndItsPasswordScreenTellsOfAFailure() throws Exception {
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(old, R.id.edt_telephone, "13800138000");
        type(old, R.id.edt_password, "123456");
        old.findViewById(R.id.btn_login).performClick();
        Ui.waitFor(old::isFinishing);
        // uid 1 is the id this phone number logs in as, the same user the other tests use.
        assertEquals(1, UserService.getuserInfo(old).getUid());

        DetailPasswordActivity change = Robolectric.buildActivity(DetailPasswordActivity.class).setup().get();
        type(change, R.id.edt_password_old, "123456");
        type(change, R.id.edt_password_new, "654321");
        type(change, R.id.edt_password_again, "654321");
        change.findViewById(R.id.btn_surechange).performClick();
        // The test only waits for this screen to show the toast 修改失败 after the change request.
        Ui.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logOutFromSettingsClearsTheUserAndRestartsMain() throws Exception {
        login("13800138000", "123456");
        // login returns before the server answers, so the test waits for the stored user before
        // opening settings.
        Ui.waitFor(() -> UserService.getuserInfo(RuntimeEnvironment.getApplication()) != null);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, new Intent().putExtra("userId", 1)).setup().get();
        set.findViewById(R.id.ll_exitLogin).performClick();
        // Logout goes through a confirm dialog; only after tapping 确定 is the user cleared and
        // MainActivity started.
        Ui.tapInDialog("确定");
        assertNull(UserService.getuserInfo(set));
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearingTheCacheShowsItsNewSize() throws Exception {
        java.io.File cached = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "image.cache");
        // 300 * 1024 zero bytes make the cache exactly 300 KB, which
        // DataCleanManagerUtil.getFormatSize formats as "300.00KB", hence the startsWith("300")
        // check.
        java.nio.file.Files.write(cached.toPath(), new byte[300 * 1024]);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, new Intent().putExtra("userId", 1)).setup().get();
        TextView size = (TextView) set.findViewById(R.id.txt_clean);
        assertTrue(size.getText().toString().startsWith("300"));
        set.findViewById(R.id.ll_clearhistory).performClick();
        Ui.tapInDialog("确定");
        // Once the cache is emptied, under 1024 bytes remain, which getFormatSize shows as "0K",
        // hence the startsWith("0") check.
        Ui.waitFor(() -> !cached.exists() && size.getText().toString().startsWith("0"));
    }

    @Test
    public void aProfileTheServerDoesNotKnowDoesNotLeaveItsSpinnerUp() throws Exception {
        Robolectric.buildActivity(PersonMessageActivity.class, new Intent().putExtra("userId", 99)).setup();
        // userId 99 is one the backend does not know; the test only needs the loading dialog to
        // close once the failed lookup returns.
        Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileIsSavedAndShownAgain() throws Exception {
        Intent intent = new Intent().putExtra("userId", 1);
        PersonMessageActivity a = Robolectric.buildActivity(PersonMessageActivity.class, intent).setup().get();
        TextView city = (TextView) a.findViewById(R.id.txt_city);
        // The region names arrive with the profile, so the test waits for the city label before
        // editing.
        Ui.waitFor(() -> "广州市".equals(city.getText().toString()));
        ((RadioButton) a.findViewById(R.id.radbtn_woman)).setChecked(true);
        type(a, R.id.edt_birthday, "1992-03-04");
        a.findViewById(R.id.btn_save_person).performClick();
        Ui.waitFor(a::isFinishing);

        // A second screen for the same user must show the saved birthday, gender and county, which
        // proves they were stored and read back.
        PersonMessageActivity again = Robolectric.buildActivity(PersonMessageActivity.class, intent).setup().get();
        EditText birthday = (EditText) again.findViewById(R.id.edt_birthday);
        Ui.waitFor(() -> "1992-03-04".equals(birthday.getText().toString()));
        assertTrue(((RadioButton) again.findViewById(R.id.radbtn_woman)).isChecked());
        assertEquals("天河区", ((TextView) again.findViewById(R.id.txt_county)).getText().toString());

        // a new province alone leaves no city: the save is refused and the stored region stays
        again.findViewById(R.id.rl_province).performClick();
        // The drop-down opens as a PopupWindow outside the activity's view tree, so it is fetched
        // from the application shadow and its first item is clicked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.list_spinner)).performItemClick(null, 0, 0);
        again.findViewById(R.id.btn_save_person).performClick();
        Ui.settle();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        // The stored province must keep the value it had before, 440000.
        assertEquals("440000", Backend.find("users", "id", "1").get("province").getAsString());
    }
}
