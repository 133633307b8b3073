/*
 * Form that either binds a new payout account or edits the existing one, chosen by whether the
 * launching intent has extras. In edit mode bindView prefills the fields from the passed
 * BankCardBean, keeps its guid and sets isEdit. The type row opens BankCardTypeListActivity, and
 * its result switches labels, hint and keyboard between the 支付宝 account form and the bank card
 * form. The code button checks the phone, requests an SMS code and starts a 60-second MyCount that
 * disables the button. Submit checks every field in order, then calls editBankCard or
 * bindBankCard, and each finishes the screen on success.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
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
import com.daltetix.pro.smartcar.model.BankCardBean;
import com.daltetix.pro.smartcar.model.request.BindBankCardRequest;
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.utils.StringUtil;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MybankCardBindActivity extends BaseActivity {

    @BindView(R.id.cardNumber)
    EditText cardNumber;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.idNumber)
    EditText idNumber;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.getVerificationCode)
    Button getVerificationCode;
    @BindView(R.id.verificationCode)
    EditText verificationCode;
    @BindView(R.id.bindBankCard)
    Button bindBankCard;
    @BindView(R.id.bankCard)
    TextView bankCard;
    @BindView(R.id.tv_cardNumber)
    TextView cardNumberLabel;
    @BindView(R.id.tv_bankCard)
    TextView bankCardLabel;
    @BindView(R.id.bankCardLayout)
    LinearLayout bankCardLayout;
    /**
     * Countdown for the resend button. It is created on the first successful SMS request and
     * reused afterwards.
     */
    private MyCount mTimeCount;
    /**
     * Request code that onActivityResult matches to recognise the type-list result.
     */
    private int SELECT_BANK_TYPE = 1001;
    /**
     * True only when bindView found extras. On submit it picks editBankCard over bindBankCard.
     */
    private boolean isEdit = false;
    /**
     * Guid of the card being edited, which stays null in bind mode.
     */
    private String bankGuid;

    @Override
    public void bindView() {
        // Any extras bundle switches to edit mode, and the "bankCard" entry is read from it.
        if (getIntent().getExtras()!=null){
            BankCardBean bankCardBean= (BankCardBean) getIntent().getExtras().getSerializable("bankCard");
            cardNumber.setText(bankCardBean.getCardNo());
            name.setText(bankCardBean.getRealName());
            idNumber.setText(bankCardBean.getIdCard());
            // The phone comes from the stored "mobile" preference, not from the bean.
            phone.setText(ShareUtils.getString(MybankCardBindActivity.this, "mobile"));
            bindBankCard.setText("编辑银行卡");
            isEdit=true;
            bankGuid=bankCardBean.getGuid();
            String bankTypeStr=bankCardBean.getBankType();
            // This is the same switch as in onActivityResult. "支付宝" gets account text with a text
            // keyboard, and any other type gets card-number text with a numeric keyboard.
            if ("支付宝".equals(bankTypeStr)) {
                bankCardLabel. setText(R.string.alipay);
                cardNumberLabel.setText(R.string.account);
                cardNumber.setHint(R.string.hint_account);
                cardNumber.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                bankCardLabel. setText(R.string.bankCard);
                cardNumberLabel.setText(R.string.cardNo);
                cardNumber.setHint(R.string.hint_cardNo);
                cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // The type name shown here is read back on submit as the bankType sent to the server.
            bankCard.setText(bankTypeStr);
        }
    }

    @Override
    public void initUI() {
        initTitle("绑定银行卡", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, false);// 是否隐藏状态栏，状态栏字体是否变色
    }

    @Override
    public void setListener() {
        bankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the type list for a result, and the chosen name returns under "cardName"
                // in onActivityResult.
                jumpActivityForResult(BankCardTypeListActivity.class, SELECT_BANK_TYPE, false);
            }
        });

        bindBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so only one tip is
                // shown: type, number, number format, name, ID, phone, then code.
                if (!StringUtil.stringNotNull(bankCard.getText().toString())) {
                    showTip("请选择银行卡或支付宝");
                    return;
                }
                if (!StringUtil.stringNotNull(cardNumber.getText().toString())) {
                    showTip("请输入银行卡号");
                    return;
                }
                // The format rule depends on the selected type text. A 支付宝 account only has to be
                // non-empty, while any other type has a length minimum.
                if ("支付宝".equals(bankCard.getText().toString())) {
                    if (cardNumber.getText().toString().isEmpty()) {
                        showTip("请输入正确格式的支付宝帐号");
                        return;
                    }
                } else {
                    // Card numbers under 16 characters are rejected; 16 to 19 digits and longer
                    // input are accepted.
                    if (cardNumber.getText().toString().length() < 16) {
                        showTip("请输入正确格式的银行卡号");
                        return;
                    }
                }
                if (!StringUtil.stringNotNull(name.getText().toString())) {
                    showTip("请输入真实姓名");
                    return;
                }
                if (!StringUtil.stringNotNull(idNumber.getText().toString())) {
                    showTip("请输入身份证号");
                    return;
                }
                // The ID must have at least 18 characters, so 18 passes and 17 fails; longer input
                // is not rejected here.
                if (idNumber.getText().toString().length() < 18) {
                    showTip("请输入正确格式的身份证号");
                    return;
                }
                if (!StringUtil.stringNotNull(phone.getText().toString())) {
                    showTip("请输入手机号");
                    return;
                }
                // The phone needs at least 11 characters, so 10 fails and 11 passes; longer input
                // is not rejected here.
                if (phone.getText().toString().length() < 11) {
                    showTip("请输入11位手机号");
                    return;
                }
                // The code is only checked for being present, not for its length or format.
                if (!StringUtil.stringNotNull(verificationCode.getText().toString())) {
                    showTip("请输入验证码");
                    return;
                }
                // Edit mode also sends the guid kept by bindView, which identifies the card to
                // change.
                if (isEdit){
                    editBankCard(bankGuid,bankCard.getText().toString(), cardNumber.getText().toString(), name.getText().toString(), idNumber.getText().toString(), phone.getText().toString(), verificationCode.getText().toString());
                }else {
                    bindBankCard(bankCard.getText().toString(), cardNumber.getText().toString(), name.getText().toString(), idNumber.getText().toString(), phone.getText().toString(), verificationCode.getText().toString());
                }
            }
        });

        getVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the same phone checks as on submit, so a code is never requested for a
                // phone shorter than 11 characters.
                if (!StringUtil.stringNotNull(phone.getText().toString())) {
                    showTip("请输入手机号");
                    return;
                }
                if (phone.getText().toString().length() < 11) {
                    showTip("请输入11位手机号");
                    return;
                }
                smscode(phone.getText().toString());
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_mybank_bind;
    }

    @Override
    public void toBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored, and a missing intent or extras leaves the
        // form unchanged.
        if (requestCode == SELECT_BANK_TYPE) {
            if (data != null && data.getExtras() != null) {
                String bankName = data.getExtras().getString("cardName");
                if ("支付宝".equals(bankName)) {
                    bankCardLabel. setText(R.string.alipay);
                    cardNumberLabel.setText(R.string.account);
                    cardNumber.setHint(R.string.hint_account);
                    cardNumber.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    bankCardLabel. setText(R.string.bankCard);
                    cardNumberLabel.setText(R.string.cardNo);
                    cardNumber.setHint(R.string.hint_cardNo);
                    cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                bankCard.setText(bankName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops further ticks, and the onFinish call then re-enables the button and sets
        // the resend text.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount.onFinish();
        }
    }

    public void smscode(String phone) {
        HttpLayer.getInstance()
                .getApi()
                .getSmscode(SendSmsRequest.builder().mobile(phone).stype("11").build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data,String msg) {
                        showTip(getResources().getString(R.string.informationReminder));
                        // Later successes reuse the existing timer instead of creating another.
                        if (mTimeCount == null) {
                            // Runs 60 000 ms in total with a tick every 1 000 ms.
                            mTimeCount = new MyCount(60 * 1000, 1000);
                        }
                        mTimeCount.start();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {

                    }
                }));
    }

    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Guards against the view field being null, since onDestroy also calls onFinish
            // directly.
            if (getVerificationCode != null) {
                getVerificationCode.setEnabled(true);
                getVerificationCode.setText(getResources().getString(R.string.resend));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getVerificationCode != null) {
                getVerificationCode.setEnabled(false);
                // Integer division shows whole seconds left, so 59 400 ms remaining displays
                // "(59)秒后重发".
                getVerificationCode.setText("(" + millisUntilFinished / 1000 + ")秒后重发");
            }
        }
    }

    public void bindBankCard(String bankType, String cardNumber, String name, String idNumber, String phone, String smsCode) {
        HttpLayer.getInstance()
                .getApi()
                .bindBankCard(BindBankCardRequest.builder().bankType(bankType).cardNo(cardNumber).realName(name).idCard(idNumber).mobile(phone).code(smsCode).build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data,String msg) {
                        showTip(msg);
                        // The screen closes only on success, so a failure keeps the form and its
                        // input for correction.
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {

                    }
                }));
    }

    public void editBankCard(String guid,String bankType, String cardNumber, String name, String idNumber, String phone, String smsCode) {
        HttpLayer.getInstance()
                .getApi()
                .editBankCard(BindBankCardRequest.builder().bankGuid(guid).bankType(bankType).cardNo(cardNumber).realName(name).idCard(idNumber).mobile(phone).code(smsCode).build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data,String msg) {
                        showTip(msg);
                        // On success the screen closes, and MybankCardActivity's onResume then
                        // reloads the updated card.
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {

                    }
                }));
    }
}
