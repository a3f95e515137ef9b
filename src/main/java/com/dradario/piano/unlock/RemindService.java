/*
 * Posts a reminder notification each time the service is started with a non-null intent. Tapping
 * the notification reopens the app's launch activity with a "VIDEO_REMINDER" extra and removes the
 * notification. The service supports no binding, so it is reached only through startService, as in
 * the unlock dialog's "not now" path.
 */
package com.dradario.piano.unlock;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dradario.realpiano.appinchina.R;

public class RemindService extends Service {
    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent reaches onStartCommand when the system restarts the service after killing
        // it; in that case no notification is posted.
        if (intent != null) {
            Intent actionIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // With CLEAR_TOP and SINGLE_TOP, an existing instance of the activity at the top of
            // the task gets this intent through onNewIntent instead of a new copy being created;
            // the extra marks the launch as coming from the reminder.
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("VIDEO_REMINDER", true);
            final PendingIntent contentIntent =
                    PendingIntent.getActivity(this, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            Notification notification = builder.setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.unlock_timer_notification))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setColor(2171169)
                    .build();
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            // The id is fixed, so a later start replaces the earlier reminder instead of adding a
            // second one.
            manager.notify(842975, notification);
        }
        // The service does not stop itself here and stays started after posting.
        return super.onStartCommand(intent, flags, startId);
    }
}
