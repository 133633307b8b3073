package com.daltetix.pro.smartcar.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * ProtocolActivity: the server's documents by type, and the site texts passed in the intent.
 */
@RunWith(RobolectricTestRunner.class)
public class Mine2DocumentsTest {

    private static ProtocolActivity open(String type, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("type", type);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        return Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(ProtocolActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.content));
    }

    @Test
    public void typesLoadTheirDocumentFromTheServer() {
        StandIns.signIn();
        String[][] cases = {{"1", "用户协议"}, {"2", "隐私政策"}, {"3", "充值协议"}, {"5", "新手指南"}};
        for (String[] c : cases) {
            ProtocolActivity activity = open(c[0], null, null);
            assertEquals(c[1], ((TextView) activity.findViewById(R.id.title)).getText().toString());
            StandIns.waitFor(() -> web(activity).getLastLoadDataWithBaseURL() != null);
            assertTrue(web(activity).getLastLoadDataWithBaseURL().data.contains("<h3>" + c[1] + "</h3>"));
        }
    }

    @Test
    public void siteTextsShowTheirExtraOrTheFallback() {
        ProtocolActivity rule = open("site_rule", ProtocolActivity.BD_SITE_RULE_DETAIL, "<p>限速20</p>");
        assertEquals("赛场规则", ((TextView) rule.findViewById(R.id.title)).getText().toString());
        assertTrue(web(rule).getLastLoadDataWithBaseURL().data.contains("<p>限速20</p>"));
        assertTrue(web(open("site_rule", ProtocolActivity.BD_SITE_RULE_DETAIL, " ")).getLastLoadDataWithBaseURL().data.contains("暂无规则！"));

        ProtocolActivity desc = open("site_desc", ProtocolActivity.BD_SITE_DESC, "<p>室内赛道</p>");
        assertEquals("图文介绍", ((TextView) desc.findViewById(R.id.title)).getText().toString());
        assertTrue(web(desc).getLastLoadDataWithBaseURL().data.contains("<p>室内赛道</p>"));
        assertTrue(web(open("site_desc", null, null)).getLastLoadDataWithBaseURL().data.contains("暂无信息！"));
    }
}
