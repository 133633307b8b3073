/*
 * Drives MainActivity under Robolectric against the local API server that StandIns starts. The
 * tests cover tab switching, the "tab" intent extra, the home screen's shortcuts, the signed-out
 * path through login and back to the Mine tab, and the two-press back exit. Most tests begin
 * through start, which signs a new user in before the activity is built. tearDown always takes the
 * controller through pause, stop and destroy. A tab counts as selected when the TabHost reports it
 * and only its button shows the pressed icon and the red label colour.
 */
package com.daltetix.pro.smartcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.storage.StorageContext;
import com.daltetix.pro.smartcar.ui.complaints.HotComplaintsActivity;
import com.daltetix.pro.smartcar.ui.home.HomeActivity;
import com.daltetix.pro.smartcar.ui.home.RankListActivity;
import com.daltetix.pro.smartcar.ui.login.LoginActivity;
import com.daltetix.pro.smartcar.ui.mine.MineActivity;
import com.daltetix.pro.smartcar.ui.mine.ProtocolActivity;
import com.daltetix.pro.smartcar.ui.small.PointsMallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The four-tab main screen, signed in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Parallel arrays indexed by tab position 0 to 3: button id, icon when selected, icon when
     * not.
     */
    private static final int[] BUTTONS = {R.id.tabButton1, R.id.tabButton2, R.id.tabButton3, R.id.tabButton4};
    private static final int[] PRESSED = {R.mipmap.home_press, R.mipmap.shop_press, R.mipmap.message_press, R.mipmap.mine_press};
    private static final int[] NORMAL = {R.mipmap.home_normal, R.mipmap.shop_normal, R.mipmap.message_normal, R.mipmap.mine_normal};

    /**
     * Every test must assign this before it ends, because tearDown calls it without a null check.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void start(Intent intent) {
        // Signing in first leaves a stored token, so MainActivity starts signed in.
        StandIns.signIn();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        // A condition that is already true makes waitFor idle the main looper exactly once, so the
        // posted start-up work has run before the assertions.
        StandIns.waitFor(() -> true);
    }

    @After
    public void tearDown() {
        // unregisters MainActivity and its tabs from the EventBus
        controller.pause().stop().destroy();
    }

    /** Only the tab at selected shows its pressed icon and the red label. */
    private void assertSelected(int selected) {
        assertEquals(selected, main.getTabHost().getCurrentTab());
        for (int i = 0; i < 4; i++) {
            LinearLayout button = main.findViewById(BUTTONS[i]);
            ImageView icon = (ImageView) button.getChildAt(0);
            TextView label = (TextView) button.getChildAt(1);
            // The drawable's shadow records which resource it was created from, which tells the
            // pressed icon from the normal one.
            assertEquals(i == selected ? PRESSED[i] : NORMAL[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(main.getResources().getColor(i == selected ? R.color.color_FF043A : R.color.color_9E9E9E),
                    label.getCurrentTextColor());
        }
    }

    @Test
    public void tabsSwitchWithTheirIconsAndColours() {
        start(null);
        Class<?>[] screens = {HomeActivity.class, PointsMallActivity.class, HotComplaintsActivity.class, MineActivity.class};
        // Tabs are visited from 3 down to 0, so each click leaves the tab shown before it; the
        // first click already moves away from the default tab 0.
        for (int i : new int[]{3, 2, 1, 0}) {
            main.findViewById(BUTTONS[i]).performClick();
            // One looper pass lets the clicked tab's activity come up before it is checked.
            StandIns.waitFor(() -> true);
            assertSelected(i);
            assertTrue(String.valueOf(main.getCurrentActivity()), screens[i].isInstance(main.getCurrentActivity()));
        }
    }

    @Test
    public void tabExtraOpensThatTab() {
        // The extra is passed as the string "1", not as an int.
        start(new Intent().putExtra("tab", "1"));
        assertSelected(1);
        assertTrue(main.getCurrentActivity() instanceof PointsMallActivity);
        // read once: a later resume stays on the tab the user chose
        main.findViewById(R.id.tabButton1).performClick();
        // Pausing and resuming with the same intent must not reapply the extra, so tab 0, chosen
        // by the click above, stays selected.
        controller.pause().resume();
        assertSelected(0);
    }

    @Test
    public void tabExtraHighlightsThatTabsOwnButton() {
        // Tab 3 is the last button, which checks that the highlight follows the extra's index and
        // does not stay on tab 0.
        start(new Intent().putExtra("tab", "3"));
        assertSelected(3);
    }

    @Test
    public void aNullTipShowsNothing() {
        start(null);
        // Clears toasts left over from start-up, so a null latest toast means showTip(null) showed
        // none.
        ShadowToast.reset();
        main.showTip(null);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void homeShortcutsPostTheirEvents() {
        start(null);
        // The grant is made on the application's shadow, so it also covers the activities hosted
        // inside the tabs.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // MainActivity's shadow is RealTabs' (a ShadowActivity), not Robolectric's ShadowTabActivity
        ShadowActivity started = Shadow.extract(main);
        // The shortcut list belongs to HomeActivity, the activity in the current tab, not to
        // MainActivity.
        RecyclerView actions = main.getCurrentActivity().findViewById(R.id.rv_actions);
        // Five shortcuts: 0 opens the rank list, 1 and 2 switch tabs, 3 dials, 4 opens the guide.
        assertEquals(5, actions.getChildCount());

        // The intent is recorded on MainActivity's shadow because an activity embedded in an
        // ActivityGroup routes startActivity through its parent.
        actions.getChildAt(0).performClick();
        assertEquals(RankListActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());

        actions.getChildAt(4).performClick();
        Intent guide = started.getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), guide.getComponent().getClassName());
        // The guide screen is the protocol screen with type "5".
        assertEquals("5", guide.getStringExtra("type"));

        actions.getChildAt(3).performClick();
        // The dial intent is started only after later work on the main looper, so the test polls
        // for it instead of reading it at once.
        StandIns.waitFor(() -> started.peekNextStartedActivity() != null);
        Intent dial = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        // These two shortcuts switch MainActivity's tabs instead of starting an activity.
        actions.getChildAt(1).performClick();
        assertSelected(1);
        actions.getChildAt(2).performClick();
        assertSelected(2);
    }

    @Test
    public void signedOutTheMineTabLeadsToLoginOnceAndALoginBackToTheTab() {
        // The account is registered on the server first; clearing storage then leaves it
        // registered but the app signed out.
        UserInfo user = StandIns.signIn();
        StorageContext.clearAllStorage(RuntimeEnvironment.getApplication());
        // Built directly rather than through start, which would sign in again.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tabButton4).performClick();
        // The login screen is recorded on the application's shadow, not on the activity's.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        StandIns.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Screens.settle();
        // Once the requests have settled, no second LoginActivity may have been started: the Mine
        // tab leads to login only once.
        assertNull(app.peekNextStartedActivity());

        // Built from the very intent MainActivity sent, so its extras reach LoginActivity as on a
        // device.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        ((TextView) login.get().findViewById(R.id.phone)).setText(user.getMobile());
        ((TextView) login.get().findViewById(R.id.pwd)).setText("secret1");
        login.get().findViewById(R.id.submit_login).performClick();
        StandIns.waitFor(login.get()::isFinishing);
        // The intent LoginActivity starts as it finishes is the way back to MainActivity.
        Intent back = shadowOf(login.get()).getNextStartedActivity();
        // The old activities are destroyed before the new MainActivity is built, so the two
        // instances are not registered with the EventBus at the same time.
        login.pause().stop().destroy();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, back).setup();
        main = controller.get();
        main.findViewById(R.id.tabButton4).performClick();
        TextView name = main.getCurrentActivity().findViewById(R.id.name);
        // The nickname arrives through a request, so the test waits until the Mine tab shows it.
        StandIns.waitFor(() -> user.getNickName().contentEquals(name.getText()));
    }

    @Test
    public void doubleBackWithinTwoSecondsCloses() {
        start(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // true means the key was consumed; the first press only shows the hint.
        assertTrue(main.dispatchKeyEvent(back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // a second press after more than 2 s starts the window again
        ReflectionHelpers.setField(main, "firstBackKeyDown", System.currentTimeMillis() - 2500);
        // Cleared so the assertion below reads the toast of this press, not the one from the first
        // press.
        ShadowToast.reset();
        assertTrue(main.dispatchKeyEvent(back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // This press follows the previous one at once, inside the two-second window, so the
        // activity finishes.
        assertTrue(main.dispatchKeyEvent(back));
        assertTrue(main.isFinishing());
    }
}
