/*
 * Exercises the partner-only parts of the Mine section against ApiServer while signed in as a
 * seeded partner account. The helpers call the Api directly and block on the first emission.
 * signInPartner logs in by password and stores the token and user info that the screens read,
 * account fetches the totals and income records, and card returns the first bound card, binding
 * one first if there is none. The tests then build MineActivity, MyAccountActivity,
 * ScoresDetailActivity and WithdrawalActivity and compare what those screens show with what the
 * Api returned. Within a test, withdrawals made through the Api change the balance and record
 * counts that the later steps see.
 */
package com.daltetix.pro.smartcar.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.api.Api;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.AgentCashRecord;
import com.daltetix.pro.smartcar.model.BankCardBean;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.AccountListRequest;
import com.daltetix.pro.smartcar.model.request.BindBankCardRequest;
import com.daltetix.pro.smartcar.model.request.GoodsListRequest;
import com.daltetix.pro.smartcar.model.request.LoginRequest;
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;
import com.daltetix.pro.smartcar.model.request.WithdrawalRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.utils.LoginHelper;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/**
 * The partner (agent) side of 'Mine': its look on MineActivity, the account with its income detail
 * (paged) and the withdrawal to a bound card. Runs as the seed partner of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Mine1PartnerTest {

    /**
     * The seeded partner's mobile; it is also the SMS target for the type 11 (bind) and type 13
     * (withdrawal) codes.
     */
    private static final String PARTNER_MOBILE = "13800000001";

    /** Signs the seed partner in (the stand-in has no way to make a new user a partner). */
    private static UserInfo signInPartner() {
        // Called before any Api request in this class is made.
        StandIns.useServer();
        UserInfo info = HttpLayer.getInstance().getApi().pwdLogin(LoginRequest.builder().mobile(PARTNER_MOBILE)
                .password("123456").build().toMap()).blockingFirst().getData();
        // The token is stored in ShareUtils under AuthStorage.DB_TOKEN and the user info through
        // LoginHelper, so screens built afterwards find a signed-in partner.
        ShareUtils.putString(RuntimeEnvironment.getApplication(), AuthStorage.DB_TOKEN, info.getToken());
        LoginHelper.updateUserInfo(RuntimeEnvironment.getApplication(), info);
        return info;
    }

    private static AgentCashRecord account() {
        // blockingFirst makes the request synchronous; the result carries the totals in
        // getExtend() and the records in getItems().
        return HttpLayer.getInstance().getApi().getAccount(AccountListRequest.builder().build().toMap())
                .blockingFirst().getData();
    }

    /** The partner's first bank card, bound through the Api when there is none. */
    private static BankCardBean card() {
        Api api = HttpLayer.getInstance().getApi();
        // Binding needs a fresh type 11 code, so one is requested first and read back from
        // ApiServer.
        if (api.getBankCard(GoodsListRequest.builder().build().toMap()).blockingFirst().getData().getItems().isEmpty()) {
            api.getSmscode(SendSmsRequest.builder().mobile(PARTNER_MOBILE).stype("11").build().toMap()).blockingFirst();
            api.bindBankCard(BindBankCardRequest.builder().bankType("储蓄卡").cardNo("6222020200112233445")
                    .realName("推广达人").idCard("110101199001011234").mobile(PARTNER_MOBILE)
                    .code(ApiServer.lastSmsCode(PARTNER_MOBILE, "11")).build().toMap()).blockingFirst();
        }
        // The list is fetched again on both paths, so the card returned is the server's own entry,
        // with its guid.
        return api.getBankCard(GoodsListRequest.builder().build().toMap()).blockingFirst().getData().getItems().get(0);
    }

    @Test
    public void partnerLookOnTheMineTab() {
        signInPartner();
        // The Mine tab sits behind the fourth tab button, and MainActivity exposes the hosted
        // MineActivity as its current activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabButton4).performClick();
        MineActivity mine = (MineActivity) main.getCurrentActivity();
        // The name fills only after the user request answers. For a partner the agent service
        // entry shows, the prepay card is invisible, and the flag "isAgent" is stored as 1.
        StandIns.waitFor(() -> mine.name.getText().length() > 0);

        assertEquals("推广达人", mine.name.getText().toString());
        assertEquals(View.VISIBLE, mine.agentService.getVisibility());
        assertEquals(View.INVISIBLE, mine.prepayCard.getVisibility());
        assertEquals(1, ShareUtils.getInteger(mine, "isAgent"));
    }

    @Test
    public void accountShowsTotalsAndIncomeAndOpensDetailAndWithdrawal() {
        signInPartner();
        // The expected totals are fetched first; the screen is then awaited until its available
        // balance matches them, which shows its own request has been answered.
        AgentCashRecord expected = account();
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        StandIns.waitFor(() -> String.valueOf(expected.getExtend().getAvailable()).contentEquals(activity.availableBalance.getText()));

        assertEquals(String.valueOf(expected.getExtend().getTotal()), activity.totalAssets.getText().toString());
        assertEquals(String.valueOf(expected.getExtend().getCumulative()), activity.cumulativeIncome.getText().toString());
        assertEquals(String.valueOf(expected.getExtend().getAvailable()), activity.availableBalance.getText().toString());
        // The income list has as many rows as the records that the account call returned.
        assertEquals(expected.getItems().size(), activity.listOfIncomeAndExpenditureDetails.getAdapter().getItemCount());

        activity.more.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoresDetailActivity.class.getName(), detail.getComponent().getClassName());
        // isIncome is the string "true", not a boolean, and selects the income variant of
        // ScoresDetailActivity.
        assertEquals("true", detail.getStringExtra("isIncome"));
        activity.withdraw.performClick();
        assertEquals(WithdrawalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomeDetailPagesThroughTheAccount() {
        signInPartner();
        // withdrawals of 1 until the account has more than one page (10) of records, but not two
        Api api = HttpLayer.getInstance().getApi();
        // Each withdrawal needs a new type 13 code and adds one record. The loop stops once the
        // total first exceeds 10: starting from 4 records, seven withdrawals give 11, which is two
        // pages of 10.
        String bankGuid = card().getGuid();
        while (account().getTotal() <= 10) {
            api.getSmscode(SendSmsRequest.builder().mobile(PARTNER_MOBILE).stype("13").build().toMap()).blockingFirst();
            api.withdrawal(WithdrawalRequest.builder().bankGuid(bankGuid).mobile(PARTNER_MOBILE).money("1")
                    .code(ApiServer.lastSmsCode(PARTNER_MOBILE, "13")).build().toMap()).blockingFirst();
        }
        int total = account().getTotal();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoresDetailActivity.class)
                .putExtra("isIncome", "true");
        ScoresDetailActivity activity = Robolectric.buildActivity(ScoresDetailActivity.class, intent).setup().get();
        // The income variant has its own title and hides the month filter.
        assertEquals("收入明细", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.filterDetails.getVisibility());
        // The first page holds 10 rows; children are awaited as well so that position 0 has a
        // holder.
        StandIns.waitFor(() -> activity.pointsList.getAdapter().getItemCount() == 10
                && activity.pointsList.getChildCount() > 0);
        // newest first: a withdrawal, shown as a negative amount
        TextView amount = activity.pointsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.point);
        // A withdrawal's amount text starts with a minus sign.
        assertTrue(amount.getText().toString().startsWith("-"));

        // scrolling to the end loads the next page; once all are there, no more pages are asked for
        activity.pointsList.scrollBy(0, 100_000);
        // The second page brings the adapter up to the full total, and mPageNum becomes 2.
        StandIns.waitFor(() -> activity.pointsList.getAdapter().getItemCount() == total);
        assertEquals(2, activity.mPageNum);
        // All records are loaded, so a further scroll to the end leaves mPageNum at 2.
        activity.pointsList.scrollBy(0, 100_000);
        assertEquals(2, activity.mPageNum);
    }

    @Test
    public void withdrawalToAPickedCardLowersTheAvailableBalance() {
        signInPartner();
        BankCardBean card = card();
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();

        // the four checks, in the code's order
        activity.withdrawal.performClick();
        assertEquals("请选择绑定的银行", ShadowToast.getTextOfLatestToast());

        // The bank is picked through MybankCardActivity, started for a result. Tapping its card
        // item finishes that screen, and the hand-delivered result fills bankCardView with the
        // card's type.
        activity.bindBankCard.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        MybankCardActivity cards = Robolectric.buildActivity(MybankCardActivity.class, pick).setup().get();
        // Waits until the card list has loaded before its item is tapped.
        StandIns.waitFor(() -> cards.bankType.getText().length() > 0);
        cards.bankCardItem.performClick();
        assertTrue(cards.isFinishing());
        shadowOf(activity).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals(card.getBankType(), activity.bankCardView.getText().toString());

        activity.withdrawal.performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        activity.inputMoney.setText("2");
        activity.withdrawal.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        activity.phone.setText(PARTNER_MOBILE);
        activity.withdrawal.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        activity.obtainVerification.performClick();
        // Waiting for both a stored type 13 code and the disabled button shows that the code
        // request completed.
        StandIns.waitFor(() -> ApiServer.lastSmsCode(PARTNER_MOBILE, "13") != null && !activity.obtainVerification.isEnabled());
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        // The balance is read just before submitting, so a withdrawal of 2 must lower it by
        // exactly 2; for example, 50 becomes 48.
        int available = account().getExtend().getAvailable();
        activity.verification.setText(ApiServer.lastSmsCode(PARTNER_MOBILE, "13"));
        activity.withdrawal.performClick();
        StandIns.waitFor(activity::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(available - 2, account().getExtend().getAvailable());
    }
}
