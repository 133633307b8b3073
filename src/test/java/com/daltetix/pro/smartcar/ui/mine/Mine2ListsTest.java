/*
 * Checks the complaint, qualification, medal, redemption and invite-code screens. Each list test
 * first opens a screen for a fresh sign-in and waits for its empty view. It then creates data
 * through api() calls that block on the test thread, and opens a new instance to see the data
 * listed. Screens.count and Screens.text read list rows by list id, row position and child id. The
 * invite test decodes the shown QR bitmap with ZXing, compares it with the share URL from the API,
 * then checks that the copy button puts the referral number on the clipboard.
 */
package com.daltetix.pro.smartcar.ui.mine;

import static com.daltetix.pro.smartcar.Screens.api;
import static com.daltetix.pro.smartcar.Screens.count;
import static com.daltetix.pro.smartcar.Screens.settle;
import static com.daltetix.pro.smartcar.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.AddComplaintsRequest;
import com.daltetix.pro.smartcar.model.request.LoginRequest;
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;
import com.daltetix.pro.smartcar.model.request.ShopExchangeRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/**
 * My complaints, my qualification, medals, redemptions and my invite code, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Mine2ListsTest {

    private static void complain(String contents) {
        // Every complaint carries the same tag, and toMap turns the request into the fields
        // addComplaints takes; blockingFirst waits for the server, so a screen built afterwards
        // sees the complaint.
        api().addComplaints(AddComplaintsRequest.builder().tags("体验建议").contents(contents).build().toMap()).blockingFirst();
    }

    @Test
    public void myComplaintsShowTheUsersOwnOrTheEmptyView() {
        StandIns.signIn();
        MyComplaintsActivity none = Robolectric.buildActivity(MyComplaintsActivity.class).setup().get();
        // A new user has no complaints, so the refresh view's empty view must appear.
        StandIns.waitFor(((XRefreshView) none.findViewById(R.id.makeComplaintsRefresh))::isEmptyViewShowing);

        complain("排队提醒能不能早一点？");
        // A new activity is built because the first one loaded its list only once.
        MyComplaintsActivity mine = Robolectric.buildActivity(MyComplaintsActivity.class).setup().get();
        StandIns.waitFor(() -> count(mine, R.id.makeComplaintsList) == 1);
        assertEquals("排队提醒能不能早一点？", text(mine, R.id.makeComplaintsList, 0, R.id.tv_compaints_content));
        assertFalse(((XRefreshView) mine.findViewById(R.id.makeComplaintsRefresh)).isEmptyViewShowing());
    }

    @Test
    public void qualificationShowsTheAwardOrTheEmptyView() {
        // a new user's group has no award image
        StandIns.signIn();
        MyQualificationsActivity none = Robolectric.buildActivity(MyQualificationsActivity.class).setup().get();
        settle();
        // After settle, the empty layout is visible and the award icon is hidden.
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.awardIcon).getVisibility());

        // the seed's partner has earned the silver group, signed in by SMS code
        String mobile = "13800000001";
        // Stype "11" is used both to request the code and to read it back, because lastSmsCode
        // looks the code up by mobile and stype.
        api().getSmscode(SendSmsRequest.builder().mobile(mobile).stype("11").build().toMap()).blockingFirst();
        String token = api().smsLogin(LoginRequest.builder().mobile(mobile).code(ApiServer.lastSmsCode(mobile, "11")).build().toMap())
                .blockingFirst().getData().getToken();
        // The token is written before the next screen is built, so that screen runs as the
        // partner.
        ShareUtils.putString(RuntimeEnvironment.getApplication(), AuthStorage.DB_TOKEN, token);
        MyQualificationsActivity award = Robolectric.buildActivity(MyQualificationsActivity.class).setup().get();
        // The award icon shows once the partner's group reply has arrived.
        StandIns.waitFor(() -> award.findViewById(R.id.awardIcon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, award.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("白银车手", ((TextView) award.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void medalsListTheUsersAwards() {
        StandIns.signIn();
        MyMedalActivity none = Robolectric.buildActivity(MyMedalActivity.class).setup().get();
        StandIns.waitFor(((XRefreshView) none.findViewById(R.id.listOfMyMedalsRefresh))::isEmptyViewShowing);

        // The check-in and the complaint each earn one medal, so two rows are expected.
        api().signIn(AuthStorage.getToken()).blockingFirst();
        complain("希望多一些赛道");
        MyMedalActivity medals = Robolectric.buildActivity(MyMedalActivity.class).setup().get();
        StandIns.waitFor(() -> count(medals, R.id.listOfMyMedals) == 2);
        // The medal from the complaint, earned last, is row 0, and the check-in medal is row 1.
        assertEquals("热心建议", text(medals, R.id.listOfMyMedals, 0, R.id.medalName));
        assertEquals("签到新星", text(medals, R.id.listOfMyMedals, 1, R.id.medalName));
        // The shown time has no "T", so the ISO date-time separator is not displayed.
        assertFalse(text(medals, R.id.listOfMyMedals, 0, R.id.medalTime).contains("T"));
        // both fit in the first page: nothing more to load
        assertFalse((Boolean) ReflectionHelpers.getField(medals.findViewById(R.id.listOfMyMedalsRefresh), "mPullLoadEnable"));
    }

    @Test
    public void redemptionsListTheExchangesWithTheExpressNote() {
        StandIns.signIn();
        MyRedemptionActivity none = Robolectric.buildActivity(MyRedemptionActivity.class).setup().get();
        StandIns.waitFor(((XRefreshView) none.findViewById(R.id.redemptionRefresh))::isEmptyViewShowing);

        // The same goods are exchanged twice, giving two redemption rows.
        for (int i = 0; i < 2; i++) {
            api().exchange(ShopExchangeRequest.builder().goodsGuid("goods-1").name("小明").mobile("13700000000")
                    .address("星河路88号").build().toMap()).blockingFirst();
        }
        MyRedemptionActivity mine = Robolectric.buildActivity(MyRedemptionActivity.class).setup().get();
        StandIns.waitFor(() -> count(mine, R.id.redemptionList) == 2);
        assertEquals("定制钥匙扣", text(mine, R.id.redemptionList, 0, R.id.productName));
        // Each row shows the goods' points cost of 50 and the not-yet-shipped remark.
        assertEquals("50", text(mine, R.id.redemptionList, 0, R.id.commodityPoints));
        assertEquals("备注：暂未发货，等待系统发货", text(mine, R.id.redemptionList, 0, R.id.commodityRemarks));
        // both fit in the first page: loading is complete
        assertTrue((Boolean) ReflectionHelpers.getField(mine.findViewById(R.id.redemptionRefresh), "mLoadComplete"));
    }

    @Test
    public void inviteCodeShowsTheQrCodeOfTheShareUrlAndCopiesTheReferralCode() throws Exception {
        UserInfo user = StandIns.signIn();
        // The map's referrNo and shareUrl values are what the screen must show and encode.
        Map<String, String> share = api().getMyShareIcon(AuthStorage.getToken()).blockingFirst().getData();
        MyShareActivity activity = Robolectric.buildActivity(MyShareActivity.class).setup().get();
        TextView referral = activity.findViewById(R.id.tv_reffer_no);
        // The wait lasts until both the referral number and the nickname are filled.
        StandIns.waitFor(() -> referral.getText().length() > 0 && ((TextView) activity.findViewById(R.id.name)).getText().length() > 0);
        assertEquals(share.get("referrNo"), referral.getText().toString());
        assertEquals(user.getNickName(), ((TextView) activity.findViewById(R.id.name)).getText().toString());

        // The code image is expected to be a BitmapDrawable; any other drawable would fail the
        // cast.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.code)).getDrawable()).getBitmap();
        // One ARGB int per pixel; for example, a 300 by 300 code fills 90000 ints, which
        // RGBLuminanceSource then reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the pixels to black and white for QRCodeReader, which throws if it
        // finds no code; hence the throws clause.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(share.get("shareUrl"), decoded);
        // The share URL ends with the referral number.
        assertTrue(decoded.endsWith(share.get("referrNo")));

        activity.findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertEquals(share.get("referrNo"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
