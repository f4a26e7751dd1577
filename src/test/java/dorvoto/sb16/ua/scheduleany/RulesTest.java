/*
 * These tests call DbRepository, ScheduleAdapter and Util's static helpers directly, with no
 * activity started. The repository and date tests set up schedules relative to the current time
 * through the base class. The date tests also use fixed calendar dates where month ends and week
 * steps matter.
 */
package dorvoto.sb16.ua.scheduleany;

import android.app.AlarmManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that the screens rest on: the page filters and search, category deletion, the date rules,
 * the input checks and the repeat branches.
 */
public class RulesTest extends ScheduleTestBase {

    /**
     * Joins each description followed by ';' so that both the order and the count show in one
     * string. An empty list gives "".
     */
    static String descs(ArrayList<DbContract.Schedule> schedules) {
        StringBuilder text = new StringBuilder();
        for (DbContract.Schedule schedule : schedules) {
            text.append(schedule.DESC).append(';');
        }
        return text.toString();
    }

    @Test
    public void pageFiltersAndSearchByDescriptionOrCategory() {
        DbContract.Schedule gym = save(Constants.SCHEDULE_NOTE, "Gym", 60, true);
        gym.CATEGORY_ID = 2;
        repository.saveSchedule(gym);
        save(Constants.SCHEDULE_NOTE, "Lunch", 120, true);
        save(Constants.SCHEDULE_NOTE, "Breakfast", -60, true);
        save(Constants.SCHEDULE_NOTE, "Dinner", 60, false);

        // Upcoming lists Gym (60 minutes) before Lunch (120 minutes). Dinner is kept off it by
        // being inactive even though its date is ahead.
        assertEquals("Gym;Lunch;", descs(repository.getSchedules("", Constants.FILTER_UPCOMING)));
        assertEquals("Breakfast;", descs(repository.getSchedules("", Constants.FILTER_PASSED)));
        assertEquals("Dinner;", descs(repository.getSchedules("", Constants.FILTER_INACTIVE)));
        assertEquals("Lunch;", descs(repository.getSchedules("unc", Constants.FILTER_UPCOMING)));
        // "Importa" matches no description, only the category name "Important" of Gym.
        assertEquals("Gym;", descs(repository.getSchedules("Importa", Constants.FILTER_UPCOMING)));
        assertEquals("", descs(repository.getSchedules("nothing", Constants.FILTER_UPCOMING)));
    }

    @Test
    public void deletingACategoryMovesItsSchedulesToGeneralAndSparesGeneral() {
        DbContract.Schedule gym = save(Constants.SCHEDULE_NOTE, "Gym", 60, true);
        gym.CATEGORY_ID = 2;
        repository.saveSchedule(gym);
        // Deleting category 2 leaves one category, and its schedule then reports "General" as its
        // category name.
        repository.deleteCategory(2, "Important");
        assertEquals(1, repository.getCategories().size());
        assertEquals("General", repository.getSchedule(gym.ID).CategoryName);
        // Deleting General itself leaves the count at 1, so the last category stays.
        repository.deleteCategory(1, "General");
        assertEquals(1, repository.getCategories().size());
    }

    @Test
    public void scheduleRowsFollowTheAdaptersListAndAnUndatedRowDropsOldDetails() {
        save(Constants.SCHEDULE_NOTE, "Gym", 60, true);
        save(Constants.SCHEDULE_NOTE, "Lunch", 120, true);
        ArrayList<DbContract.Schedule> both = repository.getAllSchedules();
        ScheduleAdapter adapter = new ScheduleAdapter(app, both, true);
        // The copy of index 1 holds only Lunch. After updateData, position 0 must show Lunch, not
        // the Gym the adapter was built with.
        ArrayList<DbContract.Schedule> lunchOnly = new ArrayList<>(both.subList(1, 2));
        adapter.updateData(lunchOnly);
        FrameLayout parent = new FrameLayout(app);
        View row = adapter.getView(0, null, parent);
        assertEquals("Lunch", ((TextView) row.findViewById(R.id.schedule_name)).getText().toString());

        // The Schedule object is the same one the adapter now holds, so clearing its date changes
        // what the next getView shows.
        lunchOnly.get(0).NEXT_DATE = null;
        // Passing the row back as convertView returns the same view, refilled. The null date
        // blanks the date text and hides the repeat and alert sections.
        assertEquals(row, adapter.getView(0, row, parent));
        assertEquals("", ((TextView) row.findViewById(R.id.schedule_date)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.schedule_view_repeat).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.schedule_view_alert).getVisibility());
    }

    @Test
    public void dateRules() {
        // With 0 minutes before, a time one minute ahead passes. With 20 minutes ahead and 10
        // before, the alert falls 10 minutes ahead and passes. With 10 minutes ahead and 10
        // before, the alert lands on now and fails.
        assertTrue(Util.validateAlertTime(minutesFromNow(1), 0));
        assertTrue(Util.validateAlertTime(minutesFromNow(20), 10));
        assertFalse(Util.validateAlertTime(minutesFromNow(10), 10));

        Date jan31 = new GregorianCalendar(2025, Calendar.JANUARY, 31, 9, 0).getTime();
        // Adding one month to 31 January lands on 28 February, because 2025 has no 29 February.
        // Two weeks add 14 days. REPEAT_NO returns the date unchanged.
        assertEquals(new GregorianCalendar(2025, Calendar.FEBRUARY, 28, 9, 0).getTime(), Util.addToDate(jan31, 1, Constants.REPEAT_MONTH));
        assertEquals(new GregorianCalendar(2025, Calendar.FEBRUARY, 14, 9, 0).getTime(), Util.addToDate(jan31, 2, Constants.REPEAT_WEEK));
        assertEquals(jan31, Util.addToDate(jan31, 1, Constants.REPEAT_NO));

        // Midnight of today counts as not past even though it is earlier than now, so isPastDate
        // judges by day. Yesterday is past. A date about eleven months ahead is not.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        assertFalse(Util.isPastDate(day.getTime()));
        day.add(Calendar.DATE, -1);
        assertTrue(Util.isPastDate(day.getTime()));
        day.add(Calendar.YEAR, 1);
        day.add(Calendar.MONTH, -1);
        assertFalse(Util.isPastDate(day.getTime()));
    }

    @Test
    public void inputChecks() {
        assertTrue(Util.isValidEmail("ann@mail.example"));
        assertFalse(Util.isValidEmail("ann@"));
        // A null email gives false rather than an exception.
        assertFalse(Util.isValidEmail(null));
        assertTrue(Util.isValidMobile("+1 555 0100"));
        assertFalse(Util.isValidMobile("call me"));
    }

    @Test
    public void weekdayRepeatMovesToTheNextChosenDay() {
        DbContract.Schedule weekly = save(Constants.SCHEDULE_NOTE, "Yoga", -1, true);
        weekly.REPEAT_MODE = Constants.REPEAT_DAY_OF_WEEK;
        Calendar expected = Calendar.getInstance();
        // The target is three days ahead at the same time, and only that weekday is marked.
        // DAY_OF_WEEK runs 1 to 7 from Sunday, so a Thursday sets index 4.
        expected.setTime(weekly.NEXT_DATE);
        expected.add(Calendar.DATE, 3);
        weekly.REPEAT_DAYS[expected.get(Calendar.DAY_OF_WEEK) - 1] = 1;
        weekly.BEFORE = 15;
        repository.saveSchedule(weekly);

        // Arming the weekly schedule moves NEXT_DATE to the marked day. The alert time is then
        // recomputed from the new date with the 15 minutes before.
        Util.setScheduleNotification(weekly, app, repository);
        DbContract.Schedule stored = repository.getSchedule(weekly.ID);
        assertEquals(expected.getTime(), stored.NEXT_DATE);
        assertEquals(Util.getAlertTime(expected.getTime(), 15), stored.ALERT_DATE);
    }

    @Test
    public void repeatEndsAtItsUntilDate() {
        DbContract.Schedule daily = save(Constants.SCHEDULE_NOTE, "Stretch", -1, true);
        daily.REPEAT_MODE = Constants.REPEAT_DAY;
        // The end date is one hour away, so the next daily time, a day later, falls after it. The
        // next date is therefore kept, and no alarm is armed.
        daily.REPEAT_UPTO = minutesFromNow(60);
        repository.saveSchedule(daily);

        Util.setScheduleNotification(daily, app, repository);
        assertEquals(daily.NEXT_DATE, repository.getSchedule(daily.ID).NEXT_DATE);
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }
}
