/*
 * Lets the user recharge an account with a prepaid card number and password. The recharge button
 * checks that both fields are filled, then posts a card recharge request. On success the server
 * message appears in a custom confirmation dialog whose button closes the screen; on failure the
 * message is shown as a tip. The submissionStatus view is hidden when a response arrives, and the
 * dialog button makes it visible again just before finish.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.request.RechargeRequest;
import com.daltetix.pro.smartcar.utils.StringUtil;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PrepayCardActivity extends BaseActivity {
    @BindView(R.id.cardNumber)
    EditText cardNumber;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.recharge)
    Button recharge;
    @BindView(R.id.submissionStatus)
    TextView submissionStatus;

    /**
     * Assigned from builder.show(). The dialog button's handler reads it, which works because a
     * click can only come after show has returned.
     */
    private Dialog mPrepayDialog;

    @Override
    public void initUI() {
        initTitle("充值卡充值", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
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
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StringUtil.stringNotNull decides what counts as filled. The card number is
                // checked first, so when both fields are empty only the card-number tip appears.
                if (!StringUtil.stringNotNull(cardNumber.getText().toString())){
                    showTip("请输入卡号");
                    return;
                }

                if (!StringUtil.stringNotNull(password.getText().toString())){
                    showTip("请输入密码");
                    return;
                }

                // Passes "card" as the payment type. The text is read from the fields again here
                // rather than reused from the checks.
                recharge(cardNumber.getText().toString(),password.getText().toString(),"card");
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_prepay_card;
    }

    @Override
    public void toBack() {
        finish();
    }

    /**
     * Inflates the prepay confirmation layout, fills in its title and content, and shows it in an
     * AlertDialog; content is the server's success message.
     */
    public void showDialogPrepay(String content) {
        // 获取自定义布局
        View textEntryView = getLayoutInflater().inflate(R.layout.public_dialog_prepay_confirm, null);
        setTextView(R.id.tv_title,"充值成功",textEntryView);
        setTextView(R.id.txtContent,content,textEntryView);
        (textEntryView.findViewById(R.id.btnLeft)).setOnClickListener(v->{
            submissionStatus.setVisibility(View.VISIBLE);
            mPrepayDialog.dismiss();
            finish();
        });
        AlertDialog.Builder builder;
        // The holo light theme constructor is used only from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(textEntryView);
        mPrepayDialog = builder.show();
        try {
            // Walks two parents up from contentDialog to reach the dialog's frame and clears its
            // background. Any exception, such as a missing view, is swallowed, and the dialog
            // keeps its default background.
            View v = (View) mPrepayDialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            v.setBackgroundColor(getResources().getColor(R.color.color_transparent));
        } catch (Exception e) {

        }
    }

    public void recharge(String cardNo,String cardPass,String payType) {
        // Sends money as "0"; the card number and password travel in the request map that
        // RechargeRequest builds.
        HttpLayer.getInstance().getApi().cardRecharge(RechargeRequest.builder().cardNo(cardNo).cardPass(cardPass).money("0")
                .payType(payType).build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response, String message) {
                        // A screen left while the request ran shows no dialog.
                        if (isFinishing()) return;
                        showDialogPrepay(message);
                        // Hidden after the dialog is shown; the dialog's button later sets it
                        // visible again before the screen closes.
                        submissionStatus.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (isFinishing()) return;
                        submissionStatus.setVisibility(View.GONE);
                        hideLoading();
                        showTip(message);
                    }

                    @Override
                    public void onNextError(int code, String message) {
                        // This path only closes the loading view and shows no tip.
                        hideLoading();
                    }
                }));
    }
}
