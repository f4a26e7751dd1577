package dorvoto.sb16.ua.scheduleany;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;

/**
 * Receives the alarms that Util.setScheduleNotification arms: shows the schedule's notification,
 * then arms its next alarm (the schedule time after the alert, or the next repeat).
 */
public class NotificationPublisher extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_TYPE = "notification_type";
    static final String CHANNEL_ID = "schedules";

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(NOTIFICATION_ID, 0);
        int type = intent.getIntExtra(NOTIFICATION_TYPE, Constants.ALARM_NORMAL);
        // Builds its own repository, as BootReceiver does: no activity may be running.
        DbRepository db = new DbRepository(context);
        DbContract.Schedule schedule = db.getSchedule(id);
        if (schedule == null || !schedule.ACTIVE) {
            return;
        }

        // The tap opens the schedule read-only, with its action button.
        Intent openIntent = new Intent(context, AddScheduleActivity.class);
        openIntent.putExtra("ID", id);
        openIntent.putExtra("isNotification", true);
        openIntent.putExtra("NotificationType", type);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String time = new SimpleDateFormat("h:mm a").format(schedule.NEXT_DATE);
        String text;
        if (type == Constants.ALARM_ALERT_BEFORE) {
            text = "In " + schedule.BEFORE + " minute(s), at " + time;
        } else {
            text = "Now, at " + time;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Schedules", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getIcon(schedule.TYPE))
                .setContentTitle(schedule.DESC)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The id is the one Util.cancelNotification cancels.
        manager.notify((int) id, builder.build());

        Util.setScheduleNotification(schedule, context, db);
    }

    private int getIcon(String type) {
        switch (type) {
            case Constants.SCHEDULE_CALL:
                return R.drawable.ic_call_white_24px;
            case Constants.SCHEDULE_SMS:
                return R.drawable.ic_textsms_white_24px;
            case Constants.SCHEDULE_EMAIL:
                return R.drawable.ic_email_white_24px;
            case Constants.SCHEDULE_PLACE:
                return R.drawable.ic_place_white_24px;
            case Constants.SCHEDULE_PAYMENT:
                return R.drawable.ic_payment_white_24px;
            default:
                return R.drawable.ic_note_white_24px;
        }
    }
}
