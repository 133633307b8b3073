/*
 * Runs the hot complaints tab inside MainActivity for a newly signed-in user. It waits for the
 * list from the server, adds a complaint through the AddComplaintsActivity the tab starts for a
 * result, and hands the result back to the tab. It then checks that the tab's list reloads with
 * the new entry and that MyComplaintsActivity shows only that one complaint.
 */
package com.daltetix.pro.smartcar.ui.complaints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.MainActivity;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.model.ComplaintsBean;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.ui.adapter.ComplaintsListAdapter;
import com.daltetix.pro.smartcar.ui.mine.MyComplaintsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The hot complaints tab of MainActivity against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HotComplaintsActivityTest {

    @Test
    public void hotListShowsEveryonesComplaintsAndReloadsAfterAddingOne() {
        UserInfo user = StandIns.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabButton3).performClick();
        // The third tab button makes HotComplaintsActivity the current activity of MainActivity's
        // group.
        HotComplaintsActivity hot = (HotComplaintsActivity) main.getCurrentActivity();
        RecyclerView list = hot.findViewById(R.id.makeComplaintsList);
        ComplaintsListAdapter adapter = (ComplaintsListAdapter) list.getAdapter();
        // a new user has none yet: these are the other users' complaints
        StandIns.waitFor(() -> adapter.getItemCount() > 0);
        assertNotEquals(user.getNickName(), adapter.getItemData(0).getName());

        hot.findViewById(R.id.addComments).performClick();
        // The start request is recorded on MainActivity, the group host, and not on the tab.
        ShadowActivity.IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
        assertEquals(AddComplaintsActivity.class.getName(), started.intent.getComponent().getClassName());
        AddComplaintsActivity add = Robolectric.buildActivity(AddComplaintsActivity.class, started.intent).setup().get();
        // The nanoTime suffix makes the text unique, so indexOf finds this complaint and not an
        // earlier one with the same words.
        String text = "排队叫号能不能提醒一下？" + System.nanoTime();
        ((EditText) add.findViewById(R.id.inputproblem)).setText(text);
        add.findViewById(R.id.submit).performClick();
        // The check waits for the dialog to be both present and showing, since a dialog from
        // before could already be the latest one.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提交成功！", ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
        // The left button of the success dialog closes it and finishes the add screen.
        dialog.findViewById(R.id.btnLeft).performClick();
        assertTrue(add.isFinishing());

        // back on the tab: the list is fetched again and holds the new complaint. Robolectric logs a tab's
        // request without the tab, so the result goes straight to the tab, as MainActivity's ActivityGroup passes it on
        shadowOf(hot).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        StandIns.waitFor(() -> indexOf(adapter, text) >= 0);

        MyComplaintsActivity mine = Robolectric.buildActivity(MyComplaintsActivity.class).setup().get();
        RecyclerView myList = mine.findViewById(R.id.makeComplaintsList);
        // Exactly one item is expected because the user was created for this test.
        StandIns.waitFor(() -> myList.getAdapter().getItemCount() == 1);
        assertEquals(text, ((ComplaintsListAdapter) myList.getAdapter()).getItemData(0).getContent());
    }

    /**
     * Scans the adapter from the first position and returns the first index whose content equals
     * the given text, or -1 when there is none. Calling equals on the argument means a null item
     * content is never dereferenced.
     */
    private static int indexOf(ComplaintsListAdapter adapter, String content) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ComplaintsBean bean = adapter.getItemData(i);
            if (content.equals(bean.getContent())) {
                return i;
            }
        }
        return -1;
    }
}
