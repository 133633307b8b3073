/*
 * Shows a pull-to-refresh list of complaints fetched from the server. A placeholder appears when
 * the server returns none, and a floating button opens AddComplaintsActivity. setLayout, initUI,
 * bindView and setListener override BaseActivity hooks. bindView is the only load path. It runs
 * again on each pull-down refresh and whenever a started activity returns a result. Each load
 * replaces the whole adapter content, and load-more fetches nothing.
 */
package com.daltetix.pro.smartcar.ui.complaints;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.component.DraggingButton;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.ComplaintsBean;
import com.daltetix.pro.smartcar.model.request.GetComplaintsRequest;
import com.daltetix.pro.smartcar.ui.adapter.ComplaintsListAdapter;
import com.daltetix.pro.smartcar.utils.DataUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HotComplaintsActivity extends BaseActivity {

    @BindView(R.id.makeComplaintsList)
    RecyclerView makeComplaintsList;
    @BindView(R.id.makeComplaintsRefresh)
    XRefreshView makeComplaintsRefresh;

    /**
     * Created in initUI; the bindView callback resets it with each response, so initUI has to run
     * before the first response arrives.
     */
    private ComplaintsListAdapter mComplaintsListAdapter;
    @BindView(R.id.addComments)
    DraggingButton addComments;
    @BindView(R.id.empty)
    View emptyView;

    @Override
    public int setLayout() {
        return R.layout.activity_make_complaints;
    }

    @Override
    public void initUI() {
        mComplaintsListAdapter = new ComplaintsListAdapter();
        initRecyclerViewXRefreshView(makeComplaintsRefresh, makeComplaintsList, mComplaintsListAdapter, true, true, true, 0);
    }

    @Override
    public void bindView() {
        // Asks for every complaint in one call built by GetComplaintsRequest.buildAll on an IO
        // thread, and delivers the callbacks on the main thread so they can touch views; the
        // page-aware subscriber also passes a total count, which is not used here.
        HttpLayer.getInstance().getApi().getComplaintsList(GetComplaintsRequest.buildAll().toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<ComplaintsBean>>() {

                    @Override
                    public void onSucccess(int totalNum, List<ComplaintsBean> data, String msg) {
                        // A null or empty list shows the placeholder and anything else hides it;
                        // the adapter is reset with the data either way.
                        if (DataUtils.isEmpty(data)) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        mComplaintsListAdapter.reset(data);
                        // Every callback stops the refresh animation, otherwise the header would
                        // keep spinning after a pull-down that ends in an error.
                        makeComplaintsRefresh.stopRefresh();
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        makeComplaintsRefresh.stopRefresh();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        makeComplaintsRefresh.stopRefresh();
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
        makeComplaintsRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads the full list through the same request as the first load.
                bindView();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The full list arrives in one request, so load-more has nothing to fetch and only
                // ends the footer animation.
                makeComplaintsRefresh.stopLoadMore();
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        addComments.setOnClickListener(view -> {
            // Request code 1 opens the add screen; onActivityResult does not check this code.
            jumpActivityForResult(AddComplaintsActivity.class, 1, false);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any return, whatever the request or result code, so a complaint added on the
        // next screen shows without a manual refresh.
        bindView();
    }

    @Override
    public void toBack() {
        finish();
    }
}
