/*
 * Lists the cars available for quick start and lets the user book and drive one with a single tap.
 * Every onResume and every pull-down refresh reloads the whole list with the stored token and
 * replaces the adapter contents. Tapping a car first checks that it has both stream ids, then
 * posts a quick appointment for that site and car. On success the screen opens DriveActivity. A
 * loading indicator covers the booking request and is hidden in each of its three callbacks.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.request.QuickAppointmentRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.adapter.QuickStartAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import org.apache.commons.lang3.StringUtils;

public class QuickStartActivity extends BaseActivity {

    @BindView(R.id.xv_refresh)
    XRefreshView xRefreshView;
    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    private QuickStartAdapter quickStartAdapter;


    @Override
    public void initUI() {
        setTile(R.string.quick_start);
    }

    @Override
    public void bindView() {
        quickStartAdapter = new QuickStartAdapter();
        initRecyclerViewXRefreshView(xRefreshView, recyclerView, quickStartAdapter,
                false, true, true, 0);
        // The empty view is switched off here and again on each pull-down refresh.
        xRefreshView.enableEmptyView(false);

        quickStartAdapter.setOnItemClickListener((position, info) -> {
            // isBlank treats null, empty and whitespace-only ids the same way. A car missing
            // either stream id only shows a tip and sends no request.
            if (!StringUtils.isBlank(info.getWebrtcStreamId()) && !StringUtils.isBlank(info.getRtmpStreamId())) {
                showLoading();
                // The car's site GUID is sent as siteNo and the car's own GUID as carNo.
                HttpLayer.getInstance().getApi().quickAppointment(QuickAppointmentRequest.builder()
                        .siteNo(info.getSiteGuid())
                        .carNo(info.getGuid())
                        .build().toMap())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                            @Override
                            public void onSuccess(String result, String tip) {
                                hideLoading();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("car_info", info);
                                bundle.putBoolean("is_watch", false);
                                bundle.putBoolean("is_quick", true);
                                // Passes the tapped CarInfo under the key "car_info", plus two
                                // flags: is_watch set to false and is_quick set to true.
                                jumpActivity(DriveActivity.class, bundle, false);
                            }

                            @Override
                            public void onFailed(int code, String tip) {
                                hideLoading();
                                showTip(tip);
                            }

                            @Override
                            public void onNextError(int code, String tip) {
                                hideLoading();
                                showTip(tip);
                            }
                        }));
            } else {
                showTip("车辆未配置摄像头信息，无法驾驶！");
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads after the user returns from DriveActivity.
        getCarList();
    }

    @Override
    public Resources getResources() {
        // Applies AutoSize density conversion before each return, so resource lookups through this
        // activity use the converted density.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }

    private void getCarList() {
        HttpLayer.getInstance().getApi().getQuickStartCarList(AuthStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<CarInfo>>() {
                    @Override
                    public void onSuccess(List<CarInfo> result, String tip) {
                        // reset receives the full result list, since the list request takes only
                        // the token and has no paging.
                        quickStartAdapter.reset(result);
                        xRefreshView.stopRefresh();
                    }

                    @Override
                    public void onFailed(int code, String tip) {
                        // Only this failure path also stops load-more and calls recycleViewShow.
                        showTip(tip);
                        xRefreshView.stopLoadMore();
                        xRefreshView.stopRefresh();
                        recycleViewShow(xRefreshView);
                    }

                    @Override
                    public void onNextError(int code, String tip) {
                        showTip(tip);
                        xRefreshView.stopRefresh();
                    }
                }));
    }

    @Override
    public void setListener() {
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only pull-down refreshes are handled. They reset mPageNum to 1 and clear the
                // adapter before reloading, so old rows are not shown while the request runs.
                if (isPullDown) {
                    mPageNum = 1;
                    quickStartAdapter.clear();
                    xRefreshView.enableEmptyView(false);
                    getCarList();
                }
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_quickstart;
    }

    @Override
    public void systemStatus() {

    }

    @Override
    public void toBack() {
        finish();
    }
}
