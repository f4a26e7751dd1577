/*
 * Static helpers for the scheduler: they parse the palette colors once, validate contact input,
 * compute alert times, arm alarms for schedules and advance repeating ones, start the intent for a
 * schedule's action, compare dates, and show about, upgrade and store screens. scheduleAll reads
 * every schedule from DbRepository and passes active ones to setScheduleNotification. That method
 * either arms an AlarmManager broadcast for the alert or next time, or, when both have passed,
 * moves NEXT_DATE forward by the repeat rule, saves, reloads and calls itself to arm the new time.
 * colors and its initialized flag are shared static state, so initiateStatics must run before
 * colors is read.
 */
package dorvoto.sb16.ua.scheduleany;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Util {
    static final long ONE_MINUTE_IN_MILLIS=60000;//millisecs

    /**
     * Null until initiateStatics has run; then holds one parsed ARGB int per entry of the
     * colorpicker_colors array, in the same order.
     */
    public static int[] colors;
    /**
     * Set only after colors is assigned, so later calls skip the parse; if Color.parseColor throws
     * on a bad entry, the flag stays false and colors stays unset.
     */
    private static boolean initialized = false;
    public static void initiateStatics(final Context context) {
        if(initialized == false) {
            String[] colorHexes = context.getResources().getStringArray(R.array.colorpicker_colors);
            int[] parsedColors = new int[colorHexes.length];
            for(int i=0;i<colorHexes.length;i++){
                int hexColor = Color.parseColor(colorHexes[i]);
                parsedColors[i]=hexColor;
            }
            colors = parsedColors;
            initialized = true;
        }
    }

    /**
     * A null target gives false instead of an exception; otherwise the whole sequence must match
     * Android's email pattern, not just a part of it.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * phone must be non-null, since Pattern.matcher throws on null; the whole string must match
     * Android's phone pattern.
     */
    public static boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Zero minutes means no alert and always passes. Otherwise the alert moment must be at least
     * one minute after the current minute: schedule 10:30, 15 minutes before, now 10:14 gives
     * alert 10:15, a gap of one minute, so true; at 10:15 the gap is zero, so false.
     */
    public static boolean validateAlertTime(Date scheduleTime, int beforeMinutes) {
        if (beforeMinutes == 0)
            return true;
        long current = Util.getCurrentTime().getTime();
        // beforeMinutes is widened to long by the multiply, so large values don't overflow int.
        long check = scheduleTime.getTime() - (beforeMinutes * ONE_MINUTE_IN_MILLIS);
        if (check - current < ONE_MINUTE_IN_MILLIS)
            return false;
        else
            return true;
    }

    /**
     * No checks here: 10:30 with 15 gives 10:15, and a negative count gives a time after the
     * schedule.
     */
    public static Date getAlertTime(Date scheduleTime, int beforeMinutes) {
        long check = scheduleTime.getTime() - (beforeMinutes * ONE_MINUTE_IN_MILLIS);
        Date alertTime = new Date(check);
        return alertTime;
    }

    /**
     * The catch is empty, so an exception from the repository or from arming one schedule ends the
     * loop for all later schedules with no report.
     */
    public static void scheduleAll(final Context context, final DbRepository dbRepository) {
        try {
            ArrayList<DbContract.Schedule> schedules = dbRepository.getAllSchedules();
            for(DbContract.Schedule schedule : schedules){
                if (schedule.ACTIVE)
                    Util.setScheduleNotification(schedule, context, dbRepository);
            }
        } catch (Exception ex) {

        }
    }

    public static void setScheduleNotification(DbContract.Schedule schedule, Context context, DbRepository dbRepository) {
        // A timeMilis of 0 marks "no future trigger found" and sends control to the repeat branch
        // below.
        long timeMilis = 0;
        int notifType = Constants.ALARM_NORMAL;
        long current = getCurrentTime().getTime();
        if (schedule.ALERT_DATE != null) {
            // The alert is used only while it is still ahead and before NEXT_DATE; e.g. now 9:00,
            // alert 9:45, next 10:00 arms an ALERT_BEFORE at 9:45, and at 9:50 the else branch
            // arms a NORMAL alarm at 10:00.
            if (schedule.ALERT_DATE.getTime() > current && schedule.ALERT_DATE.getTime() < schedule.NEXT_DATE.getTime()) {
                notifType = Constants.ALARM_ALERT_BEFORE;
                timeMilis = schedule.ALERT_DATE.getTime();
            }
            else if (schedule.NEXT_DATE.getTime() > current) {
                notifType = Constants.ALARM_NORMAL;
                timeMilis = schedule.NEXT_DATE.getTime();
            }
        }
        else if (schedule.NEXT_DATE.getTime() > current) {
            notifType = Constants.ALARM_NORMAL;
            timeMilis = schedule.NEXT_DATE.getTime();
        }

        if (timeMilis != 0) {
            // The extras carry the schedule id and the chosen alarm type to NotificationPublisher.
            Intent notificationIntent = new Intent(context,NotificationPublisher.class);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID,schedule.ID);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_TYPE,notifType);

            // The request code is the id cast to int, and FLAG_UPDATE_CURRENT swaps in the new
            // extras, so re-arming a schedule replaces its earlier alarm instead of adding a
            // second; ids equal after the cast share one alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) schedule.ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, timeMilis, pendingIntent);
        } else {
            // Repeat
            int repeatMode = schedule.REPEAT_MODE;
            // Reached only when both dates have passed; repeat modes not listed leave the schedule
            // unchanged and unarmed.
            switch (repeatMode) {
                case Constants.REPEAT_DAY:
                case Constants.REPEAT_WEEK:
                case Constants.REPEAT_MONTH:
                    // A gap of 0 would leave NEXT_DATE unchanged and still past, so the recursive
                    // call would never end.
                    if (schedule.REPEAT_GAP != 0) {
                        // This moves one step only; if the new date is still past, the recursive
                        // call steps again. A daily schedule three days behind recurses three
                        // times before an alarm is armed.
                        Date newDt = Util.addToDate(schedule.NEXT_DATE, schedule.REPEAT_GAP, repeatMode);
                        Date alertDt = null;
                        if (schedule.BEFORE > 0)
                            alertDt = Util.getAlertTime(newDt, schedule.BEFORE);
                        // A null REPEAT_UPTO means no end date; the end date itself is still
                        // allowed.
                        if (schedule.REPEAT_UPTO == null || schedule.REPEAT_UPTO.getTime() >= newDt.getTime()) {
                            schedule.NEXT_DATE = newDt;
                            schedule.ALERT_DATE = alertDt;
                            dbRepository.saveSchedule(schedule);
                            // The saved row is read back and passed through alarm selection again,
                            // which arms it now that NEXT_DATE is ahead.
                            Util.setScheduleNotification(dbRepository.getSchedule(schedule.ID), context, dbRepository);
                        }
                    }
                    break;
                case Constants.REPEAT_DAY_OF_WEEK:
                    Integer[] repeatDays = schedule.REPEAT_DAYS;
                    // REPEAT_DAYS marks a chosen weekday with 1; with none chosen the loop below
                    // would step forever, so it is skipped.
                    int index = Arrays.asList(repeatDays).indexOf(1);
                    if (index >= 0) {
                        Date nextDt = schedule.NEXT_DATE;
                        Calendar calendar = new GregorianCalendar();
                        // Step day by day until a selected weekday in the future is found
                        do {
                            calendar.setTime(nextDt);
                            int day = calendar.get(Calendar.DAY_OF_WEEK);

                            // Calendar.SUNDAY is 1, so the array is read Sunday-first at index 0
                            // through Saturday at 6, and it needs at least seven entries.
                            if (repeatDays[day - 1] == 1) {
                                // The end date is tested only on chosen days; once one falls after
                                // it, no later day can qualify.
                                if (schedule.REPEAT_UPTO != null && schedule.REPEAT_UPTO.getTime() < nextDt.getTime())
                                    break;
                                // Whole-day steps keep the time of day of the old NEXT_DATE: with
                                // Monday and Wednesday chosen, Monday 08:00 stored and now Monday
                                // 09:00, Monday fails, Tuesday isn't chosen, and Wednesday 08:00
                                // is saved.
                                if (current < nextDt.getTime()) {
                                    Date alertDtForDay = null;
                                    if (schedule.BEFORE > 0)
                                        alertDtForDay = Util.getAlertTime(nextDt, schedule.BEFORE);
                                    schedule.NEXT_DATE = nextDt;
                                    schedule.ALERT_DATE = alertDtForDay;
                                    dbRepository.saveSchedule(schedule);
                                    Util.setScheduleNotification(dbRepository.getSchedule(schedule.ID), context, dbRepository);
                                    break;
                                }
                            }
                            nextDt = Util.addToDate(nextDt, 1, Constants.REPEAT_DAY);
                        } while (true);
                    }
                    break;
            }
        }
    }

    /**
     * Removes only a notification already posted under the id cut to int; any pending AlarmManager
     * alarm is left as is.
     */
    public static void cancelNotification(long id, Context context)
    {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel((int) id);
    }

    /**
     * Dispatches on the TYPE string; unknown types do nothing. FLAG_ACTIVITY_NEW_TASK lets these
     * starts work when context is not an Activity, for example a receiver.
     */
    public static void doAction(DbContract.Schedule schedule, Context context)
    {
        switch (schedule.TYPE) {
            case "call":
                // ACTION_DIAL only fills in the dialer; the user still places the call.
                Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ schedule.CONTACT_NO));
                intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentCall);
                break;
            case "email":
                Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
                intentEmail.setData(Uri.parse("mailto:" + schedule.EMAIL_ID));
                intentEmail.putExtra(Intent.EXTRA_SUBJECT, schedule.EMAIL_SUBJECT);
                intentEmail.putExtra(Intent.EXTRA_TEXT, schedule.EMAIL_BODY);
                intentEmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentEmail);
                break;
            case "sms":
                Intent intentSms = new Intent(Intent.ACTION_VIEW);
                // The first try uses the mms-sms MIME type; if starting it fails, an smsto: SENDTO
                // intent is tried, and a toast shows if that fails too.
                intentSms.setType("vnd.android-dir/mms-sms");
                intentSms.putExtra("address", schedule.CONTACT_NO);
                intentSms.putExtra("sms_body",schedule.SMS_BODY);
                intentSms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intentSms);
                } catch (Exception ex) {
                    try {
                        Uri uri = Uri.parse("smsto:" + schedule.CONTACT_NO);
                        Intent smsToIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        smsToIntent.putExtra("sms_body", schedule.SMS_BODY);
                        context.startActivity(smsToIntent);
                    } catch (Exception ex2) {
                        Toast.makeText(context, "No app found to handle SMS", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case "place":
                String strUri = "http://maps.google.com/maps?q=loc:" + schedule.PLACE_LAT + "," + schedule.PLACE_LNG;
                Intent intentPlace = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
                // Pinning a class name sends the geo URL to that one maps activity, with no app
                // chooser.
                intentPlace.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                intentPlace.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentPlace);
                break;
        }
    }

    /**
     * Button label for each action type; an unknown type gives an empty string.
     */
    public static String getActionText(DbContract.Schedule schedule) {
        String actionText = "";
        switch (schedule.TYPE) {
            case "call":
                actionText = "Call Now";
                break;
            case "email":
                actionText = "Email Now";
                break;
            case "sms":
                actionText = "SMS Now";
                break;
            case "place":
                actionText = "Navigate Now";
                break;
        }
        return actionText;
    }

    /**
     * Seconds and milliseconds are zeroed so comparisons run per minute: 10:14:37.250 becomes
     * 10:14:00.000.
     */
    public static Date getCurrentTime() {
        Date dt = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dt);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTime();
    }

    public static boolean isToday(Date dt) {
        Date now = getCurrentTime();
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
        // Comparing yyyyMMdd strings in the default time zone ignores the time of day.
        return sdfDate.format(now).equals(sdfDate.format(dt));
    }

    public static boolean isTomorrow(Date dt) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(getCurrentTime());
        // Calendar.add rolls over month and year ends, so 31 December gives 1 January.
        tomorrow.add(Calendar.DATE, 1);
        Date tomorrowDate = tomorrow.getTime();
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
        return sdfDate.format(tomorrowDate).equals(sdfDate.format(dt));
    }

    public static boolean isPastDate(Date dt) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(Util.getCurrentTime());
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(dt);
        // Date-only test: an earlier year, an earlier month in the same year, or an earlier day in
        // the same month counts as past; earlier today does not.
        if (dateCal.get(Calendar.YEAR) < nowCal.get(Calendar.YEAR) ||
                (dateCal.get(Calendar.MONTH) < nowCal.get(Calendar.MONTH) && dateCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) ||
                (dateCal.get(Calendar.DATE) < nowCal.get(Calendar.DATE)
                        && dateCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH) && dateCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)))
            return true;
        else
            return false;
    }

    public static boolean isPastDateTime(Date dt) {
        // Unlike getCurrentTime, this uses the exact current millisecond, seconds included.
        Long now = new Date().getTime();
        Long dtVal = dt.getTime();
        if (dtVal < now)
            return true;
        else
            return false;
    }

    /**
     * Weeks add seven days per gap; months use Calendar's month add, which clamps the day, so 31
     * January plus one month lands on the last day of February. Other modes return a copy of the
     * input time.
     */
    public static Date addToDate(Date dt, int gap, int repeatMode) {
        Calendar c = new GregorianCalendar();
        c.setTime(dt);
        if (repeatMode == Constants.REPEAT_DAY)
            c.add(Calendar.DATE, gap);
        else if (repeatMode == Constants.REPEAT_WEEK)
            c.add(Calendar.DATE, gap * 7);
        else if (repeatMode == Constants.REPEAT_MONTH)
            c.add(Calendar.MONTH, gap);
        return c.getTime();
    }

    public static boolean isSubscribed(final Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            // Looks up who installed the package named with "pro" appended; a missing package
            // throws, a null installer fails on equalsIgnoreCase, and both end in the catch as
            // false.
            String appName = manager.getInstallerPackageName(context.getPackageName() + "pro");
            if (appName.equalsIgnoreCase("com.android.vending"))
                return true;
            else
                return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public static void showVersionMessage(Activity context) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflated with no parent, so the dialog builder supplies the layout.
        View view = inflater.inflate(R.layout.version_update, null, false);

        String versionName = "1.0.4";

        TextView txtVersion = (TextView) view.findViewById(R.id.about_version);
        txtVersion.setText("What's new is v"+versionName);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.create();
        builder.show();
    }

    public static void showAbout(final Activity context) {
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.about, null, false);

        String freeOrPro;
        String versionName = "1.0.4";

        // The label shows " (Pro)" or " (Free)" from the installer check above.
        if(Util.isSubscribed(context)) {
            freeOrPro = " (Pro)";
        } else {
            freeOrPro = " (Free)";
        }

        TextView txtVersion = (TextView) view.findViewById(R.id.about_version);
        txtVersion.setText("V "+versionName+freeOrPro);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.create();
        builder.show();
    }

    public static void showNotSubscribed(final Activity context) {
        // The positive button leads to the pro listing through openPro; Dismiss just closes the
        // dialog.
        new AlertDialog.Builder(context, R.style.AppTheme_Alert)
                .setTitle("Upgrade to Pro")
                .setMessage("You are currently using the Free version of UniSchedule. " +
                        "You need to upgrade to Pro to use this feature.")
                .setPositiveButton("Buy Pro License",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Util.openPro(context);
                            }
                        })
                .setNegativeButton("Dismiss", null)
                .show();
    }

    public static void openRating(final Activity context) {
        String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            // A market: URI needs a store app; if none handles it, the https listing is opened
            // instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    public static void openEmail(final Activity context) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps, addressed to the
        // support mailbox.
        Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
        intentEmail.setData(Uri.parse("mailto:" + "support@scheduler.example"));
        intentEmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentEmail);
    }
    public static void openPro(final Activity context) {
        // The same store lookup as openRating, for the package name with "pro" appended.
        String appPackageName = context.getPackageName() + "pro"; // getPackageName() from Context or Activity object
        try {
            // Started for a result with request code 133, so the calling Activity's
            // onActivityResult is called with that code when the store screen returns.
            context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), 133);
        } catch (ActivityNotFoundException anfe) {
            context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), 133);
        }
    }

}
