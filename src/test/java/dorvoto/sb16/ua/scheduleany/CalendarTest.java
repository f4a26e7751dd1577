package dorvoto.sb16.ua.scheduleany;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.imanoweb.calendarview.CustomCalendarView;
import com.imanoweb.calendarview.DayView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends ScheduleTestBase {

    static void collectDays(View view, ArrayList<DayView> days) {
        if (view instanceof DayView) {
            days.add((DayView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectDays(((ViewGroup) view).getChildAt(i), days);
            }
        }
    }

    /**
     * The DayView of the given day of the month shown.
     */
    static DayView day(CalendarActivity activity, int dayOfMonth) {
        ArrayList<DayView> days = new ArrayList<>();
        collectDays(activity.findViewById(R.id.calendarView), days);
        return days.get(dayOfMonth - 1);
    }

    static void changeMonth(CalendarActivity activity, int control) {
        CustomCalendarView calendarView = (CustomCalendarView) activity.findViewById(R.id.calendarView);
        ((ViewGroup) calendarView.getChildAt(0)).getChildAt(control).performClick();
    }

    static Calendar firstOfMonth(int monthsOn) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, monthsOn);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        return first;
    }

    DbContract.Schedule saveAt(Calendar when, String desc) {
        DbContract.Schedule schedule = save(Constants.SCHEDULE_NOTE, desc, 0, true);
        schedule.NEXT_DATE = when.getTime();
        repository.saveSchedule(schedule);
        return schedule;
    }

    @Test
    public void monthGridTintsDaysListsTheirSchedulesAndChangesMonth() {
        saveAt(firstOfMonth(0), "Pay the bills");
        Calendar fifteenth = firstOfMonth(1);
        fifteenth.add(Calendar.DATE, 14);
        fifteenth.set(Calendar.HOUR_OF_DAY, 10);
        saveAt(fifteenth, "Conference");
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        assertEquals(0x3045D68D, ((ColorDrawable) day(activity, 1).getBackground()).getColor());
        assertTrue(day(activity, today).getTextSize() > day(activity, today == 1 ? 2 : 1).getTextSize());
        if (today > 1) {
            assertEquals(0xFFCCCCCC, day(activity, 1).getCurrentTextColor());
        }

        day(activity, 1).performClick();
        ListView list = (ListView) activity.findViewById(R.id.list_schedule);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Pay the bills", ((DbContract.Schedule) list.getAdapter().getItem(0)).DESC);
        day(activity, today == 2 ? 3 : 2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_result).getVisibility());

        changeMonth(activity, 2);
        assertTrue(day(activity, 15).getBackground() instanceof ColorDrawable);
        day(activity, 15).performClick();
        assertEquals("Conference", ((DbContract.Schedule) list.getAdapter().getItem(0)).DESC);
    }

    @Test
    public void floatingMenuAddsOnTheSelectedDayAndRowMenuDeletes() {
        Calendar fifteenth = firstOfMonth(1);
        fifteenth.add(Calendar.DATE, 14);
        saveAt(fifteenth, "Conference");
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // No Play services here: the place item is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.menu_item_place).getVisibility());

        changeMonth(activity, 2);
        day(activity, 15).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        activity.findViewById(R.id.menu_item_sms).performClick();
        idle(100);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.SCHEDULE_SMS, add.getStringExtra(Constants.SCHEDULE_TYPE_KEY));
        assertEquals(activity.selectedDate.getTime(), add.getLongExtra("date", 0));

        assertTrue(activity.onContextItemSelected(contextItem(1, 0)));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0, repository.getScheduleCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_result).getVisibility());

        changeMonth(activity, 0);
        changeMonth(activity, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.menu).getVisibility());
    }
}
