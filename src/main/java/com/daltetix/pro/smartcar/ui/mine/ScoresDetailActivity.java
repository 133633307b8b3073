/*
 * Lists either points records or income records in one pull-to-refresh list, with the mode set by
 * the "isIncome" extra. In income mode the month spinner is hidden and getAccountList loads pages;
 * in points mode getAListOfPoints loads pages filtered by the month chosen in the spinner. Refresh
 * and a new spinner choice reset mPageNum to 1 and clear the adapter, load-more increments
 * mPageNum, and each of them calls the loader for the current mode. Both loaders run on the io
 * scheduler, handle replies on the main thread, stop both list animations and mark loading
 * complete once the adapter count equals the server's total.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.AgentCashRecord;
import com.daltetix.pro.smartcar.model.PointsBean;
import com.daltetix.pro.smartcar.model.request.AccountListRequest;
import com.daltetix.pro.smartcar.model.request.PointsListRequest;
import com.daltetix.pro.smartcar.ui.adapter.MyScoresListAdapter;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

/**
 * ------------------------------------
 *
 * @decription 积分明细
 * <p>
 * ------------------------------------
 */
public class ScoresDetailActivity extends BaseActivity {


    @BindView(R.id.pointsXRefreshView)
    XRefreshView pointsXRefreshView;
    @BindView(R.id.pointsList)
    RecyclerView pointsList;
    @BindView(R.id.spinner)
    Spinner filterDetails;
    @BindView(R.id.downArrow)
    ImageView downArrow;
    @BindView(R.id.empty)
    View emptyView;

    private MyScoresListAdapter mMyScoresListAdapter;

    /**
     * Index 0 means no month filter, and index n for n from 1 to 12 is month n, which lets
     * onItemSelected use the spinner position directly as the month number.
     */
    private String[] monthArray = {"全部", "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};

    /**
     * Month filter sent with the points request; it stays null until the spinner reports a
     * selection, then becomes an empty string for all months or the current year, a dash and the
     * unpadded month number.
     */
    private String yearMonth;

    /**
     * Boolean.parseBoolean returns false for a null or any non-"true" string, so a missing extra
     * gives points mode.
     */
    private boolean isIncome = false;

    @Override
    public int setLayout() {
        return R.layout.activity_scores_detail;
    }

    @Override
    public void initUI() {

        if (getIntent().getExtras() != null) {
            isIncome = Boolean.parseBoolean(getIntent().getExtras().getString("isIncome"));
        }

        if (isIncome) {
            initTitle("收入明细",
                    getResources().getDrawable(R.mipmap.back_black),
                    getResources().getColor(R.color.color_F7F8FC),
                    getResources().getColor(R.color.color_333333));
            filterDetails.setVisibility(View.GONE);
            // Income mode requests its first page here, before the adapter is assigned below; the
            // reply is delivered through the main-thread scheduler, so it is handled only after
            // initUI has returned and the adapter exists.
            getAccountList();
        } else {
            initTitle("积分明细",
                    getResources().getDrawable(R.mipmap.back_black),
                    getResources().getColor(R.color.color_F7F8FC),
                    getResources().getColor(R.color.color_333333));
            // Points mode starts no request in initUI; its loads come from the spinner listener,
            // refresh and load-more.
            filterDetails.setVisibility(View.VISIBLE);
        }

        mMyScoresListAdapter = new MyScoresListAdapter(ScoresDetailActivity.this);

        initRecyclerViewXRefreshView(pointsXRefreshView,
                pointsList,
                mMyScoresListAdapter,
                true,
                true,
                true,
                0);


    }

    @Override
    public void bindView() {
        initSpinner();
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        pointsXRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from page 1 and empties the adapter first, so the first
                // page's rows are not added on top of the old ones.
                mPageNum = 1;
                mMyScoresListAdapter.clear();
                if (isIncome) {

                    getAccountList();
                } else {
                    getAListOfPoints();
                }

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Advances to the next page; if the points request for it fails, its onFailed
                // steps mPageNum back so the next load-more asks for the same page again.
                mPageNum++;
                if (isIncome) {

                    getAccountList();
                } else {
                    getAListOfPoints();
                }

            }


            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }


        });


    }

    /**
     * Each selection reported by the spinner, including the initial one, resets paging and reloads
     * the points list.
     */
    private void initSpinner() {
        ArrayAdapter monthAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_text_item, monthArray);
        monthAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        filterDetails.setAdapter(monthAdapter);
        filterDetails.setSelection(0);//默认选中全部

        //下拉点击监听
        filterDetails.setOnItemSelectedListener(new MySelectedListener());

    }

    class MySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the "all" entry, so an empty yearMonth is sent as the filter.
            if (position == 0) {

                yearMonth = "";
            } else {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);

                // For example, position 3 is the "3月" entry and gives the current year followed by
                // "-3"; the year always comes from the device clock, so earlier years cannot be
                // chosen.
                yearMonth = year + "-" + (position);
            }
            // A new filter restarts from page 1 with an empty adapter so rows of the previous
            // month are not mixed in; this listener always calls the points loader, regardless of
            // isIncome.
            mPageNum = 1;
            mMyScoresListAdapter.clear();
            getAListOfPoints();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    public void toBack() {
        finish();
    }

    /**
     * 获取积分列表
     */
    public void getAListOfPoints() {
        // The request object carries yearMonth and the page number, and toMap flattens it into the
        // map the API call takes.
        HttpLayer.getInstance().getApi().getAListOfPoints(
                PointsListRequest.builder()
                        .yearMonth(yearMonth)
                        .build().page(mPageNum).toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(
                        new RxHttpResult.PageHttpCallback<List<PointsBean>>() {
                            @Override
                            public void onSucccess(int totalCount, List<PointsBean> data, String message) {
                                hideLoading();
                                emptyView.setVisibility(View.GONE);
                                pointsXRefreshView.setVisibility(View.VISIBLE);

                                pointsXRefreshView.stopLoadMore();
                                pointsXRefreshView.stopRefresh();

                                mMyScoresListAdapter.setDataAdapterList(data);

                                // For example, with a total of 25, an adapter holding 20 items
                                // keeps load-more open; once it holds 25, setLoadComplete(true)
                                // stops further paging.
                                if (mMyScoresListAdapter.getItemCount() == totalCount) {
                                    pointsXRefreshView.setLoadComplete(true);
                                } else {
                                    pointsXRefreshView.stopLoadMore();
                                }
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                hideLoading();
                                showTip(message);
                                pointsXRefreshView.stopRefresh();
                                pointsXRefreshView.stopLoadMore();
                                // The empty view is not shown on this path; the error reaches the
                                // user only as a tip. A failed load-more keeps the rows and asks
                                // for the same page again.
                                if (mPageNum > 1) {
                                    mPageNum--;
                                } else {
                                    // A failed first page, whether from refresh or a new filter,
                                    // passes null to an adapter that was already cleared before
                                    // the request.
                                    mMyScoresListAdapter.setDataAdapterList(null);
                                }
                            }

                            @Override
                            public void onNextError(int code, String message) {
                                // Stream errors take the same path as server failures, including
                                // the page step-back.
                                onFailed(code, message);
                            }
                        }));
    }

    /**
     * Loads income records paged by mPageNum alone, with no month filter; the reply is one
     * AgentCashRecord holding the items of the page and the overall total.
     */
    public void getAccountList() {
        HttpLayer.getInstance().getApi().getAccount(
                AccountListRequest.builder().build().page(mPageNum).toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(
                        new RxHttpResult.HttpCallback<AgentCashRecord>() {
                            @Override
                            public void onSuccess(AgentCashRecord data, String message) {

                                emptyView.setVisibility(View.GONE);
                                pointsXRefreshView.setVisibility(View.VISIBLE);

                                pointsXRefreshView.stopLoadMore();
                                pointsXRefreshView.stopRefresh();

                                // A null or empty item list is handled as a failure by calling
                                // onFailed with code 0 and a null message.
                                if (data.getItems() != null && !data.getItems().isEmpty()) {
                                    mMyScoresListAdapter.setDataAdapterList(data.getItems());
                                    // Same completion rule as the points loader, with getTotal in
                                    // place of totalCount.
                                    if (mMyScoresListAdapter.getItemCount() == data.getTotal()) {
                                        pointsXRefreshView.setLoadComplete(true);
                                    } else {
                                        pointsXRefreshView.stopLoadMore();
                                    }
                                } else {
                                    onFailed(0, null);
                                }


                            }

                            @Override
                            public void onFailed(int code, String message) {
                                // Any failure here, on any page, replaces the whole list with the
                                // empty view, and mPageNum is left unchanged.
                                emptyView.setVisibility(View.VISIBLE);
                                pointsXRefreshView.setVisibility(View.GONE);
                                pointsXRefreshView.stopLoadMore();
                                pointsXRefreshView.stopRefresh();
                                hideLoading();
                                showTip(message);
                            }

                            @Override
                            public void onNextError(int code, String message) {
                                onFailed(code, message);

                            }
                        }));
    }


}
