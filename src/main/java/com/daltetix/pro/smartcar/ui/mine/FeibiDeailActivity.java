/*
 * Shows a paged list of detail records from the server, filtered by a month picked in a spinner.
 * initUI creates the list adapter and wires the refresh view. bindView fills the spinner, and the
 * spinner's listener sets yearMonth, resets mPageNum to 1, clears the adapter and calls
 * getFeibiDetail. Pull-to-refresh does the same reset without changing the filter, while load-more
 * raises mPageNum first. getFeibiDetail hands each returned page to the adapter and turns off
 * load-more once the adapter's row count equals the server's total.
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
import com.daltetix.pro.smartcar.model.FeibiDetail;
import com.daltetix.pro.smartcar.model.request.PointsListRequest;
import com.daltetix.pro.smartcar.ui.adapter.FeibiDetailListAdapter;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class FeibiDeailActivity extends BaseActivity {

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

    /**
     * Month filter sent with every request. It is an empty string for the all-months entry,
     * otherwise the current year, a hyphen and the month number without zero padding, so position
     * 3 gives the year followed by "-3". It stays null until the spinner reports its first
     * selection.
     */
    private String yearMonth;
    private FeibiDetailListAdapter feibiDetailListAdapter;
    /**
     * Spinner labels. Index 0 is the all-months entry and index n (1 to 12) is month n, so
     * onItemSelected can turn the selected position straight into the month number.
     */
    private String[] monthArray = {"全部", "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};


    @Override
    public int setLayout() {
        return R.layout.activity_scores_detail;
    }

    @Override
    public void initUI() {
        initTitle("电量明细", getResources().getDrawable(R.mipmap.back_black),
                getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
        filterDetails.setVisibility(View.VISIBLE);
        feibiDetailListAdapter = new FeibiDetailListAdapter(this);
        initRecyclerViewXRefreshView(pointsXRefreshView, pointsList, feibiDetailListAdapter, true, true, true, 0);

    }

    @Override
    public void bindView() {
        // Filling the spinner is what starts loading, because initUI makes no request of its own.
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
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Moves to the next page before requesting it. onFailed steps the number back, so
                // a retry asks for the same page again.
                mPageNum++;
                getFeibiDetail();
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }

            @Override
            public void onRefresh() {
                // A pull-down refresh starts again from page 1 with the current yearMonth. The
                // adapter is emptied before the request goes out.
                mPageNum = 1;
                feibiDetailListAdapter.clear();
                getFeibiDetail();
            }
        });

    }

    @Override
    public void toBack() {
        finish();
    }

    private void initSpinner() {
        //将可选内容与ArrayAdapter连接起来
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.custom_spinner_text_item, monthArray);

        //设置下拉列表的风格
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);


        //将adapter 添加到spinner中
        filterDetails.setAdapter(adapter);

        // Index 0 makes the all-months filter the starting choice.
        filterDetails.setSelection(0);

        //添加事件Spinner事件监听
        filterDetails.setOnItemSelectedListener(new MySelectedListener());

    }

    /**
     * The first call comes from the spinner's first selection, the all-months entry. mPageNum is
     * sent as the page number, and refresh, load-more and filter changes all adjust it before
     * calling here.
     */
    public void getFeibiDetail() {
        HttpLayer.getInstance().getApi().getFeibiDetail(PointsListRequest.builder().
                yearMonth(yearMonth).build().page(mPageNum).toMap())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<FeibiDetail>>() {
                    @Override
                    public void onSucccess(int total, List<FeibiDetail> pageList, String msg) {
                        hideLoading();
                        emptyView.setVisibility(View.GONE);
                        pointsXRefreshView.setVisibility(View.VISIBLE);
                        pointsXRefreshView.stopLoadMore();
                        pointsXRefreshView.stopRefresh();
                        feibiDetailListAdapter.setDataAdapterList(pageList);
                        // For example, with a total of 25 and 20 rows in the adapter the counts
                        // differ and load-more stays available. Once all 25 rows are in,
                        // setLoadComplete(true) ends further paging.
                        if (feibiDetailListAdapter.getItemCount() == total) { // 已加载所有数据
                            pointsXRefreshView.setLoadComplete(true);
                        } else {
                            pointsXRefreshView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                        pointsXRefreshView.stopRefresh();
                        pointsXRefreshView.stopLoadMore();
                        // A failed load-more keeps the rows and asks for the same page again.
                        if (mPageNum > 1) {
                            mPageNum--;
                        } else {
                            feibiDetailListAdapter.setDataAdapterList(null);
                        }
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        // Stream errors take the same path as a failed response, including the
                        // page rollback.
                        onFailed(code, msg);
                    }
                }));

    }


    class MySelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // The position maps straight to a month. Position 0 clears the filter, and position 5
            // gives the current year followed by "-5".
            if (position == 0) {
                yearMonth = "";
            } else {
                // Only the current calendar year can be filtered, because the spinner offers no
                // year choice.
                int year = Calendar.getInstance().get(Calendar.YEAR);

                yearMonth = year + "-" + position;
            }
            // Every selection event restarts paging at page 1 and empties the list before the new
            // request.
            mPageNum = 1;
            feibiDetailListAdapter.clear();
            getFeibiDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
