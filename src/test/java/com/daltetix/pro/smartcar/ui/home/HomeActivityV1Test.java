/*
 * Robolectric tests for HomeActivityV1 that sign in through StandIns, build the activity with
 * open(), then drive its three tabs, the notice ticker, the order notice and the share popup,
 * checking which screen each click starts. Two helpers do the waiting and checking: list polls the
 * fragment manager until a fragment of the given class has a RecyclerView with exactly the
 * expected child count, and openedSite takes the next started intent and returns the guid of its
 * SiteInfo extra. The controller and home fields are set only by open(), and every test here calls
 * it, which tearDown needs because it reads home.
 */
package com.daltetix.pro.smartcar.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.Screens;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.request.AppointmentRequest;
import com.daltetix.pro.smartcar.model.request.CancelAppointmentRequest;
import com.daltetix.pro.smartcar.model.request.CollectSiteRequest;
import com.daltetix.pro.smartcar.ui.home.fragment.FavoriteSiteFragment;
import com.daltetix.pro.smartcar.ui.home.fragment.SelectSiteFragment;
import com.daltetix.pro.smartcar.ui.home.fragment.SiteListFragment;
import com.daltetix.pro.smartcar.ui.mine.NoticeDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.tamsiree.rxui.view.RxTextViewVertical;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/** The three-tab home screen: all sites, the site list, the favourites, the order notice and share. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityV1Test {

    /**
     * Set by open(); tearDown reads both, so a test that skipped open would fail there on a null
     * home.
     */
    private ActivityController<HomeActivityV1> controller;
    private HomeActivityV1 home;

    @After
    public void tearDown() {
        // answersAfterTheScreenClosedAreDropped destroys the activity itself; this check keeps
        // tearDown from destroying it a second time.
        if (!home.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        // setup() runs create, start, post-create, resume and visible, so the activity is laid out
        // and its fragments are attached when it is returned.
        controller = Robolectric.buildActivity(HomeActivityV1.class).setup();
        home = controller.get();
    }

    /** The view of the fragment of this class, once its list holds count rows. */
    private RecyclerView list(Class<? extends Fragment> type, int listId, int count) {
        // A one-element array, because the lambda passed to StandIns.waitFor can only write
        // through a holder to an effectively final local.
        RecyclerView[] found = new RecyclerView[1];
        StandIns.waitFor(() -> {
            // Searched afresh on every poll, since fragments are attached after a tab is selected;
            // the last matching fragment with a view wins.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(listId);
                }
            }
            // Waiting on the exact child count, not just a non-null list, means the server's rows
            // have reached the adapter; three sites on the first tab give three children.
            return found[0] != null && found[0].getChildCount() == count;
        });
        return found[0];
    }

    /** The site of the next started screen, checked to be of the class screen. */
    private String openedSite(Class<?> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // see each started screen once, in order.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The site travels as a Serializable under the key "detail", the same key
        // SiteAuthorityActivityTest uses when it builds such an intent.
        return ((SiteInfo) next.getSerializableExtra("detail")).getGuid();
    }

    @Test
    public void sitesOpenTheirDetailOrPasswordScreen() {
        StandIns.signIn();
        // Collects site-c before the screen opens, so the favourites tab later has exactly one
        // row.
        HttpLayer.getInstance().getApi().collectSite(CollectSiteRequest.builder().siteId("site-c").build().toMap()).blockingFirst();
        open();

        // the first tab: every site, the notices and the quick start
        RecyclerView sites = list(SelectSiteFragment.class, R.id.home_RecyclerView, 3);
        // rows alternate between their right (even) and left (odd) panel; site-a has 2 idle cars and 1 stopped
        View first = sites.getChildAt(0);
        assertEquals("2辆", ((TextView) first.findViewById(R.id.tv_item_site_idle_count_r)).getText().toString());
        assertEquals("0辆", ((TextView) first.findViewById(R.id.tv_item_site_busy_count_r)).getText().toString());
        assertEquals("1辆", ((TextView) first.findViewById(R.id.tv_item_site_stop_count_r)).getText().toString());
        // The right panel of row 0 opens site-a's detail directly, while site-b in row 1 goes
        // through SiteAuthorityActivity, so the two rows cover both outcomes of a site click.
        first.findViewById(R.id.ll_item_site_r).performClick();
        assertEquals("site-a", openedSite(SiteDetailActivity.class));
        sites.getChildAt(1).findViewById(R.id.ll_item_site_l).performClick();
        assertEquals("site-b", openedSite(SiteAuthorityActivity.class));
        RxTextViewVertical notices = home.findViewById(R.id.rtv_notice);
        // The ticker rotates its notices; the click is made only once the expected notice is the
        // current view, so it opens that notice's guid.
        StandIns.waitFor(() -> "积分商城上新".equals(((TextView) notices.getCurrentView()).getText().toString()));
        notices.performClick();
        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("n4", notice.getStringExtra("guid"));
        home.findViewById(R.id.btn_quickstart).performClick();
        assertEquals(QuickStartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the site list
        TabLayout tabs = home.findViewById(R.id.home_tab);
        // Selecting a tab swaps the fragment in asynchronously, which is why list() is used rather
        // than a direct lookup.
        tabs.getTabAt(1).select();
        RecyclerView all = list(SiteListFragment.class, R.id.siteListRecyclerView, 3);
        all.getChildAt(1).findViewById(R.id.iv_view).performClick();
        assertEquals("site-b", openedSite(SiteAuthorityActivity.class));
        all.getChildAt(2).findViewById(R.id.iv_view).performClick();
        assertEquals("site-c", openedSite(SiteDetailActivity.class));

        // the favourites
        tabs.getTabAt(2).select();
        // One row, since only site-c was collected at the start of the test.
        RecyclerView favourites = list(FavoriteSiteFragment.class, R.id.siteListRecyclerView, 1);
        assertEquals("城北越野场", ((TextView) favourites.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void answersAfterTheScreenClosedAreDropped() {
        StandIns.signIn();
        List<Throwable> crashes = new ArrayList<>();
        // Errors that reach no subscriber go to RxJavaPlugins; collecting them lets the test
        // inspect them, and the finally block restores the default handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // the stand-in answers nothing while its lock is held: the sites (none of them a favourite) and the
            // background come once the screen is gone
            synchronized ((Object) ReflectionHelpers.getStaticField(ApiServer.class, "LOCK")) {
                open();
                ((TabLayout) home.findViewById(R.id.home_tab)).getTabAt(2).select();
                // Waiting for the favourites fragment means its request has been sent before the
                // screen is destroyed.
                StandIns.waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(FavoriteSiteFragment.class::isInstance));
                // Destroyed while the lock is still held, so every pending answer arrives after
                // the destruction.
                controller.pause().stop().destroy();
            }
            // Once the lock is released, settling lets the held-back answers arrive and be
            // processed.
            Screens.settle();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        for (Throwable crash : crashes) {
            // Matches SelectSiteFragment, SiteListFragment and FavoriteSiteFragment alike: a trace
            // naming any of them means a fragment handled an answer after the screen was gone.
            assertFalse(Log.getStackTraceString(crash), Log.getStackTraceString(crash).contains("SiteFragment"));
        }
    }

    @Test
    public void unfinishedOrderNoticeOpensItsSite() {
        StandIns.signIn();
        open();
        TextView notice = home.findViewById(R.id.tv_notice_content);
        // The order notice starts hidden, since the newly signed-in user has no appointment.
        StandIns.waitFor(() -> notice.getVisibility() == View.GONE);

        // Booked through the Api directly; the screen only learns of it on its next resume, hence
        // pause().resume().
        HttpLayer.getInstance().getApi().submitAppointment(AppointmentRequest.builder().siteId("site-a").build().toMap()).blockingFirst();
        controller.pause().resume();
        StandIns.waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.uncompleted_order), notice.getText().toString());
        notice.performClick();
        assertEquals("site-a", openedSite(SiteDetailActivity.class));
        // Cancels the booking so no appointment stays open after the test.
        HttpLayer.getInstance().getApi().cancelAppointment(CancelAppointmentRequest.normal().toMap()).blockingFirst();
    }

    @Test
    public void shareOffersWeChatWhichIsNotInstalled() {
        StandIns.signIn();
        open();
        home.findViewById(R.id.share).performClick();
        // The popup is read by reflection from the activity's private popupWindow field.
        PopupWindow popup = ReflectionHelpers.getField(home, "popupWindow");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.chat).performClick();
        // With no WeChat client in the Robolectric environment, the chat option shows this toast
        // and closes the popup.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }
}
