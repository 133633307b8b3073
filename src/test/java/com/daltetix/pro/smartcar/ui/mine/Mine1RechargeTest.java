/*
 * Exercises ToRechargeActivity and PrepayCardActivity against the server behind HttpLayer's API,
 * after StandIns.signIn. flyCoin reads the balance from the server before and after each step,
 * which shows whether a payment changed it. The recharge test walks the offer grid, the agreement
 * popup and the tip for a missing payment method. It then places a WeChat order for a typed amount
 * and an Alipay order for a listed offer, and neither is paid. The prepaid tests check field
 * validation, a wrong password and a credited card, and check that a reply arriving after the
 * screen is destroyed shows no dialog.
 */
package com.daltetix.pro.smartcar.ui.mine;

import static com.daltetix.pro.smartcar.Screens.expectTip;
import static com.daltetix.pro.smartcar.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.wxapi.WxData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recharge (offers, agreement, WeChat and Alipay orders) and the prepaid card.
 */
@RunWith(RobolectricTestRunner.class)
public class Mine1RechargeTest {

    private static String flyCoin() {
        // blockingFirst runs the request on the test thread and waits, so the balance comes fresh
        // from the server, not from any screen.
        return HttpLayer.getInstance().getApi().getUserInformation(AuthStorage.getToken()).blockingFirst().getData().getFlyCoin();
    }

    @Test
    public void rechargeOffersAgreementAndBothPaymentMethods() {
        StandIns.signIn();
        String coins = flyCoin();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToRechargeActivity.class)
                .putExtra("accumulatedPoints", coins);
        // The balance travels in the extra, and the screen must show it unchanged.
        ToRechargeActivity activity = Robolectric.buildActivity(ToRechargeActivity.class, intent).setup().get();
        assertEquals(coins, activity.feicoin.getText().toString());

        // the stand-in's five offers and the custom-amount row
        RecyclerView grid = activity.topUpOptions;
        // Six adapter items are five offers plus the custom-amount row at position 5; requiring
        // child views makes sure layout has run, so view holders exist.
        StandIns.waitFor(() -> grid.getAdapter().getItemCount() == 6 && grid.getChildCount() > 0);
        // Position 1 is the 30 offer that carries a gift; position 0 has no gift, so its gift
        // label is gone.
        View offer = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("30", ((TextView) offer.findViewById(R.id.money)).getText().toString());
        assertEquals("300电量", ((TextView) offer.findViewById(R.id.feicoin)).getText().toString());
        assertEquals("赠20电量", ((TextView) offer.findViewById(R.id.giftTag)).getText().toString());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.giftLabelLayout).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.giftLabelLayout).getVisibility());
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the grid is
        // scrolled and the test waits until row 5 is bound.
        grid.scrollToPosition(5);
        StandIns.waitFor(() -> grid.findViewHolderForAdapterPosition(5) != null);
        View custom = grid.findViewHolderForAdapterPosition(5).itemView;
        // The custom row shows the amount input in place of the coin layout.
        assertEquals(View.VISIBLE, custom.findViewById(R.id.inputLayout).getVisibility());
        assertEquals(View.GONE, custom.findViewById(R.id.increaseGoldCoin_layout).getVisibility());

        // the agreement popup dims the screen until it is closed
        activity.rechargeAgreement.performClick();
        PopupWindow agreement = ReflectionHelpers.getField(activity, "popupWindow");
        assertTrue(agreement.isShowing());
        assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.001f);
        WebView content = agreement.getContentView().findViewById(R.id.content);
        // The agreement HTML reaches the WebView later through loadDataWithBaseURL, so the test
        // waits for it before reading its data.
        StandIns.waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("充值协议"));
        agreement.getContentView().findViewById(R.id.sure).performClick();
        assertFalse(agreement.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);

        // With no payment method checked, Screens.expectTip checks that clicking recharge gives
        // this tip.
        expectTip(activity.recharge, "请选择支付方式！");

        // WeChat: an order for the custom amount goes to WXpayUtils; no WeChat app pays it
        WxData.KEY = "";
        ((EditText) custom.findViewById(R.id.customMoney)).setText("25");
        activity.wechat.setChecked(true);
        activity.recharge.performClick();
        // The balance checked next stays the same, because an order that is placed but not paid
        // credits nothing.
        StandIns.waitFor(() -> "standinwxpaykey0000000000000000".equals(WxData.KEY));
        assertEquals(coins, flyCoin());

        // Alipay: an order for the offer of 30; the stand-in SDK never pays
        grid.scrollToPosition(0);
        // After scrolling back, row 1 must be bound again before it can be clicked.
        StandIns.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.alipay.setChecked(true);
        // Checking Alipay unchecks WeChat, so only one payment method is ever chosen.
        assertFalse(activity.wechat.isChecked());
        activity.recharge.performClick();
        // The failure toast appears and the screen stays open, with the balance unchanged.
        StandIns.waitFor(() -> "充值失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(coins, flyCoin());

        // the taps redrew the rows: each row's amount field reports its own row once, not once per redraw
        for (int i = 0; i < grid.getChildCount(); i++) {
            EditText field = grid.getChildAt(i).findViewById(R.id.customMoney);
            assertEquals(1, shadowOf(field).getWatchers().size());
        }
    }

    @Test
    public void prepaidCardChecksItsFieldsAndCreditsAKnownCard() {
        StandIns.signIn();
        // The balance is parsed to an int so the expected credit can be added to it.
        int coins = Integer.parseInt(flyCoin());
        PrepayCardActivity activity = Robolectric.buildActivity(PrepayCardActivity.class).setup().get();

        // Validation runs in order: the card number is checked first, then the password.
        expectTip(activity.recharge, "请输入卡号");
        activity.cardNumber.setText("CARD0020");
        expectTip(activity.recharge, "请输入密码");
        activity.password.setText("000000");
        activity.recharge.performClick();
        // The server rejects the wrong password, and its message is shown as a toast.
        StandIns.waitFor(() -> "充值卡密码错误".equals(ShadowToast.getTextOfLatestToast()));

        activity.password.setText("888888");
        activity.recharge.performClick();
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("充值成功", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Card CARD0020 credits 50; with a balance of 100 the text reads 已到账50飞币，当前余额150飞币.
        assertEquals("已到账50飞币，当前余额" + (coins + 50) + "飞币",
                ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
        assertEquals(String.valueOf(coins + 50), flyCoin());
        // The dialog's left button finishes the prepaid screen.
        dialog.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void prepaidCardCreditedAfterTheScreenWasLeftShowsNoDialog() {
        StandIns.signIn();
        int coins = Integer.parseInt(flyCoin());
        // The controller is kept so that the lifecycle can be driven after the click.
        ActivityController<PrepayCardActivity> screen = Robolectric.buildActivity(PrepayCardActivity.class).setup();
        screen.get().cardNumber.setText("CARD0017");
        screen.get().password.setText("888888");
        screen.get().recharge.performClick();
        // back while the request is on its way
        screen.get().finish();
        // The screen is destroyed before the request can answer.
        screen.pause().stop().destroy();
        // CARD0017 credits 100, and waiting on the server balance proves the request was handled.
        StandIns.waitFor(() -> Integer.parseInt(flyCoin()) == coins + 100);
        // Once the credit shows on the server and settle has run, there must be no dialog: a reply
        // that reaches a destroyed screen must not show one.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
