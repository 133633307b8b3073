/*
 * Shows the user's redemption records as a paged list inside a pull-to-refresh view. initUI
 * creates the adapter and ties it to the list and refresh view, bindView loads the first page, and
 * setListener resets to page one on pull-down or advances the page on load-more. getRedemptionList
 * requests the page held in the inherited mPageNum on an I/O thread and handles the result on the
 * main thread. There it passes the rows to the adapter and decides whether more pages remain.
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
import com.daltetix.pro.smartcar.model.ExchangeBean;
import com.daltetix.pro.smartcar.model.request.GoodsListRequest;
import com.daltetix.pro.smartcar.ui.adapter.MyRedemptionListAdapter;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 我的兑换
 */
public class MyRedemptionActivity extends BaseActivity {

    @BindView(R.id.redemptionList)
    RecyclerView redemptionList;

    @BindView(R.id.redemptionRefresh)
    XRefreshView redemptionRefresh;
    private MyRedemptionListAdapter mMyRedemptionListAdapter;

    @Override
    public int setLayout() {
        return R.layout.activity_my_redemption;
    }

    @Override
    public void initUI() {
        initTitle("我的兑换",getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
        mMyRedemptionListAdapter = new MyRedemptionListAdapter(this);
        initRecyclerViewXRefreshView(redemptionRefresh,redemptionList,mMyRedemptionListAdapter,true,true,true,0);
    }

    @Override
    public void bindView() {
        // The empty view stays off while the first page loads; only a first-page failure calls
        // recycleViewShow.
        redemptionRefresh.enableEmptyView(false);
        getRedemptionList();
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"),
                Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        redemptionRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Page and adapter are reset before the request, so refreshed rows do not follow
                // stale ones and the size check against total starts from zero.
                mPageNum = 1;
                redemptionRefresh.enableEmptyView(false);
                mMyRedemptionListAdapter.clear();
                getRedemptionList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is advanced before the request; onFailed steps it back on error.
                mPageNum++;
                getRedemptionList();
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
    /**
     * Results are observed on the main thread, so the callbacks below can touch the views
     * directly.
     */
    public void getRedemptionList() {
        HttpLayer.getInstance()
                .getApi()
                .getRedemptionList(GoodsListRequest.builder().build().page(mPageNum).toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<ExchangeBean>>() {
                    @Override
                    public void onSucccess(int total, List<ExchangeBean> list, String message) {
                        // Load-more stays available until the adapter holds as many rows as the
                        // server's total: with total 25 and pages of 10, sizes 10 and 20 call
                        // stopLoadMore, and size 25 calls setLoadComplete(true).
                        redemptionRefresh.stopRefresh();
                        mMyRedemptionListAdapter.setDataAdapterList(list);
                        if(mMyRedemptionListAdapter.getDataSize() == total){
                            redemptionRefresh.setLoadComplete(true);
                        }else{
                            redemptionRefresh.stopLoadMore();
                        }
                    }
                    @Override
                    public void onFailed(int code, String message) {
                        hideLoading();
                        showTip(message);
                        // Both indicators are stopped because the failure may come from either a
                        // refresh or a load-more.
                        redemptionRefresh.stopLoadMore();
                        redemptionRefresh.stopRefresh();
                        // A failed load-more keeps the rows shown and asks for the same page again.
                        if(mPageNum > 1){
                            mPageNum--;
                        }else{
                            // On page one there is no earlier page to return to, so
                            // recycleViewShow is called with the refresh view.
                            recycleViewShow(redemptionRefresh);
                        }
                    }
                    @Override
                    public void onNextError(int code, String message) {
                        // A server-reported error is handled exactly like a failed request.
                        onFailed(code, message);
                    }
                }));
    }
}
