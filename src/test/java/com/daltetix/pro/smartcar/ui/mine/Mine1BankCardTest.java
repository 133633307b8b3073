/*
 * Drives the bank-card screens of the Mine section through Robolectric: MybankCardActivity lists
 * the bound card, MybankCardBindActivity binds or edits one, and BankCardTypeListActivity returns
 * the chosen type. Each screen is built by hand from the intent the previous screen recorded, and
 * picker results are handed back with receiveResult. The main test depends on server state carried
 * between its steps: the card bound first is the one that the later list, edit and unbind screens
 * load. SMS codes are read back from ApiServer after the screen has asked for one.
 */
package com.daltetix.pro.smartcar.ui.mine;

import static com.daltetix.pro.smartcar.Screens.expectTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.model.BankCardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/**
 * My bank card: bind a card (type from the stand-in's list, the form's checks, SMS code), see it,
 * edit it into an Alipay account, unbind it.
 */
@RunWith(RobolectricTestRunner.class)
public class Mine1BankCardTest {

    /** Picks a type (row of the type list) on the bind screen through BankCardTypeListActivity. */
    private static void pickType(MybankCardBindActivity bind, int row) {
        // Clicking the type row starts the picker for a result; Robolectric only records that
        // intent, so the picker activity is built from it on the next lines.
        bind.bankCardLayout.performClick();
        Intent request = shadowOf(bind).getNextStartedActivityForResult().intent;
        BankCardTypeListActivity types = Robolectric.buildActivity(BankCardTypeListActivity.class, request).setup().get();
        RecyclerView list = types.bankCardList;
        // The picker's list fills after setup, so the test waits for three adapter items and three
        // laid-out children; without the children, findViewHolderForAdapterPosition can return
        // null. As the asserts below show, row 1 is the debit-card type and row 0 the Alipay type.
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Picking a row must finish the picker. Its result code and intent are then delivered to
        // the calling screen by hand, and that delivery is what updates the type, the label and
        // the input type there.
        assertTrue(types.isFinishing());
        shadowOf(bind).receiveResult(request, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    /** Asks for an SMS code (type 11) and enters it. */
    private static void enterCode(MybankCardBindActivity bind, String mobile) {
        bind.getVerificationCode.performClick();
        // The code button disables itself once a request goes out, so waiting for that gives the
        // server time to issue the type "11" code that lastSmsCode reads next.
        StandIns.waitFor(() -> !bind.getVerificationCode.isEnabled());
        bind.verificationCode.setText(ApiServer.lastSmsCode(mobile, "11"));
    }

    private static MybankCardActivity openCards() {
        return Robolectric.buildActivity(MybankCardActivity.class).setup().get();
    }

    @Test
    public void bindSeeEditAndUnbindACard() {
        // The phone field must later hold this same mobile, because the SMS code is looked up by
        // that number.
        String mobile = StandIns.signIn().getMobile();
        MybankCardActivity cards = openCards();
        cards.tiedCardImmediately.performClick();
        Intent next = shadowOf(cards).getNextStartedActivity();
        assertEquals(MybankCardBindActivity.class.getName(), next.getComponent().getClassName());

        MybankCardBindActivity bind = Robolectric.buildActivity(MybankCardBindActivity.class, next).setup().get();
        // the checks, in the code's order
        expectTip(bind.bindBankCard, "请选择银行卡或支付宝");
        // expectTip presses the button and expects the tip of the first check that fails, so the
        // fields are filled one at a time in the order the screen checks them.
        pickType(bind, 1);
        assertEquals("储蓄卡", bind.bankCard.getText().toString());
        assertEquals(bind.getString(R.string.cardNo), bind.cardNumberLabel.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, bind.cardNumber.getInputType());
        expectTip(bind.bindBankCard, "请输入银行卡号");
        // A 10-digit number fails the format check and a 19-digit one passes. Likewise, a 14-digit
        // ID fails and an 18-digit ID passes, and "138" fails the 11-digit phone check.
        bind.cardNumber.setText("6222020200");
        expectTip(bind.bindBankCard, "请输入正确格式的银行卡号");
        bind.cardNumber.setText("6222020200998877665");
        expectTip(bind.bindBankCard, "请输入真实姓名");
        bind.name.setText("张三");
        expectTip(bind.bindBankCard, "请输入身份证号");
        bind.idNumber.setText("11010119900101");
        expectTip(bind.bindBankCard, "请输入正确格式的身份证号");
        bind.idNumber.setText("110101199001011234");
        expectTip(bind.bindBankCard, "请输入手机号");
        // The code button runs the same phone checks as the bind button.
        expectTip(bind.getVerificationCode, "请输入手机号");
        bind.phone.setText("138");
        expectTip(bind.bindBankCard, "请输入11位手机号");
        expectTip(bind.getVerificationCode, "请输入11位手机号");
        bind.phone.setText(mobile);
        expectTip(bind.bindBankCard, "请输入验证码");
        enterCode(bind, mobile);
        bind.bindBankCard.performClick();
        StandIns.waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // A fresh list screen loads the bound card and shows only the last four digits of the
        // 19-digit number entered, 7665.
        MybankCardActivity bound = openCards();
        StandIns.waitFor(() -> "储蓄卡".equals(bound.bankType.getText().toString()));
        assertEquals(View.VISIBLE, bound.bankCard.getVisibility());
        assertEquals(View.VISIBLE, bound.bankView.getVisibility());
        assertEquals("7665", bound.cardSLastFourDigit.getText().toString());

        // edit: the bind screen opens filled in with the card, and the type turns it into an Alipay account
        bound.editBankCard.performClick();
        // The card travels as the serializable "bankCard" extra, which prefills the bind screen
        // and turns it into edit mode with a different button text.
        Intent editIntent = shadowOf(bound).getNextStartedActivity();
        assertEquals("张三", ((BankCardBean) editIntent.getSerializableExtra("bankCard")).getRealName());
        MybankCardBindActivity edit = Robolectric.buildActivity(MybankCardBindActivity.class, editIntent).setup().get();
        assertEquals("编辑银行卡", edit.bindBankCard.getText().toString());
        assertEquals("6222020200998877665", edit.cardNumber.getText().toString());
        assertEquals("110101199001011234", edit.idNumber.getText().toString());
        assertEquals(mobile, edit.phone.getText().toString());
        // Picking row 0 switches the label to the account string and the input type to text, so a
        // non-numeric account can be typed.
        pickType(edit, 0);
        assertEquals(edit.getString(R.string.account), edit.cardNumberLabel.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.cardNumber.getInputType());
        edit.cardNumber.setText("pay@mail.cn");
        enterCode(edit, mobile);
        edit.bindBankCard.performClick();
        StandIns.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // After the edit the list shows the Alipay view in place of the bank view, with the last
        // four characters of the account string.
        MybankCardActivity edited = openCards();
        StandIns.waitFor(() -> "支付宝".equals(edited.bankType.getText().toString()));
        assertEquals(View.GONE, edited.bankView.getVisibility());
        assertEquals(View.VISIBLE, edited.alipayView.getVisibility());
        assertEquals("l.cn", edited.alipayLastFourDigit.getText().toString());

        // Unbinding shows the empty view and hides the card view.
        edited.untie.performClick();
        StandIns.waitFor(() -> edited.emptyBankCard.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, edited.bankCard.getVisibility());
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSixteenDigitCardNumberPassesTheFormatCheck() {
        StandIns.signIn();
        // Built with no intent and so no "bankCard" extra, the screen is in bind mode. A 16-digit
        // number passes the format check, so the next tip is the one about the name.
        MybankCardBindActivity bind = Robolectric.buildActivity(MybankCardBindActivity.class).setup().get();
        pickType(bind, 1);
        bind.cardNumber.setText("6222020200998877");
        expectTip(bind.bindBankCard, "请输入真实姓名");
    }
}
