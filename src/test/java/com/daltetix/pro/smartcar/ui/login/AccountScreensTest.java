/*
 * Drives RegisterActivity, ForgetPwdActivity, ChangePwdActivity and BindMobileActivity through
 * their views in Robolectric, checking toast tips, started activities and what ShareUtils holds
 * under the AuthStorage keys afterwards. Success paths click the code button, wait for it to
 * disable, then read the issued code back with ApiServer.lastSmsCode. Most of them end in
 * passwordLogin, which proves the new credentials by signing in through a fresh LoginActivity.
 * Validation tests click submit with one more field filled each time, so the chain of assertTip
 * calls pins the order in which each screen checks its fields.
 */
package com.daltetix.pro.smartcar.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.api.Api;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.mine.ProtocolActivity;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/**
 * Register, forgot password, change password and bind mobile against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Only the most recent toast is compared, so each call checks the tip raised by the click just
     * before it.
     */
    private static void assertTip(String tip) {
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        // Pops the next queued start intent of from, so a second call on the same activity checks
        // the following start; if nothing was started the intent is null and the call throws.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs in with mobile and password on LoginActivity, as a user would. */
    private static void passwordLogin(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mUserNameView.setText(mobile);
        login.mPwdView.setText(password);
        // Finishing, a start of MainActivity and the stored mobile together show the sign-in
        // worked; a wrong password leaves the screen open, as LoginActivityTest shows.
        login.mSubmitView.performClick();
        StandIns.waitFor(login::isFinishing);
        assertOpened(login, MainActivity.class);
        assertEquals(mobile, ShareUtils.getString(login, AuthStorage.DB_MOBILE));
    }

    @Test
    public void registerWithCodeAndReferrerThenLogIn() {
        UserInfo referrer = StandIns.signIn();
        // The referrer's own number, read from the getMyShareIcon data map under "referrNo", is
        // what the new account enters in the register form.
        String referrNo = HttpLayer.getInstance().getApi().getMyShareIcon(referrer.getToken()).blockingFirst().getData().get("referrNo");
        // Wipes the referrer's sign-in from storage, so the mobile checked later by passwordLogin
        // can only have been written by the new account's login.
        AuthStorage.clearAllStorage(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mSignUpNowView.performClick();
        // The register screen is built from the intent the sign-up click started, so it gets
        // whatever extras LoginActivity put there.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        String mobile = StandIns.newMobile();
        register.phone.setText(mobile);
        register.getVerificationCode.performClick();
        // The button disables once the countdown starts after the code request, so the code has
        // been issued before lastSmsCode reads it.
        StandIns.waitFor(() -> !register.getVerificationCode.isEnabled());
        // Registration codes are read with type "11"; the forgot-password flow reads type "12"
        // instead.
        register.verificationCode.setText(ApiServer.lastSmsCode(mobile, "11"));
        register.pwd.setText("abc123");
        register.referrNo.setText(referrNo);
        // Ticks the agreement; without it registering stops at the agreement tip checked in
        // registerChecksInTheCodesOrderAndProtocolLinks.
        register.protocol.performClick();
        register.registered.performClick();
        StandIns.waitFor(register::isFinishing);
        assertTip("注册成功");

        // Signing in with the new mobile and "abc123" proves the account was created with that
        // password.
        passwordLogin(mobile, "abc123");
    }

    @Test
    public void registerChecksInTheCodesOrderAndProtocolLinks() {
        // No account is signed in here, since each click below is checked right away, with no
        // wait, against a tip from the form checks.
        StandIns.useServer();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.getVerificationCode.performClick();
        assertTip("请输入手机号");
        register.registered.performClick();
        assertTip("请输入手机号");
        register.phone.setText(StandIns.newMobile());
        register.registered.performClick();
        assertTip("请确认验证码");
        // Any six digits do, because every click that follows ends at a tip about another field.
        register.verificationCode.setText("123456");
        register.registered.performClick();
        assertTip("请输入密码");
        register.pwd.setText("abc123");
        register.registered.performClick();
        assertTip("请阅读用户协议，隐私政策");
        // With every field filled but the agreement unticked, the screen stays open.
        assertFalse(register.isFinishing());

        register.userAgreement.performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        // The user agreement link passes type "1" and the privacy policy link type "2", the same
        // numbering the consent dialog's links use in LoginActivityTest.
        assertEquals("1", agreement.getStringExtra("type"));
        register.privacyPolicy.performClick();
        assertEquals("2", shadowOf(register).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void forgotPasswordWithCodeType12ThenLogInWithTheNewOne() {
        UserInfo user = StandIns.signIn();
        // Clearing storage after signIn means nothing of that sign-in is left when the reset
        // starts.
        AuthStorage.clearAllStorage(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mForgetPwdView.performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        forget.phone.setText(user.getMobile());
        forget.getVerificationCode.performClick();
        StandIns.waitFor(() -> !forget.getVerificationCode.isEnabled());
        // Forgot-password codes are read with type "12", unlike "11" in register and bind.
        forget.verificationCode.setText(ApiServer.lastSmsCode(user.getMobile(), "12"));
        forget.pwd.setText("newpass1");
        // Both password fields must match, or the screen stops at the mismatch tip checked in
        // forgotPasswordChecksInTheCodesOrder.
        forget.enterTheNewPasswordAgain.setText("newpass1");
        forget.submitLogin.performClick();
        StandIns.waitFor(forget::isFinishing);
        assertTip("修改成功");

        // The new password signing in shows the reset reached the server for that mobile.
        passwordLogin(user.getMobile(), "newpass1");
    }

    @Test
    public void forgotPasswordChecksInTheCodesOrder() {
        StandIns.useServer();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // Unlike registration, this screen checks the code last: mobile, password, confirmation,
        // match, then code.
        forget.getVerificationCode.performClick();
        assertTip("请输入手机号");
        forget.submitLogin.performClick();
        assertTip("请输入手机号");
        forget.phone.setText(StandIns.newMobile());
        forget.submitLogin.performClick();
        assertTip("请输入密码");
        forget.pwd.setText("newpass1");
        forget.submitLogin.performClick();
        assertTip("请确认输入密码");
        // newpass2 against newpass1 makes the two fields differ, so the match tip comes before the
        // code tip.
        forget.enterTheNewPasswordAgain.setText("newpass2");
        forget.submitLogin.performClick();
        assertTip("请输入一致的密码");
        forget.enterTheNewPasswordAgain.setText("newpass1");
        forget.submitLogin.performClick();
        assertTip("请输入验证码");
        assertFalse(forget.isFinishing());
    }

    @Test
    public void changePasswordForTheSignedInUser() {
        UserInfo user = StandIns.signIn();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // The screen opens with the signed-in user's mobile already in the phone field.
        assertEquals(user.getMobile(), change.phone.getText().toString());
        // Going by the tips each empty field raises, pwd holds the old password and
        // enterTheNewPasswordAgain the new one.
        change.submitLogin.performClick();
        assertTip("请输入旧密码");
        change.pwd.setText("wrong1");
        change.submitLogin.performClick();
        assertTip("请输入新密码");
        change.enterTheNewPasswordAgain.setText("secret2");
        change.submitLogin.performClick();
        // With both fields set the request is sent; the wrong old password comes back as the
        // server's tip and the screen stays open.
        StandIns.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        // secret1 is the password these tests rely on for accounts from signIn, the same one
        // LoginActivityTest signs in with.
        change.pwd.setText("secret1");
        change.submitLogin.performClick();
        StandIns.waitFor(change::isFinishing);

        // Logging in with secret2 proves the new password replaced the old one.
        passwordLogin(user.getMobile(), "secret2");
    }

    @Test
    public void bindMobileForAnAccountWithoutOneSignsIn() {
        StandIns.useServer();
        Api api = HttpLayer.getInstance().getApi();
        // The code "wx" plus a fresh mobile yields an account without a mobile, whose token the
        // bind screen receives through BD_TOKEN.
        UserInfo wx = api.wXlogin("wx" + StandIns.newMobile()).blockingFirst().getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class)
                .putExtra(BindMobileActivity.BD_TOKEN, wx.getToken());
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();

        bind.getVerificationCode.performClick();
        assertTip("请输入手机号");
        bind.registered.performClick();
        assertTip("请输入手机号");
        String mobile = StandIns.newMobile();
        bind.phone.setText(mobile);
        // With a mobile but no code the screen asks for the code.
        bind.registered.performClick();
        assertTip("请确认验证码");

        bind.getVerificationCode.performClick();
        StandIns.waitFor(() -> !bind.getVerificationCode.isEnabled());
        bind.verificationCode.setText(ApiServer.lastSmsCode(mobile, "11"));
        bind.registered.performClick();
        StandIns.waitFor(bind::isFinishing);
        assertOpened(bind, MainActivity.class);
        // Binding keeps the WeChat login's token rather than storing another, and stores the bound
        // mobile alongside it.
        assertEquals(wx.getToken(), ShareUtils.getString(bind, AuthStorage.DB_TOKEN));
        assertEquals(mobile, ShareUtils.getString(bind, AuthStorage.DB_MOBILE));
    }
}
