/*
 * Robolectric test of QuickStartActivity: after signing in, it finds car rows by name through
 * row(), tries a car that lacks camera data and one that has it, and checks first the refusal
 * toast, then the DriveActivity intent and the appointment the server recorded, ending by closing
 * the order.
 */
package com.daltetix.pro.smartcar.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.AppointmentBean;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.request.CloseOrderRequest;
import com.daltetix.pro.smartcar.ui.adapter.QuickStartAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Quick start: the free cars, booked and driven at once. */
@RunWith(RobolectricTestRunner.class)
public class QuickStartActivityTest {

    /** The row of the car with this name, scrolled into view. */
    private static View row(RecyclerView list, String name) {
        // Rows are found through the adapter's data rather than the attached children, since the
        // wanted car may be off screen.
        QuickStartAdapter cars = (QuickStartAdapter) list.getAdapter();
        for (int i = 0; i < cars.getItemCount(); i++) {
            if (cars.getItemData(i).getName().equals(name)) {
                // Copied into an effectively final local so the waitFor lambda can use it.
                int position = i;
                list.scrollToPosition(position);
                // scrollToPosition only requests a layout; the view holder exists once that layout
                // pass has run.
                StandIns.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        // Fails the test when the adapter holds no car with that name.
        throw new AssertionError("no car " + name);
    }

    @Test
    public void bookingAFreeCarDrivesItAtOnce() {
        String token = StandIns.signIn().getToken();
        QuickStartActivity quick = Robolectric.buildActivity(QuickStartActivity.class).setup().get();
        RecyclerView list = quick.findViewById(R.id.rv_list);
        StandIns.waitFor(() -> list.getChildCount() > 0);

        View noCamera = row(list, "越野一号");
        assertEquals("城北越野场", ((TextView) noCamera.findViewById(R.id.tv_item_site_name)).getText().toString());
        noCamera.findViewById(R.id.btn_item_book).performClick();
        assertEquals("车辆未配置摄像头信息，无法驾驶！", ShadowToast.getTextOfLatestToast());
        // The refused car must start no screen at all.
        assertNull(shadowOf(quick).getNextStartedActivity());

        row(list, "闪电一号").findViewById(R.id.btn_item_book).performClick();
        // Booking goes to the server first, so the start is asynchronous; peek leaves the intent
        // in place for the getNextStartedActivity that follows.
        StandIns.waitFor(() -> shadowOf(quick).peekNextStartedActivity() != null);
        Intent drive = shadowOf(quick).getNextStartedActivity();
        assertEquals(DriveActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals("car-a1", ((CarInfo) drive.getSerializableExtra("car_info")).getGuid());
        assertFalse(drive.getBooleanExtra("is_watch", true));
        assertTrue(drive.getBooleanExtra("is_quick", false));
        AppointmentBean order = HttpLayer.getInstance().getApi().getCurrentAppointment(token).blockingFirst().getData();
        assertEquals("site-a", order.getSiteNo());
        // Status 2 is the user's turn, reached at once because the booked car was free.
        assertEquals(2, order.getStatus());
        assertEquals("闪电一号", order.getCarName());
        HttpLayer.getInstance().getApi().closeOrder(CloseOrderRequest.normal().toMap()).blockingFirst();
    }
}
