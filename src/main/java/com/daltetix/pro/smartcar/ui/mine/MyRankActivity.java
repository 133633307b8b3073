/*
 * Shows the user's ranking rows, filtered by an optional date range and rank mode, page by page.
 * Three pickers write their choices into the start-date, end-date and mode TextViews, and those
 * texts are the filter state. getMyRankList reads them back, turns the placeholders into null and
 * the mode label into a RankMode, then requests page mPageNum. The OK button or a pull-down starts
 * again at page 1 and replaces the rows, while load-more requests the next page and appends it.
 * The total count in each response switches load-more off once the adapter holds that many rows.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.airsaid.pickerviewlibrary.TimePickerView;
import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.RankInfo;
import com.daltetix.pro.smartcar.model.RankMode;
import com.daltetix.pro.smartcar.model.request.MyRankListRequest;
import com.daltetix.pro.smartcar.ui.adapter.MyRankListAdapter;
import com.daltetix.pro.smartcar.utils.DateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyRankActivity extends BaseActivity {

    /**
     * Its text is the start-date filter; while it equals the start_date string resource, no start
     * date is sent.
     */
    @BindView(R.id.tv_start_date)
    TextView startDateView;
    @BindView(R.id.tv_end_date)
    TextView endDateView;
    /**
     * Holds the chosen mode label, which getMyRankList matches by exact text.
     */
    @BindView(R.id.tv_rank_mode)
    TextView rankModeView;
    @BindView(R.id.xv_refresh)
    XRefreshView xRefreshView;
    @BindView(R.id.rv_list)
    RecyclerView recyclerView;

    /**
     * Created in bindView here, not in initUI as on the other screens of this package.
     */
    private MyRankListAdapter myRankListAdapter;

    @Override
    public void initUI() {
        setTile(R.string.my_rank);
    }

    @Override
    public void bindView() {
        myRankListAdapter = new MyRankListAdapter();
        initRecyclerViewXRefreshView(xRefreshView, recyclerView, myRankListAdapter, true, true, true, 0);
        xRefreshView.enableEmptyView(false);
        // The first load passes reset true so the response replaces the adapter's rows.
        getMyRankList(true);
    }

    /**
     * Leaves the status bar untouched, unlike the other screens of this package.
     */
    @Override
    public void systemStatus() {

    }

    @Override
    public void setListener() {
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down reloads; onRefresh(false) does nothing.
                if (isPullDown) {
                    mPageNum = 1;
                    myRankListAdapter.clear();
                    xRefreshView.enableEmptyView(false);
                    getMyRankList(true);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // reset false makes the response append to the rows already shown.
                mPageNum++;
                getMyRankList(false);
            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }


    @OnClick(R.id.ll_start_date)
    public void onStartDateClick() {
        // The picker shows year, month and day wheels that wrap around, because setCyclic is true.
        new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTextSize(4)
                .setTitleSize(16)
                .setTitle("开始日期")
                .setCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitTextColor(Color.WHITE)
                .setCancelTextColor(Color.parseColor("#FF043A"))
                .setOnTimeSelectListener((date) -> {
                    // The month and day are zero-padded to two digits, and this exact text is
                    // later sent as startDate.
                    startDateView.setText(DateUtils.format(date, "yyyy-MM-dd"));
                })
                .show();
    }

    @OnClick(R.id.ll_end_date)
    public void onEndDateClick() {
        new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTextSize(4)
                .setTitleSize(16)
                .setTitle("结束日期")
                .setCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitTextColor(Color.WHITE)
                .setCancelTextColor(Color.parseColor("#FF043A"))
                .setOnTimeSelectListener((date) -> {
                    // Formatted the same way; the text is later sent as endDate.
                    endDateView.setText(DateUtils.format(date, "yyyy-MM-dd"));
                })
                .show();
    }

    @OnClick(R.id.ll_rank_mode)
    public void onRankModeClick() {
        // The index the picker returns points into this list, so its order matters.
        List<String> optionsList = new ArrayList<>();
        optionsList.add("全部");
        optionsList.add("日排行");
        optionsList.add("周排行");
        optionsList.add("月排行");

        new OptionsPickerView<String>(this)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTextSize(4)
                .setTitleSize(16)
                .setTitle("排行类型")
                .setPicker(optionsList)
                .setTitleColor(Color.BLACK)
                .setSubmitTextColor(Color.WHITE)
                .setCancelTextColor(Color.parseColor("#FF043A"))
                .setOnOptionsSelectListener((option1, option2, option3) -> {
                    // The label itself is stored, and getMyRankList maps it back by string
                    // comparison, so these texts must match its switch cases.
                    rankModeView.setText(optionsList.get(option1));
                })
                .show();
    }

    @OnClick(R.id.btn_ok)
    public void onEnterClick() {
        // Only the page is reset here; the adapter is not cleared, but reset true replaces its
        // rows on success.
        mPageNum = 1;
        getMyRankList(true);
    }

    public void getMyRankList(boolean reset) {
        // Each callback calls hideLoading, so the indicator is removed on every outcome.
        showLoading();
        String startDate = startDateView.getText().toString();
        String endDate = endDateView.getText().toString();
        // Placeholder text means no date was picked, so it becomes null.
        startDate = startDate.equals(getResources().getString(R.string.start_date)) ? null : startDate;
        endDate = endDate.equals(getResources().getString(R.string.end_date)) ? null : endDate;
        String rankModeText = rankModeView.getText().toString();
        // Any other text (e.g. "all") leaves the mode unset
        RankMode rankMode = null;
        switch (rankModeText) {
            case "日排行":
                rankMode = RankMode.DAY;
                break;
            case "周排行":
                rankMode = RankMode.WEEK;
                break;
            case "月排行":
                rankMode = RankMode.MONTH;
                break;
        }

        MyRankListRequest myRankListRequest = MyRankListRequest.builder()
                .startDate(startDate).endDate(endDate).build();
        // The mode and page are set on the built request; a null mode stands for all modes.
        myRankListRequest.setRankMode(rankMode);
        myRankListRequest.page(mPageNum);
        HttpLayer.getInstance().getApi().myRankList(myRankListRequest.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<RankInfo>>() {
                    @Override
                    public void onSucccess(int count, List<RankInfo> rankInfos, String msg) {
                        xRefreshView.enableEmptyView(false);
                        hideLoading();
                        xRefreshView.stopLoadMore();
                        xRefreshView.stopRefresh();
                        // reset is true for the initial load, a pull-down and the OK button, and
                        // false only for load-more.
                        if (reset) {
                            myRankListAdapter.reset(rankInfos);
                        } else {
                            myRankListAdapter.add(rankInfos);
                        }
                        // With count 35, holding 20 rows keeps load-more on, while holding exactly
                        // 35 turns it off.
                        if (myRankListAdapter.getItemCount() == count) {
                            xRefreshView.setPullLoadEnable(false);
                        } else {
                            xRefreshView.setPullLoadEnable(true);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                        xRefreshView.stopLoadMore();
                        xRefreshView.stopRefresh();
                        // A failed load-more keeps the rows shown and asks for the same page again.
                        if (mPageNum > 1) {
                            mPageNum--;
                        } else {
                            // A failure on the first page passes the refresh view to
                            // recycleViewShow instead.
                            recycleViewShow(xRefreshView);
                        }
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        // Routing through onFailed keeps the indicator handling and page rollback
                        // identical on both error paths.
                        onFailed(code, msg);
                    }
                }));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_myrank;
    }
}
