package com.lanvarex.tolvshot;

import android.Manifest;
import android.os.Looper;

import apistub.ApiServer;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in API on a free port with the tests' data and points the app at it. Grants the
 * manifest's permissions as an install would, and keeps Google Analytics from dispatching hits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTest {
    static final String ANA = "tk-ana";
    ApiServer api;

    @Before
    public void startApi() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Hits are built but not sent to Google Analytics.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);

        // Send 7: 200 sends started on Monday 14:05; 24 opens at 14:30, one the next day at 09:00
        // and 10 clicks at 15:00. Send 8 is still sending and has no contacts. Send 9 is Bia's.
        StringBuilder data = new StringBuilder("user|" + ANA + "|ana@x.com|segredo\n"
                + "user|tk-bia|bia@x.com|outra\n"
                + "shot|7|" + ANA + "|F|2026-03-02 14:05:00|Ofertas de março\n"
                + "group|7|Clientes|120\ngroup|7|Leads|80\n"
                + "event|7|open|2026-03-03 09:00:00\n"
                + "shot|8|" + ANA + "|D|2026-03-02 09:00:00|Sem contatos\n"
                + "shot|9|tk-bia|F|2026-03-02 09:00:00|Da Bia\n");
        // These 24 opens and the one on the next day make 25, and 25 of 200 sends is the 12.50%
        // open rate.
        for (int i = 0; i < 24; i++) data.append("event|7|open|2026-03-02 14:30:00\n");
        // 10 clicks of 200 sends is 5.00%, and 10 of 25 opens is the 40.00% CTR.
        for (int i = 0; i < 10; i++) data.append("event|7|click|2026-03-02 15:00:00\n");
        Path file = Files.createTempFile("api", ".txt");
        Files.write(file, data.toString().getBytes("UTF-8"));
        // Port 0 lets the system pick a free port, so the URL below changes on every run.
        api = new ApiServer(file, 0);
        System.setProperty("api.url", api.url());
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the condition holds, while the HTTP calls run on their threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 250 rounds of 20 ms, about 5 seconds, and then fails the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs the callbacks that the HTTP threads posted to the main looper, where the
            // response handlers run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
