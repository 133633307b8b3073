/*
 * Runs LoginActivity in Robolectric and checks each way it can end: the first-run privacy dialog
 * either agreed to or closing the screen, form checks by toast, password and SMS sign-in ending in
 * MainActivity with a token stored, and the alipayLogin button failing. open calls
 * StandIns.useServer before building the screen, and signedIn collects a successful login's result
 * from the started intent and shared preferences.
 */
package com.daltetix.pro.smartcar.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.ui.widget.ClickSpan;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.mine.ProtocolActivity;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/**
 * LoginActivity against the backend stand-in: privacy consent, password and SMS login, the Alipay refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static LoginActivity open() {
        StandIns.useServer();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Waits until the screen handed over to MainActivity and returns the stored token. */
    private static String signedIn(LoginActivity login) {
        StandIns.waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Callers assert this is non-empty, as an empty string means no token was stored.
        return ShareUtils.getString(login, AuthStorage.DB_TOKEN);
    }

    @Test
    public void privacyConsentAgreeStoresItAndTheTitlesOpenTheProtocols() {
        // Kept as a controller so the screen can be paused and resumed later in the test.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickSpan[] spans = text.getSpans(0, text.length(), ClickSpan.class);
        // Sorting by start position ties the index to the place in the text: i = 0 is the first
        // link and expects type "1", i = 1 the second and expects "2".
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(content);
            Intent protocol = shadowOf(login).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), protocol.getStringExtra("type"));
        }

        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing closes the dialog and stores isAgreePrivacy as true.
        assertTrue(ShareUtils.getBoolean(login, "isAgreePrivacy", false));
        // Pausing and resuming must not show a second dialog: the shown count stays at the one
        // from setup.
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void privacyConsentDeclineClosesTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Declining finishes the screen and leaves isAgreePrivacy at its default of false.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(login.isFinishing());
        assertFalse(ShareUtils.getBoolean(login, "isAgreePrivacy", false));
    }

    @Test
    public void inputChecksInTheCodesOrder() {
        LoginActivity login = open();
        login.mSubmitView.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The code button checks the mobile first too.
        login.getVerificationCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login.mUserNameView.setText(StandIns.newMobile());
        login.mSubmitView.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // After switching to SMS login the password is set but not enough: the check now asks for
        // the code.
        login.smsLoginView.performClick();
        login.mPwdView.setText("secret1");
        login.mSubmitView.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginWrongShowsTheServersMessageRightSignsIn() {
        UserInfo user = StandIns.signIn();
        LoginActivity login = open();
        // Clearing after signIn means the token and mobile read later come from this login only.
        AuthStorage.clearAllStorage(login);
        login.mUserNameView.setText(user.getMobile());
        login.mPwdView.setText("wrong1");
        login.mSubmitView.performClick();
        // A wrong password shows the server's message and leaves the screen open.
        StandIns.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        login.mPwdView.setText("secret1");
        login.mSubmitView.performClick();
        String token = signedIn(login);
        assertFalse(token.isEmpty());
        // The login issues a new token, different from the one signIn got for the same user.
        assertNotEquals(user.getToken(), token);
        assertEquals(user.getMobile(), ShareUtils.getString(login, AuthStorage.DB_MOBILE));
    }

    @Test
    public void smsCodeStartsTheCountAndTheIssuedCodeSignsIn() {
        LoginActivity login = open();
        String mobile = StandIns.newMobile();
        login.smsLoginView.performClick();
        login.mUserNameView.setText(mobile);
        login.getVerificationCode.performClick();
        StandIns.waitFor(() -> !login.getVerificationCode.isEnabled());
        assertEquals(login.getString(R.string.informationReminder), ShadowToast.getTextOfLatestToast());
        // The countdown text starts at (60); idling the main looper 61 seconds runs it past zero,
        // after which the button is enabled again and shows the resend label.
        assertEquals("(60)秒后重发", login.getVerificationCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(login.getVerificationCode.isEnabled());
        assertEquals(login.getString(R.string.resend), login.getVerificationCode.getText().toString());

        // SMS login codes use type "11", as registration does.
        login.verificationCode.setText(ApiServer.lastSmsCode(mobile, "11"));
        login.mSubmitView.performClick();
        assertFalse(signedIn(login).isEmpty());
        assertEquals(mobile, ShareUtils.getString(login, AuthStorage.DB_MOBILE));
    }

    @Test
    public void alipayLoginIsRefusedByTheService() {
        LoginActivity login = open();
        login.alipayLogin.performClick();
        // The screen shows the authorization failure tip and stays open.
        StandIns.waitFor(() -> "授权失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
