/*
 * Lists the user's medals page by page in a pull-to-refresh list. The inherited field mPageNum is
 * the shared page cursor: a pull-down sets it to 1 and clears the adapter, load-more increments
 * it, and getMedal asks for whatever page it holds at call time. On success, the response's total
 * count decides whether load-more stays available. The failure handler stops both indicators and
 * keeps the cursor consistent with what is shown. onNextError defers to onFailed, so both error
 * paths behave the same.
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
import com.daltetix.pro.smartcar.model.MedalBean;
import com.daltetix.pro.smartcar.model.request.MedalListRequest;
import com.daltetix.pro.smartcar.ui.adapter.MyMedalListAdapter;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 我的勋章
 *
 */
public class MyMedalActivity extends BaseActivity {

    @BindView(R.id.listOfMyMedals)
    RecyclerView listOfMyMedals;
    @BindView(R.id.listOfMyMedalsRefresh)
    XRefreshView listOfMyMedalsRefresh;

    private MyMedalListAdapter mMyMedalListAdapter;


    @Override
    public void initUI() {
        initTitle("我的勋章",getResources().getDrawable(R.mipmap.back_black),
                getResources().getColor(R.color.color_F7F8FC),getResources().getColor(R.color.color_333333));

        // The adapter is built once here; both refresh callbacks and the response handler work on
        // this instance.
        mMyMedalListAdapter = new MyMedalListAdapter(this);
        initRecyclerViewXRefreshView(listOfMyMedalsRefresh, listOfMyMedals, mMyMedalListAdapter, true, true, true, 0);
    }

    @Override
    public void bindView() {
       listOfMyMedalsRefresh.enableEmptyView(false);
       getMedal();
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        listOfMyMedalsRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The cursor must be reset before getMedal runs, because the request reads it
                // directly.
                mPageNum = 1;
                mMyMedalListAdapter.clear();
                listOfMyMedalsRefresh.enableEmptyView(false);
                getMedal();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Incremented before the request; if that page fails, onFailed takes the increment
                // back.
                mPageNum++;
                getMedal();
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
     * 获取我的勋章列表
     */
    public void getMedal() {
        // page(mPageNum) reads the cursor now. For example, after two load-mores it is 3 and page
        // 3 is requested.
        HttpLayer.getInstance().getApi().getMedalList(MedalListRequest.builder().build().page(mPageNum).toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<MedalBean>>() {
                    @Override
                    public void onNextError(int code, String msg) {
                        // Delegating means this path also stops the indicators, shows the tip and
                        // rolls the page back.
                        onFailed(code, msg);
                    }

                    @Override
                    public void onSucccess(int count, List<MedalBean> list, String msg) {
                        listOfMyMedalsRefresh.stopLoadMore();
                        listOfMyMedalsRefresh.stopRefresh();
                        mMyMedalListAdapter.setDataAdapterList(list);
                        // count is the total reported by the server. With count 25, holding 20
                        // items keeps load-more on, while holding exactly 25 turns it off. Only
                        // exact equality disables it.
                        if (mMyMedalListAdapter.getDataSize() == count) {
                            listOfMyMedalsRefresh.setPullLoadEnable(false);
                        }else {
                            listOfMyMedalsRefresh.setPullLoadEnable(true);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // On failure both indicators are stopped. A failed load-more keeps the
                        // items shown and asks for the same page again; otherwise the refresh view
                        // goes to recycleViewShow.
                        hideLoading();
                        showTip(msg);
                        listOfMyMedalsRefresh.stopLoadMore();
                        listOfMyMedalsRefresh.stopRefresh();
                        if (mPageNum > 1) {
                            mPageNum--;
                        } else {
                            recycleViewShow(listOfMyMedalsRefresh);
                        }
                    }
                }));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_medal;
    }

}
