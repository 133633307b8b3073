/*
 * Checks the notice list, the notice detail and the FAQ screens against the server, after
 * StandIns.signIn. titleColor reads a row title's color, which the list uses to tell unread
 * notices (#333333) from read ones (#999999). Opening a detail marks that notice read, which only
 * a newly built list shows. The clear test confirms the clear dialog twice. The FAQ test follows a
 * type row into RegularQuestionDetailActivity through its "type" extra and checks the empty view
 * for a type that has no questions.
 */
package com.daltetix.pro.smartcar.ui.mine;

import static com.daltetix.pro.smartcar.Screens.count;
import static com.daltetix.pro.smartcar.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.Screens;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.ui.complaints.AddComplaintsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Notices (AnnouncementActivity, NoticeDetailActivity) and the FAQ screens, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Mine2NoticesTest {

    private static int titleColor(Activity activity, int position) {
        // Screens.row gives the bound row view at that position, so it only works for rows that
        // are laid out.
        return ((TextView) row(activity, R.id.announcementList, position).findViewById(R.id.remark)).getCurrentTextColor();
    }

    @Test
    public void noticesListThenDetailMarksOneRead() {
        StandIns.signIn();
        AnnouncementActivity list = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        // Four notices are expected.
        StandIns.waitFor(() -> count(list, R.id.announcementList) == 4);
        // all four fit in the first page of 20, so there is no page to load
        assertFalse((Boolean) ReflectionHelpers.getField(list.findViewById(R.id.announcementRefresh), "mPullLoadEnable"));
        View newest = row(list, R.id.announcementList, 0);
        assertEquals("积分商城上新", ((TextView) newest.findViewById(R.id.remark)).getText().toString());
        // A notice not yet opened has the unread title color.
        assertEquals(Color.parseColor("#333333"), titleColor(list, 0));

        newest.performClick();
        // Clicking the row starts the detail screen, whose intent is captured here.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        NoticeDetailActivity notice = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
        WebView web = notice.findViewById(R.id.content);
        // The notice HTML arrives later through loadDataWithBaseURL, so the test waits for it.
        StandIns.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("积分商城新增赛车模型"));

        // A new list reloads the read state: row 0 now shows the read color, and row 1 still shows
        // unread.
        AnnouncementActivity again = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        StandIns.waitFor(() -> count(again, R.id.announcementList) == 4);
        assertEquals(Color.parseColor("#999999"), titleColor(again, 0));
        assertEquals(Color.parseColor("#333333"), titleColor(again, 1));
    }

    @Test
    public void clearAllEmptiesTheList() {
        StandIns.signIn();
        AnnouncementActivity list = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        StandIns.waitFor(() -> count(list, R.id.announcementList) == 4);
        list.findViewById(R.id.clear).performClick();
        // btnRight is the confirm button of the dialog that the clear click has just shown.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnRight).performClick();
        StandIns.waitFor(() -> "消息已清空".equals(ShadowToast.getTextOfLatestToast()));
        XRefreshView refresh = list.findViewById(R.id.announcementRefresh);
        // After the clear, the refresh view switches to its empty view.
        StandIns.waitFor(refresh::isEmptyViewShowing);
        assertEquals(0, count(list, R.id.announcementList));
        // cleared again: the empty answer keeps the empty view
        Screens.settle();
        list.findViewById(R.id.clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnRight).performClick();
        Screens.settle();
        assertTrue(refresh.isEmptyViewShowing());

        // A new list finds no notices either, so the clear reached the server.
        AnnouncementActivity again = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        StandIns.waitFor(((XRefreshView) again.findViewById(R.id.announcementRefresh))::isEmptyViewShowing);
        assertEquals(0, count(again, R.id.announcementList));
    }

    @Test
    public void faqShowsTypesAndAnswersAndOneTypesQuestions() {
        StandIns.signIn();
        RegularQuestionActivity faq = Robolectric.buildActivity(RegularQuestionActivity.class).setup().get();
        // The screen loads three question types and six common answers.
        StandIns.waitFor(() -> count(faq, R.id.questionList) == 3 && count(faq, R.id.frequentlyAskedQuestionsList) == 6);
        View first = row(faq, R.id.frequentlyAskedQuestionsList, 0);
        assertEquals("如何开始驾驶？", ((TextView) first.findViewById(R.id.obtainPoints)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.answer)).getText().toString().startsWith("进入站点详情"));

        View type = row(faq, R.id.questionList, 1);
        assertEquals("充值问题", ((TextView) type.findViewById(R.id.name)).getText().toString());
        type.performClick();
        Intent open = shadowOf(faq).getNextStartedActivity();
        // The type row passes its type key in the "type" extra.
        assertEquals("qt-pay", open.getStringExtra("type"));
        RegularQuestionDetailActivity detail = Robolectric.buildActivity(RegularQuestionDetailActivity.class, open).setup().get();
        StandIns.waitFor(() -> count(detail, R.id.frequentlyAskedQuestionsList) == 2);
        assertEquals("充值后飞币没有到账？",
                ((TextView) row(detail, R.id.frequentlyAskedQuestionsList, 0).findViewById(R.id.obtainPoints)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.empty).getVisibility());

        // a type without questions shows the empty view
        RegularQuestionDetailActivity none = Robolectric.buildActivity(RegularQuestionDetailActivity.class,
                new Intent().putExtra("type", "qt-none")).setup().get();
        StandIns.waitFor(() -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.frequentlyAskedQuestionsList).getVisibility());

        // The fabu button leads to the complaint form.
        faq.findViewById(R.id.fabu).performClick();
        assertEquals(AddComplaintsActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
    }
}
