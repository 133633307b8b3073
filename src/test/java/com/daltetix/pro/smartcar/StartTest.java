/*
 * Checks the app's start-up under Robolectric with native graphics. The first test confirms that
 * the manifest's Application has already set up HttpLayer, points it at the local server, starts a
 * CarDevice on the default broker, launches MainActivity, checks four tabs with HomeActivity shown
 * on tab 0, and renders the window at 1080 by 1920 into a PNG file. The second sets the
 * ENV_SERVICE meta-data to "prod" and runs BaseInit again. It then calls Recovery's recover and
 * expects MainActivity to be started. Last, it checks that no log line holds a password passed to
 * HttpLayer.createRequestBody.
 */
package com.daltetix.pro.smartcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daltetix.pro.smartcar.framework.BaseInit;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.ui.home.HomeActivity;
import com.suning.recovery.core.Recovery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.car.CarDevice;

/**
 * The start: the stand-ins, then SmartCarApplication (from the manifest) and the launcher MainActivity;
 * saves a screenshot of the first screen (system property start.screenshot, default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startOpensMainActivityOnItsHomeTab() throws IOException, MqttException {
        // SmartCarApplication from the manifest ran BaseInit: HttpLayer points at the ENV_SERVICE ("dev") server
        assertEquals("https://api.carlink.example/", HttpLayer.getInstance().getRetrofit().baseUrl().toString());
        // Repointing comes after the base URL check, since useServer replaces the address that
        // start-up set.
        StandIns.useServer();
        CarDevice car = CarDevice.start(CarDevice.DEFAULT_BROKER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A condition that is already true makes waitFor idle the main looper once, so the tabs
        // are created before they are counted.
        StandIns.waitFor(() -> true);

        assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
        assertEquals(0, main.getTabHost().getCurrentTab());
        Activity current = main.getCurrentActivity();
        assertTrue(String.valueOf(current), current instanceof HomeActivity);

        View decor = main.getWindow().getDecorView();
        // Exact specs fix the layout at 1080 by 1920 pixels, matching the bitmap, so the drawing
        // fills the whole image.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE the draw produces real pixels rather than an empty bitmap.
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("start.screenshot", "target/start.png"));
        // getAbsoluteFile comes first because a bare name like "start.png" has no parent and
        // getParentFile would return null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false when encoding fails; the quality value has no effect for
            // lossless PNG.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        car.stop();
    }

    /** A production build (ENV_SERVICE not "dev"): a crash restarts the launcher MainActivity, and no request body is logged. */
    @Test
    public void productionRecoversToMainActivityAndLogsNoRequestBody() {
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is changed on the package's own info, so BaseInit reads "prod" in place of
        // "dev".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ENV_SERVICE", "prod");
        // The process-wide default handler is saved here and restored in finally, so any handler
        // this setup installs does not carry into later tests.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            new BaseInit(app);
            // recover is called through reflection, as after a crash, without throwing a real
            // exception.
            ReflectionHelpers.callInstanceMethod(Recovery.getInstance(), "recover");
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // A body built from a map holding the password must not write that value to any log
            // line.
            HttpLayer.createRequestBody(Collections.singletonMap("password", "secret1"));
            // ShadowLog holds every log line of this test, including those written while BaseInit
            // ran.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                assertFalse(item.msg, item.msg.contains("secret1"));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
