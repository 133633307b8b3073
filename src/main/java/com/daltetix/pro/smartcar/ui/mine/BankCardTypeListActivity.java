/*
 * Shows a list of bank card types fetched from the server and returns the one the user taps to the
 * calling screen. getBankCardType loads the list once in bindView with the saved token, and the
 * adapter created in initUI holds it. A tap puts the type's code under cardName, sets result code
 * 1 and finishes.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.BankCardTypeBean;
import com.daltetix.pro.smartcar.ui.adapter.BankCardTypeAdapter;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BankCardTypeListActivity extends BaseActivity {

    @BindView(R.id.bankCardList)
    RecyclerView bankCardList;
    private BankCardTypeAdapter bankCardTypeAdapter;

    @Override
    public void initUI() {
        initTitle("绑定银行卡", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));

        // Created before setListener attaches the click handler to it, so initUI must have run
        // first.
        bankCardTypeAdapter = new BankCardTypeAdapter(this);
        initRecyclerView(bankCardList, bankCardTypeAdapter, false, false, true, 0);
    }

    @Override
    public void bindView() {
        getBankCardType();
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, false);
    }

    @Override
    public void setListener() {
        bankCardTypeAdapter.setOnItemClickListener(new BankCardTypeAdapter.OnItemClickListener() {
            @Override
            public void onSelectOption(int position, BankCardTypeBean bankCardTypeBean) {
                Intent intent = new Intent();
                intent.putExtra("cardName", bankCardTypeBean.getCodeType());
                // Callers get result code 1 rather than RESULT_OK, which is -1, so they must check
                // for 1.
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }

    //获取银行卡类型
    public void getBankCardType() {
        HttpLayer.getInstance().getApi().getBankCardType(ShareUtils.getString(this, "token")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<BankCardTypeBean>>() {
                    @Override
                    public void onSuccess(List<BankCardTypeBean> bankCardTypeBeanList, String msg) {
                        bankCardTypeAdapter.setDataAdapterList(bankCardTypeBeanList);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        hideLoading();
                    }
                }));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_bank_card;
    }
}
