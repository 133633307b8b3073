/*
 * Recharges the user's balance. The current balance comes from an intent extra, and the amount
 * options load from the server into the adapter. Tapping an option stores its "money" value in the
 * money field, which the recharge button reads later. The WeChat and Alipay boxes each uncheck the
 * other. Recharge sends an Alipay order request whose returned string goes to AliPayUtils, or a
 * "wx" order whose BasePayOrderInfo goes to WXpayUtils. The agreement link opens a dimming bottom
 * popup that loads the agreement text into a WebView.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.alipay.AliPayUtils;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.BasePayOrderInfo;
import com.daltetix.pro.smartcar.model.Protocol;
import com.daltetix.pro.smartcar.model.request.RechargeRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.adapter.MineToRechargeSelectAdapter;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.wxapi.WXpayUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToRechargeActivity extends BaseActivity {


    @BindView(R.id.feicoin)
    TextView feicoin;

    @BindView(R.id.topUpOptions)
    RecyclerView topUpOptions;

    @BindView(R.id.wechat)
    CheckBox wechat;

    @BindView(R.id.alipay)
    CheckBox alipay;

    @BindView(R.id.rechargeAgreement)
    TextView rechargeAgreement;

    @BindView(R.id.recharge)
    Button recharge;

    /**
     * Created in initUI; bindView and getPreferential both call into it, so it must exist before
     * either runs.
     */
    private MineToRechargeSelectAdapter mMineToRechargeSelectAdapter;

    /**
     * Kept so a second tap while the popup is showing returns early; otherwise each tap builds a
     * new popup and replaces this reference.
     */
    private PopupWindow popupWindow;

    /**
     * Holds the "money" entry of the most recently tapped option and stays null until an option is
     * tapped. It is read only when the recharge button is pressed.
     */
    private String money;

    @Override
    public int setLayout() {
        return R.layout.activity_torecharge;
    }

    @Override
    public void initUI() {

        initTitle("充值", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
        mMineToRechargeSelectAdapter = new MineToRechargeSelectAdapter(this);
        initRecyclerView(topUpOptions, mMineToRechargeSelectAdapter, false, false, false, 2);
    }

    @Override
    public void bindView() {
        // Without extras the balance view keeps whatever text the layout gives it.
        if (getIntent().getExtras() != null) {
            String accumulatedPoints = getIntent().getExtras().getString("accumulatedPoints");
            feicoin.setText(accumulatedPoints);
        }
        // Runs asynchronously, so the adapter gets its data after bindView returns.
        getPreferential();
        mMineToRechargeSelectAdapter.setOnItemClickListener(new MineToRechargeSelectAdapter.OnItemClickListener() {
            @Override
            public void onSelectOption(int position, Map<String, String> option) {
                // A later tap overwrites the earlier choice. An option map without a "money" key
                // sets this to null.
                money=option.get("money");
            }
        });
        wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other box fires its listener with isChecked false, which does
                // nothing, so the two listeners never loop.
                if(isChecked){
                    alipay.setChecked(false);
                }
            }
        });
        alipay.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                if(isChecked){
                    wechat.setChecked(false);
                }
        });
        rechargeAgreement.setOnClickListener(this::bottomwindow);
        recharge.setOnClickListener(v -> {
            // The listeners allow at most one box to be checked, so at most one branch can match.
            // With neither box checked, only the tip is shown.
            if(alipay.isChecked()){
                alipayRecharge(money);
            }else if(wechat.isChecked()){
                recharge(money,"wx");

            }else{
                showTip("请选择支付方式！");
            }
        });

    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void toBack() {
        finish();
    }

    private void bottomwindow(View view){
        // Stops a second popup from stacking on one that is already visible.
        if (popupWindow!=null&&popupWindow.isShowing()) {
            return;
        }
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(R.layout.popwindow_bootom_recharge, null);
        // 将布局与PopupWindow连接起来
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WebView content = contentView.findViewById(R.id.content);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView sure = contentView.findViewById(R.id.sure);
        // The popup is shown before the agreement text arrives; the WebView fills in later when
        // the request succeeds.
        cancel.setOnClickListener(v -> popupWindow.dismiss());
        // Fetches the agreement under the key "rechargeAgreement" with the token from AuthStorage,
        // on the io scheduler, and delivers the result on the main thread.
        HttpLayer.getInstance().getApi().getProtocolDetial("rechargeAgreement",AuthStorage.getToken()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<Protocol>() {
            @Override
            public void onSuccess(Protocol data, String description) {
                hideLoading();
                showWebViewScroll(content,data.getContent());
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
        // Confirm does the same thing as cancel, which is dismiss the popup.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 获取PopupWindow具有焦点
        popupWindow.setFocusable(true);
        // Together with setFocusable, a non-null background lets the back key and taps outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow的动画
        popupWindow.setAnimationStyle(R.style.pop_anim);
        // 设置PopupWindow的显示方式
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // The y offset is the anchor's negated screen top. For example, an anchor whose top is at
        // y=1500 passes -1500.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, - location[1]);

        // Every dismiss path (cancel, confirm, back or outside tap) restores full opacity here,
        // undoing the 0.6 dim applied below.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss() {
                setBackgroundAlpha(ToRechargeActivity.this,1f);
            }
        });
        setBackgroundAlpha(this,0.6f);
    }
    /**
     * Loads the recharge options using the token stored under "token" by ShareUtils. Each option
     * is a string map.
     */
    public void getPreferential(){
        HttpLayer.getInstance().getApi().getPreferential(ShareUtils.getString(this,"token")).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<Map<String,String>>>() {
            @Override
            public void onSuccess(List<Map<String,String>> data, String description) {
               // An extra entry holding only input=1 is appended after the server's options. A
               // null response becomes a list with only that entry, so the grid always shows at
               // least one item.
               Map<String,String> map=new HashMap<>();
               map.put("input","1");
               if(data==null){
                   data=new ArrayList<>();
               }
                data.add(map);

                mMineToRechargeSelectAdapter.setDataAdapterList(data);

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

    /**
     * Sends money and payType in the request map. On success, the order goes to WeChat payment
     * only when payType is "wx" in any letter case; any other type gets no follow-up.
     */
    public void recharge(String money,String payType){
        HttpLayer.getInstance().getApi().recharge(RechargeRequest.builder().money(money).payType(payType).build().toMap()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<BasePayOrderInfo>() {
            @Override
            public void onSuccess(BasePayOrderInfo data, String description) {
                if(payType.equalsIgnoreCase("wx")){
                    WXpayUtils.pay(data);//微信支付
                }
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

    /**
     * Unlike recharge, the request carries only money. The server's string result is handed to
     * AliPayUtils to start payment, with callbacks for the payment outcome.
     */
    public void alipayRecharge(String money){
        HttpLayer.getInstance().getApi().aliapyRecharge(RechargeRequest.builder().money(money).build().toMap()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
            @Override
            public void onSuccess(String data, String description) {
                AliPayUtils.startPay(ToRechargeActivity.this,data,new AliPayUtils.Back() {
                    @Override
                    public void success(String js) {
                        // A successful payment closes the screen; a failed one keeps it open so
                        // the user can retry.
                        finish();
                        showTip("充值成功！");
                    }

                    @Override
                    public void failed() {
                        showTip("充值失败，请重试！");
                    }
                });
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
