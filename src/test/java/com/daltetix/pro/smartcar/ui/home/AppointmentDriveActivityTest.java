/*
 * Drives AppointmentDriveActivity and AppointmentActivity through the states of the user's
 * booking: queued behind someone, first in the queue, no booking, and a refused session.
 * bookUntilQueued signs in fresh users and books through api() until the newest booking is no
 * longer status 2, and it records every token. tearDown closes each recorded order so the queue at
 * site-a is empty for the next test. waitLeft rewrites a deadline inside ApiServer's static store
 * by reflection to control the wait the server reports.
 */
package com.daltetix.pro.smartcar.ui.home;

import static com.daltetix.pro.smartcar.Screens.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.Screens;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.LoginTask;
import com.daltetix.pro.smartcar.model.AppointmentBean;
import com.daltetix.pro.smartcar.model.request.AppointmentRequest;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/** The queue screen in each state of the user's booking. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentDriveActivityTest {

    /**
     * Holds the token of every user a test booked for, so tearDown can close each of their orders.
     */
    private final List<String> tokens = new ArrayList<>();

    /** New signed-in users book slots at site-a until one has to wait (the free cars go first); the orders end after the test. */
    private void bookUntilQueued() {
        // Always books at least once, and keeps adding users while the newest booking's status is
        // 2.
        do {
            tokens.add(StandIns.signIn().getToken());
            api().submitAppointment(AppointmentRequest.builder().siteId("site-a").build().toMap()).blockingFirst();
        } while (api().getCurrentAppointment(tokens.get(tokens.size() - 1)).blockingFirst().getData().getStatus() == 2);
    }

    @After
    public void tearDown() {
        for (String token : tokens) {
            // A fresh close map is built for each user, and only the token differs between them.
            Map<String, Object> close = CloseOrderRequest.normal().toMap();
            close.put("token", token);
            api().closeOrder(close).blockingFirst();
        }
    }

    private AppointmentDriveActivity open() {
        return Robolectric.buildActivity(AppointmentDriveActivity.class).setup().get();
    }

    /** The status of the booking of the user with this token, or null when none is current. */
    private static Integer status(String token) {
        // A null booking in the answer becomes a null status.
        AppointmentBean booking = api().getCurrentAppointment(token).blockingFirst().getData();
        return booking == null ? null : booking.getStatus();
    }

    /** The cancel dialog: "取消" keeps the booking, "确定" cancels it. */
    private static void cancelThroughTheDialog(View button, String token) {
        // The first click opens the dialog and the left button keeps the booking. After settling,
        // the status is still 1. The second click opens the dialog again, and the right button
        // cancels, after which the status turns null.
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("取消后您的预约无法恢复，是否确定取消预约？",
                ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
        dialog.findViewById(R.id.btnLeft).performClick();
        Screens.settle();
        assertEquals(Integer.valueOf(1), status(token));
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        StandIns.waitFor(() -> status(token) == null);
    }

    @Test
    public void queuedBehindOthersTheButtonCancelsTheBooking() {
        bookUntilQueued();
        // The user who was queued first is now at the head of the queue, so the button offers to
        // take the turn.
        String first = tokens.get(tokens.size() - 1);
        // the first in the queue has nobody ahead: the button takes the turn
        AppointmentDriveActivity queue = open();
        TextView button = queue.findViewById(R.id.btn_choose_drive);
        StandIns.waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(queue.getString(R.string.choose_drive), button.getText().toString());

        // A second round of bookings queues another user behind the first, who has one person
        // ahead.
        bookUntilQueued();
        String second = tokens.get(tokens.size() - 1);
        queue = open();
        TextView cancel = queue.findViewById(R.id.btn_choose_drive);
        StandIns.waitFor(() -> "取消预约".equals(cancel.getText().toString()));
        assertEquals("前面还有1人，请耐心等待", ((TextView) queue.findViewById(R.id.tv_notice)).getText().toString());
        assertTrue(((TextView) queue.findViewById(R.id.tv_waittime)).getText().toString().startsWith("约"));

        // back reports the booking
        queue.onBackPressed();
        // Back sets RESULT_CODE with a "result" extra of true, which reports that a booking
        // exists.
        assertEquals(AppointmentDriveActivity.RESULT_CODE, shadowOf(queue).getResultCode());
        assertTrue(shadowOf(queue).getResultIntent().getBooleanExtra("result", false));

        queue = open();
        TextView again = queue.findViewById(R.id.btn_choose_drive);
        StandIns.waitFor(() -> "取消预约".equals(again.getText().toString()));
        cancelThroughTheDialog(again, second);
        StandIns.waitFor(queue::isFinishing);

        // the booking screen's cancel asks the same
        ShareUtils.putString(RuntimeEnvironment.getApplication(), AuthStorage.DB_TOKEN, first);
        AppointmentActivity booking = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        cancelThroughTheDialog(booking.findViewById(R.id.btn_cancel_appointment), first);
        StandIns.waitFor(booking::isFinishing);
    }

    /** The server reports the wait left on the user's newest booking as about this many milliseconds. */
    private static void waitLeft(long millis) {
        // The last entry in the server's appointment list is the newest booking, and its deadline
        // becomes now plus the given milliseconds.
        List<?> bookings = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ApiServer.class, "store"), "appointments");
        ReflectionHelpers.setField(bookings.get(bookings.size() - 1), "deadline", System.currentTimeMillis() + millis);
    }

    @Test
    public void theWaitShowsSecondsOrTwoDigitsOfTheMinute() {
        tokens.add(StandIns.signIn().getToken());
        api().submitAppointment(AppointmentRequest.builder().siteId("site-a").build().toMap()).blockingFirst();
        // With 40.5 s left the screen shows seconds. The range 30 to 40 leaves room for the time
        // that passes before the screen asks, and the digits are read by removing every non-digit.
        waitLeft(40_500);
        TextView seconds = Robolectric.buildActivity(AppointmentActivity.class).setup().get().findViewById(R.id.tv_waittime);
        StandIns.waitFor(() -> seconds.getText().toString().endsWith("秒"));
        int shown = Integer.parseInt(seconds.getText().toString().replaceAll("\\D", ""));
        assertTrue(shown + "", shown >= 30 && shown <= 40);
        // the queue screen asks after two seconds: 60 to 65 s left, shown as 1.00 to 1.08 minutes
        waitLeft(67_500);
        TextView minutes = open().findViewById(R.id.tv_waittime);
        StandIns.waitFor(() -> minutes.getText().toString().endsWith("分钟"));
        // The minute text must match "约1.0" followed by one digit and then "分钟", which is the 1.00
        // to 1.08 range.
        assertTrue(minutes.getText().toString(), minutes.getText().toString().matches("约1\\.0\\d分钟"));
    }

    @Test
    public void aRefusedSessionHidesTheLoading() {
        // The stored token "expired" makes the server refuse the session, so the screen finishes
        // with its loading dialog hidden. onLoginClosed runs in finally so it runs even if an
        // assertion fails.
        StandIns.useServer();
        ShareUtils.putString(RuntimeEnvironment.getApplication(), AuthStorage.DB_TOKEN, "expired");
        AppointmentDriveActivity queue = open();
        try {
            StandIns.waitFor(queue::isFinishing);
            Screens.settle();
            assertFalse(((Dialog) ReflectionHelpers.getField(queue, "mLoadingDailog")).isShowing());
        } finally {
            LoginTask.onLoginClosed();
        }
    }

    @Test
    public void withoutABookingTheScreenCloses() {
        // A signed-in user with no booking gets a toast and a finishing screen, and back then
        // reports a "result" extra of false.
        tokens.add(StandIns.signIn().getToken());
        AppointmentDriveActivity queue = open();
        StandIns.waitFor(queue::isFinishing);
        assertEquals("暂无预约", ShadowToast.getTextOfLatestToast());
        queue.onBackPressed();
        assertFalse(shadowOf(queue).getResultIntent().getBooleanExtra("result", true));
    }
}
