/*
 * Shows the user's current appointment, loaded once from the server with the stored auth token:
 * queue number, site, time, estimated wait and how many people are ahead. The cancel button asks
 * for confirmation and then sends a cancel request. On success the screen closes; on any error the
 * server message is shown. bindView and cancelAppointmentClickHandle share nothing but the bound
 * views.
 */
package com.daltetix.pro.smartcar.ui.home;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppointmentActivity extends BaseActivity {

    //预约号码、预约站点、预约车辆、预约时间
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

    @Override
    public int setLayout() {
        return R.layout.activity_appointment;
    }

    @Override
    public void initUI() {
        setTile(R.string.appointment_car);
    }

    @Override
    public void bindView() {
        // The appointment is looked up by the stored token alone, and the response is observed on
        // the main thread so the views can be set directly.
        HttpLayer.getInstance().getApi().getCurrentAppointment(AuthStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<AppointmentBean>() {

                    @Override
                    public void onSuccess(AppointmentBean result, String msg) {
                        // With no appointment every view keeps its layout text.
                        if (result == null) {
                            return;
                        }
                        // The queue number gets a 号 suffix, e.g. 12 shows as "12号".
                        appointmentNumberView.setText(result.getNo() + "号");
                        appointmentSiteView.setText(result.getSiteName());
                        // The T separator between the date and time parts is swapped for a space
                        // for display.
                        appointmentTimeView.setText(result.getTime().replace("T", " "));
                        // Latency is in seconds. min is the whole minutes, and mix is the leftover
                        // seconds as hundredths of a minute, in two digits. For example, 150 s gives
                        // min 2 and mix 50, shown as "约2.50分钟", and 65 s is shown as "约1.08分钟".
                        int min = result.getLatencyTime() / 60;
                        int mix = result.getLatencyTime() % 60 * 100 / 60;
                        if (min > 0) {
                            appointmentWaiteTimeView.setText("约" + min + "." + (mix < 10 ? "0" : "") + mix + "分钟");
                        } else {
                            // Below one minute the seconds themselves are shown.
                            appointmentWaiteTimeView.setText("约" + result.getLatencyTime() + "秒");
                        }

                        // The notice changes only when someone is ahead; with zero waiting the
                        // layout's own text stays.
                        if (result.getWaitNum() > 0) {
                            noticeView.setText("前面还有" + result.getWaitNum() + "人，请耐心等待");
                        }
                    }

                    // Both error callbacks do nothing, so a failed load leaves the screen showing
                    // its layout text.
                    @Override
                    public void onFailed(int code, String msg) {

                    }

                    @Override
                    public void onNextError(int code, String msg) {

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
        finish();
    }

    @OnClick(R.id.btn_cancel_appointment)
    public void cancelAppointmentClickHandle() {
        // The cancel request is sent only from the lambda handed to the dialog; the null last
        // argument gives the other choice no action.
        showDialogs("提示", "取消后您的预约无法恢复，是否确定取消预约？", "取消", "确定", () -> {
            // The body comes from CloseOrderRequest.normal(); this screen adds no appointment id
            // to it.
            HttpLayer.getInstance().getApi().cancelAppointment(CloseOrderRequest.normal().toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {

                        @Override
                        public void onSuccess(String result, String msg) {
                            // Closes without setting a result once the server accepts the cancel.
                            finish();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // Both error paths keep the screen open and show the server's message.
                            showTip(msg);
                        }

                        @Override
                        public void onNextError(int code, String msg) {
                            showTip(msg);
                        }
                    }));
        }, null);
    }
}
