/*
 * Robolectric tests of SiteDetailActivity against the server reached through Screens.api(). Each
 * test signs in one or more users with user(), which records their tokens so that tearDown can
 * close every user's order after destroying the activity. open() takes the site's SiteInfo from
 * the full site list, starts the activity with it under "detail" and waits until the car list
 * shows the expected number of rows; enter() first books a slot through the Api, so the page opens
 * with its countdown. The tests click through the favourite, rules and ranks, booking, the
 * countdown, ending or cancelling, driving and watching, checking views, started intents and the
 * statuses the server reports.
 */
package com.daltetix.pro.smartcar.ui.home;

import static com.daltetix.pro.smartcar.Screens.api;
import static com.daltetix.pro.smartcar.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.api.Api;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.request.AppointmentRequest;
import com.daltetix.pro.smartcar.model.request.ApiPageRequest;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;
import com.daltetix.pro.smartcar.model.request.GeSiteDetailRequest;
import com.daltetix.pro.smartcar.model.request.GetCarListRequest;
import com.daltetix.pro.smartcar.model.request.GetSiteListRequest;
import com.daltetix.pro.smartcar.model.request.StartDriveRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.adapter.RankPageAdapter;
import com.daltetix.pro.smartcar.ui.mine.ProtocolActivity;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A site's page: info, favourite, booking and its queue, the countdown, driving, watching, rules and ranks. */
@RunWith(RobolectricTestRunner.class)
public class SiteDetailActivityTest {

    /**
     * Every token handed out by user(), in order; tests index it to switch back to an earlier
     * user.
     */
    private final List<String> tokens = new ArrayList<>();
    private ActivityController<SiteDetailActivity> controller;
    private SiteDetailActivity site;
    private RecyclerView cars;

    /** A new signed-in user, whose order is ended after the test. */
    private String user() {
        String token = StandIns.signIn().getToken();
        tokens.add(token);
        return token;
    }

    @After
    public void tearDown() {
        // Null only when a test never built the page.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (String token : tokens) {
            // A fresh map for each token, with the token overwritten, so each user's order is
            // closed and not only the one whose token is stored.
            Map<String, Object> close = CloseOrderRequest.normal().toMap();
            close.put("token", token);
            api().closeOrder(close).blockingFirst();
        }
    }

    /** Opens the page of the site as the site list hands it over, once its count cars are shown. */
    private void open(String guid, int count) {
        SiteInfo info = null;
        // The site comes from the same list the home screen shows, so the page gets the fields the
        // server fills; a guid missing from the list leaves info null.
        for (SiteInfo s : api().getSiteList(GetSiteListRequest.buildAll().toMap()).blockingFirst().getData()) {
            if (s.getGuid().equals(guid)) {
                info = s;
            }
        }
        controller = Robolectric.buildActivity(SiteDetailActivity.class, new Intent().putExtra("detail", info)).setup();
        site = controller.get();
        cars = site.findViewById(R.id.rv_list);
        // Waits for the exact row count, so later row() lookups see every car.
        StandIns.waitFor(() -> cars.getChildCount() == count);
    }

    /** The row of the car with this name. */
    private View row(String name) {
        // Only attached children are searched, so the car must be on screen; an unknown name fails
        // the test.
        for (int i = 0; i < cars.getChildCount(); i++) {
            View row = cars.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_item_carname)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no car " + name);
    }

    private String text(int id) {
        return ((TextView) site.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return site.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Books a slot at the site through the Api (a free car: the user's turn) and opens its page with the countdown. */
    private void enter(String guid, int count) {
        // Booked before the page opens, so the page finds the appointment as it loads.
        api().submitAppointment(AppointmentRequest.builder().siteId(guid).build().toMap()).blockingFirst();
        open(guid, count);
        StandIns.waitFor(() -> shown(R.id.ll_count_down));
    }

    /** Waits for the dialog that shows the server's message. */
    private void dialogSays(String message) {
        // Both the dialog and its message are checked, since an earlier dialog may still be the
        // latest one.
        StandIns.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    private int statusOfLastAppointment() {
        // Item 0 of the first page, taken as the newest appointment.
        return api().getAppointmentList(new ApiPageRequest().toMap()).blockingFirst().getData().getItems().get(0).getStatus();
    }

    private CarInfo car(String guid) {
        for (CarInfo c : api().getCarList(GetCarListRequest.builder().build().toMap()).blockingFirst().getData()) {
            if (c.getGuid().equals(guid)) {
                return c;
            }
        }
        // Null when the server lists no car with this guid.
        return null;
    }

    @Test
    public void showsInfoCountsAndCarsAndTogglesTheFavourite() {
        user();
        open("site-a", 3);
        assertEquals("星河赛车场信息", text(R.id.title));
        assertEquals("营业时间（09:00-22:00）", text(R.id.tv_time));
        // the online count adds the idle cars and those in use: the site's two running cars
        assertEquals("2", text(R.id.tv_online_count));
        assertEquals("闪电二号", ((TextView) row("闪电二号").findViewById(R.id.tv_item_carname)).getText().toString());
        assertTrue(shown(R.id.btn_want_drive));
        assertFalse(shown(R.id.ll_count_down));

        ImageView collect = site.findViewById(R.id.iv_collect);
        // The drawable's resource id shows the favourite state; the initial state loads
        // asynchronously, so it is awaited before the click.
        StandIns.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.collect);
        click(collect);
        StandIns.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.collect_focus);
        Map<String, Object> detail = GeSiteDetailRequest.builder().siteId("site-a").build().toMap();
        // The server's site detail confirms the toggle was saved, not just drawn.
        assertTrue(api().querySiteDetial(detail).blockingFirst().getData().getIsFavorite());
        click(collect);
        StandIns.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.collect);
        assertFalse(api().querySiteDetial(detail).blockingFirst().getData().getIsFavorite());
    }

    @Test
    public void rulesDescriptionAndRanks() {
        user();
        open("site-a", 3);
        ShadowActivity shadow = shadowOf(site);
        click(site.findViewById(R.id.btn_site_rule));
        Intent rule = shadow.getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("site_rule", rule.getStringExtra("type"));
        assertTrue(rule.getStringExtra("site_rule_detail").length() > 0);
        click(site.findViewById(R.id.iv_site_bg));
        Intent desc = shadow.getNextStartedActivity();
        assertEquals("site_desc", desc.getStringExtra("type"));
        assertTrue(desc.getStringExtra("site_description").contains("赛道全长300米"));
        click(site.findViewById(R.id.iv_rank));
        Intent ranks = shadow.getNextStartedActivity();
        assertEquals(SiteRankListActivity.class.getName(), ranks.getComponent().getClassName());
        assertEquals("site-a", ((SiteInfo) ranks.getSerializableExtra("site_info")).getGuid());

        // the rank pager: yesterday, last week, last month; the seed has drives at this site
        TabLayout tabs = site.findViewById(R.id.rank_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("昨天排行", tabs.getTabAt(0).getText().toString());
        ViewPager pager = site.findViewById(R.id.vp_rank);
        StandIns.waitFor(() -> {
            View page = pager.getChildAt(0);
            ListView list = page == null ? null : page.findViewById(R.id.lv_rank);
            return list != null && list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0;
        });

        // yesterday's page made again after a look at last month's still auto-scrolls one step at a time
        RankPageAdapter rankPages = (RankPageAdapter) pager.getAdapter();
        // The adapter's private handler posts the auto-scroll steps; the loop below counts the
        // queued messages aimed at it.
        Handler scroll = ReflectionHelpers.getField(rankPages, "handler");
        Object first = ReflectionHelpers.getField(rankPages, "currentListView");
        // Jumping to page 2 and back makes the adapter build yesterday's page again and replace
        // currentListView.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        StandIns.waitFor(() -> ReflectionHelpers.getField(rankPages, "currentListView") != first);
        int steps = 0;
        // Walks the main looper's queued messages through the private mMessages and next fields.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            steps += m.getTarget() == scroll ? 1 : 0;
        }
        // Exactly one queued step means only the rebuilt page is scheduling scrolls.
        assertEquals(1, steps);
    }

    @Test
    public void bookingOpensTheQueueScreenWhoseReturnStartsTheCountdown() {
        user();
        open("site-a", 3);
        click(site.findViewById(R.id.btn_want_drive));
        StandIns.waitFor(() -> shadowOf(site).peekNextStartedActivity() != null);
        // Started for a result with request code 1; the result is handed back below.
        ShadowActivity.IntentForResult queue = shadowOf(site).getNextStartedActivityForResult();
        assertEquals(AppointmentDriveActivity.class.getName(), queue.intent.getComponent().getClassName());
        assertEquals(1, queue.requestCode);
        assertEquals("星河赛车场", queue.intent.getStringExtra("site_name"));

        // the queue screen: a car is free, so it is the user's turn
        AppointmentDriveActivity screen = Robolectric.buildActivity(AppointmentDriveActivity.class, queue.intent).setup().get();
        TextView button = screen.findViewById(R.id.btn_choose_drive);
        StandIns.waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("我要驾驶", button.getText().toString());
        assertEquals("星河赛车场", ((TextView) screen.findViewById(R.id.tv_site)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_number)).getText().toString().endsWith("号"));
        button.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(AppointmentDriveActivity.RESULT_CODE, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("result", false));

        // back on the site: the countdown shows at once and runs from the server's time
        controller.pause();
        // Delivered while paused, as when returning from a screen; the countdown shows at once, at
        // 0:00 before any server time is known.
        shadowOf(site).receiveResult(queue.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(shown(R.id.ll_count_down));
        assertFalse(shown(R.id.btn_want_drive));
        assertEquals("0:00", text(R.id.tv_count_down));
        // Resuming loads the appointment, whose server time sets latencyTime.
        controller.resume();
        StandIns.waitFor(() -> !"0:00".equals(text(R.id.tv_count_down)));
        int left = ReflectionHelpers.getField(site, "latencyTime");
        // Between 171 and 180 seconds remain, a window of at most 180 seconds measured from the
        // booking.
        assertTrue(left > 170 && left <= 180);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second on, the display shows left - 1 as minutes and zero-padded seconds: with left
        // 178 it reads 2:57.
        assertEquals(String.format("%d:%02d", (left - 1) / 60, (left - 1) % 60), text(R.id.tv_count_down));
        // the user's turn: the idle cars offer driving, the disabled one its mark
        assertTrue(row("闪电一号").findViewById(R.id.iv_item_drive).getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.car_disabled, shadowOf(((ImageView) row("闪电三号").findViewById(R.id.iv_item_drive))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noCarsNoBooking() {
        user();
        // a site the server has no cars for
        SiteInfo empty = SiteInfo.builder().guid("site-none").siteName("空站点").feeNum(0).workNum(0).build();
        controller = Robolectric.buildActivity(SiteDetailActivity.class, new Intent().putExtra("detail", empty)).setup();
        site = controller.get();
        StandIns.waitFor(() -> "站点不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(site.findViewById(R.id.btn_want_drive));
        // The refusal toast comes without a request, and no screen is started.
        assertEquals("暂无运营车辆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(site).getNextStartedActivity());
    }

    @Test
    public void countdownRunningOutClosesTheOrderAsTimedOut() {
        user();
        enter("site-a", 3);
        // the rank list scrolls round without end, and its frames would keep Robolectric's clock running
        ((RankPageAdapter) ((ViewPager) site.findViewById(R.id.vp_rank)).getAdapter()).setAutoScroll(false);
        // One second left: after one tick the display reads 0:00, and the next tick runs out and
        // closes the order.
        ReflectionHelpers.setField(site, "latencyTime", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:00", text(R.id.tv_count_down));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialogSays("订单已结束");
        StandIns.waitFor(() -> shown(R.id.btn_want_drive));
        assertFalse(shown(R.id.ll_count_down));
        // Status 3 marks the order closed because the countdown ran out.
        assertEquals(3, statusOfLastAppointment());
    }

    @Test
    public void endingOrCancellingTheOrder() {
        // the user's turn (status 2): the order is closed
        user();
        enter("site-a", 3);
        click(site.findViewById(R.id.btn_finish));
        dialogSays("订单已结束");
        StandIns.waitFor(() -> shown(R.id.btn_want_drive));
        // Status 4 marks an order ended by the user, unlike 3 when the countdown runs out.
        assertEquals(4, statusOfLastAppointment());
        // Destroyed so that open() below builds a fresh page; tearDown destroys whichever
        // controller open() leaves.
        controller.pause().stop().destroy();

        // queued (status 1): other users took the free cars; the booking is cancelled
        String waiting;
        // New users book one after another until one gets status 1, queued; those before it hold
        // the free cars and are closed in tearDown.
        do {
            waiting = user();
            api().submitAppointment(AppointmentRequest.builder().siteId("site-a").build().toMap()).blockingFirst();
        } while (api().getCurrentAppointment(waiting).blockingFirst().getData().getStatus() == 2);
        open("site-a", 3);
        StandIns.waitFor(() -> shown(R.id.ll_count_down));
        // The page's own appointmentStatus confirms it saw the queued booking, not the user's
        // turn.
        assertEquals(1, (int) ReflectionHelpers.getField(site, "appointmentStatus"));
        click(site.findViewById(R.id.btn_finish));
        dialogSays("预约已取消");
        StandIns.waitFor(() -> shown(R.id.btn_want_drive));
        // Status 5 marks a cancelled booking.
        assertEquals(5, statusOfLastAppointment());

        // an order the server no longer has: the page resets
        api().submitAppointment(AppointmentRequest.builder().siteId("site-a").build().toMap()).blockingFirst();
        // Resuming reloads the appointment the page shows; the cancel below then removes it on the
        // server without the page knowing.
        controller.pause().resume();
        StandIns.waitFor(() -> shown(R.id.ll_count_down));
        api().cancelAppointment(CloseOrderRequest.normal().toMap()).blockingFirst();
        click(site.findViewById(R.id.btn_finish));
        // The page finds no order to end, shows this toast and resets to the booking button.
        StandIns.waitFor(() -> "当前无需要结束的订单！".equals(ShadowToast.getTextOfLatestToast()));
        StandIns.waitFor(() -> shown(R.id.btn_want_drive));
        assertFalse(shown(R.id.ll_count_down));
    }

    @Test
    public void drivingACarStartsItAndOpensDriveActivity() {
        user();
        enter("site-a", 3);
        StandIns.waitFor(() -> row("闪电一号").findViewById(R.id.iv_item_drive).getVisibility() == View.VISIBLE);
        click(row("闪电一号").findViewById(R.id.iv_item_drive));
        // Starting the drive goes through the server, so the intent appears asynchronously.
        StandIns.waitFor(() -> shadowOf(site).peekNextStartedActivity() != null);
        Intent drive = shadowOf(site).getNextStartedActivity();
        assertEquals(DriveActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals("car-a1", ((CarInfo) drive.getSerializableExtra("car_info")).getGuid());
        assertFalse(drive.getBooleanExtra("is_watch", true));
        // is_quick false tells this path apart from the one QuickStartActivity starts.
        assertFalse(drive.getBooleanExtra("is_quick", true));
        // The server marks the car busy once the drive has started.
        assertTrue(car("car-a1").isBusy());

        // ending the order ends the drive
        click(site.findViewById(R.id.btn_finish));
        dialogSays("订单已结束");
        // Closing the order releases the car, so the server reports it idle again.
        assertTrue(car("car-a1").isIdle());
    }

    @Test
    public void carsWithoutCameraCannotBeDrivenOrWatched() {
        user();
        // site-c shows two cars, among them one without camera data.
        enter("site-c", 2);
        View noCamera = row("越野一号").findViewById(R.id.iv_item_drive);
        StandIns.waitFor(() -> noCamera.getVisibility() == View.VISIBLE);
        click(noCamera);
        assertEquals("车辆未配置摄像头信息，无法驾驶！", ShadowToast.getTextOfLatestToast());

        // someone else drives it: watching it is refused as well
        String mine = tokens.get(0);
        user();
        api().startDrive(StartDriveRequest.builder().carNo("car-c1").build().toMap()).blockingFirst();
        // Storing the first token again makes the page act for the user whose booking is open.
        ShareUtils.putString(site, AuthStorage.DB_TOKEN, mine);
        // Cleared so that the toast read below can only come from the watch click.
        ShadowToast.reset();
        // Resuming reloads the cars, so the busy car now shows its driver panel.
        controller.pause().resume();
        StandIns.waitFor(() -> row("越野一号").findViewById(R.id.rl_driver).getVisibility() == View.VISIBLE);
        click(row("越野一号").findViewById(R.id.rl_driver));
        assertEquals("车辆未配置摄像头信息，无法驾驶！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(site).getNextStartedActivity());
    }

    @Test
    public void watchingACarDrivenByAnother() {
        user();
        // The first user drives car-a2; the second user then opens the page and sees that driver.
        api().startDrive(StartDriveRequest.builder().carNo("car-a2").build().toMap()).blockingFirst();
        user();
        open("site-a", 3);
        View driver = row("闪电二号").findViewById(R.id.rl_driver);
        assertEquals(View.VISIBLE, driver.getVisibility());
        click(driver);
        Intent watch = shadowOf(site).getNextStartedActivity();
        assertEquals(DriveActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("car-a2", ((CarInfo) watch.getSerializableExtra("car_info")).getGuid());
        assertTrue(watch.getBooleanExtra("is_watch", false));
        // watching starts no drive and books nothing
        assertNull(api().getCurrentAppointment(tokens.get(1)).blockingFirst().getData());
    }
}
