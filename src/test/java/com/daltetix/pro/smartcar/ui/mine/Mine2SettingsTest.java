/*
 * Robolectric tests of SettingActivity, AboutActivity and ProtocolActivity. Rows are reached with
 * Screens.row and clicked, and the activity each click starts is read back from the shadow
 * activity's queue of started intents. Dialogs are answered through ShadowAlertDialog's latest
 * dialog. The call-permission flow is driven by granting permissions on the shadow application and
 * calling onRequestPermissionsResult directly. ProtocolActivity is built from explicit intents,
 * and the HTML its WebView was given is checked.
 */
package com.daltetix.pro.smartcar.ui.mine;

import static com.daltetix.pro.smartcar.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;


import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.ApiException;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.storage.ConfigStorage;
import com.daltetix.pro.smartcar.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * SettingActivity, AboutActivity and the documents of ProtocolActivity, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Mine2SettingsTest {

    /**
     * Granted all together before the dial; the three entries line up with the three result codes
     * passed to onRequestPermissionsResult.
     */
    private static final String[] DIAL_PERMISSIONS = {Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Reads the setName label of the row at position in the given list.
     */
    private static String label(Activity activity, int list, int position) {
        return ((TextView) row(activity, list, position).findViewById(R.id.setName)).getText().toString();
    }

    /**
     * Returns the intent the click started, or null if none; getNextStartedActivity removes it
     * from the shadow's queue, so each started intent is seen once.
     */
    private static Intent click(Activity activity, int list, int position) {
        row(activity, list, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses the confirm button of the app's confirm dialog. */
    private static void confirm() {
        // Acts on the most recently shown dialog, so it must be called after the click that opens
        // it.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnRight).performClick();
    }

    private static String started(Intent intent) {
        // getComponent is null for an implicit intent, so this is used only on the explicit
        // intents the screens start.
        return intent.getComponent().getClassName();
    }

    /**
     * Row 0 opens ProtocolActivity with type 5 and row 1 opens AboutActivity; row 2 clears the
     * cache after a confirm, and row 3 is the delete-account row.
     */
    @Test
    public void settingsOpenGuideAndAboutAndClearTheCache() {
        StandIns.signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("新手指引", label(settings, R.id.settingList, 0));
        assertEquals("注销账号", label(settings, R.id.settingList, 3));

        Intent guide = click(settings, R.id.settingList, 0);
        assertEquals(ProtocolActivity.class.getName(), started(guide));
        assertEquals("5", guide.getStringExtra("type"));
        assertEquals(AboutActivity.class.getName(), started(click(settings, R.id.settingList, 1)));

        // The panel is set to the right side first, so reading the left side after the confirm
        // shows that clearing the cache reset this setting.
        ConfigStorage.setRightCtrlPanel();
        row(settings, R.id.settingList, 2).performClick();
        assertEquals("是否清除缓存?", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtContent)).getText().toString());
        confirm();
        assertTrue(ConfigStorage.isLeftCtrlPanel());
        // The token survives the cache clear, so clearing the cache does not sign the user out.
        assertFalse(AuthStorage.getToken().isEmpty());
    }

    @Test
    public void deleteAccountLogsOutOnTheServerThenOpensLogin() {
        StandIns.signIn();
        String token = AuthStorage.getToken();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        row(settings, R.id.settingList, 3).performClick();
        confirm();
        // The screen finishes only after the server answers, hence the wait.
        StandIns.waitFor(settings::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(shadowOf(settings).getNextStartedActivity()));
        assertEquals("", AuthStorage.getToken());
        ApiException old = assertThrows(ApiException.class,
                () -> HttpLayer.getInstance().getApi().getUserInformation(token).blockingFirst());
        assertEquals(401, old.getmErrorCode());
    }

    @Test
    public void signOutOpensLoginAndEveryScreenClosesOnExitApp() {
        StandIns.signIn();
        AboutActivity other = Robolectric.buildActivity(AboutActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.signOut).performClick();
        assertEquals("确定要退出登录吗?", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtContent)).getText().toString());
        confirm();
        assertEquals("", AuthStorage.getToken());
        assertEquals(LoginActivity.class.getName(), started(shadowOf(settings).getNextStartedActivity()));
        assertTrue(settings.isFinishing());
        StandIns.waitFor(other::isFinishing);
    }

    @Test
    public void aboutShowsVersionDocumentsAndChecksForUpdates() {
        StandIns.signIn();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本号：1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        String[] types = {"1", "2", "3"};
        for (int i = 0; i < types.length; i++) {
            Intent document = click(about, R.id.aboutList, i);
            assertEquals(ProtocolActivity.class.getName(), started(document));
            assertEquals(types[i], document.getStringExtra("type"));
        }
        assertEquals("检测更新", label(about, R.id.aboutList, 4));
        row(about, R.id.aboutList, 4).performClick();
        // the stand-in's newest version is the installed 1.0.0
        StandIns.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serviceNumberIsDialledOnceCallPermissionIsGranted() {
        StandIns.signIn();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        row(about, R.id.aboutList, 3).performClick();
        StandIns.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("400-800-1234", ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
        confirm();

        ShadowActivity.PermissionsRequest request = shadowOf(about).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The grant is made on the shadow application before the result is delivered, so the
        // activity's own permission check also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DIAL_PERMISSIONS);
        about.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void refusedCallPermissionOffersTheAppSettings() {
        StandIns.signIn();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        row(about, R.id.aboutList, 3).performClick();
        StandIns.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirm();
        ShadowActivity.PermissionsRequest request = shadowOf(about).getLastRequestedPermission();
        // The queue is emptied before the refusal, so the checks below see only what the refusal
        // and the returns from the settings start.
        shadowOf(about).clearNextStartedActivities();
        about.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前应用缺少必要权限，功能暂时无法使用", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is started for a result, and that same intent is used below to send
        // results back.
        ShadowActivity.IntentForResult settings = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(about).clearNextStartedActivities();

        // back from the settings without the permission: a tip; with it: the dial
        shadowOf(about).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("当前应用缺少必要权限，功能暂时无法使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DIAL_PERMISSIONS);
        shadowOf(about).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("tel:400-800-1234", shadowOf(about).getNextStartedActivity().getDataString());
    }

    /**
     * Builds ProtocolActivity with the type extra and, when extra is not null, one more string
     * extra, and runs it through setup.
     */
    private static ProtocolActivity open(String type, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("type", type);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        return Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(ProtocolActivity activity) {
        // The shadow keeps the last loadDataWithBaseURL call, whose data field holds the HTML that
        // was loaded.
        return shadowOf((WebView) activity.findViewById(R.id.content));
    }

    @Test
    public void typesLoadTheirDocumentFromTheServer() {
        // Documents of types 1, 2, 3 and 5 come from the server; each screen's title must match,
        // and the loaded HTML must carry that title in an h3 heading.
        StandIns.signIn();
        String[][] cases = {{"1", "用户协议"}, {"2", "隐私政策"}, {"3", "充值协议"}, {"5", "新手指南"}};
        for (String[] c : cases) {
            ProtocolActivity activity = open(c[0], null, null);
            assertEquals(c[1], ((TextView) activity.findViewById(R.id.title)).getText().toString());
            // The document arrives asynchronously, so the test waits until the WebView has been
            // given data.
            StandIns.waitFor(() -> web(activity).getLastLoadDataWithBaseURL() != null);
            assertTrue(web(activity).getLastLoadDataWithBaseURL().data.contains("<h3>" + c[1] + "</h3>"));
        }
    }

    @Test
    public void siteTextsShowTheirExtraOrTheFallback() {
        ProtocolActivity rule = open("site_rule", ProtocolActivity.BD_SITE_RULE_DETAIL, "<p>限速20</p>");
        assertEquals("赛场规则", ((TextView) rule.findViewById(R.id.title)).getText().toString());
        assertTrue(web(rule).getLastLoadDataWithBaseURL().data.contains("<p>限速20</p>"));
        // A blank value brings up the fallback text, as does a missing extra at the site_desc case
        // below.
        assertTrue(web(open("site_rule", ProtocolActivity.BD_SITE_RULE_DETAIL, " ")).getLastLoadDataWithBaseURL().data.contains("暂无规则！"));

        ProtocolActivity desc = open("site_desc", ProtocolActivity.BD_SITE_DESC, "<p>室内赛道</p>");
        assertEquals("图文介绍", ((TextView) desc.findViewById(R.id.title)).getText().toString());
        assertTrue(web(desc).getLastLoadDataWithBaseURL().data.contains("<p>室内赛道</p>"));
        assertTrue(web(open("site_desc", null, null)).getLastLoadDataWithBaseURL().data.contains("暂无信息！"));
    }
}
