/*
 * Hands TolvshotGcmListenerService push messages as the push client's RECEIVE intent and checks
 * the notifications posted. A type 3 message must post one under the send's id whose tap opens
 * MainActivity with ShotRelatorioActivity for that send on top. A type 2 message with
 * notificarFimDisparo off, and a type 4 one, must post nothing.
 */
package com.lanvarex.tolvshot;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TolvshotGcmListenerServiceTest {

    /** Starts the listener as the push service does with a message's data. */
    private static void push(String tipo, String idKey, String id) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "YOUR_SENDER_ID").putExtra("tipo", tipo).putExtra(idKey, id)
                .putExtra("msg", "Relatório pronto");
        Robolectric.buildService(TolvshotGcmListenerService.class, message).create().startCommand(0, 1);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aReportMessageOpensTheReportOverHome() {
        push("3", "idshot", "42");
        // The id 42 comes from the idshot extra, which is sent as a string.
        Notification n = notifications().getNotification(42);
        assertEquals("Tolvshot - Relatório de envio", shadowOf(n).getContentTitle());
        assertEquals("Relatório pronto", shadowOf(n).getContentText());
        // The saved intents are the PendingIntent's activity stack in order, so Back from the
        // report goes to home.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(ShotRelatorioActivity.class.getName(), opens[1].getComponent().getClassName());
        assertEquals(42, opens[1].getIntExtra("idshot", 0));
    }

    @Test
    public void postsNothingForATypeSwitchedOffOrAnOptOut() {
        RuntimeEnvironment.getApplication().getSharedPreferences("TolvshotPreferences", 0).edit()
                .putBoolean("notificarFimDisparo", false).commit();
        push("2", "idshot", "42");
        push("4", "idcontato", "5");
        // Zero over both pushes shows that each was dropped, not just one.
        assertEquals(0, notifications().size());
    }
}
