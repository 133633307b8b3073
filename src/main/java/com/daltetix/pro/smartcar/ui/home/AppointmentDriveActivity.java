/*
 * Polls the server for the user's current appointment. The user can take the car when nobody is
 * ahead, or cancel the appointment while others are ahead. bindView shows loading and starts the
 * first query after two seconds. A failed query retries every two seconds through the main-looper
 * handler and QueryTask until a query succeeds or the server returns an error message. A
 * successful query sets isAppointment and isNeedWait. These decide the button's label and action,
 * and the boolean returned under BD_RESULT with RESULT_CODE. A null appointment, or one with
 * status above 2, closes the screen with a tip.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.AppointmentBean;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class AppointmentDriveActivity extends BaseActivity {

    /**
     * Result code set by both exits that return data; callers read the boolean under BD_RESULT
     * from the data intent.
     */
    public static final int RESULT_CODE = 100;
    public static final String BD_RESULT = "result";
    /**
     * Optional intent extra shown as the site until the server sends a non-blank site name.
     */
    public static final String BD_SITENAME = "site_name";

    @BindView(R.id.tv_number)
    TextView appointmentNumberView;
    @BindView(R.id.tv_site)
    TextView appointmentSiteView;
    @BindView(R.id.tv_carname)
    TextView appointmentCarNameView;
    @BindView(R.id.tv_time)
    TextView appointmentTimeView;
    @BindView(R.id.tv_waittime)
    TextView appointmentWaiteTimeView;
    @BindView(R.id.tv_notice)
    TextView noticeView;
    @BindView(R.id.ll_info)
    View infoView;
    @BindView(R.id.btn_choose_drive)
    Button wantDriveView;

    /**
     * Main-looper handler used only to post QueryTask retries and to cancel them.
     */
    private Handler handler;
    /**
     * A new instance is made on each bindView call, and removeCallbacks matches by instance, so it
     * cancels only retries posted with the current one.
     */
    private QueryTask queryTask;
    /**
     * True once a query has returned a live appointment; toBack reports this value to the caller.
     */
    private boolean isAppointment = false;
    /**
     * True when others are ahead in the queue; it makes the button cancel the appointment rather
     * than return a drive choice.
     */
    private boolean isNeedWait = false;

    @Override
    public int setLayout() {
        return R.layout.activity_appointment_drive;
    }

    @Override
    public void initUI() {
        setTile(R.string.appointment_car);
        handler = new Handler(Looper.getMainLooper());
        String siteName = getIntent().getStringExtra(BD_SITENAME);
        if (siteName != null) {
            appointmentSiteView.setText(siteName);
        }
    }

    @Override
    public void bindView() {
        queryTask = new QueryTask();
        showLoading();
        // The first query waits two seconds; the loading state shown above stays until a query
        // succeeds or the server returns an error message.
        Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
            query();
        });
    }

    private void query() {
        HttpLayer.getInstance().getApi().getCurrentAppointment(AuthStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<AppointmentBean>() {

                    @Override
                    public void onSuccess(AppointmentBean result, String msg) {
                        hideLoading();
                        // Drops any queued retry so that a success is not followed by another
                        // query.
                        handler.removeCallbacks(queryTask);
                        // Treated as no appointment: the tip shows, the screen starts finishing,
                        // and isAppointment is left false.
                        if (result == null || result.getStatus() > 2) {
                            showTip(getString(R.string.no_appointment));
                            finish();
                            isAppointment = false;
                            return;
                        }
                        // E.g. waitNum 3 shows "前面还有3人，请耐心等待" and labels the button for
                        // cancelling; waitNum 0 shows the standard remark and offers the drive
                        // choice.
                        isNeedWait = result.getWaitNum() > 0;
                        if (isNeedWait) {
                            noticeView.setText("前面还有" + result.getWaitNum() + "人，请耐心等待");
                        } else {
                            noticeView.setText(R.string.appointment_remark);
                        }

                        isAppointment = true;
                        wantDriveView.setText(isNeedWait ? R.string.cancel_appointment : R.string.choose_drive);
                        wantDriveView.setVisibility(View.VISIBLE);
                        appointmentNumberView.setText(result.getNo() + "号");
                        // A blank server site name keeps the one passed in under BD_SITENAME.
                        if (StringUtils.isNotBlank(result.getSiteName())) {
                            appointmentSiteView.setText(result.getSiteName());
                        }
                        appointmentTimeView.setText(result.getTime().replace("T", " "));
                        // Same seconds-to-minutes display as AppointmentActivity: 125 s gives min
                        // 2 and mix 5*100/60 = 8, shown as 约2.08分钟.
                        int min = result.getLatencyTime() / 60;
                        int mix = result.getLatencyTime() % 60 * 100 / 60;
                        if (min > 0) {
                            appointmentWaiteTimeView.setText("约" + min + "." + (mix < 10 ? "0" : "") + mix + "分钟");
                        } else {
                            appointmentWaiteTimeView.setText("约" + result.getLatencyTime() + "秒");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Only onFailed schedules a retry; onNextError (a refused session or a
                        // repeated request) ends the loading and shows why.
                        handler.postDelayed(queryTask, 2000);
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                    }
                }));
    }

    @Override
    public void systemStatus() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void toBack() {
        // Back always returns RESULT_CODE along with whether a live appointment was seen, so the
        // caller learns it even if the user leaves without choosing.
        Intent data = new Intent();
        data.putExtra(BD_RESULT, isAppointment);
        setResult(RESULT_CODE, data);
        finish();
    }

    @OnClick(R.id.btn_choose_drive)
    public void chooseDriveClickHandle() {
        // While others are ahead, the button cancels the appointment after confirmation; success
        // closes the screen without setting a result, and errors show the server message.
        if (isNeedWait) {
            showDialogs("提示", "取消后您的预约无法恢复，是否确定取消预约？", "取消", "确定", () -> {
                HttpLayer.getInstance().getApi().cancelAppointment(CloseOrderRequest.normal().toMap())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {

                            @Override
                            public void onSuccess(String result, String msg) {
                                finish();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                showTip(msg);
                            }

                            @Override
                            public void onNextError(int code, String msg) {
                                showTip(msg);
                            }
                        }));
            }, null);
            return;
        }
        // With nobody ahead, the button returns true under BD_RESULT with RESULT_CODE and closes
        // the screen.
        Intent data = new Intent();
        data.putExtra(BD_RESULT, true);
        setResult(RESULT_CODE, data);
        finish();
    }

    /**
     * Runnable posted by onFailed. It calls query again, and query reposts it on the next failure,
     * which forms the retry loop.
     */
    private class QueryTask implements Runnable {

        @Override
        public void run() {
            // Skips a pending retry once the activity is finishing or destroyed.
            if (!isFinishing() && !isDestroyed()) {
                query();
            }
        }
    }
}
