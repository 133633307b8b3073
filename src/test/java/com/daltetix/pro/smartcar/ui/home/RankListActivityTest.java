/*
 * Robolectric tests of the two rank screens. list() polls the ViewPager for the child whose layout
 * params report the wanted position and returns its ListView once that list is visible, and
 * first() reads row 0 of the list's adapter; siteRanks() builds a SiteRankListActivity for site-a
 * and waits for its first page the same way. The tests cover the site and mode tabs of
 * RankListActivity, a pull to refresh while the ApiServer lock holds back every answer, and
 * whether the user's own row of yesterday appears.
 */
package com.daltetix.pro.smartcar.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.Screens;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.api.Api;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.RankInfo;
import com.daltetix.pro.smartcar.model.RankMode;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;
import com.daltetix.pro.smartcar.model.request.LoginRequest;
import com.daltetix.pro.smartcar.model.request.StartDriveRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.adapter.RankPageAdapter;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/** The rank lists: every site's (RankListActivity) and one site's (SiteRankListActivity). */
@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {

    /** The first row of the rank page at position once it is loaded. */
    private static RankInfo first(BaseActivity screen, int position) {
        // Item 0 of the adapter, not the first visible row: the list wraps round, so visible
        // positions do not start at rank 1.
        return (RankInfo) list(screen, position).getAdapter().getItem(0);
    }

    /** The list of the rank page at position once it is loaded. */
    private static ListView list(BaseActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.vp_rank);
        ListView[] list = new ListView[1];
        StandIns.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // ViewPager keeps neighbouring pages as children in no fixed order; the private
                // position field of each child's LayoutParams tells which page it is.
                if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == position) {
                    list[0] = page.findViewById(R.id.lv_rank);
                }
            }
            // The list becomes visible only once its page has its rows, so visibility is what the
            // wait checks.
            return list[0] != null && list[0].getVisibility() == View.VISIBLE;
        });
        return list[0];
    }

    @Test
    public void siteTabsWithTheirDayWeekAndMonthPages() {
        StandIns.signIn();
        RankListActivity ranks = Robolectric.buildActivity(RankListActivity.class).setup().get();
        TabLayout sites = ranks.findViewById(R.id.site_tab);
        // The three site tabs appear once the site list has arrived.
        StandIns.waitFor(() -> sites.getTabCount() == 3);
        assertEquals("星河赛车场", sites.getTabAt(0).getText().toString());
        TabLayout modes = ranks.findViewById(R.id.rank_tab);
        assertEquals(3, modes.getTabCount());
        assertEquals("上月排行", modes.getTabAt(2).getText().toString());
        // site-a ranks by the time driven
        RankInfo best = first(ranks, 0);
        assertEquals("site-a", best.getStoreGuid());
        assertEquals(1, (int) best.getRankValue());
        assertEquals("d", best.getRankMode());
        // the rows wrap round: the list opens on rank 1 with the last rank above it
        ListView day = list(ranks, 0);
        Screens.settle();
        // After settling, the list has been positioned so that the first visible row is rank 1
        // with at least one row above it, the wrapped-round last rank.
        int top = day.getFirstVisiblePosition();
        assertEquals(1, (int) ((RankInfo) day.getItemAtPosition(top)).getRankValue());
        assertTrue(top > 0);

        // site-b ranks by score: the label changes
        sites.getTabAt(1).select();
        // The rank-type label is updated asynchronously after the site tab changes.
        StandIns.waitFor(() -> "积分".equals(((TextView) ranks.findViewById(R.id.tv_rank_type)).getText().toString()));
        assertEquals("site-b", first(ranks, 0).getStoreGuid());
        modes.getTabAt(1).select();
        RankPageAdapter adapter = (RankPageAdapter) ((ViewPager) ranks.findViewById(R.id.vp_rank)).getAdapter();
        // The adapter's private currentRankMode follows the mode tab, and page 1 then serves week
        // rows, whose mode is "w".
        assertEquals(RankMode.WEEK, ReflectionHelpers.getField(adapter, "currentRankMode"));
        assertEquals("w", first(ranks, 1).getRankMode());

        // back on a site ranked by time, the label follows
        sites.getTabAt(0).select();
        StandIns.waitFor(() -> "用时".equals(((TextView) ranks.findViewById(R.id.tv_rank_type)).getText().toString()));
    }

    @Test
    public void aPullBeforeTheSitesCameEndsTheRefresh() {
        StandIns.signIn();
        // the stand-in answers nothing while its lock is held
        synchronized ((Object) ReflectionHelpers.getStaticField(ApiServer.class, "LOCK")) {
            // Built inside the lock, so the site list cannot arrive before the gesture.
            RankListActivity ranks = Robolectric.buildActivity(RankListActivity.class).setup().get();
            XRefreshView refresh = ranks.findViewById(R.id.xv_refresh);
            long t = SystemClock.uptimeMillis();
            // Down at y 0, two moves to y 400, then up: a 400-pixel downward pull with events 10
            // ms apart.
            int[] ys = {0, 50, 400, 400};
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < ys.length; i++) {
                // Every event shares the down time t, and the pointer stays at x 10.
                refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 10, ys[i], 0));
            }
            // With no sites loaded yet, the refresh must be ended at once rather than left with
            // mRefreshing set.
            assertFalse((boolean) ReflectionHelpers.getField(refresh, "mRefreshing"));
        }
    }

    private static SiteRankListActivity siteRanks() {
        // The guid, siteName and rankStatus are all the screen is given; the title is built from
        // siteName.
        SiteInfo site = SiteInfo.builder().guid("site-a").siteName("星河赛车场").rankStatus(1).build();
        SiteRankListActivity ranks = Robolectric.buildActivity(SiteRankListActivity.class,
                new Intent().putExtra("site_info", site)).setup().get();
        assertEquals("星河赛车场赛事排行榜", ((TextView) ranks.findViewById(R.id.title)).getText().toString());
        // Called only for its wait: it returns once the first rank page is shown.
        first(ranks, 0);
        return ranks;
    }

    @Test
    public void siteRankListShowsTheUsersOwnRowOfYesterday() {
        // a drive made a moment ago is not in yesterday's ranking
        StandIns.signIn();
        Api api = HttpLayer.getInstance().getApi();
        // A drive started and closed now makes a record for today, which must not show in
        // yesterday's ranking.
        api.startDrive(StartDriveRequest.builder().carNo("car-a2").build().toMap()).blockingFirst();
        api.closeOrder(CloseOrderRequest.normal().toMap()).blockingFirst();
        View none = siteRanks().findViewById(R.id.ll_self_rank);
        // Settling first means no late answer can still make the row visible after the check.
        Screens.settle();
        assertEquals(View.GONE, none.getVisibility());

        // the seed's driver drove there yesterday
        UserInfo driver = api.pwdLogin(LoginRequest.builder().mobile("13800000002").password("123456").build().toMap())
                .blockingFirst().getData();
        // Replacing the stored token makes the next screen act as the seeded driver.
        ShareUtils.putString(RuntimeEnvironment.getApplication(), AuthStorage.DB_TOKEN, driver.getToken());
        View self = siteRanks().findViewById(R.id.ll_self_rank);
        StandIns.waitFor(() -> self.getVisibility() == View.VISIBLE);
        assertEquals(driver.getNickName(), ((TextView) self.findViewById(R.id.tv_name)).getText().toString());
    }
}
