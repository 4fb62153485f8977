/*
 * Drives the login, registration and account activities under Robolectric, then checks the result
 * in three places: the toasts shown, the app's SharedPreferences and the harness store's accounts,
 * sessions, SMS expiry and feedback records. Most tests create their own account with a fresh
 * phone from newPhone(), so passwords and SMS codes never collide between tests. Errors found
 * locally are read at once with getTextOfLatestToast, while answers that need the server are
 * awaited with waitToast. The main looper is idled by hand to advance the countdown timer and to
 * deliver activity results. The helpers at the end open the home → me → settings chain and read or
 * change store state.
 */
package com.mc.huangjingcloud;

import static com.mc.huangjingcloud.AppHarness.field;
import static com.mc.huangjingcloud.AppHarness.loginScreen;
import static com.mc.huangjingcloud.AppHarness.newPhone;
import static com.mc.huangjingcloud.AppHarness.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.mc.util.AppDef;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Login, registration and the account screens: SMS code, login of the three roles, register, forgot and change password, "me", settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    @Test
    public void smsCodeChecksThePhoneThenCountsDown() {
        // Role 0's login screen; the SMS button is checked for an empty number, then for a number
        // the app rejects as malformed, before any code is requested.
        LoginActivity login = loginScreen(0);
        TextView getMsg = login.findViewById(R.id.tv_getmsg2);
        type(login, R.id.et_account, "");
        getMsg.performClick();
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, "12800000001");
        getMsg.performClick();
        assertEquals("输入的手机号码有误！", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(login, R.id.et_account, phone);
        getMsg.performClick();
        waitToast("发送验证码成功!");
        String code = AppHarness.smsCode(phone);
        assertNotNull(code);
        // The pattern allows 60 or 59 because a tick may already have passed before the text is
        // read; after 30 idle seconds the same slack gives 30 or 29.
        assertTrue(getMsg.getText().toString().matches("剩余(60|59)秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(getMsg.getText().toString().matches("剩余(30|29)秒"));
        getMsg.performClick(); // counting: no second code
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The code is unchanged, so the click during the countdown sent nothing new. Time used so
        // far is 30 + 1 seconds; 30 more makes 61, past the 60-second countdown, so the label must
        // be back to its resend text.
        assertEquals(code, AppHarness.smsCode(phone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重新发送", getMsg.getText().toString());
    }

    @Test
    public void enterpriseLoginStoresTheUserAndOpensThePeopleHomeWithItsHeadImage() {
        String phone = newAccount(1, "company1");
        AppHarness.set(account(phone), "imgUrl", "/upload/head.png"); // uploaded at an earlier login
        Activity home = AppHarness.login(1, phone, "company1");
        assertEquals("企业云服务", ((TextView) home.findViewById(R.id.main_title)).getText().toString());
        assertEquals(phone, prefs("logininfo").getString("account", null));
        assertEquals("", prefs("logininfo").getString("password", null)); // the password is not kept on the device
        // Defaults of null and -1 make these asserts fail unless login really wrote the values;
        // the stored user id is the server account's id as a string.
        assertEquals(String.valueOf(field(account(phone), "id")), prefs("login").getString("userid", null));
        assertEquals(1, prefs("login").getInt("logintype", -1));
        // The sessions map goes from session id to account id, so the app's current session must
        // point at this account.
        assertEquals(field(account(phone), "id"), sessions().get(MainApp.theApp.userSessionId));
        // The head path was put on the server account before login, so a matching ImageLoader key
        // proves the login answer carried it into the me screen.
        SettingsActivity me = openMe(home);
        String shown = ImageLoader.getInstance().getLoadingUriForView((ImageView) me.findViewById(R.id.iv_photo));
        assertTrue(shown, shown.startsWith(AppDef.HTTP_URL + "/upload/head.png_")); // uri and size
    }

    @Test
    public void governmentLoginGoesThroughTheChatSocketToTheTaskTabs() {
        // Role 2 goes through the chat socket instead of the HTTP login that roles 0 and 1 use,
        // and lands on the government tab activity.
        Activity home = AppHarness.login(2, "13900000001", "manager123");
        assertTrue(home instanceof MainGovernmentTabActivity);
        SharedPreferences login = prefs("login");
        assertEquals(2001, login.getInt("_Id", 0)); // from the socket login's answer
        assertEquals(2, login.getInt("_Type", 0));
        assertEquals("13900000001", login.getString("account", null)); // the verify packet's phone
        assertEquals(1, prefs("evaluateinfo").getInt("type", -1));
        assertTrue(MainApp.theApp.dzb); // right 3008
        assertEquals("2001", MainApp.theApp.userid);
    }

    @Test
    public void loginErrorsShowTheirMessages() {
        LoginActivity login = loginScreen(0);
        View button = login.findViewById(R.id.bt_login);
        type(login, R.id.et_account, "");
        button.performClick();
        assertEquals("请输入账号！", ShadowToast.getTextOfLatestToast());
        String phone = newAccount(0, "secret123");
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "");
        button.performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "secret123");
        button.performClick();
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        // The code field is filled and the password is 5 characters, one below the 6–18 range, so
        // the length message is the one expected.
        type(login, R.id.et_password, "12345");
        type(login, R.id.phone_password, "123456");
        button.performClick();
        assertEquals("密码长度需在6-18位之间！", ShadowToast.getTextOfLatestToast());

        // A fresh phone has no account, so the server answers with the unknown-user message.
        type(login, R.id.et_account, newPhone());
        type(login, R.id.et_password, "secret123");
        button.performClick();
        waitToast("用户名不存在！");
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "secret124");
        button.performClick();
        waitToast("密码错误！");
        type(login, R.id.et_password, "secret123");
        login.findViewById(R.id.tv_getmsg2).performClick();
        waitToast("发送验证码成功!");
        String code = AppHarness.smsCode(phone);
        // Picks a code that can never equal the real one: 000001 if the real code is 000000,
        // otherwise 000000.
        type(login, R.id.phone_password, code.equals("000000") ? "000001" : "000000");
        button.performClick();
        waitToast("验证码错误！");
        // With the expiry moved into the past, the correct code must now be refused as timed out
        // rather than as wrong.
        expireSmsCode(phone);
        type(login, R.id.phone_password, code);
        button.performClick();
        waitToast("验证码已超时！");
        // None of the failures may have started another activity.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registerCitizenChecksPasswordsCodeAndPhone() {
        // Role 1's login screen hides the register row, so registration is driven from role 0.
        assertEquals(View.GONE, loginScreen(1).findViewById(R.id.rl_register).getVisibility());
        LoginActivity login = loginScreen(0);
        login.findViewById(R.id.rl_register).performClick();
        RegisterActivity register = AppHarness.next(login, RegisterActivity.class);
        String phone = newPhone();
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_getmsg).performClick();
        waitToast("发送验证码成功!");
        String code = AppHarness.smsCode(phone);
        type(register, R.id.et_password, "reg+p 1&2");
        type(register, R.id.et_password2, "regpass2");
        type(register, R.id.et_code, code);
        register.findViewById(R.id.bt_register).performClick();
        // The mismatch is caught locally, so the toast is there without waiting for the server.
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password2, "reg+p 1&2");
        type(register, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        register.findViewById(R.id.bt_register).performClick();
        waitToast("短信验证码不正确！");
        type(register, R.id.et_code, code);
        register.findViewById(R.id.bt_register).performClick();
        waitToast("注册成功！");
        assertTrue(register.isFinishing());
        assertEquals("reg+p 1&2", field(account(phone), "password"));

        login.findViewById(R.id.rl_register).performClick();
        register = AppHarness.next(login, RegisterActivity.class);
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_password, "reg+p 1&2");
        type(register, R.id.et_password2, "reg+p 1&2");
        // Any code will do here: the duplicate phone is rejected without a code having been
        // requested.
        type(register, R.id.et_code, "123456");
        register.findViewById(R.id.bt_register).performClick();
        waitToast("手机号已存在 ！");
        assertTrue(AppHarness.login(0, phone, "reg+p 1&2") instanceof MainPeopleCloudActivity);
    }

    @Test
    public void forgotPasswordVerifiesTheCodeAndSetsANewPassword() {
        String phone = newAccount(0, "before12");
        LoginActivity login = loginScreen(0);
        login.findViewById(R.id.tv_findpwd).performClick();
        ForgetPasswordActivity forget = AppHarness.next(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, newPhone());
        type(forget, R.id.et_msg, "123456");
        forget.findViewById(R.id.bt_next).performClick();
        waitToast("用户不存在");
        type(forget, R.id.et_phone, phone);
        forget.findViewById(R.id.tv_getmsg).performClick();
        waitToast("发送验证码成功!");
        String code = AppHarness.smsCode(phone);
        type(forget, R.id.et_msg, code.equals("000000") ? "000001" : "000000");
        forget.findViewById(R.id.bt_next).performClick();
        waitToast("验证码已不正确");
        type(forget, R.id.et_msg, code);
        forget.findViewById(R.id.bt_next).performClick();
        AppHarness.waitUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent started = shadowOf(forget).peekNextStartedActivity();
        ForgetPasswordActivity3 reset = AppHarness.next(forget, ForgetPasswordActivity3.class);
        assertEquals(phone, ((TextView) reset.findViewById(R.id.et_phone)).getText().toString());
        type(reset, R.id.et_pwd1, "after123");
        type(reset, R.id.et_pwd2, "after124");
        reset.findViewById(R.id.bt_next).performClick();
        assertEquals("您输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_pwd2, "after123");
        reset.findViewById(R.id.bt_next).performClick();
        waitToast("修改成功");
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // Robolectric does not pass a result from one activity to the one that started it, so it
        // is delivered by hand; idling then lets the forgot screen react by finishing.
        shadowOf(forget).receiveResult(started, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forget.isFinishing());
        assertEquals("after123", field(account(phone), "password"));
    }

    @Test
    public void changePasswordFromSettingsNeedsTheOldPassword() {
        String phone = newAccount(0, "oldpass1");
        // Login, then the me screen, then settings; each step waits for the activity the previous
        // click started.
        XSettingActivity settings = openSettings(openMe(AppHarness.login(0, phone, "oldpass1")));
        settings.findViewById(R.id.tv_modify).performClick();
        ModifyPasswordActivity modify = AppHarness.next(settings, ModifyPasswordActivity.class);
        type(modify, R.id.et_old_pwd, "oldpass2");
        type(modify, R.id.et_pwd1, "newpass1");
        type(modify, R.id.et_pwd2, "newpass2");
        modify.findViewById(R.id.bt_next).performClick();
        // The new passwords are compared locally first, so the wrong old password is not seen
        // until they match.
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_pwd2, "newpass1");
        modify.findViewById(R.id.bt_next).performClick();
        // The mismatch of the old password is only found by the server, hence the wait.
        waitToast("密码修改失败!");
        type(modify, R.id.et_old_pwd, "oldpass1");
        modify.findViewById(R.id.bt_next).performClick();
        waitToast("密码修改成功!");
        assertTrue(modify.isFinishing());
        assertEquals("newpass1", field(account(phone), "password"));
    }

    @Test
    public void meShowsTheAccountAndUploadsACroppedCameraPhotoAsAvatar() throws Exception {
        String phone = newAccount(0, "avatar12");
        SettingsActivity me = openMe(AppHarness.login(0, phone, "avatar12"));
        // newAccount stores the phone as the account name, which is what the me screen shows.
        assertEquals(phone, ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        AppHarness.media();
        me.findViewById(R.id.iv_photo).performClick();
        AppHarness.popup().findViewById(R.id.tv_camera).performClick();
        // Idling after the shot lets the camera result reach the me screen before the crop step is
        // run.
        AppHarness.shoot(me);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(AppHarness.crop(me, ImageFilterActivity.class)).getResultCode());
        waitToast("头像上传成功！");
        // One uploaded path must appear in three places: the server account, the logininfo prefs
        // and the app object.
        Object url = field(account(phone), "imgUrl");
        assertTrue(((String) url).startsWith("/upload/"));
        assertEquals(url, prefs("logininfo").getString("photo", null));
        assertEquals(url, MainApp.theApp.imgUrl);
    }

    @Test
    public void logoutEndsTheSessionAndGoesBackToSelectLogin() {
        String phone = newAccount(0, "logout12");
        SettingsActivity me = openMe(AppHarness.login(0, phone, "logout12"));
        String session = MainApp.theApp.userSessionId;
        assertTrue(sessions().containsKey(session));
        me.findViewById(R.id.bt_exist).performClick();
        AppHarness.waitUntil(() -> shadowOf(me).peekNextStartedActivity() != null);
        // The consuming getter is used here, unlike the peek before it, since the intent is only
        // inspected.
        Intent select = shadowOf(me).getNextStartedActivity();
        assertEquals(SelectLoginActivity.class.getName(), select.getComponent().getClassName());
        assertTrue((select.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(sessions().containsKey(session));
        assertEquals(phone, prefs("logininfo").getString("account", null));
        assertEquals("", prefs("logininfo").getString("password", null));
        // Default 0 is used so that only a written -1 passes.
        assertEquals(-1, prefs("login").getInt("logintype", 0));
        assertTrue(me.isFinishing());
        assertTrue(JPushInterface.isPushStopped(me));
    }

    @Test
    public void settingsSwitchesSyncAndPushAndOpensHelp() {
        // Uses the seeded account rather than a new one; only prefs and push state are checked.
        XSettingActivity settings = openSettings(openMe(AppHarness.login(0, "13800000001", "citizen123")));
        settings.findViewById(R.id.tb_auto).performClick();
        // The default is true, so a false value can only come from the toggle writing it.
        assertFalse(prefs("settings").getBoolean("auto", true));
        settings.findViewById(R.id.tb_onoff_alarm).performClick();
        assertFalse(prefs("settings").getBoolean("alarm", true));
        assertTrue(JPushInterface.isPushStopped(settings));
        // A second click turns push back on, so the toggle must work in both directions.
        settings.findViewById(R.id.tb_onoff_alarm).performClick();
        assertFalse(JPushInterface.isPushStopped(settings));

        settings.findViewById(R.id.tv_help).performClick();
        ShareDetailWebActivity help = AppHarness.next(settings, ShareDetailWebActivity.class);
        assertEquals("帮助", ((TextView) help.findViewById(R.id.main_title)).getText().toString());
        assertEquals(AppDef.HTTP_URL + "/op/help", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void versionCheckSaysLatestWhenTheServerHasNoNewerVersion() {
        XSettingActivity settings = openSettings(openMe(AppHarness.login(0, "13800000001", "citizen123")));
        TextView update = settings.findViewById(R.id.tv_update);
        // The label ends with the app's version name, and the server has nothing newer to offer.
        assertTrue(update.getText().toString().endsWith("V1"));
        update.performClick();
        waitToast("当前已是最新版本!");
    }

    @Test
    public void feedbackIsSentUnderTheUserNameAndSysShowsTheVersion() {
        SettingsActivity me = openMe(AppHarness.login(0, "13800000001", "citizen123"));
        me.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = AppHarness.next(me, FeedBackActivity.class);
        // An empty box is refused locally, before any request.
        feedback.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The nanoTime suffix makes the text unique, so an earlier run's feedback cannot satisfy
        // the search below.
        String text = "路灯坏了 " + System.nanoTime();
        type(feedback, R.id.feed_back_content_edit, text);
        feedback.findViewById(R.id.confirm_btn).performClick();
        waitToast("提交成功！");
        assertEquals("", ((TextView) feedback.findViewById(R.id.feed_back_content_edit)).getText().toString());
        boolean found = false;
        // Each stored feedback is a String array of sender name and text; the sender must be the
        // seeded user's name, not the phone.
        for (Object f : (List<?>) field(AppHarness.store(), "feedbacks"))
            found |= "张三".equals(((String[]) f)[0]) && text.equals(((String[]) f)[1]);
        assertTrue(found);

        me.findViewById(R.id.tv_sys).performClick();
        SysActivity sys = AppHarness.next(me, SysActivity.class);
        String about = ((TextView) sys.findViewById(R.id.tv_content)).getText().toString();
        // The about text must contain both the app name resource and the version number.
        assertTrue(about, about.contains(sys.getString(R.string.app_name)) && about.contains("1.0"));
    }

    // ---------------------------------------------------------------- helpers

    private static SettingsActivity openMe(Activity home) {
        // The left title icon on each home activity opens the me screen.
        home.findViewById(R.id.iv_left).performClick();
        return AppHarness.next(home, SettingsActivity.class);
    }

    /**
     * Takes the me screen and returns the settings activity opened from its settings row.
     */
    private static XSettingActivity openSettings(SettingsActivity me) {
        me.findViewById(R.id.tv_setting).performClick();
        return AppHarness.next(me, XSettingActivity.class);
    }

    /**
     * Sets the text directly, with no key events, so input filters and listeners see only the
     * final value.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the same private prefs files the app writes, by file name.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A new account of the type on the server, with a new phone; returns the phone. */
    private static String newAccount(int type, String password) {
        // The role number decides which login screen and home activity the account belongs to; the
        // name is set to the phone so screens that show the name show the phone.
        String phone = newPhone();
        AppHarness.add("accounts", AppHarness.make("Account", "type", type, "phone", phone, "password", password, "name", phone));
        return phone;
    }

    /**
     * Finds the store account with this phone by comparing each entry's phone field.
     */
    private static Object account(String phone) {
        Object store = AppHarness.store();
        // The store is locked during the scan so that no other thread changes the list while it is
        // read.
        synchronized (store) {
            for (Object a : (List<?>) field(store, "accounts"))
                if (phone.equals(field(a, "phone"))) return a;
        }
        // Null when no account has this phone.
        return null;
    }

    /**
     * The store's live session map, keyed by session id with account ids as values.
     */
    private static Map<?, ?> sessions() {
        return (Map<?, ?>) field(AppHarness.store(), "sessions");
    }

    /** Makes the SMS code issued for the phone out of date, as five minutes later. */
    @SuppressWarnings("unchecked")
    private static void expireSmsCode(String phone) {
        // The expiry time is set 1 ms in the past, so the next code check sees the time limit as
        // already over.
        Object store = AppHarness.store();
        synchronized (store) {
            ((Map<String, Long>) field(store, "smsExpiry")).put(phone, System.currentTimeMillis() - 1);
        }
    }
}
