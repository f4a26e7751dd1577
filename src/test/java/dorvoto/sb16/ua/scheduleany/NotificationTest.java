/*
 * Follows a schedule from alarm to notification. Util.setScheduleNotification arms an RTC_WAKEUP
 * alarm at the schedule's alert time. Firing that alarm, or sending the same broadcast to
 * NotificationPublisher, posts a notification under the schedule's id and may re-arm a repeating
 * schedule. The notification's content intent opens AddScheduleActivity, whose action button
 * launches the matching app intent. Alarms and notifications are inspected through Robolectric
 * shadows of the system services.
 */
package dorvoto.sb16.ua.scheduleany;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends ScheduleTestBase {

    ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    /**
     * The broadcast that the armed alarm sends.
     */
    void fire(long id, int type) {
        // An explicit broadcast to the receiver with the id and type extras skips the alarm
        // manager. Idling then lets the receiver run before the test checks its results.
        app.sendBroadcast(new Intent(app, NotificationPublisher.class)
                .putExtra(NotificationPublisher.NOTIFICATION_ID, id)
                .putExtra(NotificationPublisher.NOTIFICATION_TYPE, type));
        idle(0);
    }

    static long armedId(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Reads back the schedule id that an armed alarm carries, from the intent saved in its
        // PendingIntent. It gives 0 when the extra is absent.
        return shadowOf(alarm.operation).getSavedIntent().getLongExtra(NotificationPublisher.NOTIFICATION_ID, 0);
    }

    @Test
    public void alertAlarmPostsNotificationThatOpensTheCallAction() {
        DbContract.Schedule call = save(Constants.SCHEDULE_CALL, "Call the plumber", 30, true);
        // With the call 30 minutes ahead and BEFORE set to 10, the alert time is derived from
        // NEXT_DATE and must be stored before arming.
        call.BEFORE = 10;
        call.ALERT_DATE = Util.getAlertTime(call.NEXT_DATE, 10);
        repository.saveSchedule(call);
        Util.setScheduleNotification(call, app, repository);
        // peekNextScheduledAlarm leaves the alarm in the list, so the same object can be fired
        // below.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The alarm is set for the alert time, not for the schedule time.
        assertEquals(call.ALERT_DATE.getTime(), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        alarms().fireAlarm(alarm);
        idle(0);
        // The notification id is the schedule id narrowed to an int.
        Notification notification = notifications().getNotification((int) call.ID);
        assertEquals("Call the plumber", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_call_white_24px, notification.getSmallIcon().getResId());

        // The saved intent behind the notification's PendingIntent starts the same screen that a
        // tap on the notification would open.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        AddScheduleActivity activity = Robolectric.buildActivity(AddScheduleActivity.class, open).setup().get();
        Button action = (Button) activity.findViewById(R.id.btn_action);
        assertEquals("Call Now", action.getText().toString());
        action.performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number is the CONTACT_NO that save() puts on every test schedule.
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void scheduleTimeAlarmMovesADailyRepeatOneDayOn() {
        // A daily schedule one minute in the past whose time has come, so firing it both notifies
        // and rolls it forward.
        DbContract.Schedule daily = save(Constants.SCHEDULE_NOTE, "Take vitamins", -1, true);
        daily.REPEAT_MODE = Constants.REPEAT_DAY;
        repository.saveSchedule(daily);
        fire(daily.ID, Constants.ALARM_NORMAL);

        assertEquals(1, notifications().size());
        // The expected next date is the old NEXT_DATE plus one calendar day at the same clock
        // time. With BEFORE left unset, the re-armed alarm triggers at exactly that instant.
        Calendar expected = Calendar.getInstance();
        expected.setTime(daily.NEXT_DATE);
        expected.add(Calendar.DATE, 1);
        assertEquals(expected.getTime(), repository.getSchedule(daily.ID).NEXT_DATE);
        assertEquals(expected.getTimeInMillis(), alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void inactiveScheduleAlarmPostsNothing() {
        DbContract.Schedule paused = save(Constants.SCHEDULE_NOTE, "Paused", 0, false);
        fire(paused.ID, Constants.ALARM_NORMAL);
        assertEquals(0, notifications().size());
        // An inactive schedule neither posts a notification nor arms a new alarm when its
        // broadcast arrives.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootArmsEveryActiveScheduleAndNoInactiveOne() {
        DbContract.Schedule active = save(Constants.SCHEDULE_NOTE, "Active", 60, true);
        save(Constants.SCHEDULE_NOTE, "Inactive", 60, false);
        // The boot broadcast re-arms schedules. Exactly one alarm must result, and it must carry
        // the active schedule's id.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms().getScheduledAlarms();
        assertEquals(1, armed.size());
        assertEquals(active.ID, armedId(armed.get(0)));
    }
}
