/*
 * Withdraws money to a bank card. The card is picked in MybankCardActivity and returned through
 * onActivityResult. The user then enters an amount, phone number and SMS code. Requesting a code
 * calls the SMS endpoint and, on success, starts a 60-second countdown that disables the request
 * button and shows the remaining seconds. The withdraw button checks that the card and all three
 * fields are non-empty, submits them, and closes the screen on success. All listeners are set in
 * setListener; bindView does nothing.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;
import com.daltetix.pro.smartcar.model.request.WithdrawalRequest;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

public class WithdrawalActivity extends BaseActivity {
    /**
     * The same code launches the card picker and matches its result in onActivityResult.
     */
    private int SELECT_BANK_CARD = 1001;
    @BindView(R.id.bindBankCard)
    LinearLayout bindBankCard;

    @BindView(R.id.bankCardView)
    TextView bankCardView;

    @BindView(R.id.inputMoney)
    EditText inputMoney;

    @BindView(R.id.phone)
    EditText phone;

    @BindView(R.id.verification)
    EditText verification;

    @BindView(R.id.obtainVerification)
    Button obtainVerification;

    @BindView(R.id.withdrawal)
    Button withdrawal;

    /**
     * Created on the first successful SMS request and reused for later ones. onDestroy cancels it.
     */
    private MyCount mTimeCount;
    /**
     * Set only from the card picker's result. While it is empty, withdrawal is blocked.
     */
    private String bankGuid;
    @Override
    public int setLayout() {
        return R.layout.activity_withdrawal;
    }

    @Override
    public void initUI() {
        initTitle("提现", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
    }

    @Override
    public void bindView() {

    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        bindBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivityForResult(MybankCardActivity.class,SELECT_BANK_CARD, false);
            }
        });
        obtainVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the phone text as entered, without any local check of the number.
                smscode(phone.getText().toString());
            }
        });
        withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (card, amount, phone, code), and the first empty one shows
                // its tip and stops. isEmpty counts null and "" as empty, so text made only of
                // spaces passes.
                if(StringUtils.isEmpty(bankGuid)){
                    showTip("请选择绑定的银行");
                    return;
                }
                if(StringUtils.isEmpty(inputMoney.getText().toString())){
                    showTip("请输入提现金额");
                    return;
                }
                if(StringUtils.isEmpty(phone.getText().toString())){
                    showTip("请输入手机号");
                    return;
                }
                if(StringUtils.isEmpty(verification.getText().toString())){
                    showTip("请输入验证码");
                    return;
                }
                withdrawal();
            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Any returned Intent for this request updates the card,
        // while a null Intent keeps the previous choice.
        if(requestCode==SELECT_BANK_CARD&&data!=null){
            bankGuid=data.getExtras().getString("bankGuid");
            bankCardView.setText(data.getExtras().getString("bankName"));
        }
    }

    public void smscode(String mobile){
        // Requests the code with the fixed stype "13" on the io scheduler and handles the reply on
        // the main thread.
        HttpLayer.getInstance().getApi().getSmscode(SendSmsRequest.builder().mobile(mobile).stype("13").build().toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
            @Override
            public void onSuccess(String data, String description) {
                showTip(getResources().getString(R.string.informationReminder));
                if (mTimeCount == null) {
                    // 60000 ms in total, ticking every 1000 ms.
                    mTimeCount = new MyCount(60000, 1000);
                }
                mTimeCount.start();
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                showTip(msg);
            }

            // This error path shows nothing, and the button stays enabled.
            @Override
            public void onNextError(int errorCode, String msg) {

            }

        }));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calling onFinish after cancel restores the button. The null check inside onFinish covers
        // the case where the view field has already been cleared.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount.onFinish();
        }
    }
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (obtainVerification != null) {
                obtainVerification.setEnabled(true);
                // Re-enables the button and changes its label to the resend text.
                obtainVerification.setText(getResources().getString(R.string.resend));
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (obtainVerification != null) {
                obtainVerification.setEnabled(false);
                // Integer division truncates. For example, 58999 ms left shows 58 and 1000 ms left
                // shows 1.
                obtainVerification.setText("(" + millisUntilFinished / 1000 + ")秒后重发");
            }
        }
    }

    public void withdrawal(){
        // The amount is sent as the raw text entered; nothing is parsed or range-checked before it
        // is submitted.
        HttpLayer.getInstance().getApi().withdrawal(WithdrawalRequest.builder().bankGuid(bankGuid).code(verification.getText().toString()).mobile(phone.getText().toString()).money(inputMoney.getText().toString()).build().toMap()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
            @Override
            public void onSuccess(String data, String description) {
                // Shows the server's description and closes the screen. Failures keep it open with
                // the message.
                showTip(description);
                finish();
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                hideLoading();
                showTip(msg);
            }

            @Override
            public void onNextError(int errorCode, String msg) {
                hideLoading();
            }

        }));
    }
}
