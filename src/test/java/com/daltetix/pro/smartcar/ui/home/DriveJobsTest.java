package com.daltetix.pro.smartcar.ui.home;

import static com.daltetix.pro.smartcar.Screens.click;
import static com.daltetix.pro.smartcar.ui.home.DriveHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.AppointmentRequest;
import com.daltetix.pro.smartcar.model.request.CollectSiteRequest;
import com.daltetix.pro.smartcar.model.request.GetCarListRequest;
import com.daltetix.pro.smartcar.model.request.GetSiteListRequest;
import com.daltetix.pro.smartcar.model.request.QueryStateRequest;
import com.daltetix.pro.smartcar.model.request.QuitDriveRequest;
import com.daltetix.pro.smartcar.model.request.StartDriveRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.car.CarDevice;
import standin.car.CarState;
import standin.server.ApiServer;

/**
 * The driving jobs, each from its starter, against the backend stand-in, mosquitto and the car stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveJobsTest {

    private CarDevice car;

    @After
    public void stopCar() {
        shadowOf(Looper.getMainLooper()).idle();
        if (car != null) {
            car.stop();
        }
    }

    static SiteInfo site(String guid) {
        for (SiteInfo site : HttpLayer.getInstance().getApi().getSiteList(GetSiteListRequest.buildAll().toMap())
                .blockingFirst().getData()) {
            if (site.getGuid().equals(guid)) {
                return site;
            }
        }
        throw new AssertionError(guid);
    }

    static CarInfo carInfo(String site, String guid) {
        for (CarInfo info : HttpLayer.getInstance().getApi().getCarList(GetCarListRequest.builder().siteId(site)
                .build().toMap()).blockingFirst().getData()) {
            if (info.getGuid().equals(guid)) {
                return info;
            }
        }
        throw new AssertionError(guid);
    }

    private static ActivityController<SiteDetailActivity> siteDetail(String site) {
        return Robolectric.buildActivity(SiteDetailActivity.class,
                new Intent().putExtra(SiteDetailActivity.BD_DETAIL, site(site))).setup();
    }

    /** Clicks the view of the list's row that shows the text, once that view is shown. */
    private static void clickInRow(RecyclerView list, String text, int id) {
        waitFor(() -> DriveHelper.row(list, text) != null
                && DriveHelper.row(list, text).findViewById(id).getVisibility() == View.VISIBLE);
        click(DriveHelper.row(list, text).findViewById(id));
    }

    @Test
    public void driveFromSiteDetail() throws Exception {
        StandIns.signIn();
        DriveHelper.bindServices();
        car = CarDevice.start(DriveHelper.BROKER);
        HttpLayer.getInstance().getApi().submitAppointment(AppointmentRequest.builder().siteId("site-a").build()
                .toMap()).blockingFirst();

        ActivityController<SiteDetailActivity> detail = siteDetail("site-a");
        clickInRow(detail.get().findViewById(R.id.rv_list), "闪电一号", R.id.iv_item_drive);
        waitFor(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);
        ActivityController<DriveActivity> drive = DriveHelper.next(detail.get(), DriveActivity.class);
        DriveActivity activity = drive.get();
        // the server started the car's drive: its time (10 minutes) and the car's seeded battery
        waitFor(() -> car.state("car-a1") != null && car.state("car-a1").isActive());
        CarState state = car.state("car-a1");
        waitFor(() -> activity.mLogText.getText().toString().startsWith("STATE: STATE_PLAYING"));
        waitFor(() -> activity.driveTimeView.getText().toString().startsWith("09:5"));
        assertEquals("86%", activity.powerView.getText().toString());

        // the direction panel is on the left, the speed panel on the right
        DriveHelper.touch(activity.touchAreaView, MotionEvent.ACTION_DOWN, 1, 1);
        DriveHelper.touch(activity.touchAreaView2, MotionEvent.ACTION_DOWN, 1, 1);
        waitFor(() -> "LEFT".equals(state.getDirection()) && state.getSpeed() == 20);
        waitFor(() -> "20km/h".contentEquals(activity.speedView.getText()));
        // the server's car state is what the car reported last
        waitFor(() -> HttpLayer.getInstance().getCtrlApi().queryState(QueryStateRequest.getRequest("car-a1"))
                .blockingFirst().getData().get(2).getValue().equals("20"));
        DriveHelper.touch(activity.touchAreaView, MotionEvent.ACTION_UP, 1, 1);
        DriveHelper.touch(activity.touchAreaView2, MotionEvent.ACTION_UP, 1, 1);
        waitFor(() -> "KEEP".equals(state.getDirection()) && state.getSpeed() == 0);
        waitFor(() -> "0km/h".contentEquals(activity.speedView.getText()));
        activity.keepView.setChecked(true);
        activity.slowView.setChecked(true);
        activity.lightView.setChecked(true);
        DriveHelper.touch(activity.touchAreaView2, MotionEvent.ACTION_DOWN, 1, 1);
        DriveHelper.touch(activity.touchAreaView2, MotionEvent.ACTION_UP, 1, 1);
        waitFor(() -> state.isLight() && state.getSpeed() == 10);
        activity.keepView.setChecked(false);
        waitFor(() -> state.getSpeed() == 0);

        click(activity.findViewById(R.id.iv_up));
        waitFor(() -> state.getLauncherLevel() == 1);
        click(activity.findViewById(R.id.iv_fight));
        waitFor(() -> state.getShots() == 1);
        click(activity.findViewById(R.id.iv_down));
        waitFor(() -> state.getLauncherLevel() == 0);

        click(activity.findViewById(R.id.ll_quit));
        DriveHelper.confirm();
        waitFor(activity::isFinishing);
        DriveHelper.close(drive);
        DriveHelper.close(detail);
        assertEquals("闪电一号", DriveHelper.records().get(0).getCarName());
        // the drive ended on the server ends on the car: the next driver starts afresh
        waitFor(() -> !state.isActive());
    }

    @Test
    public void driveFromQuickStartTalkUntilTheCarQuits() throws Exception {
        StandIns.signIn();
        DriveHelper.bindServices();
        car = CarDevice.start(DriveHelper.BROKER);

        ActivityController<QuickStartActivity> quick = Robolectric.buildActivity(QuickStartActivity.class).setup();
        clickInRow(quick.get().findViewById(R.id.rv_list), "闪电二号", R.id.btn_item_book);
        waitFor(() -> shadowOf(quick.get()).peekNextStartedActivity() != null);
        ActivityController<DriveActivity> drive = DriveHelper.next(quick.get(), DriveActivity.class);
        DriveActivity activity = drive.get();
        waitFor(() -> car.state("car-a2") != null && car.state("car-a2").isActive());

        // talk: the address is asked for, then the microphone's bytes go out while the box is checked
        activity.audioView.setChecked(true);
        waitFor(() -> ApiServer.talkBytes("gb-a2") > 0);
        activity.audioView.setChecked(false);
        Thread.sleep(500);
        int sent = ApiServer.talkBytes("gb-a2");
        Thread.sleep(300);
        assertEquals(sent, ApiServer.talkBytes("gb-a2"));

        // the car says the time is over (the platform gives it two seconds): the drive ends on the server
        try (DriveHelper.Probe platform = new DriveHelper.Probe(DriveActivity.quitTopic("car-a2"))) {
            platform.publish("smartcar/car-a2/session", "{\"action\":\"start\",\"seconds\":2}");
            waitFor(activity::isFinishing);
        }
        assertEquals(CarDevice.QUIT_OUTPUT, ShadowToast.getTextOfLatestToast());
        DriveHelper.close(drive);
        DriveHelper.close(quick);
        assertEquals("闪电二号", DriveHelper.records().get(0).getCarName());
    }

    @Test
    public void watchACar() throws Exception {
        UserInfo driver = StandIns.signIn();
        HttpLayer.getInstance().getApi().startDrive(StartDriveRequest.builder().carNo("car-a1").build().toMap())
                .blockingFirst();
        StandIns.signIn();
        DriveHelper.bindServices();
        car = CarDevice.start(DriveHelper.BROKER);

        try (DriveHelper.Probe ctrl = new DriveHelper.Probe(DriveActivity.ctrlTopic("car-a1"))) {
            ActivityController<SiteDetailActivity> detail = siteDetail("site-a");
            clickInRow(detail.get().findViewById(R.id.rv_list), "闪电一号", R.id.rl_driver);
            ActivityController<DriveActivity> watch = DriveHelper.next(detail.get(), DriveActivity.class);
            DriveActivity activity = watch.get();
            assertEquals(View.GONE, activity.carCtrlPanelView.getVisibility());
            assertEquals(View.GONE, activity.fightCtrlView.getVisibility());
            assertEquals(View.GONE, activity.guideView.getVisibility());
            waitFor(() -> activity.mVideoMaskView.getVisibility() == View.GONE);

            // the platform starts the car's drive: its state reaches the watcher
            ctrl.publish("smartcar/car-a1/session", "{\"action\":\"start\",\"seconds\":90}");
            waitFor(() -> activity.driveTimeView.getText().toString().startsWith("01:2"));
            click(activity.findViewById(R.id.ll_quit));
            assertTrue(activity.isFinishing());
            DriveHelper.close(watch);
            DriveHelper.close(detail);
            assertTrue(ctrl.messages.isEmpty());
        }
        ShareUtils.putString(RuntimeEnvironment.getApplication(), AuthStorage.DB_TOKEN, driver.getToken());
        HttpLayer.getInstance().getCtrlApi().quitDrive(QuitDriveRequest.normal("car-a1").toMap()).blockingFirst();
    }

    @Test
    public void fishFromTheHomeGrid() throws Exception {
        StandIns.signIn();
        DriveHelper.bindServices();
        car = CarDevice.start(DriveHelper.BROKER);
        HttpLayer.getInstance().getApi().collectSite(CollectSiteRequest.builder().siteId("site-b").build().toMap())
                .blockingFirst();

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TabLayout tabs = home.get().findViewById(R.id.site_tab);
        waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        View[] card = new View[1];
        waitFor(() -> {
            for (int i = 0; i < home.get().devicesViewPager.getChildCount() && card[0] == null; i++) {
                card[0] = DriveHelper.row(home.get().devicesViewPager.getChildAt(i).findViewById(R.id.lv_devices), "渔夫一号");
            }
            return card[0] != null;
        });
        click(card[0]);
        ActivityController<FishActivity> fish = DriveHelper.next(home.get(), FishActivity.class);
        FishActivity activity = fish.get();
        waitFor(() -> activity.mVideoMaskView.getVisibility() == View.GONE
                && activity.nameView.getText().length() > 0);

        click(activity.guideView);
        assertEquals(View.GONE, activity.guideView.getVisibility());
        waitFor(() -> R.drawable.drive_state_online == shadowOf(activity.stateView.getDrawable()).getCreatedFromResId());
        click(activity.startFishView);
        waitFor(() -> car.state("car-b1") != null && car.state("car-b1").isFishStarted());
        CarState state = car.state("car-b1");
        assertEquals(View.VISIBLE, activity.leftCtrlPanelView.getVisibility());
        assertEquals(View.GONE, activity.startFishView.getVisibility());
        waitFor(() -> activity.fishTimeView.getText().toString().startsWith("14:5"));

        for (int id : new int[]{R.id.iv_dawo, R.id.iv_shanger, R.id.iv_fangxian, R.id.iv_fangxian, R.id.iv_tixian}) {
            click(activity.findViewById(id));
        }
        waitFor(() -> state.getChum() == 1 && state.isBaited() && state.getLineDepth() == 1);
        click(activity.findViewById(R.id.iv_shouhuo));
        waitFor(state::isHooked);
        click(activity.findViewById(R.id.iv_zhaiyu));
        waitFor(() -> state.getCatches() == 1);

        activity.audioView.setChecked(true);
        waitFor(() -> ApiServer.talkBytes("gb-b1") > 0);
        activity.audioView.setChecked(false);
        activity.muteView.setChecked(true);

        click(activity.problemReportView);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals("car-b1", report.getStringExtra(ProblemReportActivity.BD_CARNO));

        click(activity.findViewById(R.id.iv_quit));
        DriveHelper.confirm();
        waitFor(activity::isFinishing);
        DriveHelper.close(fish);
        DriveHelper.close(home);
        assertEquals("渔夫一号", DriveHelper.records().get(0).getCarName());
    }

    @Test
    public void watchDriveActivityPlaysThePreview() {
        StandIns.signIn();
        CarInfo info = carInfo("site-a", "car-a1");
        ActivityController<WatchDriveActivity> watch = Robolectric.buildActivity(WatchDriveActivity.class,
                new Intent().putExtra(WatchDriveActivity.BD_CARINFO, info)).setup();
        TextView log = watch.get().findViewById(R.id.playing_log_text);
        waitFor(() -> log.getText().toString().startsWith("STATE: STATE_PLAYING")
                && log.getText().toString().contains("1280x720"));
        click(watch.get().findViewById(R.id.ll_quit));
        assertTrue(watch.get().isFinishing());
        watch.pause().stop().destroy();

        info.setPreviewUrl("");
        ActivityController<WatchDriveActivity> broken = Robolectric.buildActivity(WatchDriveActivity.class,
                new Intent().putExtra(WatchDriveActivity.BD_CARINFO, info)).setup();
        waitFor(() -> "播放地址为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(broken.get().isFinishing());
        broken.pause().stop().destroy();
    }
}
