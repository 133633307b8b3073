/*
 * Opens MainActivity under Robolectric, clicks its fourth tab button and drives the MineActivity
 * that the tab hosts. It checks the profile fields against the UserInfo that StandIns.signIn
 * returns, and that each entry starts its screen. It also checks that the share sheet dims the
 * host window and that a result code of 2 from MyScoresActivity restarts MainActivity on tab index
 * 1. openMine serves all three tests and must run after signIn, since it waits for the nickname to
 * appear; it also sets the shadow's parent so that getParent() returns the host.
 */
package com.daltetix.pro.smartcar.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The 'Mine' tab run inside MainActivity: the profile from user/info, partner and ordinary looks,
 * its entries, the WeChat share sheet and the jump to the mall from "My points".
 */
@RunWith(RobolectricTestRunner.class)
public class Mine1ProfileTest {

    /** Opens MainActivity, switches to the 'Mine' tab and waits for the profile. */
    private static MineActivity openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabButton4).performClick();
        // The cast holds only because tabButton4 was clicked first, which makes the tab host's
        // current activity the Mine screen.
        MineActivity mine = (MineActivity) main.getCurrentActivity();
        // The wait returns once the nickname view has text, so the profile reply has arrived
        // before any field is read.
        StandIns.waitFor(() -> mine.name.getText().length() > 0);
        // Robolectric's ShadowActivity answers getParent() from a field of its own: give it the tab host
        shadowOf(mine).setParent(main);
        return mine;
    }

    @Test
    public void profileShowsTheUserAndEachEntryOpensItsScreen() {
        // Sign-in comes before openMine because the profile is requested while the tab is being
        // created.
        UserInfo user = StandIns.signIn();
        MineActivity mine = openMine();

        assertEquals(user.getNickName(), mine.name.getText().toString());
        assertEquals(user.getGroupName(), mine.noviceStatus.getText().toString());
        assertEquals(user.getFlyCoin(), mine.feicoin.getText().toString());
        assertEquals(String.valueOf(user.getUnreadNum()), mine.numberOfMsg.getText().toString());
        // For the user that signIn returns, the prepaid card entry is shown and the agent service
        // entry is hidden.
        assertEquals(View.VISIBLE, mine.prepayCard.getVisibility());
        assertEquals(View.GONE, mine.agentService.getVisibility());

        // Each pair is a clickable view id and the activity its click must start; both fly-coin
        // detail ids lead to the same screen.
        Object[][] entries = {
                {R.id.toRecharge, ToRechargeActivity.class}, {R.id.prepayCard, PrepayCardActivity.class},
                {R.id.signIn, CheckInDateActivity.class}, {R.id.myScores, MyScoresActivity.class},
                {R.id.myAccount, MyAccountActivity.class}, {R.id.myBankCard, MybankCardActivity.class},
                {R.id.ll_feibi_detail, FeibiDeailActivity.class}, {R.id.iv_feibi_detail, FeibiDeailActivity.class},
                {R.id.headPortrait, EditInformationActivity.class}, {R.id.drivingRecord, DrivingRecordActivity.class},
                {R.id.myAppointment, MyAppointmentActivity.class}, {R.id.myComplaint, MyComplaintsActivity.class},
                {R.id.myRedemption, MyRedemptionActivity.class}, {R.id.myMedal, MyMedalActivity.class},
                {R.id.myQualifications, MyQualificationsActivity.class}, {R.id.commonProblem, RegularQuestionActivity.class},
                {R.id.setUp, SettingActivity.class}, {R.id.announcementList, AnnouncementActivity.class},
                {R.id.myShareCode, MyShareActivity.class}, {R.id.myRank, MyRankActivity.class}};
        for (Object[] entry : entries) {
            // ButterKnife's click listener takes one click per main-looper turn
            StandIns.waitFor(() -> true);
            mine.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity consumes the oldest intent not yet read, so each turn reads
            // the intent its own click produced; a click that started nothing gives null and fails
            // at getComponent.
            Intent next = shadowOf(mine).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // Recharge and points screens both get a balance in the extra "accumulatedPoints":
            // flyCoin for recharge, and point turned into a string for the points screen.
            if (entry[1] == ToRechargeActivity.class) {
                assertEquals(user.getFlyCoin(), next.getStringExtra("accumulatedPoints"));
            }
            if (entry[1] == MyScoresActivity.class) {
                assertEquals(String.valueOf(user.getPoint()), next.getStringExtra("accumulatedPoints"));
            }
        }
    }

    @Test
    public void shareSheetDimsTheTabHostAndHandsTheShareToWeChat() {
        StandIns.signIn();
        MineActivity mine = openMine();

        mine.shareTheCar.performClick();
        // The popup is read by its field name through reflection, so renaming popupWindow in
        // MineActivity breaks this test.
        PopupWindow popup = ReflectionHelpers.getField(mine, "popupWindow");
        assertTrue(popup.isShowing());
        // The dim of 0.6 lands on the parent's window, the tab host, not on MineActivity's own
        // window; that is why openMine set the parent.
        assertEquals(0.6f, mine.getParent().getWindow().getAttributes().alpha, 0.001f);

        // no WeChat app here: WxShareUtils says so and the sheet closes
        popup.getContentView().findViewById(R.id.chat).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        // Closing the sheet puts the host window back to full alpha 1.
        assertEquals(1f, mine.getParent().getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void myPointsAnsweringTwoOpensTheMallTab() {
        StandIns.signIn();
        MineActivity mine = openMine();

        mine.myScores.performClick();
        Intent request = shadowOf(mine).getNextStartedActivity();
        // The screen is built from the captured intent, so it gets the same extras the tab sent.
        MyScoresActivity scores = Robolectric.buildActivity(MyScoresActivity.class, request).setup().get();
        scores.pointsMall.performClick();
        assertTrue(scores.isFinishing());
        // The mall button finishes the points screen with result code 2, not RESULT_OK.
        assertEquals(2, shadowOf(scores).getResultCode());

        // receiveResult hands the same request back to MineActivity's result handler with code 2
        // and no data.
        shadowOf(mine).receiveResult(request, 2, null);
        // the tab finishes (on a phone its finish() closes the tab host too)
        assertTrue(mine.isFinishing());
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity mall = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A MainActivity built from the new intent opens on tab index 1, the mall tab.
        assertEquals(1, mall.getTabHost().getCurrentTab());
    }
}
