/*
 * Robolectric tests that run the drive, fish and preview screens end to end. The API is called
 * through HttpLayer with blockingFirst, a CarDevice joins DriveHelper.BROKER, and each check polls
 * with waitFor until the asynchronous state shows in a view, in the car's state or in the server's
 * records. A test signs in and can have the server start the car's drive through start. It then
 * opens the screen with open and the CarInfo found by carInfo, acts on views and closes the
 * controller with DriveHelper.close. The car field ties start to the @After method, which drains
 * the main looper and then stops whichever car the test started.
 */
package com.daltetix.pro.smartcar.ui.home;

import static com.daltetix.pro.smartcar.Screens.click;
import static com.daltetix.pro.smartcar.ui.home.DriveHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.GetCarListRequest;
import com.daltetix.pro.smartcar.model.request.QuitDriveRequest;
import com.daltetix.pro.smartcar.model.request.StartDriveRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;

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
 * The driving jobs no other test walks, against the backend stand-in, mosquitto and the car stand-in: a drive
 * with talk until its time is over, watching, fishing with its fault report, the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveJobsTest {

    /**
     * JUnit makes a new instance for each test, so this is null unless start ran in the current
     * test; the preview test never calls start, so stopCar skips the stop there.
     */
    private CarDevice car;

    @After
    public void stopCar() {
        // Runs the main-looper tasks the test's screens left queued before the car is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        if (car != null) {
            car.stop();
        }
    }

    /**
     * Looks a car up by guid in the site's list fetched from the API, blocking on the first
     * response. It is package-private and static, so DriveRulesTest reuses it. An unknown guid
     * throws an AssertionError whose message is the guid, failing the calling test at once.
     */
    static CarInfo carInfo(String site, String guid) {
        for (CarInfo info : HttpLayer.getInstance().getApi().getCarList(GetCarListRequest.builder().siteId(site)
                .build().toMap()).blockingFirst().getData()) {
            if (info.getGuid().equals(guid)) {
                return info;
            }
        }
        throw new AssertionError(guid);
    }

    /** A new user with the car stand-in running; with driven set, the server starts the car's drive as the site detail does. */
    private void start(String guid, boolean driven) throws Exception {
        StandIns.signIn();
        DriveHelper.bindServices();
        // The device is kept in the field so stopCar stops it even when a later assertion fails.
        car = CarDevice.start(DriveHelper.BROKER);
        if (driven) {
            HttpLayer.getInstance().getApi().startDrive(StartDriveRequest.builder().carNo(guid).build().toMap()).blockingFirst();
        }
    }

    /** The drive or fish screen as its starters open it. */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, CarInfo info, boolean watch) {
        // setup() takes the activity through create, start and resume before returning;
        // FishActivity is handed the same DriveActivity extra keys.
        return Robolectric.buildActivity(screen, new Intent().putExtra(DriveActivity.BD_CARINFO, info)
                .putExtra(DriveActivity.BD_IS_WATCH, watch)).setup();
    }

    @Test
    public void driveAndTalkUntilTheCarSaysTheTimeIsOver() throws Exception {
        start("car-a2", true);
        ActivityController<DriveActivity> drive = open(DriveActivity.class, carInfo("site-a", "car-a2"), false);
        DriveActivity activity = drive.get();
        // the car runs the server's order (10 minutes) on its seeded battery
        waitFor(() -> car.state("car-a2") != null && car.state("car-a2").isActive());
        // The ten-minute order counts down from 10:00, so any text from 09:59 to 09:50 passes,
        // showing the countdown has begun.
        waitFor(() -> activity.driveTimeView.getText().toString().startsWith("09:5"));
        assertEquals("73%", activity.powerView.getText().toString());
        // the server's car state is what the car reported last
        DriveHelper.touch(activity.touchAreaView2, MotionEvent.ACTION_DOWN, 1, 1);
        waitFor(() -> DriveHelper.serverSpeed("car-a2").equals("20"));
        DriveHelper.touch(activity.touchAreaView2, MotionEvent.ACTION_UP, 1, 1);

        // talk: the address is asked for, then the microphone's bytes go out while the box is checked
        activity.audioView.setChecked(true);
        waitFor(() -> ApiServer.talkBytes("gb-a2") > 0);
        activity.audioView.setChecked(false);
        // The first sleep lets bytes already on their way arrive. The count must then not grow
        // over the next 300 ms, which is how the test shows sending stopped once the box was
        // unchecked.
        Thread.sleep(500);
        int sent = ApiServer.talkBytes("gb-a2");
        Thread.sleep(300);
        assertEquals(sent, ApiServer.talkBytes("gb-a2"));

        // the car says the time is over (the platform gives it two seconds): the drive ends on the server
        try (DriveHelper.Probe platform = new DriveHelper.Probe(DriveActivity.quitTopic("car-a2"))) {
            // The probe listens on the screen's quit topic while it publishes the session start;
            // try-with-resources closes it even when waitFor times out.
            platform.publish("smartcar/car-a2/session", "{\"action\":\"start\",\"seconds\":2}");
            waitFor(activity::isFinishing);
        }
        // The latest toast must equal CarDevice.QUIT_OUTPUT exactly.
        assertEquals(CarDevice.QUIT_OUTPUT, ShadowToast.getTextOfLatestToast());
        DriveHelper.close(drive);
        // After the close, the first record the server returns is this drive's car.
        assertEquals("闪电二号", DriveHelper.records().get(0).getCarName());
    }

    @Test
    public void watchACar() throws Exception {
        // The driver signs in and starts car-a1's drive first; start then signs in a second user,
        // and with driven false the watcher starts no drive of its own.
        UserInfo driver = StandIns.signIn();
        HttpLayer.getInstance().getApi().startDrive(StartDriveRequest.builder().carNo("car-a1").build().toMap())
                .blockingFirst();
        start("car-a1", false);

        try (DriveHelper.Probe ctrl = new DriveHelper.Probe(DriveActivity.ctrlTopic("car-a1"))) {
            ActivityController<DriveActivity> watch = open(DriveActivity.class, carInfo("site-a", "car-a1"), true);
            DriveActivity activity = watch.get();
            // In watch mode the controls, the fight buttons and the guide are hidden from the
            // start, while the video mask clears once the stream plays.
            assertEquals(View.GONE, activity.carCtrlPanelView.getVisibility());
            assertEquals(View.GONE, activity.fightCtrlView.getVisibility());
            assertEquals(View.GONE, activity.guideView.getVisibility());
            waitFor(() -> activity.mVideoMaskView.getVisibility() == View.GONE);

            // the platform starts the car's drive: its state reaches the watcher
            ctrl.publish("smartcar/car-a1/session", "{\"action\":\"start\",\"seconds\":90}");
            // 90 seconds first show as 01:30, so text starting 01:2 means the countdown has moved
            // on by one to ten seconds in the watcher's view.
            waitFor(() -> activity.driveTimeView.getText().toString().startsWith("01:2"));
            // The watcher leaves on one click with no confirmation, and the empty probe afterwards
            // shows watching published nothing on the control topic.
            click(activity.findViewById(R.id.ll_quit));
            assertTrue(activity.isFinishing());
            DriveHelper.close(watch);
            assertTrue(ctrl.messages.isEmpty());
        }
        // Storing the driver's token makes the following quitDrive run as the driver, ending the
        // drive begun at the top of the test.
        ShareUtils.putString(RuntimeEnvironment.getApplication(), AuthStorage.DB_TOKEN, driver.getToken());
        HttpLayer.getInstance().getCtrlApi().quitDrive(QuitDriveRequest.normal("car-a1").toMap()).blockingFirst();
    }

    @Test
    public void fishThenReportAFault() throws Exception {
        start("car-b1", false);
        CarInfo info = carInfo("site-b", "car-b1");
        // holdNetwork holds API responses on a TestScheduler, so the screen opens before the
        // server's state arrives. The release in the finally lets them through even if the
        // assertion fails; otherwise later calls would stay held.
        TestScheduler network = DriveHelper.holdNetwork();
        ActivityController<FishActivity> fish;
        try {
            fish = open(FishActivity.class, info, false);
            // it opens on the device's 15 minutes, before the server's state
            assertEquals("15:00", fish.get().fishTimeView.getText().toString());
        } finally {
            DriveHelper.release(network);
        }
        FishActivity activity = fish.get();
        // The mask clearing and the name being filled show that the stream and the server's car
        // data have both arrived after the release.
        waitFor(() -> activity.mVideoMaskView.getVisibility() == View.GONE
                && activity.nameView.getText().length() > 0);

        click(activity.guideView);
        assertEquals(View.GONE, activity.guideView.getVisibility());
        // The state icon must come from the online drawable before the start button is used.
        waitFor(() -> R.drawable.drive_state_online == shadowOf(activity.stateView.getDrawable()).getCreatedFromResId());
        click(activity.startFishView);
        waitFor(() -> car.state("car-b1") != null && car.state("car-b1").isFishStarted());
        CarState state = car.state("car-b1");
        assertEquals(View.VISIBLE, activity.leftCtrlPanelView.getVisibility());
        assertEquals(View.GONE, activity.startFishView.getVisibility());
        waitFor(() -> activity.fishTimeView.getText().toString().startsWith("14:5"));

        // iv_fangxian is clicked twice. The wait below checks the car's resulting state, chum 1,
        // baited and line depth 1, rather than single messages.
        for (int id : new int[]{R.id.iv_dawo, R.id.iv_shanger, R.id.iv_fangxian, R.id.iv_fangxian, R.id.iv_tixian}) {
            click(activity.findViewById(id));
        }
        waitFor(() -> state.getChum() == 1 && state.isBaited() && state.getLineDepth() == 1);
        click(activity.findViewById(R.id.iv_shouhuo));
        waitFor(state::isHooked);
        click(activity.findViewById(R.id.iv_zhaiyu));
        waitFor(() -> state.getCatches() == 1);

        click(activity.problemReportView);
        // The fault report opens as a started activity whose intent carries the car's number; it
        // is only inspected here, not run.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals("car-b1", report.getStringExtra(ProblemReportActivity.BD_CARNO));

        click(activity.findViewById(R.id.iv_quit));
        DriveHelper.confirm();
        waitFor(activity::isFinishing);
        DriveHelper.close(fish);
        // The ended fish drive is the first record on the server.
        assertEquals("渔夫一号", DriveHelper.records().get(0).getCarName());
        // the drive the app ended ends on the car: the next one starts afresh
        waitFor(() -> !state.isActive());
    }

    @Test
    public void watchDriveActivityPlaysThePreview() {
        StandIns.signIn();
        // No start here, so no car runs and car stays null for stopCar.
        CarInfo info = carInfo("site-a", "car-a1");
        ActivityController<WatchDriveActivity> watch = Robolectric.buildActivity(WatchDriveActivity.class,
                new Intent().putExtra(WatchDriveActivity.BD_CARINFO, info)).setup();
        TextView log = watch.get().findViewById(R.id.playing_log_text);
        // The player's log overlay must reach the playing state with a 1280x720 stream before the
        // quit.
        waitFor(() -> log.getText().toString().startsWith("STATE: STATE_PLAYING")
                && log.getText().toString().contains("1280x720"));
        click(watch.get().findViewById(R.id.ll_quit));
        assertTrue(watch.get().isFinishing());
        watch.pause().stop().destroy();

        // With the CarInfo's preview URL set to an empty string, a new screen shows this toast
        // while staying open.
        info.setPreviewUrl("");
        ActivityController<WatchDriveActivity> broken = Robolectric.buildActivity(WatchDriveActivity.class,
                new Intent().putExtra(WatchDriveActivity.BD_CARINFO, info)).setup();
        waitFor(() -> "播放地址为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(broken.get().isFinishing());
        broken.pause().stop().destroy();
        // destroyed without finishing, as on rotation: the overlay is no longer refreshed
        TextView brokenLog = broken.get().findViewById(R.id.playing_log_text);
        brokenLog.setText("");
        // idleFor moves the main looper's clock two seconds ahead, running anything posted for
        // that time; the log staying empty shows no refresh ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", brokenLog.getText().toString());
    }
}
