/*
 * Robolectric tests that build DrivingRecordActivity, MyAppointmentActivity and MyRankActivity
 * after first creating drives and appointments through the same Api the app uses, then check the
 * rows those screens show. Each test signs in through StandIns.signIn first, so the Api calls and
 * the screens act for that user. The drive helper books a car and closes the order, which leaves
 * one appointment and one drive record. pullUp and failedPullUp page the lists through real touch
 * events on XRefreshView. Loading is asynchronous, so row counts are polled with StandIns.waitFor
 * rather than read at once.
 */
package com.daltetix.pro.smartcar.ui.mine;

import static com.daltetix.pro.smartcar.Screens.api;
import static com.daltetix.pro.smartcar.Screens.count;
import static com.daltetix.pro.smartcar.Screens.list;
import static com.daltetix.pro.smartcar.Screens.pick;
import static com.daltetix.pro.smartcar.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.Screens;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.HttpResult;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.request.AppointmentRequest;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;
import com.daltetix.pro.smartcar.model.request.GetCarListRequest;
import com.daltetix.pro.smartcar.model.request.QuickAppointmentRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * DrivingRecordActivity, MyAppointmentActivity and MyRankActivity, with the stand-in's drives and appointments.
 */
@RunWith(RobolectricTestRunner.class)
public class Mine2RecordsTest {

    /** The cars of a site that nobody drives now. */
    private static List<CarInfo> idleCars(String site) {
        // Both the car list and the filter run synchronously, because blockingFirst waits for the
        // response; if no car passes, the list is empty and the callers' get(0) throws
        // IndexOutOfBoundsException.
        List<CarInfo> idle = new ArrayList<>();
        for (CarInfo car : api().getCarList(GetCarListRequest.builder().siteId(site).build().toMap()).blockingFirst().getData()) {
            // Keeps only cars with status 1 and no driver GUID set.
            if (car.getStatus() == 1 && car.getDriverGuid() == null) {
                idle.add(car);
            }
        }
        return idle;
    }

    /** Drives the car of site-a for a moment, as the signed-in user: one appointment and one drive record. */
    private static void drive(CarInfo car) {
        // The server's message is the assertion text, so a refused booking fails the test with the
        // server's own reason.
        HttpResult<String> quick = api().quickAppointment(QuickAppointmentRequest.builder().siteNo("site-a").carNo(car.getGuid())
                .build().toMap()).blockingFirst();
        assertTrue(quick.getMessage(), quick.isSuccess());
        // Each test calls drive several times on one car and asserts success every time, so the
        // order is closed here to end each drive before the next one starts; the result of the
        // close is not checked.
        api().closeOrder(CloseOrderRequest.normal().toMap()).blockingFirst();
    }

    /**
     * Writes the token into the given map and returns that same map, so a call can be made as a
     * user other than the one stored in AuthStorage.
     */
    private static Map<String, Object> as(String token, Map<String, Object> params) {
        params.put("token", token);
        return params;
    }

    /** Scrolls the list to its end and pulls it up past the footer, as a finger does. */
    private static void pullUp(XRefreshView refresh, RecyclerView rv) {
        // The last item has to be on screen before the pull, or XRefreshView would scroll the list
        // instead of loading more; idling the main looper lets the scroll and layout run before
        // the touch events.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The finger goes from y 400 to 350 and then to 0, an upward pull of 400 pixels split into
        // a short step and a long one.
        float[] ys = {400, 350, 0};
        // All four events share down time t, and their event times are 10 ms apart, as in one
        // gesture.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, ys[1], 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, ys[2], 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, ys[2], 0));
    }

    /** A pull without the network fails: the rows stay shown, and the next pull asks for that page again. */
    private static void failedPullUp(XRefreshView refresh, RecyclerView list) {
        // Turns the network off; the finally block turns it back on even when the pull throws, so
        // later steps and tests are not left offline.
        StandIns.network(false);
        try {
            pullUp(refresh, list);
            Screens.settle();
        } finally {
            StandIns.network(true);
        }
        // The empty view staying hidden shows that the rows loaded earlier were kept after the
        // failed request.
        assertFalse(refresh.isEmptyViewShowing());
    }

    private static boolean loadMoreOn(XRefreshView refresh) {
        // Reads XRefreshView's private mPullLoadEnable flag; false means the list has stopped
        // offering to load more.
        return ReflectionHelpers.getField(refresh, "mPullLoadEnable");
    }

    /**
     * Eleven drives with pages of 10: the first load shows 10 rows, and one successful pull
     * fetches page 2 with a single row, giving 11; that short page turns loading more off.
     */
    @Test
    public void driveRecordsLoadPageByPage() {
        StandIns.signIn();
        CarInfo car = idleCars("site-a").get(0);
        for (int i = 0; i < 11; i++) {
            drive(car);
        }
        DrivingRecordActivity records = Robolectric.buildActivity(DrivingRecordActivity.class).setup().get();
        StandIns.waitFor(() -> count(records, R.id.drivingRecordList) == 10);
        assertEquals("星河赛车场", text(records, R.id.drivingRecordList, 0, R.id.tv_site_name));
        assertEquals(car.getName(), text(records, R.id.drivingRecordList, 0, R.id.tv_carname));
        // a drive under a minute pays one minute
        assertEquals(car.getPrice() + "电量", text(records, R.id.drivingRecordList, 0, R.id.tv_amount));
        // The time text has no 'T', so the record's timestamp is not shown in raw ISO form.
        assertFalse(text(records, R.id.drivingRecordList, 0, R.id.tv_time).contains("T"));

        XRefreshView refresh = records.findViewById(R.id.drivingRecordRefresh);
        // The failed pull comes first so the test can see it did not advance the page: had it
        // moved on, the next pull would ask for page 3 and the count would stay at 10.
        failedPullUp(refresh, records.findViewById(R.id.drivingRecordList));
        pullUp(refresh, records.findViewById(R.id.drivingRecordList));
        StandIns.waitFor(() -> count(records, R.id.drivingRecordList) == 11);
        assertFalse(loadMoreOn(refresh));
    }

    /**
     * Ten drives leave ten completed appointments, and submitAppointment adds an eleventh, open
     * one, which is listed at row 0 above the completed ones.
     */
    @Test
    public void appointmentsLoadPageByPageAndTheEnteredOneIsClosed() {
        StandIns.signIn();
        CarInfo car = idleCars("site-a").get(0);
        for (int i = 0; i < 10; i++) {
            drive(car);
        }
        api().submitAppointment(AppointmentRequest.builder().siteId("site-a").build().toMap()).blockingFirst();
        MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
        StandIns.waitFor(() -> count(mine, R.id.appointmentList) == 10);
        assertEquals("已进场", text(mine, R.id.appointmentList, 0, R.id.tv_status));
        assertEquals("结束驾驶", text(mine, R.id.appointmentList, 0, R.id.btn_cancel));
        assertEquals("已完成", text(mine, R.id.appointmentList, 1, R.id.tv_status));
        // Completed rows hide the action button altogether.
        assertEquals(View.GONE, list(mine, R.id.appointmentList).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.btn_cancel).getVisibility());

        XRefreshView refresh = mine.findViewById(R.id.appointmentRefresh);
        failedPullUp(refresh, mine.findViewById(R.id.appointmentList));
        pullUp(refresh, mine.findViewById(R.id.appointmentList));
        StandIns.waitFor(() -> count(mine, R.id.appointmentList) == 11);
        assertFalse(loadMoreOn(refresh));

        // Ending the drive from row 0 is confirmed with btnLeft in this dialog.
        list(mine, R.id.appointmentList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnLeft).performClick();
        // the list starts again at the first page
        StandIns.waitFor(() -> count(mine, R.id.appointmentList) == 10);
        // After the reload, row 0 shows the completed status, so the appointment that was open has
        // been closed.
        assertEquals("已完成", text(mine, R.id.appointmentList, 0, R.id.tv_status));
    }

    @Test
    public void queuedAppointmentIsCancelledOnlyAfterConfirming() {
        // other drivers take every car of site-c, so the user queues there
        List<String> drivers = new ArrayList<>();
        for (CarInfo car : idleCars("site-c")) {
            drivers.add(StandIns.signIn().getToken());
            api().quickAppointment(QuickAppointmentRequest.builder().siteNo("site-c").carNo(car.getGuid()).build().toMap()).blockingFirst();
        }
        try {
            // A new user signs in last, so the queued appointment and the screen belong to someone
            // with no other appointments, and the list holds one row.
            StandIns.signIn();
            api().submitAppointment(AppointmentRequest.builder().siteId("site-c").build().toMap()).blockingFirst();
            MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
            StandIns.waitFor(() -> count(mine, R.id.appointmentList) == 1);
            assertEquals("排队中", text(mine, R.id.appointmentList, 0, R.id.tv_status));
            assertEquals("取消预约", text(mine, R.id.appointmentList, 0, R.id.btn_cancel));
            View cancel = list(mine, R.id.appointmentList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_cancel);

            // The first click opens the confirm dialog; backing out with btnRight must leave the
            // appointment untouched, which the server's current appointment confirms through its
            // status, still 1.
            cancel.performClick();
            assertEquals("取消后您的预约无法恢复，是否确定取消预约？",
                    ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtContent)).getText().toString());
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnRight).performClick(); // 再想想
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, api().getCurrentAppointment(AuthStorage.getToken())
                    .blockingFirst().getData().getStatus());

            // The same button clicked again and confirmed with btnLeft cancels; the row's status
            // then changes and its button is hidden.
            cancel.performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnLeft).performClick(); // 确定
            StandIns.waitFor(() -> "已取消".equals(text(mine, R.id.appointmentList, 0, R.id.tv_status)));
            assertEquals(View.GONE, list(mine, R.id.appointmentList).findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.btn_cancel).getVisibility());
        } finally {
            // Runs even when an assertion fails, freeing every car of site-c for other tests by
            // closing each driver's order with that driver's token.
            for (String token : drivers) {
                api().closeOrder(as(token, CloseOrderRequest.normal().toMap())).blockingFirst();
            }
        }
    }

    /**
     * One drive made today gives one rank row for each of day, week and month, three rows before
     * any filter is applied.
     */
    @Test
    public void myRankFiltersByModeAndDate() {
        StandIns.signIn();
        drive(idleCars("site-a").get(0));

        MyRankActivity rank = Robolectric.buildActivity(MyRankActivity.class).setup().get();
        // today's drive ranks in its day, week and month
        StandIns.waitFor(() -> count(rank, R.id.rv_list) == 3);
        assertEquals("站点名称：星河赛车场", text(rank, R.id.rv_list, 0, R.id.tv_sitename));

        rank.findViewById(R.id.ll_rank_mode).performClick();
        // Picks index 1 in the mode picker, which selects the daily ranking; btn_ok then applies
        // the filter, and the list keeps just the one daily row.
        pick(1);
        assertEquals("日排行", ((TextView) rank.findViewById(R.id.tv_rank_mode)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets the next click through once the looper ran
        rank.findViewById(R.id.btn_ok).performClick();
        StandIns.waitFor(() -> count(rank, R.id.rv_list) == 1);
        assertEquals("排行类型：日排行", text(rank, R.id.rv_list, 0, R.id.tv_rank_type));

        rank.findViewById(R.id.ll_start_date).performClick();
        // The year is given as an index counted from 1900, so 2100 - 1900 is index 200, a start
        // far after the drive, which leaves no rank in the range and brings up the empty view.
        pick(2100 - 1900, 0, 0);
        assertEquals("2100-01-01", ((TextView) rank.findViewById(R.id.tv_start_date)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets the next click through once the looper ran
        rank.findViewById(R.id.btn_ok).performClick();
        XRefreshView refresh = rank.findViewById(R.id.xv_refresh);
        StandIns.waitFor(refresh::isEmptyViewShowing);
        // a second empty range in a row keeps the empty view
        rank.findViewById(R.id.ll_start_date).performClick();
        // A second empty range, at index 199, must keep the empty view; Screens.settle lets the
        // request finish before the check, since there is no row count to wait for.
        pick(2099 - 1900, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        rank.findViewById(R.id.btn_ok).performClick();
        Screens.settle();
        assertTrue(refresh.isEmptyViewShowing());
    }
}
