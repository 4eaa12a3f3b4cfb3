/*
 * Starts the local server once, then runs the example host's MainActivity under the
 * HostApplication configuration with native graphics, so the view tree draws real pixels. The test
 * idles the main looper until the SDK's login hands the activity a token. It then checks the user
 * key, the token and the zero balance against LoginManager and the server, and saves the drawn
 * screen as a PNG.
 */
package com.melvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.promo.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalServer;

/**
 * Runs the host example against the local replacement server, printing what the SDK logs and
 * saving the example's screen as target/example.png. This is also the start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExampleTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalServer();
        server.start();
        server.exportSettings();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void initLogsInAndHandsTheHostItsUserKeyAndToken() throws Exception {
        // Sends Robolectric's log output to standard out so the SDK's logging shows in the test
        // output.
        ShadowLog.stream = System.out;
        // This host has no Google Play services, so the advertising id comes from the cache.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Allows up to 20 seconds of real time. The loop ends at the deadline without failing, and
        // an unset user key then fails the next assertion.
        long deadline = System.currentTimeMillis() + 20000;
        while (activity.token == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull(activity.userKey);
        assertFalse(activity.userKey.isEmpty());
        assertEquals(LoginManager.getInstance().accessToken, activity.token);
        // A freshly created user has a GOLD balance of 0 on the server.
        assertEquals(0, server.balance(activity.userKey, "GOLD"));
        saveScreen(activity.getWindow().getDecorView());
    }

    private static void saveScreen(View root) throws Exception {
        // The bitmap takes the decor view's laid-out size; a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "example.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
