/*
 * Drives the login, registration, password and profile screens under Robolectric through AppRule's
 * helpers and server. Each step checks the toasts, screen text, started intents, SharedPreferences
 * values and server state it leaves behind. Checks that need no server are asserted at once
 * through ShadowToast, while server answers are awaited with waitUntil or waitToast. Stored
 * passwords are compared with the upper-case MD5 hex that the md5 helper produces.
 */
package com.galtenix.sx;

import static com.galtenix.sx.AppRule.api;
import static com.galtenix.sx.AppRule.click;
import static com.galtenix.sx.AppRule.launch;
import static com.galtenix.sx.AppRule.nextStarted;
import static com.galtenix.sx.AppRule.text;
import static com.galtenix.sx.AppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sx.activity.AddBankCardActivity;
import com.galtenix.sx.activity.ForgotPwdActivity;
import com.galtenix.sx.activity.InfoConfirmActivity;
import com.galtenix.sx.activity.InfoConfirmSuccessActivity;
import com.galtenix.sx.activity.LoginActivity;
import com.galtenix.sx.activity.LoginForRegisterActivity;
import com.galtenix.sx.activity.MainActivity;
import com.galtenix.sx.activity.RegisterActivity;
import com.galtenix.sx.activity.SettingPwdActivity;
import com.galtenix.sx.activity.UpdateNickNameActivity;
import com.galtenix.sx.activity.UpdatePhoneNumberActivity;
import com.galtenix.sx.activity.UpdatePwdActivity;
import com.galtenix.sx.activity.UserInfoActivity;
import com.galtenix.sx.model.HongBaoModel2;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.MD5Util;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account screens: SMS and password login, register, forgot password, user info and its edits. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The seeded user (password 123456, verified) and a number nobody has. */
    private static final String PHONE = "13800138000";
    private static final String NEW_PHONE = "13912345678";

    /**
     * Each test uses this rule's server for sent SMS codes, request queries and logIn.
     */
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void smsLoginFromMineRegistersANewNumberAndShowsItsNickname() {
        MainActivity main = launch(MainActivity.class, null);
        click(((ViewGroup) main.findViewById(R.id.ll_main_tab)).getChildAt(4));
        click(main.findViewById(R.id.btn_login));
        // The login screen is built from the intent the main screen just started, so the
        // navigation is covered as well.
        LoginForRegisterActivity login = launch(LoginForRegisterActivity.class, nextStarted(main));
        // This has eleven digits but a second digit of 2, so the format check refuses it before
        // any request and the toast can be read at once.
        type(login, R.id.et_name, "12345678901");
        // btn_retry is the send-code button on this screen, as in sendCode.
        click(login.findViewById(R.id.btn_retry));
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_name, NEW_PHONE);
        String code = sendCode(login, NEW_PHONE);
        // After a code is sent, the send button stays disabled.
        assertFalse(login.findViewById(R.id.btn_retry).isEnabled());
        // Picks a six-digit code that is sure to differ from the real one: 111111 when the server
        // sent 000000, and 000000 otherwise.
        type(login, R.id.et_auth_code, code.equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.btn_login));
        // The server refuses the wrong code, so the toast is awaited.
        waitToast("验证码错误");
        type(login, R.id.et_auth_code, code);
        click(login.findViewById(R.id.btn_login));
        // Success closes the login screen, and the main screen then shows the new user.
        waitUntil(login::isFinishing);
        // The default nickname is 彩民 followed by the number's last four digits, here 5678.
        assertEquals("彩民5678", text(main, R.id.tv_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_exit_login).getVisibility());
        assertEquals(NEW_PHONE, SPUtil.getString("username", ""));
        // With a default of null, this passes only if the key exists with an empty value, because
        // SMS registration stores no password.
        assertEquals("", SPUtil.getString("password", null));
        assertFalse(SPUtil.getString("token", "").isEmpty());
        assertEquals(3, usableEnvelopes());  // a number registered by SMS runs doActivity
    }

    @Test
    public void smsLoginOfAKnownNumberLogsItInAndBackCloses() {
        // A known number comes back with isRegister 1: the screen posts the login and closes.
        LoginForRegisterActivity login = launch(LoginForRegisterActivity.class, null);
        type(login, R.id.et_name, PHONE);
        type(login, R.id.et_auth_code, sendCode(login, PHONE));
        click(login.findViewById(R.id.btn_login));
        waitUntil(login::isFinishing);
        assertEquals("绿茵球迷", SPUtil.getString("nickName", ""));
        // Even an SMS login stores the account's password hash, here the hash of the seeded
        // 123456.
        assertEquals(md5("123456"), SPUtil.getString("password", ""));
        assertEquals("1", SPUtil.getString("bound", ""));

        // A second, fresh screen checks the back icon. It finishes at once, so no wait is needed.
        LoginForRegisterActivity again = launch(LoginForRegisterActivity.class, null);
        click(again.findViewById(R.id.iv_back));
        assertTrue(again.isFinishing());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndLinksToRegisterAndForgot() {
        LoginActivity login = launch(LoginActivity.class, null);
        // Each link is checked by the class its started intent names, before any login is
        // attempted.
        click(login.findViewById(R.id.tv_register));
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        click(login.findViewById(R.id.tv_forgot));
        assertEquals(ForgotPwdActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        type(login, R.id.et_login, PHONE);
        // The server rejects a wrong password, so its toast is awaited rather than read at once.
        type(login, R.id.et_password, "654321");
        click(login.findViewById(R.id.btn_login));
        waitToast("密码错误");
        type(login, R.id.et_password, "123456");
        click(login.findViewById(R.id.btn_login));
        waitUntil(login::isFinishing);
        assertEquals(md5("123456"), SPUtil.getString("password", ""));
        // uid 10001 is the seeded user's id as the server returns it.
        assertEquals("10001", SPUtil.getString("uid", ""));
        assertNull(app.server.query("/login"));  // the password travels in the form body, not the URL
    }

    @Test
    public void registerRefusesARegisteredPhoneThenRegistersAndLogsIn() {
        RegisterActivity register = launch(RegisterActivity.class, null);
        type(register, R.id.et_name, PHONE);
        // Five characters fail the local length check, and the toast shows at once.
        type(register, R.id.et_password, "abc12");
        // Any code will do here, because the expected refusal is for the already registered phone.
        type(register, R.id.et_auth_code, "123456");
        click(register.findViewById(R.id.tv_register));
        assertEquals("密码输入至少六位", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password, "abc123");
        click(register.findViewById(R.id.tv_register));
        // The refusal of a registered phone comes from the server, so it is awaited.
        waitToast("该手机号已注册");

        type(register, R.id.et_name, NEW_PHONE);
        type(register, R.id.et_auth_code, sendCode(register, NEW_PHONE));
        click(register.findViewById(R.id.tv_register));
        waitUntil(register::isFinishing);
        assertEquals(NEW_PHONE, SPUtil.getString("username", ""));
        assertEquals(md5("abc123"), SPUtil.getString("password", ""));
        // The same URL check as for password login, this time for the register request.
        assertNull(app.server.query("/register"));
        assertEquals(3, usableEnvelopes());  // the new-user red envelopes (doActivity)
    }

    @Test
    public void forgotPasswordSetsANewOneAndLogsInWithIt() {
        ForgotPwdActivity forgot = launch(ForgotPwdActivity.class, null);
        type(forgot, R.id.et_name, PHONE);
        String code = sendCode(forgot, PHONE);
        type(forgot, R.id.et_password, "654321");
        type(forgot, R.id.et_auth_code, code);
        click(forgot.findViewById(R.id.btn_submit));
        waitUntil(forgot::isFinishing);
        // A new stored hash together with a non-empty token shows that the reset also logged the
        // user in.
        assertEquals(md5("654321"), SPUtil.getString("password", ""));
        assertFalse(SPUtil.getString("token", "").isEmpty());
    }

    @Test
    public void aUserWithoutPasswordVerifiesTheRealNameAndSetsAPassword() {
        // Logs in a user who has no password, so the info screen offers to set one.
        app.logIn(NEW_PHONE, null);
        UserInfoActivity info = userInfo("未实名");
        assertEquals("彩民5678", text(info, R.id.tv_nick_name));
        assertEquals("设置密码", text(info, R.id.tv_pwd_hint));

        click(info.findViewById(R.id.ll_info_comfirm));
        InfoConfirmActivity confirm = launch(InfoConfirmActivity.class, nextStarted(info));
        assertEquals("139****5678", text(confirm, R.id.tv_phone_num));
        type(confirm, R.id.et_real_name, "李四");
        // These seventeen digits are rejected locally with an immediate toast, while the 18-digit
        // number on the next attempt is accepted.
        type(confirm, R.id.et_id_number, "11010119900307123");
        type(confirm, R.id.et_auth_code, sendCode(confirm, NEW_PHONE));
        click(confirm.findViewById(R.id.btn_confirm));
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.et_id_number, "110101199003071234");
        click(confirm.findViewById(R.id.btn_confirm));
        waitUntil(confirm::isFinishing);
        // The info screen updates its real-name state only after the confirm screen closes, so the
        // test polls for it.
        waitUntil(() -> text(info, R.id.tv_info_comfirm).equals("已实名"));

        click(info.findViewById(R.id.ll_update_pwd));
        Intent next = nextStarted(info);
        // With no password set, this entry leads to SettingPwdActivity rather than to a
        // change-password screen.
        assertEquals(SettingPwdActivity.class.getName(), next.getComponent().getClassName());
        SettingPwdActivity setting = launch(SettingPwdActivity.class, next);
        assertEquals("139****5678", text(setting, R.id.tv_phone_num));
        // Setting a password also needs a code sent to the bound number.
        type(setting, R.id.et_auth_code, sendCode(setting, NEW_PHONE));
        type(setting, R.id.et_new_pwd, "abc123");
        click(setting.findViewById(R.id.tv_setting));
        waitUntil(setting::isFinishing);
        assertEquals(md5("abc123"), SPUtil.getString("password", ""));
        // The hint switches to 修改密码 once a password exists.
        assertEquals("修改密码", text(info, R.id.tv_pwd_hint));
    }

    @Test
    public void aVerifiedUserSeesTheMaskedNameAndId() {
        app.logIn(PHONE, "123456");
        UserInfoActivity info = userInfo("已实名");
        click(info.findViewById(R.id.ll_info_comfirm));
        InfoConfirmSuccessActivity success = launch(InfoConfirmSuccessActivity.class, nextStarted(info));
        // Expected masks: one star for each character after the first, and 18 − 8 = 10 stars
        // between the four-digit ends that are kept.
        assertEquals("张*", text(success, R.id.tv_rea_name));
        assertEquals("1101**********1234", text(success, R.id.tv_id_num));
    }

    @Test
    public void realNameCheckFromWithdrawGoesOnToAddABankCard() {
        app.logIn(NEW_PHONE, null);
        // When started with a phoneNum extra, verification goes straight on to AddBankCardActivity
        // and hands over the real name.
        InfoConfirmActivity confirm = launch(InfoConfirmActivity.class,
                new Intent().putExtra("phoneNum", NEW_PHONE));
        type(confirm, R.id.et_real_name, "李四");
        type(confirm, R.id.et_id_number, "110101199003071234");
        type(confirm, R.id.et_auth_code, sendCode(confirm, NEW_PHONE));
        click(confirm.findViewById(R.id.btn_confirm));
        Intent next = nextStarted(confirm);
        assertEquals(AddBankCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("李四", next.getStringExtra("real_name"));
    }

    @Test
    public void realNameCheckWithoutABoundPhoneSendsTheCodeToTheTypedNumber() {
        app.logIn(NEW_PHONE, null);
        // Without the phoneNum extra, the screen shows a field for the number, and the code goes
        // to the number typed there.
        InfoConfirmActivity confirm = launch(InfoConfirmActivity.class, null);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_unbound_phone).getVisibility());
        type(confirm, R.id.et_phonenum, NEW_PHONE);
        type(confirm, R.id.et_real_name, "李四");
        type(confirm, R.id.et_id_number, "110101199003071234");
        type(confirm, R.id.et_auth_code, sendCode(confirm, NEW_PHONE));
        click(confirm.findViewById(R.id.btn_confirm));
        assertEquals(AddBankCardActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
    }

    @Test
    public void nicknameIsSavedOnTheServerAndKept() {
        app.logIn(PHONE, "123456");
        // This is built with a controller instead of launch, so the test can pause and resume it
        // later and then see the refreshed nickname.
        ActivityController<UserInfoActivity> hub = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = hub.get();
        assertEquals("绿茵球迷", text(info, R.id.tv_nick_name));
        click(info.findViewById(R.id.ll_nick_name));
        UpdateNickNameActivity nick = launch(UpdateNickNameActivity.class, nextStarted(info));
        // An empty nickname is refused locally.
        click(nick.findViewById(R.id.tv_save));
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.ed_update_nickname, "球迷小王");
        click(nick.findViewById(R.id.tv_save));
        waitUntil(nick::isFinishing);
        assertEquals("球迷小王", SPUtil.getString("nickName", ""));
        hub.pause().resume();  // back on the hub
        assertEquals("球迷小王", text(info, R.id.tv_nick_name));

        // Dropping the local copy and logging in again proves that the nickname came back from the
        // server.
        SPUtil.removeData("nickName");
        app.logIn(PHONE, "123456");
        assertEquals("球迷小王", SPUtil.getString("nickName", ""));
    }

    @Test
    public void changePasswordChecksTheEntriesAndTheOldPassword() {
        app.logIn(PHONE, "123456");
        UpdatePwdActivity update = launch(UpdatePwdActivity.class, null);
        type(update, R.id.et_pwd, "123456");
        type(update, R.id.et_new_pwd, "abc123");
        // Mismatched new entries are caught before any request. The wrong old password on the next
        // attempt needs the server to catch it.
        type(update, R.id.et_new_pwd2, "abc124");
        click(update.findViewById(R.id.btn_update_pwd));
        assertEquals("两次新密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_pwd, "123457");
        type(update, R.id.et_new_pwd2, "abc123");
        click(update.findViewById(R.id.btn_update_pwd));
        waitToast("原密码错误");
        type(update, R.id.et_pwd, "123456");
        click(update.findViewById(R.id.btn_update_pwd));
        waitUntil(update::isFinishing);
        assertEquals(md5("abc123"), SPUtil.getString("password", ""));
        app.logIn(PHONE, "abc123");  // fails unless the server took the new password
    }

    @Test
    public void changePhoneFromUserInfoMovesTheAccountToTheNewNumber() {
        app.logIn(PHONE, "123456");
        UserInfoActivity info = userInfo("已实名");
        click(info.findViewById(R.id.rl_phone));
        Intent next = nextStarted(info);
        assertEquals(UpdatePhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        UpdatePhoneNumberActivity update = launch(UpdatePhoneNumberActivity.class, next);
        // The current number is shown masked, and the code goes to that number rather than the new
        // one.
        assertEquals("138****8000", text(update, R.id.tv_phone_num));
        type(update, R.id.et_auth_code, sendCode(update, PHONE));
        type(update, R.id.ed_newphone_num, NEW_PHONE);
        click(update.findViewById(R.id.tv_update));
        waitUntil(update::isFinishing);
        // Once the change succeeds, the stored username follows the new number.
        assertEquals(NEW_PHONE, SPUtil.getString("username", ""));

        click(info.findViewById(R.id.rl_phone));
        // When opened again, the info screen passes the new number on.
        assertEquals(NEW_PHONE, nextStarted(info).getStringExtra("phoneNum"));
        app.logIn(NEW_PHONE, "123456");  // fails unless the account moved to the new number
    }

    /** Opens the user info screen once its queryInfo answer shows the real-name state. */
    private static UserInfoActivity userInfo(String realNameState) {
        UserInfoActivity info = launch(UserInfoActivity.class, null);
        waitUntil(() -> text(info, R.id.tv_info_comfirm).equals(realNameState));
        return info;
    }

    /** How many usable red envelopes the logged-in user has at the server. */
    private static int usableEnvelopes() {
        // The request goes through splitParams, so it carries the stored uid and token like the
        // app's own calls. type 1 asks for the usable envelopes.
        Map<String, String> usable = new HashMap<>();
        usable.put("type", "1");
        // Blocks on the single response and turns the attachment back into JSON text. It then
        // reads the redCouponsVolumeList array as HongBaoModel2 beans and counts them.
        String page = JsonUtil.createJson(api().getRedCouponsVolume(ParamsUtil.splitParams(usable))
                .toBlocking().single().getAttachment());
        return JsonUtil.getBeanList(JsonUtil.getStringVal(page, "redCouponsVolumeList"), HongBaoModel2.class).size();
    }

    /** Taps the screen's send-code button and returns the code the server sent to the phone. */
    private String sendCode(Activity screen, String phone) {
        click(screen.findViewById(R.id.btn_retry));
        // Polls until the server has recorded a code for this phone, then reads that code again to
        // return it.
        waitUntil(() -> app.server.smsCode(phone) != null);
        return app.server.smsCode(phone);
    }

    /**
     * Sets the text directly, without sending key events.
     */
    private static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static void waitToast(String message) {
        // Polls the latest toast, for messages that arrive with a server answer.
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String md5(String password) {
        // Upper-cased, because the assertions show the app stores the hash in that form.
        return MD5Util.md5(password).toUpperCase();
    }
}
