/*
 * Shows the current user's complaints in a pull-to-refresh list that is filled by a single unpaged
 * request. initUI sets the title and creates the adapter, and bindView starts the first request. A
 * pull-down clears the adapter and requests again. getComplaintsList sends the request for the
 * user's own complaints, does the network work on an IO thread and handles the result on the main
 * thread: success replaces the adapter's contents, and failure passes the refresh view to
 * recycleViewShow. A load-more gesture only stops its own indicator, so no further page is ever
 * requested.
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
import com.daltetix.pro.smartcar.model.ComplaintsBean;
import com.daltetix.pro.smartcar.model.request.GetComplaintsRequest;
import com.daltetix.pro.smartcar.ui.adapter.ComplaintsListAdapter;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyComplaintsActivity extends BaseActivity {

    @BindView(R.id.makeComplaintsList)
    RecyclerView makeComplaintsList;
    @BindView(R.id.makeComplaintsRefresh)
    XRefreshView makeComplaintsRefresh;

    /**
     * Created in initUI and shared by the refresh listener and the response callback.
     */
    private ComplaintsListAdapter mComplaintsListAdapter;

    @Override
    public void initUI() {
        initTitle("我的吐槽",getResources().getDrawable(R.mipmap.back_black),
                getResources().getColor(R.color.color_F7F8FC),getResources().getColor(R.color.color_333333));

        mComplaintsListAdapter = new ComplaintsListAdapter();
        // Same call as in MyMedalActivity except that the first flag is false here.
        initRecyclerViewXRefreshView(makeComplaintsRefresh, makeComplaintsList, mComplaintsListAdapter, false, true, true, 0);
    }

    @Override
    public void bindView() {
        // The empty view stays off while the request is in flight; onRefresh does the same before
        // it requests again.
        makeComplaintsRefresh.enableEmptyView(false);
        getComplaintsList();
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        makeComplaintsRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh() {
                // Clearing first means the list is empty while the refresh runs; success then
                // refills it through reset.
                mComplaintsListAdapter.clear();
                makeComplaintsRefresh.enableEmptyView(false);
                getComplaintsList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Nothing is paged here, so the indicator is stopped at once and no request is
                // made.
                makeComplaintsRefresh.stopLoadMore();
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }


    private void getComplaintsList() {
        // subscribeOn moves the call to an IO thread, and observeOn brings the callbacks back to
        // the main thread so they can touch views.
        HttpLayer.getInstance().getApi().getComplaintsList(GetComplaintsRequest.buildMy().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<ComplaintsBean>>() {
                    @Override
                    public void onSucccess(int count, List<ComplaintsBean> complaintsBeans, String msg) {
                        // reset swaps in this response, so repeated refreshes do not stack
                        // duplicate rows; the total count is not used.
                        mComplaintsListAdapter.reset(complaintsBeans);
                        makeComplaintsRefresh.stopRefresh();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        makeComplaintsRefresh.stopRefresh();
                        // Only failures reach recycleViewShow; a successful but empty response
                        // just leaves the list empty.
                        recycleViewShow(makeComplaintsRefresh);
                    }

                    // Unlike onFailed, this callback takes no action.
                    @Override
                    public void onNextError(int code, String msg) {
                    }
                }));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_my_make_complaints;
    }
}
