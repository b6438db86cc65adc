/*
 * Turns each push message into a notification about a shot. The "tipo" field picks the title and
 * the id to read. Types 1 to 3 read idshot and, if the matching preference is on (it is on by
 * default), post a notification whose tap opens the shot report above the main screen. Type 4
 * reads idcontato, and neither it nor any unknown type posts anything.
 */
package com.lanvarex.tolvshot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

public class TolvshotGcmListenerService extends GcmListenerService {
    private static String TAG = "TolvshotGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // tipo arrives as a string; a missing or non-numeric value makes valueOf throw before any
        // notification is built.
        int tipo = Integer.valueOf(data.getString("tipo"));
        String msg = data.getString("msg");
        String tipo_desc="";
        int idshot=0;
        int idcontato=0;
        // Types 1 to 3 need idshot for the report link, while type 4 carries a contact id instead.
        switch (tipo) {
            case 1: // Envio iniciado
                tipo_desc="Tolvshot - Envio iniciado";
                idshot = Integer.valueOf(data.getString("idshot"));
                break;

            case 2: // Envio encerrado
                tipo_desc="Tolvshot - Envio encerrado";
                idshot = Integer.valueOf(data.getString("idshot"));
                break;

            case 3: // Relatório de disparo disponível
                tipo_desc="Tolvshot - Relatório de envio";
                idshot = Integer.valueOf(data.getString("idshot"));
                break;

            case 4: // Recebeu um optout
                tipo_desc="Tolvshot - Novo optout";
                idcontato = Integer.valueOf(data.getString("idcontato"));
                break;

            default:
                tipo_desc="Evento";
                break;

        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Built for every type but posted only in the branches below. VISIBILITY_PUBLIC shows the
        // full text on the lock screen, and the default notification sound is played.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this).setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setSmallIcon(R.drawable.ic_stat_tolvshot_app_envelope_notification)
                        .setContentTitle(tipo_desc)
                        .setContentText(msg)
                        .setSound(soundUri);

        int mNotificationId=0;

        // Missing keys default to true, so each kind of notification stays on until the user turns
        // it off.
        SharedPreferences settings = this.getSharedPreferences("TolvshotPreferences", Context.MODE_PRIVATE);
        if (tipo == 1 && settings.getBoolean("notificarInicioDisparo", true)) {
            // The main screen goes first in the stack so Back from the report returns to it; the
            // first intent given to getActivities needs FLAG_ACTIVITY_NEW_TASK because a service
            // is not an activity.
            Intent backIntent = new Intent(this, MainActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(this, ShotRelatorioActivity.class);
            resultIntent.putExtra("idshot", idshot);
            // Using the shot id as the notification id means a later message about the same shot
            // replaces the earlier one, for example the end of shot 42 replacing its start, while
            // different shots get separate notifications.
            mNotificationId = idshot;

            // Using idshot as the request code keeps each shot's PendingIntent separate, so one
            // shot's extra is not reused for another; FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivities(this, idshot, new Intent[]{backIntent,
                            resultIntent},
                    PendingIntent.FLAG_ONE_SHOT);

            mBuilder.setContentIntent(pendingIntent);
            // Tapping the notification also removes it.
            mBuilder.setAutoCancel(true);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // mNotificationId allows you to update the notification later on.
            mNotificationManager.notify(mNotificationId, mBuilder.build());
        } else if (tipo == 2 && settings.getBoolean("notificarFimDisparo", true)) {
            // Same as the type 1 branch, checked against the preference for the end of sending.
            Intent backIntent = new Intent(this, MainActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(this, ShotRelatorioActivity.class);
            resultIntent.putExtra("idshot", idshot);
            mNotificationId = idshot;

            PendingIntent pendingIntent = PendingIntent.getActivities(this, idshot, new Intent[]{backIntent,
                            resultIntent},
                    PendingIntent.FLAG_ONE_SHOT);

            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setAutoCancel(true);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // mNotificationId allows you to update the notification later on.
            mNotificationManager.notify(mNotificationId, mBuilder.build());
        } else if (tipo == 3 && settings.getBoolean("notificarRelatorioDisparo", true)) {
            // Relatório de disparo disponível
            Intent backIntent = new Intent(this, MainActivity.class);
            // Same as the type 1 branch, checked against the preference for available reports.
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(this, ShotRelatorioActivity.class);
            resultIntent.putExtra("idshot", idshot);
            mNotificationId = idshot;

            PendingIntent pendingIntent = PendingIntent.getActivities(this, idshot, new Intent[]{backIntent,
                            resultIntent},
                    PendingIntent.FLAG_ONE_SHOT);

            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setAutoCancel(true);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // mNotificationId allows you to update the notification later on.
            mNotificationManager.notify(mNotificationId, mBuilder.build());
        }

    }

}
