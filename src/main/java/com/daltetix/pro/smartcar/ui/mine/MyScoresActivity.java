/*
 * Shows the user's points records and their total. bindView starts one request for the page in
 * mPageNum and, meanwhile, fills the total from the "accumulatedPoints" extra. A successful
 * response shows the list and hides the empty view, and a failure does the reverse. In this file
 * nothing else requests data, so one page is shown per opening. The "more" row opens
 * ScoresDetailActivity, and the points-mall row closes this screen with result code 2.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.PointsBean;
import com.daltetix.pro.smartcar.model.request.PointsListRequest;
import com.daltetix.pro.smartcar.ui.adapter.MyScoresListAdapter;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyScoresActivity extends BaseActivity {
    @BindView(R.id.pointsList)
    RecyclerView pointsList;
    @BindView(R.id.more)
    LinearLayout more;
    @BindView(R.id.pointsMall)
    LinearLayout pointsMall;
    private MyScoresListAdapter mMyScoresListAdapter;
    @BindView(R.id.accumulatedPoints)
    TextView accumulatedPoints;
    /**
     * Bound as a plain View and always shown opposite to pointsList.
     */
    @BindView(R.id.empty)
    View emptyView;

    @Override
    public int setLayout() {
        return R.layout.activity_my_scores;
    }

    @Override
    public void initUI() {
        initTitle("我的积分",getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
        mMyScoresListAdapter = new MyScoresListAdapter(this);
        initRecyclerView(pointsList,mMyScoresListAdapter,false,false,true,0);
    }

    @Override
    public void bindView() {
        // The request is asynchronous, so the total below is set before any list data arrives.
        getAListOfPoints();
        if(getIntent().getExtras() != null){
            // A missing key gives null, which TextView shows as empty text.
            String integralValue = getIntent().getExtras().getString("accumulatedPoints");
            accumulatedPoints.setText(integralValue);
        }
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"),
                Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        more.setOnClickListener(v ->{
            Bundle bundle = new Bundle();
            // The flag is passed as the string "false", so the receiving screen must read it as a
            // string.
            bundle.putString("isIncome","false");
            jumpActivity(ScoresDetailActivity.class,bundle,false);
        });
        pointsMall.setOnClickListener(v ->{
            // Result code 2 reaches the caller only if it started this screen for a result.
            setResult(2);
            finish();
        });

    }
    @Override
    public void toBack() {
        finish();
    }

    public void getAListOfPoints() {
        HttpLayer.getInstance()
                .getApi()
                .getAListOfPoints(PointsListRequest.builder().build().page(mPageNum).toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<PointsBean>>() {
                    @Override
                    public void onSucccess(int total, List<PointsBean> list, String message) {
                        hideLoading();
                        // Any success hides the empty view, even when the list is empty.
                        emptyView.setVisibility(View.GONE);
                        pointsList.setVisibility(View.VISIBLE);
                        mMyScoresListAdapter.setDataAdapterList(list);
                    }
                    @Override
                    public void onFailed(int code, String message) {
                        hideLoading();
                        showTip(message);
                        emptyView.setVisibility(View.VISIBLE);
                        pointsList.setVisibility(View.GONE);
                    }
                    @Override
                    public void onNextError(int code, String message) {
                        // Unlike onFailed, this leaves the list and empty view unchanged and shows
                        // no tip.
                        hideLoading();
                    }
                }));
    }
}
