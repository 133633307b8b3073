package com.daltetix.pro.smartcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.daltetix.pro.smartcar.framework.BaseInit;
import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationRunsBaseInit() {
        SmartCarApplication app = (SmartCarApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SmartCarApplication.getInstance());
        assertSame(app, SmartCarApplication.instance);
        // ENV_SERVICE is "dev" in the manifest
        assertTrue(new BaseInit(app).isDevelopMode());
        assertEquals("https://api.carlink.example/", BaseUrl.getInstance().baseUrl);
        assertEquals(BaseUrl.getInstance().baseUrl, HttpLayer.getInstance().getRetrofit().baseUrl().toString());
        assertEquals("1.0.0", SmartCarApplication.getVersionName(app));
    }
}
