/*
 * Shows a paged list of drive records inside an XRefreshView that supports pull-to-refresh and
 * load-more. getList fetches the page held in the inherited mPageNum and either replaces or
 * extends the adapter's rows, and bindView starts with a replacing load. A pull-down resets
 * mPageNum to 1 and reloads. Load-more bumps mPageNum before appending and steps it back if that
 * request fails. After each successful page, load-more stays enabled only while the adapter's row
 * count differs from the server's total.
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
import com.daltetix.pro.smartcar.model.DriveRecord;
import com.daltetix.pro.smartcar.model.request.ApiPageRequest;
import com.daltetix.pro.smartcar.ui.adapter.DrivingRecordListAdapter;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DrivingRecordActivity extends BaseActivity {

    @BindView(R.id.drivingRecordRefresh)
    XRefreshView drivingRecordRefresh;
    @BindView(R.id.drivingRecordList)
    RecyclerView drivingRecordList;
    private DrivingRecordListAdapter mDrivingRecordListAdapter;

    @Override
    public int setLayout() {
        return R.layout.activity_driving_record;
    }

    @Override
    public void initUI() {
        initTitle("使用记录",getResources().getDrawable(R.mipmap.back_black),getResources().getColor(R.color.color_F7F8FC),getResources().getColor(R.color.color_333333));

        mDrivingRecordListAdapter = new DrivingRecordListAdapter();
        initRecyclerViewXRefreshView(drivingRecordRefresh,drivingRecordList,mDrivingRecordListAdapter,
                true,true,true,0);
    }

    @Override
    public void bindView() {
        // The empty view is turned off before the first load.
        drivingRecordRefresh.enableEmptyView(false);
        getList(true);
    }

    private void getList(boolean isReset) {
        showLoading();
        // Only the page number is put on the request map.
        HttpLayer.getInstance().getApi().getDriveRecords(new ApiPageRequest()
                .page(mPageNum)
                .toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<DriveRecord>>(){
                    @Override
                    public void onSucccess(int total, List<DriveRecord> data, String msg) {
                        hideLoading();
                        // Both indicators are stopped whichever gesture started the load, since
                        // this callback serves refresh and load-more alike.
                        drivingRecordRefresh.stopLoadMore();
                        drivingRecordRefresh.stopRefresh();
                        if(isReset){
                            mDrivingRecordListAdapter.reset(data);
                        }else{
                            mDrivingRecordListAdapter.add(data);
                        }
                        // Load-more is switched off once the adapter's count equals the server
                        // total; with a total of 25, pages of 10, 10 and 5 reach 25 and disable
                        // it.
                        if(mDrivingRecordListAdapter.getItemCount() == total){
                            drivingRecordRefresh.setPullLoadEnable(false);
                        }else{
                            drivingRecordRefresh.setPullLoadEnable(true);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        hideLoading();
                        showTip(message);
                        drivingRecordRefresh.stopLoadMore();
                        drivingRecordRefresh.stopRefresh();
                        // A failed load more keeps the rows shown and asks for the same page again.
                        if(isReset){
                            recycleViewShow(drivingRecordRefresh);
                        }else{
                            mPageNum--;
                        }
                    }

                    @Override
                    public void onNextError(int code, String message) {
                        // Errors are routed to onFailed, so a load-more error also rolls mPageNum
                        // back.
                        onFailed(code, message);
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
        //刷新监听
        drivingRecordRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only pull-down refreshes act: the rows are cleared and page 1 is requested as a
                // replacing load.
                if(isPullDown){
                    mPageNum = 1;
                    mDrivingRecordListAdapter.clear();
                    drivingRecordRefresh.enableEmptyView(false);
                    getList(true);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is advanced before the request, so getList already sends the next page
                // number.
                mPageNum++;
                getList(false);
            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }
}
