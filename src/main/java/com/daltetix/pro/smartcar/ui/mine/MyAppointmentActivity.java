/*
 * Shows a paged list of appointments with pull-to-refresh and load-more, and cancels an
 * appointment after the user confirms in a dialog. getList fetches the page held in mPageNum and
 * either replaces the rows or appends them. Callers set mPageNum first: a pull-down resets it to
 * 1, load-more raises it, and a failed load-more lowers it again. After a cancel succeeds, the
 * list is reloaded from page 1. After each page, load-more is turned on or off by comparing the
 * row count with the server's total.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.AppointmentRecord;
import com.daltetix.pro.smartcar.model.request.ApiPageRequest;
import com.daltetix.pro.smartcar.model.request.CancelAppointmentRequest;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;
import com.daltetix.pro.smartcar.ui.adapter.MyAppointmentListAdapter;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyAppointmentActivity extends BaseActivity {
    @BindView(R.id.appointmentList)
    RecyclerView appointmentList;
    @BindView(R.id.appointmentRefresh)
    XRefreshView appointmentRefresh;
    private MyAppointmentListAdapter mMyAppointmentListAdapter;

    @Override
    public int setLayout() {
        return R.layout.activity_my_appointment;
    }

    @Override
    public void initUI() {
        initTitle("我的预约", getResources().getDrawable(R.mipmap.back_black),
                getResources().getColor(R.color.color_F7F8FC),
                getResources().getColor(R.color.color_333333));
        mMyAppointmentListAdapter = new MyAppointmentListAdapter();
        initRecyclerViewXRefreshView(appointmentRefresh, appointmentList, mMyAppointmentListAdapter,
                true, true, true, 0);
    }

    @Override
    public void bindView() {
        // The empty view stays off during the first load; only the failure path on page 1 hands
        // the view to recycleViewShow.
        appointmentRefresh.enableEmptyView(false);
        getList(true);
    }

    /**
     * With isReset true the page replaces the adapter's rows, and with false it is appended; every
     * callback path hides the loading shown here.
     */
    final void getList(boolean isReset) {
        showLoading();
        HttpLayer.getInstance().getApi().getAppointmentList(new ApiPageRequest()
                .page(mPageNum).toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(
                        new RxHttpResult.PageHttpCallback<List<AppointmentRecord>>() {
                            @Override
                            public void onSucccess(int total, List<AppointmentRecord> data, String msg) {
                                hideLoading();
                                // Both indicators are stopped because either a pull-down or a
                                // load-more may have started this request.
                                appointmentRefresh.stopLoadMore();
                                appointmentRefresh.stopRefresh();
                                if (isReset) {
                                    mMyAppointmentListAdapter.reset(data);
                                } else {
                                    mMyAppointmentListAdapter.add(data);
                                }
                                // Only an exact match with the server total switches load-more
                                // off: with a total of 25, 25 rows disable it and 20 rows keep it
                                // on.
                                if (mMyAppointmentListAdapter.getItemCount() == total) {
                                    appointmentRefresh.setPullLoadEnable(false);
                                } else {
                                    appointmentRefresh.setPullLoadEnable(true);
                                }
                            }

                            @Override
                            public void onFailed(int errCode, String message) {
                                hideLoading();
                                showTip(message);
                                appointmentRefresh.stopLoadMore();
                                appointmentRefresh.stopRefresh();
                                // A failed load-more keeps the rows shown and asks for the same page again.
                                if (mPageNum > 1) {
                                    mPageNum--;
                                } else {
                                    recycleViewShow(appointmentRefresh);
                                }
                            }

                            @Override
                            public void onNextError(int errCode, String message) {
                                // Treated like onFailed, so the page rollback and the tip apply
                                // here too.
                                onFailed(errCode, message);
                            }
                        }));
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        // Any tapped row opens a confirm dialog; its first callback does nothing and the second
        // sends the request.
        mMyAppointmentListAdapter.setOnItemClickListener((pos, bean) -> {
            showDialogs("提示", "取消后您的预约无法恢复，是否确定取消预约？", "确定",
                    "再想想", () -> {
                    }, () -> {
                        (bean.getStatus() == AppointmentRecord.READY
                                ? HttpLayer.getInstance().getApi()
                                        .closeOrder(CloseOrderRequest.normal().toMap())
                                : HttpLayer.getInstance().getApi()
                                        .cancelAppointment(CancelAppointmentRequest.normal().toMap()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxHttpResult.subscriberResponse(
                                        new RxHttpResult.HttpCallback<String>() {
                                            @Override
                                            public void onSuccess(String data, String msg) {
                                                // A successful cancel restarts from page 1 with a
                                                // reset load, so the list shows the server's current
                                                // rows.
                                                mPageNum = 1;
                                                getList(true);
                                            }

                                            @Override
                                            public void onFailed(int errCode, String message) {
                                                // A failed cancel only shows the message; the list
                                                // and page number stay as they were.
                                                showTip(message);
                                            }

                                            @Override
                                            public void onNextError(int errCode, String message) {
                                                showTip(message);
                                            }
                                        }));
                    });
        });
        appointmentRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            // Left empty; the listener acts only in the overload that reports the pull direction.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    mPageNum = 1;
                    // Rows are cleared before the fetch, so the list is empty while the first page
                    // loads.
                    mMyAppointmentListAdapter.clear();
                    appointmentRefresh.enableEmptyView(false);
                    getList(true);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Raised before the fetch so getList requests the next page; onFailed undoes this
                // on error.
                mPageNum++;
                getList(false);
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }
}
