package com.daltetix.pro.smartcar.ui.home;

import static com.daltetix.pro.smartcar.Screens.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;


import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.model.request.AppointmentRequest;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The queue screen in each state of the user's booking. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentDriveActivityTest {

    private final List<String> tokens = new ArrayList<>();

    /** New signed-in users book slots at site-a until one has to wait (the free cars go first); the orders end after the test. */
    private void bookUntilQueued() {
        do {
            tokens.add(StandIns.signIn().getToken());
            api().submitAppointment(AppointmentRequest.builder().siteId("site-a").build().toMap()).blockingFirst();
        } while (api().getCurrentAppointment(tokens.get(tokens.size() - 1)).blockingFirst().getData().getStatus() == 2);
    }

    @After
    public void tearDown() {
        for (String token : tokens) {
            Map<String, Object> close = CloseOrderRequest.normal().toMap();
            close.put("token", token);
            api().closeOrder(close).blockingFirst();
        }
    }

    private AppointmentDriveActivity open() {
        return Robolectric.buildActivity(AppointmentDriveActivity.class).setup().get();
    }

    @Test
    public void queuedBehindOthersTheButtonCancelsTheBooking() {
        bookUntilQueued();
        AppointmentDriveActivity queue = open();
        TextView button = queue.findViewById(R.id.btn_choose_drive);
        StandIns.waitFor(() -> "取消预约".equals(button.getText().toString()));
        assertEquals("前面还有1人，请耐心等待", ((TextView) queue.findViewById(R.id.tv_notice)).getText().toString());
        assertTrue(((TextView) queue.findViewById(R.id.tv_waittime)).getText().toString().startsWith("约"));

        // back reports the booking
        queue.onBackPressed();
        assertEquals(AppointmentDriveActivity.RESULT_CODE, shadowOf(queue).getResultCode());
        assertTrue(shadowOf(queue).getResultIntent().getBooleanExtra("result", false));

        queue = open();
        TextView cancel = queue.findViewById(R.id.btn_choose_drive);
        StandIns.waitFor(() -> "取消预约".equals(cancel.getText().toString()));
        cancel.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("取消后您的预约无法恢复，是否确定取消预约？",
                ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
        // its left button, "取消", cancels the booking
        dialog.findViewById(R.id.btnLeft).performClick();
        AppointmentDriveActivity closing = queue;
        StandIns.waitFor(closing::isFinishing);
        assertNull(api().getCurrentAppointment(tokens.get(tokens.size() - 1)).blockingFirst().getData());
    }

    @Test
    public void withoutABookingTheScreenCloses() {
        tokens.add(StandIns.signIn().getToken());
        AppointmentDriveActivity queue = open();
        StandIns.waitFor(queue::isFinishing);
        assertEquals("暂无预约", ShadowToast.getTextOfLatestToast());
        queue.onBackPressed();
        assertFalse(shadowOf(queue).getResultIntent().getBooleanExtra("result", true));
    }
}
