/*
 * Shows the user's single bound payout account, either a bank card or a 支付宝 account, and lets the
 * user pick it, edit it, bind a new one or unbind it. onResume calls getBankCard each time the
 * screen comes to the front, so it refreshes after MybankCardBindActivity finishes. getBankCard
 * fills bankCardBean and bankGuid from the first returned entry, and the click handlers read those
 * fields later. Selecting the item returns the guid and the shown type to the caller, editing
 * hands the bean to the bind screen, and unbinding sends the guid to the server. Each server
 * callback switches between the card panel and the empty panel.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.BankCardBean;
import com.daltetix.pro.smartcar.model.request.GoodsListRequest;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MybankCardActivity extends BaseActivity {

    @BindView(R.id.untie)
    Button untie;
    @BindView(R.id.tiedCardImmediately)
    Button tiedCardImmediately;
    @BindView(R.id.editBankCard)
    Button editBankCard;
    @BindView(R.id.emptyBankCard)
    LinearLayout emptyBankCard;
    @BindView(R.id.bankType)
    TextView bankType;
    @BindView(R.id.ll_bank_card)
    View bankView;//银行卡item
    @BindView(R.id.cardSLastFourDigit)
    TextView cardSLastFourDigit;//银行卡末四位
    @BindView(R.id.ll_alipay)
    View alipayView;//支付宝item
    @BindView(R.id.tv_alipay_foot)
    TextView alipayLastFourDigit;//支付宝账号末四位
    @BindView(R.id.bankCard)
    LinearLayout bankCard;
    @BindView(R.id.bankCardItem)
    LinearLayout bankCardItem;

    /**
     * Guid of the first entry from the last successful load. It stays null until getBankCard
     * succeeds, and it is both the selection result and the unbind key.
     */
    private String bankGuid;
    /**
     * Last loaded card, passed whole to the bind screen for editing. It is null if no load has
     * succeeded yet.
     */
    private BankCardBean bankCardBean;

    @Override
    public void bindView() {
    }

    @Override
    public void initUI() {
        initTitle("我的银行卡", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, false);// 是否隐藏状态栏，状态栏字体是否变色
    }

    @Override
    public void setListener() {
        bankCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bankGuid", bankGuid);
                intent.putExtra("bankName", bankType.getText().toString());
                // The result code is the literal 1, not Activity.RESULT_OK (-1). The extras carry
                // the guid and the type text currently on screen.
                setResult(1, intent);
                finish();
            }
        });

        tiedCardImmediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(MybankCardBindActivity.class, false);
            }
        });

        editBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // MybankCardBindActivity.bindView treats any non-null extras bundle as edit mode
                // and prefills its form from this bean.
                bundle.putSerializable("bankCard",bankCardBean);
                jumpActivity(MybankCardBindActivity.class,bundle,false);
            }
        });

        untie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindBankCard(bankGuid);
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_mybank;
    }

    protected void onResume() {
        super.onResume();
        // Reloading here instead of once at creation keeps the card current after the bind or edit
        // screen closes and this one resumes.
        getBankCard();
    }

    @Override
    public void toBack() {
        finish();
    }

    public void getBankCard() {
        HttpLayer.getInstance()
                .getApi()
                .getBankCard(GoodsListRequest.builder().build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<BankCardBean>>() {
                    @Override
                    public void onSucccess(int total, List<BankCardBean> bankCards, String msg) {
                        bankCard.setVisibility(View.VISIBLE);
                        emptyBankCard.setVisibility(View.GONE);
                        // Only the first entry in the list is shown, and any further entries are
                        // ignored.
                        bankCardBean=bankCards.get(0);
                        bankType.setText(bankCardBean.getBankType());
                        bankGuid=bankCardBean.getGuid();
                        // The type label and guid are set before these checks. A null or blank
                        // number therefore leaves the last-digits views with their previous text.
                        if (bankCardBean.getCardNo() != null) {
                            String cardNo = bankCardBean.getCardNo();
                            if (StringUtils.isBlank(cardNo)) {
                                return;
                            }
                            // The type text decides the row: the literal "支付宝" shows the account
                            // row, and any other type shows the bank card row.
                            if ("支付宝".equals(bankCardBean.getBankType())) {
                                bankView.setVisibility(View.GONE);
                                alipayView.setVisibility(View.VISIBLE);
                                // Keeps the last four characters, so "6222021234567890" shows
                                // "7890"; a value of four characters or fewer is shown whole.
                                alipayLastFourDigit.setText(cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo);
                            } else {
                                bankView.setVisibility(View.VISIBLE);
                                alipayView.setVisibility(View.GONE);
                                cardSLastFourDigit.setText(cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                        bankCard.setVisibility(View.GONE);
                        emptyBankCard.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        hideLoading();
                    }
                }));
    }

    public void unbindBankCard(String bankGuid) {
        HttpLayer.getInstance()
                .getApi()
                .unbindBankCard(ShareUtils.getString(this, "token"),bankGuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data,String msg) {
                        // The card panel is hidden locally without a reload, and the next onResume
                        // queries the server again.
                        bankCard.setVisibility(View.GONE);
                        emptyBankCard.setVisibility(View.VISIBLE);
                        showTip(msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                        // A failed unbind keeps the card panel on screen and the empty panel
                        // hidden.
                        bankCard.setVisibility(View.VISIBLE);
                        emptyBankCard.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        hideLoading();
                    }
                }));
    }
}
