/*
 * Robolectric tests of HomeActivity for a new user with site-a and site-b collected. They cover
 * the site tabs and car grids, the notices and banner, a pause and resume while a site's cars
 * load, and what tapping each kind of car does. open prepares the user and builds the screen, and
 * grid waits on a site page's list through the pager's private page map. tap clicks a card by its
 * name. Sites, cars, users and drives come from the API through HttpLayer, and checks poll with
 * StandIns.waitFor or DriveHelper.waitFor until the asynchronous loads show.
 */
package com.daltetix.pro.smartcar.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.Screens;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.CtrlDirection;
import com.daltetix.pro.smartcar.model.MqttCtrlMessage;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;
import com.daltetix.pro.smartcar.model.request.CollectSiteRequest;
import com.daltetix.pro.smartcar.model.request.StartDriveRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.view.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.car.CarDevice;

/** The home tab: notices, banner, the favourite sites' car grids and a tap on a car. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Set by open, which every test calls, so tearDown can destroy it without a null check.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Signs a new user in with site-a and site-b as favourites and opens the home screen. */
    private void open() {
        // collectSite is awaited with blockingFirst for each site before buildActivity, so the
        // screen's first load already finds both.
        StandIns.signIn();
        for (String site : new String[]{"site-a", "site-b"}) {
            HttpLayer.getInstance().getApi().collectSite(CollectSiteRequest.builder().siteId(site).build().toMap()).blockingFirst();
        }
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /** The car grid of the site page at position, once it holds count cars. */
    private RecyclerView grid(int position, int count) {
        NoScrollViewPager pager = home.findViewById(R.id.vp_site_devices);
        // The pager's private objs map is read by reflection and keyed by page position; a
        // position may have no page yet, which the wait below allows.
        Map<Integer, View> pages = ReflectionHelpers.getField(pager, "objs");
        StandIns.waitFor(() -> {
            View page = pages.get(position);
            RecyclerView list = page == null ? null : page.findViewById(R.id.lv_devices);
            // Compares the number of card views laid out; the tests then also check the adapter's
            // item count.
            return list != null && list.getAdapter() != null && list.getChildCount() == count;
        });
        return pages.get(position).findViewById(R.id.lv_devices);
    }

    /** Taps the grid card of the car with this name. */
    private void tap(RecyclerView grid, String name) {
        // Only laid-out cards are searched; a name not among them throws an AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (((TextView) card.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                card.performClick();
                return;
            }
        }
        throw new AssertionError("no card " + name);
    }

    @Test
    public void showsNoticesBannerAndTheFavouriteSitesPlusAll() {
        open();
        TabLayout tabs = home.findViewById(R.id.site_tab);
        // Three tabs: the all tab plus the two collected sites, in the order asserted below.
        StandIns.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("星河赛车场", tabs.getTabAt(1).getText().toString());
        assertEquals("滨江钓鱼场", tabs.getTabAt(2).getText().toString());
        // "全部" holds the cars of every site
        assertEquals(7, grid(0, 7).getAdapter().getItemCount());

        // Selecting the fishing tab brings its page, whose list grid then waits on for two cards.
        tabs.getTabAt(2).select();
        RecyclerView fish = grid(2, 2);
        assertEquals("渔夫一号", ((TextView) fish.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        View notices = home.findViewById(R.id.notices);
        // Notices load asynchronously, so visibility is awaited before the shown content is
        // checked.
        StandIns.waitFor(() -> notices.getVisibility() == View.VISIBLE);
        // newest notice of type 2 first
        assertEquals("积分商城上新", ((TextView) notices.findViewById(R.id.tv_content)).getText().toString());
        Banner<?, ?> banner = home.findViewById(R.id.banner);
        // The banner is awaited until it holds two items.
        StandIns.waitFor(() -> banner.getRealCount() == 2);
    }

    @Test
    public void aResumeWhileASitesCarsLoadDropsTheSitesWithoutACrash() {
        open();
        TabLayout tabs = home.findViewById(R.id.site_tab);
        StandIns.waitFor(() -> tabs.getTabCount() == 3);
        // the fishing site's cars are on their way when the screen comes back and starts its sites over
        Throwable[] crash = {null};
        // RxJava sends errors that have no subscriber to this handler instead of the thread's
        // uncaught handler, so a late failure is recorded in crash; the finally restores the
        // default.
        RxJavaPlugins.setErrorHandler(e -> crash[0] = e);
        try {
            // While responses are held, the fishing tab is selected and the screen paused and
            // resumed, so the resume starts the sites over with that site's cars still pending.
            TestScheduler network = DriveHelper.holdNetwork();
            try {
                tabs.getTabAt(2).select();
                controller.pause().resume();
            } finally {
                DriveHelper.release(network);
            }
            // After the release the tabs settle back to three; no error may have reached the
            // handler, and the all grid must still list seven cars.
            StandIns.waitFor(() -> tabs.getTabCount() == 3);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertNull(crash[0]);
        assertEquals(7, grid(0, 7).getAdapter().getItemCount());
    }

    @Test
    public void tappingACarChecksItThenOpensDriveOrFish() throws Exception {
        // another user drives car-a2
        String other = StandIns.signIn().getToken();
        HttpLayer.getInstance().getApi().startDrive(StartDriveRequest.builder().carNo("car-a2").build().toMap()).blockingFirst();
        // open signs in the tester after the other user has started car-a2, so car-a2 is driven by
        // someone else.
        open();
        ShadowActivity shadow = shadowOf(home);
        RecyclerView all = grid(0, 7);

        // A disabled car and one without a camera each give a toast and start nothing.
        tap(all, "闪电三号");
        assertEquals("设备已停用！", ShadowToast.getTextOfLatestToast());
        tap(all, "越野一号");
        assertEquals("未配置摄像头信息，无法进入！", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.peekNextStartedActivity());

        tap(all, "闪电一号");
        // A free car opens DriveActivity for a result with request code 100, its CarInfo under
        // car_info, is_watch false and is_quick true.
        ShadowActivity.IntentForResult car = shadow.getNextStartedActivityForResult();
        assertEquals(DriveActivity.class.getName(), car.intent.getComponent().getClassName());
        assertEquals(100, car.requestCode);
        assertEquals("car-a1", ((CarInfo) car.intent.getSerializableExtra("car_info")).getGuid());
        assertFalse(car.intent.getBooleanExtra("is_watch", true));
        assertTrue(car.intent.getBooleanExtra("is_quick", false));
        // the drive starts on the server when the screen opens: ending it leaves a record and costs coins
        DriveHelper.bindServices();
        // bindServices runs before the drive screen is built from the tap's intent, and settle
        // lets the start finish before the quit.
        ActivityController<DriveActivity> drive = Robolectric.buildActivity(DriveActivity.class, car.intent).setup();
        Screens.settle();
        Screens.click(drive.get().findViewById(R.id.ll_quit));
        DriveHelper.confirm();
        StandIns.waitFor(drive.get()::isFinishing);
        drive.pause().stop().destroy();
        assertEquals("闪电一号", DriveHelper.records().get(0).getCarName());
        // After the quit, the first record is this car and the user's coin balance reads 99.
        assertEquals("99", HttpLayer.getInstance().getApi().getUserInformation(AuthStorage.getToken()).blockingFirst()
                .getData().getFlyCoin());

        // a car someone else drives is watched
        tap(all, "闪电二号");
        // The tap on car-a2 opens watch mode; closing the other user's order afterwards needs its
        // token put into the request map.
        Intent watch = shadow.getNextStartedActivity();
        assertEquals(DriveActivity.class.getName(), watch.getComponent().getClassName());
        assertTrue(watch.getBooleanExtra("is_watch", false));
        Map<String, Object> close = CloseOrderRequest.normal().toMap();
        close.put("token", other);
        HttpLayer.getInstance().getApi().closeOrder(close).blockingFirst();

        tap(all, "渔夫一号");
        // The fishing car opens FishActivity with car-b1's CarInfo.
        Intent fish = shadow.getNextStartedActivity();
        assertEquals(FishActivity.class.getName(), fish.getComponent().getClassName());
        assertEquals("car-b1", ((CarInfo) fish.getSerializableExtra("car_info")).getGuid());

        // the other user takes 闪电一号 after the grid was loaded and drives it at 15 km/h turning left
        CarDevice device = CarDevice.start(DriveHelper.BROKER);
        // The other user's drive on car-a1 starts after the grid was loaded, so the grid still
        // shows that car as free.
        try (DriveHelper.Probe ctrl = new DriveHelper.Probe(DriveActivity.ctrlTopic("car-a1"))) {
            Map<String, Object> take = StartDriveRequest.builder().carNo("car-a1").build().toMap();
            take.put("token", other);
            HttpLayer.getInstance().getApi().startDrive(take).blockingFirst();
            DriveHelper.waitFor(() -> device.state("car-a1") != null && device.state("car-a1").isActive());
            // The probe itself publishes one speedCtrl on car-a1's control topic, and the server's
            // speed of 15 shows the car took it; this is the one message the probe later counts.
            ctrl.publish(DriveActivity.ctrlTopic("car-a1"), new Gson().toJson(MqttCtrlMessage.speedCtrl(15, CtrlDirection.LEFT)));
            DriveHelper.waitFor(() -> "15".equals(DriveHelper.serverSpeed("car-a1")));

            // the tap opens the drive screen on the car's 10 minutes; the server's refusal arrives after the car's link is up
            tap(all, "闪电一号");
            // The network is held while the screen is built, so it shows the CarInfo's 10:00 and
            // reaches online before the server answers.
            TestScheduler network = DriveHelper.holdNetwork();
            ActivityController<DriveActivity> taken;
            try {
                taken = Robolectric.buildActivity(DriveActivity.class, shadow.getNextStartedActivity()).setup();
                assertEquals("10:00", taken.get().driveTimeView.getText().toString());
                DriveHelper.waitFor(() -> R.drawable.drive_state_online
                        == shadowOf(taken.get().stateView.getDrawable()).getCreatedFromResId());
            } finally {
                DriveHelper.release(network);
            }
            // Once released, the server's refusal finishes the screen with the in-use toast.
            DriveHelper.waitFor(taken.get()::isFinishing);
            assertEquals("车辆正在使用中，请选择其他车辆", ShadowToast.getTextOfLatestToast());
            DriveHelper.close(taken);
            // nothing reached the other user's car, which reports every second
            Thread.sleep(1500);
            // The 1500 ms sleep covers at least one report from the car. The probe still holds
            // only the message published above, and the car keeps speed 15 and direction LEFT.
            assertEquals(1, ctrl.messages.size());
            assertEquals("15", DriveHelper.serverSpeed("car-a1"));
            assertEquals("LEFT", device.state("car-a1").getDirection());
            // The order is closed again with the other user's token; the finally stops the device
            // even if a check fails.
            HttpLayer.getInstance().getApi().closeOrder(close).blockingFirst();
        } finally {
            device.stop();
        }
    }
}
