/*
 * Robolectric tests of the points mall tab inside MainActivity, run against a server holding 12
 * goods served in pages of 10. openMain opens the tab and sets its shadow parent, and the tests
 * reach the tab as MainActivity's current activity. Pages are loaded or reset by touch events on
 * the refresh view, and a lost network is mimicked by pointing the Api at a closed port and
 * restoring the saved base URL afterwards. Redeeming goes through the tab's popup window, read by
 * reflection, with points checked on the server.
 */
package com.daltetix.pro.smartcar.ui.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.LoginRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.adapter.AgentPointsSmallListAdapter;
import com.daltetix.pro.smartcar.ui.adapter.PointsSmallListAdapter;
import com.daltetix.pro.smartcar.ui.mine.MyRedemptionActivity;
import com.daltetix.pro.smartcar.utils.LoginHelper;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The points mall tab of MainActivity against the backend stand-in (12 goods, pages of 10).
 */
@RunWith(RobolectricTestRunner.class)
public class PointsMallActivityTest {

    @Test
    public void ordinaryUserPagesGoodsWithPricesByPullingUpAndDown() {
        StandIns.signIn();
        PointsMallActivity mall = openMall();
        RecyclerView list = mall.findViewById(R.id.pointsMallList);
        View refresh = mall.findViewById(R.id.pointsMallRefresh);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(list.getAdapter() instanceof PointsSmallListAdapter);
        View row = list.getChildAt(0);
        assertEquals("定制钥匙扣", text(row, R.id.commodityName));
        assertEquals("50积分", text(row, R.id.commodityPoints));
        assertEquals("15.00元", text(row, R.id.commodityPrice));

        // pull up at the end of the list with the network down: it fails
        list.scrollToPosition(9);
        StandIns.waitFor(() -> !list.canScrollVertically(1));
        // The current base URL is saved so the Api can be pointed back at the server after the
        // failure.
        String server = BaseUrl.getInstance().baseUrl;
        useApiAt("http://127.0.0.1:1/");
        pull(refresh, -300);
        StandIns.waitFor(() -> "无法连接到网络，请检查手机网络是否畅通".equals(ShadowToast.getTextOfLatestToast()));
        // back online, pulling up again: page 2 is appended
        useApiAt(server);
        pull(refresh, -300);
        // Page 2 holds the remaining 2 goods, so 10 + 2 = 12 rows.
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // every row is there: pulling up again asks for nothing
        list.scrollToPosition(11);
        StandIns.waitFor(() -> !list.canScrollVertically(1));
        // A third pull with every row shown must not request a page 3: mPageNum stays at 2 and the
        // count at 12.
        pull(refresh, -300);
        StandIns.waitFor(() -> true);
        assertEquals(2, mall.mPageNum);
        assertEquals(12, list.getAdapter().getItemCount());

        // pull down at the top: back to page 1 alone
        list.scrollToPosition(0);
        StandIns.waitFor(() -> !list.canScrollVertically(-1));
        // A positive dy pulls down at the top, which reloads page 1 alone and sets mPageNum back
        // to 1.
        pull(refresh, 300);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(1, mall.mPageNum);
    }

    @Test
    public void partnerSeesTheAgentRowsWithoutPrice() {
        // The partner account is signed in through the Api, and its token and user info are stored
        // as a login would store them, so the tab picks the agent adapter.
        StandIns.useServer();
        UserInfo partner = HttpLayer.getInstance().getApi()
                .pwdLogin(LoginRequest.builder().mobile("13800000001").password("123456").build().toMap())
                .blockingFirst().getData();
        Context context = RuntimeEnvironment.getApplication();
        ShareUtils.putString(context, AuthStorage.DB_TOKEN, partner.getToken());
        LoginHelper.updateUserInfo(context, partner);

        PointsMallActivity mall = openMall();
        RecyclerView list = mall.findViewById(R.id.pointsMallList);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(list.getAdapter() instanceof AgentPointsSmallListAdapter);
        View row = list.getChildAt(0);
        assertEquals("定制钥匙扣", text(row, R.id.commodityName));
        assertEquals("50积分", text(row, R.id.commodityPoints));
        // The agent row layout has no price view, so findViewById returns null.
        assertNull(row.findViewById(R.id.commodityPrice));
    }

    @Test
    public void redeemChecksTheFieldsInOrderTakesThePointsAndRecordsIt() {
        // signIn returns the user, whose token and mobile are checked later against the server and
        // the popup.
        UserInfo user = StandIns.signIn();
        MainActivity main = openMain();
        // The tab's window dims its host: the alpha is read from MainActivity's window, 0.6 while
        // the popup shows and 1 after it closes.
        PointsMallActivity mall = (PointsMallActivity) main.getCurrentActivity();
        RecyclerView list = mall.findViewById(R.id.pointsMallList);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 10);

        // 定制钥匙扣, 50 points; a new user has 100 and no delivery address yet: only the mobile is filled in
        list.getChildAt(0).findViewById(R.id.exchange).performClick();
        View popup = awaitPopup(mall);
        EditText area = popup.findViewById(R.id.area);
        EditText name = popup.findViewById(R.id.name);
        EditText phone = popup.findViewById(R.id.phone);
        assertEquals("", area.getText().toString());
        assertEquals("", name.getText().toString());
        assertEquals(user.getMobile(), phone.getText().toString());
        assertEquals(0.6f, main.getWindow().getAttributes().alpha, 0f);

        View sure = popup.findViewById(R.id.sure);
        // The confirm button checks address, name and mobile in that order and stops at the first
        // empty one with a toast, so each field is filled only after its own message has been
        // seen.
        sure.performClick();
        assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
        area.setText("星河路88号");
        sure.performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        phone.setText("");
        sure.performClick();
        assertEquals("请输入收货人手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(user.getMobile());
        sure.performClick();
        assertFalse(popupWindow(mall).isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
        StandIns.waitFor(() -> "兑换成功，消耗50积分".equals(ShadowToast.getTextOfLatestToast()));
        // The new user's 100 points less the 50 for this item leaves 50, read from the server.
        assertEquals(50, points(user));

        MyRedemptionActivity redemptions = Robolectric.buildActivity(MyRedemptionActivity.class).setup().get();
        RecyclerView redeemed = redemptions.findViewById(R.id.redemptionList);
        StandIns.waitFor(() -> redeemed.getAdapter().getItemCount() == 1);

        // 赛车模型, 300 points: the popup now holds the last delivery; the server refuses
        list.getChildAt(2).findViewById(R.id.exchange).performClick();
        StandIns.waitFor(() -> popupWindow(mall).isShowing());
        View again = popupWindow(mall).getContentView();
        assertEquals("星河路88号", ((EditText) again.findViewById(R.id.area)).getText().toString());
        assertEquals("张三", ((EditText) again.findViewById(R.id.name)).getText().toString());
        again.findViewById(R.id.sure).performClick();
        StandIns.waitFor(() -> "积分不足，兑换需要300积分，当前50积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, points(user));
    }

    private static MainActivity openMain() {
        // tabButton2 opens the points mall tab; getCurrentActivity then returns the activity
        // hosted in that tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabButton2).performClick();
        // Robolectric's ShadowActivity answers getParent() from a field of its own: give the tab its host
        shadowOf(main.getCurrentActivity()).setParent(main);
        return main;
    }

    private static PointsMallActivity openMall() {
        return (PointsMallActivity) openMain().getCurrentActivity();
    }

    /** Points the app's Api at url: a closed port is a phone without network. */
    private static void useApiAt(String url) {
        // Re-runs init with the new URL and clears the mApi field too, since the test expects the
        // next requests to go to that URL; a closed port such as 1 then makes them fail.
        BaseUrl.getInstance().baseUrl = url;
        HttpLayer.getInstance().init();
        ReflectionHelpers.setField(HttpLayer.getInstance(), "mApi", null);
    }

    private static PopupWindow popupWindow(PointsMallActivity mall) {
        // Reads the tab's private popupWindow field, which is null until the first exchange click,
        // so awaitPopup checks for null before isShowing.
        return ReflectionHelpers.getField(mall, "popupWindow");
    }

    private static View awaitPopup(PointsMallActivity mall) {
        StandIns.waitFor(() -> popupWindow(mall) != null && popupWindow(mall).isShowing());
        return popupWindow(mall).getContentView();
    }

    private static int points(UserInfo user) {
        // Reads the points from the server with the user's token, not from the screen.
        return HttpLayer.getInstance().getApi().getUserInformation(user.getToken()).blockingFirst().getData().getPoint();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger pulling the view down (dy > 0) or up (dy < 0). */
    private static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the view's centre; the first move goes 40 pixels in dy's direction
        // and the second reaches the full dy, so dy = -300 gives y, y - 40, then y - 300.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + Integer.signum(dy) * 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
