/*
 * Shows an account summary of three totals and a list of records, loaded from the account API when
 * the view is bound. Hooks inherited from BaseActivity set the layout, build the title and the
 * list, start the load, and wire two taps that open other screens. The request is sent on an I/O
 * thread and its result is handled on the main thread, where the adapter and three text views are
 * filled in.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.AgentCashRecord;
import com.daltetix.pro.smartcar.model.request.AccountListRequest;
import com.daltetix.pro.smartcar.ui.adapter.MyScoresListAdapter;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyAccountActivity extends BaseActivity {
    @BindView(R.id.more)
    LinearLayout more;
    @BindView(R.id.totalAssets)
    TextView totalAssets;
    @BindView(R.id.cumulativeIncome)
    TextView cumulativeIncome;
    @BindView(R.id.availableBalance)
    TextView availableBalance;
    @BindView(R.id.amountPage)
    LinearLayout amountPage;
    @BindView(R.id.withdraw)
    LinearLayout withdraw;
    @BindView(R.id.listOfIncomeAndExpenditureDetails)
    RecyclerView listOfIncomeAndExpenditureDetails;
    /**
     * Created in initUI; the success callback in getAccountList writes rows into it, so it has to
     * exist before that request is started.
     */
    private MyScoresListAdapter mMyScoresListAdapter;

    @Override
    public int setLayout() {
        return R.layout.activity_my_account;
    }

    @Override
    public void initUI() {
        initTitle("我的账户", getResources().getDrawable(R.mipmap.back_black),
                getResources().getColor(R.color.color_F7F8FC),
                getResources().getColor(R.color.color_333333));
        mMyScoresListAdapter = new MyScoresListAdapter(this);
        initRecyclerView(listOfIncomeAndExpenditureDetails, mMyScoresListAdapter, false, false,
                true, 0);
    }

    @Override
    public void bindView() {
        // The list is loaded once here; this screen sets no refresh or load-more listener, so it
        // does not fetch again on its own.
        getAccountList();
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        more.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // The flag is sent as the String "true", not a boolean, so the reader has to fetch it
            // with getString.
            bundle.putString("isIncome", "true");
            jumpActivity(ScoresDetailActivity.class, bundle, false);
        });
        withdraw.setOnClickListener(view -> {
            jumpActivity(WithdrawalActivity.class, false);
        });
    }

    @Override
    public void toBack() {
        finish();
    }

    public void getAccountList() {
        // mPageNum comes from BaseActivity and is not changed in this class. subscribeOn and
        // observeOn move the call off the main thread and bring the callback back onto it, so the
        // callback can touch views.
        HttpLayer.getInstance().getApi().getAccount(AccountListRequest.builder().build().page(mPageNum).toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<AgentCashRecord>() {
                    @Override
                    public void onSuccess(AgentCashRecord agentCashRecord, String msg) {
                        // A null or empty item list skips the adapter, leaving the list as it was.
                        if (agentCashRecord.getItems() != null && !agentCashRecord.getItems()
                                .isEmpty()) {
                            mMyScoresListAdapter.setDataAdapterList(agentCashRecord.getItems());
                        }
                        // Without the extend part, the three totals keep whatever text the layout
                        // gave them.
                        if (agentCashRecord.getExtend() != null) {
                            totalAssets.setText(String.valueOf(agentCashRecord.getExtend().getTotal()));
                            cumulativeIncome.setText(String.valueOf(agentCashRecord.getExtend()
                                    .getCumulative()));
                            availableBalance.setText(String.valueOf(agentCashRecord.getExtend()
                                    .getAvailable()));
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String message) {
                        // Hides the loading indicator and shows the server message; onNextError
                        // below hides it without a message.
                        hideLoading();
                        showTip(message);
                    }

                    @Override
                    public void onNextError(int errCode, String message) {
                        hideLoading();
                    }
                }));
    }
}
