/*
 * Checks the points, coin-detail and sign-in calendar screens of the Mine section against
 * ApiServer. Each test signs in, sometimes creates records through the Api first (a daily sign-in,
 * or ten short drives), then builds the screen and waits for its list adapter to reach an expected
 * count. selectMonth drives the month Spinner and waits for the adapter to report a change, so a
 * filter's result can be asserted right after. Several tests reach into screen internals with
 * ReflectionHelpers, reading adapter fields or calling the refresh view's load-more directly. One
 * test holds back the IO scheduler so that answers arrive after the first frame.
 */
package com.daltetix.pro.smartcar.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.Screens;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.api.Api;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.DateBean;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;
import com.daltetix.pro.smartcar.model.request.GetCarListRequest;
import com.daltetix.pro.smartcar.model.request.QuickAppointmentRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.adapter.CheckInDateListAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * My points, points detail and coin detail by month, and the sign-in calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class Mine1PointsTest {

    /**
     * Calendar.MONTH counts from zero, so adding 1 gives the 1 to 12 number used in the filter
     * labels and the date text; March is 2 + 1 = 3.
     */
    private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

    /** A month of this year other than the current one. */
    private static final int OTHER_MONTH = MONTH == 12 ? 11 : MONTH + 1;

    /**
     * Finds the screen's title TextView under the given root view.
     */
    private static TextView title(View activity) {
        return activity.findViewById(R.id.title);
    }

    /**
     * Picks a month in the filter and waits for its answer, which reaches the list's adapter.
     * Robolectric's AbsSpinner reports a selection at once on top of the framework's own report
     * (two requests); its property makes it leave that to the framework, as on a phone.
     */
    private static void selectMonth(Spinner spinner, RecyclerView list, int position) {
        // A one-element array lets the anonymous observer count, because a lambda or inner class
        // can only capture an effectively final local.
        int[] answers = {0};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        };
        // The observer is registered before the selection, so an answer that arrives quickly is
        // still counted.
        list.getAdapter().registerAdapterDataObserver(observer);
        // The property is set only around this one selection and is cleared in finally, even when
        // the wait fails, so other spinners keep Robolectric's default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Position n is month n, because position 0 is "全部"; selecting MONTH leaves MONTH +
            // "月" selected, as asserted below.
            spinner.setSelection(position);
            StandIns.waitFor(() -> answers[0] > 0);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
            list.getAdapter().unregisterAdapterDataObserver(observer);
        }
    }

    @Test
    public void myPointsListsTheRecordsAndOpensTheDetail() {
        UserInfo user = StandIns.signIn();
        // A daily sign-in through the Api adds a record next to the welcome points, so the list
        // shows two rows.
        HttpLayer.getInstance().getApi().signIn(AuthStorage.getToken()).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyScoresActivity.class)
                .putExtra("accumulatedPoints", String.valueOf(user.getPoint() + 10));
        MyScoresActivity activity = Robolectric.buildActivity(MyScoresActivity.class, intent).setup().get();
        assertEquals(String.valueOf(user.getPoint() + 10), activity.accumulatedPoints.getText().toString());
        RecyclerView list = activity.pointsList;
        // Children are awaited as well as items so that findViewHolderForAdapterPosition(0)
        // returns a holder.
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        // newest first: the sign-in, then the welcome points
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("每日签到", ((TextView) row.findViewById(R.id.tips)).getText().toString());
        assertEquals("10", ((TextView) row.findViewById(R.id.point)).getText().toString());
        // The time must look like yyyy-MM-dd HH:mm:ss.
        assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        activity.more.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoresDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The string "false" selects the points variant of ScoresDetailActivity.
        assertEquals("false", detail.getStringExtra("isIncome"));
    }

    @Test
    public void pointsDetailFiltersByMonth() {
        StandIns.signIn();
        HttpLayer.getInstance().getApi().signIn(AuthStorage.getToken()).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoresDetailActivity.class)
                .putExtra("isIncome", "false");
        ScoresDetailActivity activity = Robolectric.buildActivity(ScoresDetailActivity.class, intent).setup().get();
        assertEquals("积分明细", title(activity.getWindow().getDecorView()).getText().toString());
        assertEquals(View.VISIBLE, activity.filterDetails.getVisibility());
        // "全部" is selected first and loads every record
        StandIns.waitFor(() -> activity.pointsList.getAdapter().getItemCount() == 2);

        // Both records were made today, so any other month of this year has none; in December,
        // OTHER_MONTH is 11.
        selectMonth(activity.filterDetails, activity.pointsList, OTHER_MONTH);
        assertEquals(0, activity.pointsList.getAdapter().getItemCount());
        selectMonth(activity.filterDetails, activity.pointsList, MONTH);
        assertEquals(2, activity.pointsList.getAdapter().getItemCount());
        assertEquals(MONTH + "月", activity.filterDetails.getSelectedItem());
        // Filtering reloads from the first page, so mPageNum stays 1.
        assertEquals(1, activity.mPageNum);
    }

    @Test
    public void coinDetailFiltersByMonth() {
        StandIns.signIn();
        // the answers arrive after the first frame, as on a phone
        CountDownLatch firstFrame = new CountDownLatch(1);
        ExecutorService network = Executors.newCachedThreadPool();
        // Every task scheduled on RxJava's io scheduler is run on the pool, but only once the
        // latch opens, so no request can be answered during setup.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> network.execute(() -> {
            try {
                firstFrame.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            task.run();
        })));
        FeibiDeailActivity activity;
        try {
            activity = Robolectric.buildActivity(FeibiDeailActivity.class).setup().get();
            // The main looper runs for 100 ms with no answers, which lets the first frame pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            // The handler is reset before the latch opens: the tasks already held then run, and
            // later requests use the default io scheduler.
            RxJavaPlugins.setIoSchedulerHandler(null);
            firstFrame.countDown();
        }
        assertEquals("电量明细", title(activity.getWindow().getDecorView()).getText().toString());
        RecyclerView list = activity.pointsList;
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("注册赠送飞币", ((TextView) row.findViewById(R.id.tips)).getText().toString());
        assertEquals("100", ((TextView) row.findViewById(R.id.point)).getText().toString());
        // one load on opening: the spinner's first selection
        Screens.settle();
        // Even with late answers, the opening loads only once, so the single gift record is not
        // doubled.
        assertEquals(1, list.getAdapter().getItemCount());

        selectMonth(activity.filterDetails, list, OTHER_MONTH);
        assertEquals(0, list.getAdapter().getItemCount());
        selectMonth(activity.filterDetails, list, MONTH);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void coinDetailAsksAgainForAPageThatFailed() {
        StandIns.signIn();
        // ten drives of a minute and the sign-up gift: eleven records, one more than a page
        Api api = HttpLayer.getInstance().getApi();
        // Picks a car at site-a with status 1 and no driver.
        CarInfo car = api.getCarList(GetCarListRequest.builder().siteId("site-a").build().toMap()).blockingFirst().getData()
                .stream().filter(c -> c.getStatus() == 1 && c.getDriverGuid() == null).findFirst().get();
        // Each short appointment is closed right away; ten of them plus the sign-up gift give 11
        // records, one more than a page of 10.
        for (int i = 0; i < 10; i++) {
            api.quickAppointment(QuickAppointmentRequest.builder().siteNo("site-a").carNo(car.getGuid()).build().toMap()).blockingFirst();
            api.closeOrder(CloseOrderRequest.normal().toMap()).blockingFirst();
        }
        FeibiDeailActivity activity = Robolectric.buildActivity(FeibiDeailActivity.class).setup().get();
        RecyclerView.Adapter<?> rows = activity.pointsList.getAdapter();
        // The first page shows 10 rows.
        StandIns.waitFor(() -> rows.getItemCount() == 10);
        // loading more as a pull-up past the footer starts it
        ReflectionHelpers.ClassParameter silence = ReflectionHelpers.ClassParameter.from(boolean.class, false);
        // The network is off only for the first load-more and is restored in finally, even if that
        // step throws.
        StandIns.network(false);
        try {
            // startLoadMore is called reflectively with false.
            ReflectionHelpers.callInstanceMethod(activity.pointsXRefreshView, "startLoadMore", silence);
            Screens.settle();
        } finally {
            StandIns.network(true);
        }
        // the rows stay, and the next load asks for the page that failed
        assertEquals(10, rows.getItemCount());
        // Eleven rows after this load mean the failed second page was asked for again and
        // appended, not skipped.
        ReflectionHelpers.callInstanceMethod(activity.pointsXRefreshView, "startLoadMore", silence);
        Screens.settle();
        assertEquals(11, rows.getItemCount());
    }

    @Test
    public void signInCalendarSignsInTodayOnly() {
        StandIns.signIn();
        Api api = HttpLayer.getInstance().getApi();
        // The points before signing in give the base for the +10 check below.
        int points = api.getUserInformation(AuthStorage.getToken()).blockingFirst().getData().getPoint();
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DATE);
        CheckInDateActivity activity = Robolectric.buildActivity(CheckInDateActivity.class).setup().get();
        // The date text is year-month-day without leading zeros; for example, month 3 and day 7
        // give "-3-7" after the year.
        assertEquals(now.get(Calendar.YEAR) + "-" + MONTH + "-" + today, activity.date.getText().toString());
        // selectpos holds the adapter's selected cell, which on opening is today. It is kept so
        // that today's cell can be found in the new screen.
        int todayPos = ReflectionHelpers.<Integer>getField(
                ReflectionHelpers.getField(activity, "mCheckInDateListAdapter"), "selectpos");

        activity.clickHereToSignIn.performClick();
        // A successful sign-in shows a dialog, and the server has by then added 10 points.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(points + 10, api.getUserInformation(AuthStorage.getToken()).blockingFirst().getData().getPoint());
        // The dialog is closed through its left button; a second tap on sign-in then brings the
        // already-signed-in tip.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
        activity.clickHereToSignIn.performClick();
        StandIns.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));

        // this month's records: today's cell loses its "not signed in" dot
        CheckInDateActivity again = Robolectric.buildActivity(CheckInDateActivity.class).setup().get();
        RecyclerView grid = again.checkdata_recyclerview;
        // The new screen loads this month's records. Scrolling to today's position makes its
        // holder exist, so its dot can be checked.
        grid.scrollToPosition(todayPos);
        StandIns.waitFor(() -> grid.findViewHolderForAdapterPosition(todayPos) != null
                && grid.findViewHolderForAdapterPosition(todayPos).itemView.findViewById(R.id.dot).getVisibility() == View.INVISIBLE);

        // a blank cell before the 1st (the grid's listener gets it) is no day: nothing changes
        CheckInDateListAdapter adapter = ReflectionHelpers.getField(again, "mCheckInDateListAdapter");
        // The listener is taken from the grid's adapter so that it can be called directly with any
        // position and bean.
        CheckInDateListAdapter.OnItemClickListener listener = ReflectionHelpers.getField(adapter, "mOnItemClickListener");
        // Position 7 with an empty DateBean carries no day, so neither the selection nor the date
        // text changes.
        listener.onSelectOption(7, new DateBean());
        assertEquals(todayPos, (int) ReflectionHelpers.<Integer>getField(adapter, "selectpos"));
        assertEquals(now.get(Calendar.YEAR) + "-" + MONTH + "-" + today, again.date.getText().toString());

        // a day cell's holder reused for an expired day takes no tap there either
        CheckInDateListAdapter cells = new CheckInDateListAdapter(again);
        // The separate adapter shares the grid's listener and gets seven empty beans, then a later
        // day and an expired "01".
        cells.setOnItemClickListener(listener);
        DateBean later = new DateBean();
        // The later day is today % 28 + 1, zero-padded: today 15 gives "16" and today 28 gives
        // "01".
        later.setData(String.format("%02d", today % 28 + 1));
        DateBean past = new DateBean();
        past.setData("01");
        past.setIsItExpired(true);
        List<DateBean> days = new ArrayList<>(Collections.nCopies(7, new DateBean()));
        days.addAll(Arrays.asList(later, past));
        cells.setDataAdapterList(days);
        // One holder is bound to position 7 (the later day) and then rebound to 8 (the expired
        // day); a click after the rebinding must change nothing.
        CheckInDateListAdapter.ViewHolder cell = cells.onCreateViewHolder(grid, 0);
        cells.onBindViewHolder(cell, 7);
        cells.onBindViewHolder(cell, 8);
        cell.itemView.performClick();
        assertEquals(now.get(Calendar.YEAR) + "-" + MONTH + "-" + today, again.date.getText().toString());

        // another day: a later one is tapped; on the month's last day only earlier (expired) days exist,
        // which take no tap, so the grid's listener gets the day before
        int otherPos = today < now.getActualMaximum(Calendar.DATE) ? todayPos + 1 : todayPos - 1;
        // On any day but the month's last, the next cell is clicked in the grid. On the last day
        // the listener gets the day before directly: on the 31st of a 31-day month that is
        // otherPos = todayPos - 1 with day "30".
        if (otherPos > todayPos) {
            grid.findViewHolderForAdapterPosition(otherPos).itemView.performClick();
        } else {
            DateBean bean = new DateBean();
            bean.setData(String.format("%02d", today - 1));
            listener.onSelectOption(otherPos, bean);
        }
        // The day follows from the offset: todayPos + 1 gives today + 1, and todayPos - 1 gives
        // today - 1.
        int otherDay = today + otherPos - todayPos;
        assertEquals(now.get(Calendar.YEAR) + "-" + MONTH + "-" + otherDay, again.date.getText().toString());
        again.clickHereToSignIn.performClick();
        // With a day other than today selected, signing in brings this tip.
        assertEquals("只能在今天签到", ShadowToast.getTextOfLatestToast());
    }
}
