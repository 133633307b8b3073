/*
 * Robolectric tests of DriveActivity on car-c2 that pin down observable rules. They cover which
 * control message each gesture or button publishes, how the car's property messages show, how the
 * guide and panel side persist, and which quit reason the server records for each way out. Each
 * test opens a fresh drive with drive() and listens on the control topic through a
 * DriveHelper.Probe. Each received message becomes text through describe, so expect can compare
 * it. The drive is ended by quitOnServer after the probe is closed, or through the screen itself
 * in the quit-reason test.
 */
package com.daltetix.pro.smartcar.ui.home;

import static com.daltetix.pro.smartcar.Screens.click;
import static com.daltetix.pro.smartcar.ui.home.DriveHelper.confirm;
import static com.daltetix.pro.smartcar.ui.home.DriveHelper.touch;
import static com.daltetix.pro.smartcar.ui.home.DriveHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.request.QuitDriveRequest;
import com.daltetix.pro.smartcar.model.request.StartDriveRequest;
import com.daltetix.pro.smartcar.storage.ConfigStorage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qiniu.droid.rtplayer.QNRTPlayerUrl;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules driving rests on: the message each control sends, where the car's properties show, and
 * the reason each way out of a drive gives the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveRulesTest {

    /**
     * Every test here drives this one car from site-c.
     */
    private static final String CAR = "car-c2";

    @After
    public void idle() {
        // Runs the main-looper tasks the test left queued, so they do not spill past its end.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user starts driving car-c2 (as the site detail does) and its drive screen opens. */
    private static ActivityController<DriveActivity> drive() {
        // Each call signs in a new user, so the four drives in the quit-reason test belong to four
        // users. The server's drive is started before the screen is built, and no watch extra is
        // passed.
        StandIns.signIn();
        DriveHelper.bindServices();
        HttpLayer.getInstance().getApi().startDrive(StartDriveRequest.builder().carNo(CAR).build().toMap())
                .blockingFirst();
        return Robolectric.buildActivity(DriveActivity.class, new Intent()
                .putExtra(DriveActivity.BD_CARINFO, DriveJobsTest.carInfo("site-c", CAR))).setup();
    }

    /**
     * Ends the drive as a normal quit through the control API, so car-c2 has no running drive
     * after tests that do not quit through the screen.
     */
    private static void quitOnServer() {
        HttpLayer.getInstance().getCtrlApi().quitDrive(QuitDriveRequest.normal(CAR).toMap()).blockingFirst();
    }

    /** "function name=value ..." of a control message. */
    private static String describe(JsonObject message) {
        // Values are appended with JsonElement's toString, so strings keep their quotes and
        // numbers do not. Function speedCtrl with inputs speed 0.0 and direction "KEEP" gives
        // speedCtrl speed=0.0 direction="KEEP".
        StringBuilder text = new StringBuilder(message.get("function").getAsString());
        for (JsonElement input : message.getAsJsonArray("inputs")) {
            text.append(' ').append(input.getAsJsonObject().get("name").getAsString())
                    .append('=').append(input.getAsJsonObject().get("value"));
        }
        return text.toString();
    }

    /**
     * Waits until at least count messages have arrived, then requires exactly count, so an extra
     * message sent by the same step fails; only the last message's text is compared.
     */
    private static void expect(DriveHelper.Probe ctrl, int count, String message) {
        waitFor(() -> ctrl.messages.size() >= count);
        assertEquals(count, ctrl.messages.size());
        assertEquals(message, describe(ctrl.last()));
    }

    @Test
    public void eachControlSendsItsMessage() throws Exception {
        try (DriveHelper.Probe ctrl = new DriveHelper.Probe(DriveActivity.ctrlTopic(CAR))) {
            ActivityController<DriveActivity> controller = drive();
            DriveActivity activity = controller.get();
            // Opening the screen publishes a stop with KEEP as the first message.
            expect(ctrl, 1, "speedCtrl speed=0.0 direction=\"KEEP\"");

            // speed panel (right): lower half backwards at the car's top speed (15), slow halves it
            View speed = activity.touchAreaView2;
            // The touch lands on the last pixel row, inside the lower half; checking slow while it
            // is held re-sends at -15 / 2 = -7.5.
            touch(speed, MotionEvent.ACTION_DOWN, 1, speed.getHeight() - 1);
            expect(ctrl, 2, "speedCtrl speed=-15.0 direction=\"KEEP\"");
            activity.slowView.setChecked(true);
            expect(ctrl, 3, "speedCtrl speed=-7.5 direction=\"KEEP\"");
            touch(speed, MotionEvent.ACTION_UP, 1, speed.getHeight() - 1);
            expect(ctrl, 4, "speedCtrl speed=0.0 direction=\"KEEP\"");
            // keep: releasing keeps the speed, unchecking stops
            activity.keepView.setChecked(true);
            // Checking keep publishes the current speed once more, hence the fifth message is
            // still at 0.0.
            expect(ctrl, 5, "speedCtrl speed=0.0 direction=\"KEEP\"");
            touch(speed, MotionEvent.ACTION_DOWN, 1, 1);
            // slowView is still checked from above, so the top-half press gives 15 / 2 = 7.5
            // rather than 15.0.
            expect(ctrl, 6, "speedCtrl speed=7.5 direction=\"KEEP\"");
            // Under keep the release publishes nothing, which is why the unchecking that follows
            // is message 7, not 8.
            touch(speed, MotionEvent.ACTION_UP, 1, 1);
            activity.keepView.setChecked(false);
            expect(ctrl, 7, "speedCtrl speed=0.0 direction=\"KEEP\"");

            // direction panel (left): left half, right half, released
            View direction = activity.touchAreaView;
            // Only x changes the side: x=1 is the left half and the width minus one is the right,
            // with y fixed at 1. Each change sends a new message at speed 0.0.
            touch(direction, MotionEvent.ACTION_DOWN, 1, 1);
            expect(ctrl, 8, "speedCtrl speed=0.0 direction=\"LEFT\"");
            touch(direction, MotionEvent.ACTION_MOVE, direction.getWidth() - 1, 1);
            expect(ctrl, 9, "speedCtrl speed=0.0 direction=\"RIGHT\"");
            touch(direction, MotionEvent.ACTION_UP, direction.getWidth() - 1, 1);
            expect(ctrl, 10, "speedCtrl speed=0.0 direction=\"KEEP\"");

            activity.lightView.setChecked(true);
            // The light message also carries the current speed and direction.
            expect(ctrl, 11, "lightCtrl on=true speed=0.0 direction=\"KEEP\"");
            click(activity.findViewById(R.id.iv_up));
            // iv_up and iv_down send fightCtrl with direction 1 and -1 and shoot 0; iv_fight sends
            // shoot 1 with direction 0.
            expect(ctrl, 12, "fightCtrl shoot=0 direction=1");
            click(activity.findViewById(R.id.iv_down));
            expect(ctrl, 13, "fightCtrl shoot=0 direction=-1");
            click(activity.findViewById(R.id.iv_fight));
            expect(ctrl, 14, "fightCtrl shoot=1 direction=0");

            // the stand-in's picture holds no QR code: nothing is sent to the server
            click(activity.scanView);
            // The failed scan shows only as this toast; the screen stays open until
            // DriveHelper.close.
            assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
            DriveHelper.close(controller);
        }
        quitOnServer();
    }

    @Test
    public void propertiesShowInTimePowerAndSpeed() throws Exception {
        try (DriveHelper.Probe ctrl = new DriveHelper.Probe(DriveActivity.ctrlTopic(CAR))) {
            ActivityController<DriveActivity> controller = drive();
            DriveActivity activity = controller.get();
            // before the car reports: the state the server gives (car-c2 has 78% and 8 minutes)
            waitFor(() -> "78%".contentEquals(activity.powerView.getText()));
            // waitFor covers the server's state arriving after setup. The pattern accepts 08:xx or
            // 07:xx, since the 8 minutes may already have ticked below 08:00 by this check.
            assertTrue(activity.driveTimeView.getText().toString().matches("0[78]:\\d\\d"));
            assertEquals("0km/h", activity.speedView.getText().toString());
            // subscribed once the first control message is out
            waitFor(() -> ctrl.messages.size() == 1);

            // The property topic is derived from the car number. timeRemaining 125 seconds shows
            // as 02:05 (2 minutes 5 seconds), electricity 55 as 55% and speed 7 as 7km/h.
            String topic = DriveActivity.propertyTopic(CAR);
            ctrl.publish(topic, "{\"deviceId\":\"car-c2\",\"timestamp\":1,"
                    + "\"properties\":{\"timeRemaining\":\"125\",\"electricity\":\"55\",\"speed\":7}}");
            waitFor(() -> "02:05".contentEquals(activity.driveTimeView.getText()));
            assertEquals("55%", activity.powerView.getText().toString());
            assertEquals("7km/h", activity.speedView.getText().toString());

            // a bad message is skipped; a time that is no number shows as it is, a missing value keeps the last
            ctrl.publish(topic, "not a message");
            // This message has no electricity, so the power view keeps 55% while speed 3 replaces
            // 7; the unreadable message just before must not stop it being handled.
            ctrl.publish(topic, "{\"properties\":{\"timeRemaining\":\"soon\",\"speed\":3}}");
            waitFor(() -> "soon".contentEquals(activity.driveTimeView.getText()));
            assertEquals("55%", activity.powerView.getText().toString());
            assertEquals("3km/h", activity.speedView.getText().toString());
            DriveHelper.close(controller);
        }
        quitOnServer();
    }

    @Test
    public void guideShowsOnceAndThePanelSideIsRemembered() throws Exception {
        try (DriveHelper.Probe ctrl = new DriveHelper.Probe(DriveActivity.ctrlTopic(CAR))) {
            ActivityController<DriveActivity> controller = drive();
            DriveActivity activity = controller.get();
            // The guide shows on this first opening, and one click on btn_next_step hides it.
            assertEquals(View.VISIBLE, activity.guideView.getVisibility());
            click(activity.findViewById(R.id.btn_next_step));
            assertEquals(View.GONE, activity.guideView.getVisibility());

            click(activity.setupView);
            // The settings popup is read as the application's latest popup window; left is
            // selected at first.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View content = popup.getContentView();
            assertTrue(content.findViewById(R.id.tv_panel_left).isSelected());
            click(content.findViewById(R.id.tv_panel_right));
            // Choosing right selects it, shows its mark and writes ConfigStorage at once, before
            // tv_setup_done is clicked.
            assertTrue(content.findViewById(R.id.tv_panel_right).isSelected());
            assertEquals(View.VISIBLE, content.findViewById(R.id.tv_panel_right_mark).getVisibility());
            assertFalse(ConfigStorage.isLeftCtrlPanel());
            click(content.findViewById(R.id.tv_setup_done));
            assertFalse(popup.isShowing());

            // the speed panel is on the left now
            assertEquals(R.drawable.drive_panel_speed,
                    shadowOf(activity.letfCtrlPanel.getDrawable()).getCreatedFromResId());
            // With letfCtrlPanel now showing the speed drawable, the first message must be out
            // before the touch, so expect counts from it.
            waitFor(() -> ctrl.messages.size() == 1);
            // The left touch area now acts as the speed panel, and a press at its top sends the
            // full 15.0 because slow is never checked in this test.
            touch(activity.touchAreaView, MotionEvent.ACTION_DOWN, 1, 1);
            expect(ctrl, 2, "speedCtrl speed=15.0 direction=\"KEEP\"");
            touch(activity.touchAreaView, MotionEvent.ACTION_UP, 1, 1);
            DriveHelper.close(controller);

            // A new screen from the same intent shows no guide and keeps the speed panel on the
            // left, so both settings outlive the first screen.
            ActivityController<DriveActivity> again = Robolectric.buildActivity(DriveActivity.class,
                    controller.getIntent()).setup();
            assertEquals(View.GONE, again.get().guideView.getVisibility());
            assertEquals(R.drawable.drive_panel_speed,
                    shadowOf(again.get().letfCtrlPanel.getDrawable()).getCreatedFromResId());
            DriveHelper.close(again);
        }
        quitOnServer();
    }

    /**
     * Four drives run in turn, each ended by a different path, and DriveHelper.lastQuitReason
     * reads what the server recorded for the latest one.
     */
    @Test
    public void eachWayOutEndsTheDriveWithItsReason() throws Exception {
        // the quit button: a normal end
        ActivityController<DriveActivity> controller = drive();
        click(controller.get().findViewById(R.id.ll_quit));
        confirm();
        waitFor(controller.get()::isFinishing);
        DriveHelper.close(controller);
        // A normal quit records no reason, hence null.
        assertNull(DriveHelper.lastQuitReason());

        // the back key: forced
        controller = drive();
        // onBackPressed is called directly, and the same confirmation is accepted as for the quit
        // button.
        controller.get().onBackPressed();
        confirm();
        waitFor(controller.get()::isFinishing);
        DriveHelper.close(controller);
        assertEquals("强制退出", DriveHelper.lastQuitReason());

        // the player fails while driving: no stream (the stream's address goes away, then play again)
        controller = drive();
        DriveActivity activity = controller.get();
        waitFor(() -> activity.mVideoMaskView.getVisibility() == View.GONE);
        // mRTUrl is private, so reflection empties the player's address. The mask must be gone
        // first, so playback was running before the address is removed.
        Field url = DriveActivity.class.getDeclaredField("mRTUrl");
        url.setAccessible(true);
        ((QNRTPlayerUrl) url.get(activity)).setURL("");
        // The second click starts playback with the empty address, and that failure both toasts
        // and finishes the screen.
        click(activity.mStopButton);
        click(activity.mStopButton);
        waitFor(activity::isFinishing);
        assertEquals("播放地址为空", ShadowToast.getTextOfLatestToast());
        DriveHelper.close(controller);
        assertEquals("无法获取视频流", DriveHelper.lastQuitReason());

        // a sent fault report: the car is at fault
        controller = drive();
        click(controller.get().problemReportView);
        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CAR, sent.getStringExtra(ProblemReportActivity.BD_CARNO));
        // The report screen is built from the intent the drive screen started, so it receives the
        // same car number.
        ActivityController<ProblemReportActivity> report = Robolectric.buildActivity(ProblemReportActivity.class, sent)
                .setup();
        View submit = report.get().findViewById(R.id.submit);
        // Submitting checks the text before the tag: empty text gives the first toast, and text
        // without a tag gives the second.
        click(submit);
        assertEquals("请填写具体的故障原因！", ShadowToast.getTextOfLatestToast());
        ((TextView) report.get().findViewById(R.id.tv_problem)).setText("转向失灵");
        click(submit);
        assertEquals("请选择故障标签！", ShadowToast.getTextOfLatestToast());
        RecyclerView tags = report.get().findViewById(R.id.labelList);
        // Tags load asynchronously, so the list is waited on before its first card is picked.
        waitFor(() -> tags.getChildCount() > 0);
        click(tags.getChildAt(0));
        click(submit);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtContent) != null
                && "提交成功".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtContent)).getText()));
        // Confirming the success dialog sets RESULT_CODE and a result extra of true on the report
        // screen.
        confirm();
        assertEquals(ProblemReportActivity.RESULT_CODE, shadowOf(report.get()).getResultCode());
        Intent result = shadowOf(report.get()).getResultIntent();
        assertTrue(result.getBooleanExtra("result", false));
        DriveHelper.close(report);
        // receiveResult hands that result back to the drive screen as the platform would; only
        // then does the drive end with the car-fault reason.
        shadowOf(controller.get()).receiveResult(sent, ProblemReportActivity.RESULT_CODE, result);
        DriveActivity reported = controller.get();
        waitFor(reported::isFinishing);
        DriveHelper.close(controller);
        assertEquals("车辆故障", DriveHelper.lastQuitReason());
    }
}
