/*
 * Robolectric test of SiteAuthorityActivity for a password-protected site, opened with its
 * SiteInfo under "detail". Three attempts in sequence cover a blank password refused at once with
 * a toast, a wrong one refused by the server with the screen left open, and the right one, which
 * starts SiteDetailActivity for the same site and finishes this screen.
 */
package com.daltetix.pro.smartcar.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.model.SiteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A site with a password: the password is checked by the server before the site opens. */
@RunWith(RobolectricTestRunner.class)
public class SiteAuthorityActivityTest {

    @Test
    public void passwordIsAskedThenCheckedThenOpensTheSite() {
        StandIns.signIn();
        SiteInfo site = SiteInfo.builder().guid("site-b").siteName("滨江钓鱼场").verifyPwd(true).build();
        SiteAuthorityActivity auth = Robolectric.buildActivity(SiteAuthorityActivity.class,
                new Intent().putExtra("detail", site)).setup().get();
        EditText password = auth.findViewById(R.id.et_password);

        // Spaces only: the toast is asserted without waiting, so this case is refused before any
        // request is made.
        password.setText("  ");
        auth.findViewById(R.id.btn_enter).performClick();
        assertEquals("请输入站点密码", ShadowToast.getTextOfLatestToast());

        password.setText("1234");
        auth.findViewById(R.id.btn_enter).performClick();
        // The server's answer is asynchronous, so the toast is waited for.
        StandIns.waitFor(() -> "站点密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertFalse(auth.isFinishing());

        password.setText("8888");
        auth.findViewById(R.id.btn_enter).performClick();
        StandIns.waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Intent detail = shadowOf(auth).getNextStartedActivity();
        assertEquals(SiteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("site-b", ((SiteInfo) detail.getSerializableExtra("detail")).getGuid());
        // The password screen finishes, so back does not return to it from the site.
        assertTrue(auth.isFinishing());
    }
}
