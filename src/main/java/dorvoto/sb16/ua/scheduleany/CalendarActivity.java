/*
 * Shows a month calendar and, below it, the schedules of the selected day, with actions to edit,
 * delete, toggle or add schedules. setCurrentMonth loads every schedule of one month from the
 * shared AppStatic repository and buckets them into daySchedules by the "MM-dd" key of NEXT_DATE.
 * selectDate reads that map for selectedDate to fill the list, and DisabledColorDecorator reads
 * the same map and selectedDate whenever the calendar redraws, so both need the map reloaded
 * first. After a delete or toggle, and on every resume, the month is reloaded before selectDate
 * runs. The list, its context menu and its clicks all index into visibleSchedules, which
 * selectDate keeps identical to the list handed to the adapter.
 */
package dorvoto.sb16.ua.scheduleany;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;
import com.imanoweb.calendarview.DayDecorator;
import com.imanoweb.calendarview.DayView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends AppCompatActivity implements View.OnClickListener {

    FloatingActionMenu floatingMenu;
    FloatingActionButton menuItemPlace;
    Date startMonth;
    Date endMonth;

    /**
     * Keys carry month and day but no year; only one month is loaded at a time, so keys never
     * collide.
     */
    Map<String, ArrayList<DbContract.Schedule>> daySchedules = new HashMap<>();
    /**
     * Positions here match the rows of listSchedules, because selectDate hands this same list to
     * the adapter.
     */
    ArrayList<DbContract.Schedule> visibleSchedules = new ArrayList<>();
    CustomCalendarView calendarView;
    ListView listSchedules;
    View viewNoResult;
    TextView txtDate;
    SimpleDateFormat dtKeyFormat = new SimpleDateFormat("MM-dd");
    SimpleDateFormat dtDispFormat = new SimpleDateFormat("dd MMM, yyyy");
    /**
     * Starts as the current time, so the first load shows today's month and today's schedules.
     */
    Date selectedDate = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle("Calendar View");
        // Must run before setCurrentMonth, which reads AppStatic.globalDbRepository.
        AppStatic.initiateStatics(this);

        //Customizing calendar view
        calendarView = (CustomCalendarView) findViewById(R.id.calendarView);
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                selectedDate = date;
                try {
                    selectDate();
                } catch (Exception e) {
                }
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                updateDecorator(c);
            }

            @Override
            public void onMonthChanged(Date date) {
                try {
                    setCurrentMonth(date, true);
                    selectDate();
                } catch (Exception e) {
                }
            }
        });

        //Setting list view
        listSchedules = (ListView) findViewById(R.id.list_schedule);
        listSchedules.setClickable(true);
        listSchedules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // The clicked position indexes visibleSchedules, the same list the adapter shows.
                long id = visibleSchedules.get(position).ID;
                CalendarActivity.this.openEditIntent(id);
            }
        });
        registerForContextMenu(listSchedules);

        viewNoResult = findViewById(R.id.view_no_result);
        txtDate = (TextView) findViewById(R.id.txt_date);

        floatingMenu = (FloatingActionMenu) findViewById(R.id.menu);
        menuItemPlace = (FloatingActionButton) findViewById(R.id.menu_item_place);

        //Hide place item if no Google Play Services
        checkMenuItems();
        // false keeps selectedDate as now instead of jumping to the first of the month.
        setCurrentMonth(new Date(), false);
        selectDate();
    }

    private void checkMenuItems() {
        if (!isGooglePlayServicesAvailable()) {
            menuItemPlace.setVisibility(View.GONE);
        }
    }

    /**
     * Any status other than SUCCESS yields false; when the user can resolve it, an error dialog is
     * also shown, so this call can open UI.
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    private void selectDate() {
        // The "MM-dd" key finds the day's bucket; the display format gives the header text.
        String dtKey = dtKeyFormat.format(selectedDate);
        String dateStr = dtDispFormat.format(selectedDate);
        ArrayList<DbContract.Schedule> daySchedule = new ArrayList<>();
        if (daySchedules.containsKey(dtKey)) {
            daySchedule = daySchedules.get(dtKey);
        }
        // Assigned even when empty, so list clicks never index a stale list.
        visibleSchedules = daySchedule;
        int count = daySchedule.size();
        // With no schedules the empty view replaces the list and no adapter is built.
        if (count == 0) {
            viewNoResult.setVisibility(View.VISIBLE);
            listSchedules.setVisibility(View.GONE);
        } else {
            viewNoResult.setVisibility(View.GONE);
            listSchedules.setVisibility(View.VISIBLE);
            ScheduleAdapter adapter = new ScheduleAdapter(this, visibleSchedules, false);
            listSchedules.setAdapter(adapter);
        }

        // The add menu is hidden for dates Util.isPastDate reports as past, so new schedules are
        // only started from the current or later days.
        if (Util.isPastDate(selectedDate)) {
            floatingMenu.setVisibility(View.GONE);
        } else {
            floatingMenu.setVisibility(View.VISIBLE);
        }
        txtDate.setText(dateStr);
    }

    /**
     * Covers the month of date from its first day at 00:00:00.000 to its last day at 23:59:59.000.
     * Example for a 30-day month: start is day 1 at midnight, adding 29 days gives day 30, then
     * adding 23 h, 59 min and 59 s gives day 30 at 23:59:59.
     */
    private void setCurrentMonth(Date date, boolean changeSelected) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar monthCalendar = Calendar.getInstance();
        // The time fields are set to zero here; milliseconds are cleared on the next line, because
        // this set call leaves them as they were.
        monthCalendar.set(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), 1, 0, 0, 0);
        monthCalendar.set(Calendar.MILLISECOND, 0);
        int numOfDaysInMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        startMonth = monthCalendar.getTime();
        monthCalendar.add(Calendar.DATE, numOfDaysInMonth - 1);
        monthCalendar.add(Calendar.HOUR_OF_DAY, 23);
        monthCalendar.add(Calendar.MINUTE, 59);
        monthCalendar.add(Calendar.SECOND, 59);
        endMonth = monthCalendar.getTime();
        ArrayList<DbContract.Schedule> monthSchedules = new ArrayList<>();
        // If the query fails the month is shown as having no schedules, and the error is shown.
        try {
            monthSchedules = AppStatic.globalDbRepository.getSchedulesByDate(startMonth.getTime(), endMonth.getTime());
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Cleared before rebuilding, so days of the previously loaded month lose their entries.
        daySchedules.clear();
        for (DbContract.Schedule sc : monthSchedules) {
            String dtKey = dtKeyFormat.format(sc.NEXT_DATE);
            // Each schedule is appended to its day's list, creating the list on first use; put
            // with an existing list only stores it again.
            ArrayList<DbContract.Schedule> daySchedule = new ArrayList<>();
            if (!daySchedules.containsKey(dtKey)) {
                daySchedule = new ArrayList<>();
            } else {
                daySchedule = daySchedules.get(dtKey);
            }
            daySchedule.add(sc);
            daySchedules.put(dtKey, daySchedule);
        }
        // Only month changes move the selection to the first day; reloads after edits keep the
        // chosen day.
        if (changeSelected) {
            selectedDate = startMonth;
        }
        // Redraws the month of the given date, not of selectedDate.
        updateDecorator(dateCalendar);
    }

    /**
     * A new decorator is installed on each refresh; it reads daySchedules and selectedDate when
     * the calendar draws, so both must already be current.
     */
    private void updateDecorator(Calendar c) {
        List<DayDecorator> decorators = new ArrayList<>();
        decorators.add(new DisabledColorDecorator());
        calendarView.setDecorators(decorators);
        calendarView.refreshCalendar(c);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Items 0 (edit) and 1 (delete) always appear; item 2 appears only for schedules not yet
        // passed, labelled by entry 2 or 3 of the array depending on ACTIVE. These ids are the
        // ones onContextItemSelected tests.
        if (v.getId() == R.id.list_schedule) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            int index = info.position;
            DbContract.Schedule schedule = visibleSchedules.get(index);
            String[] menuItems = getResources().getStringArray(R.array.schedule_list_click_options);
            menu.add(0, 0, 0, menuItems[0]);
            menu.add(0, 1, 1, menuItems[1]);
            if (!schedule.isPassed) {
                if (!schedule.ACTIVE) {
                    menu.add(0, 2, 2, menuItems[2]);
                } else {
                    menu.add(0, 2, 2, menuItems[3]);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Any exception here is shown and makes the method return false, so the selection is
        // treated as unhandled.
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int index = info.position;
            int menuItemIndex = item.getItemId();
            final DbContract.Schedule schedule = visibleSchedules.get(index);
            // Deletion runs only after the user confirms; the dialog callback reloads the month
            // and the list itself.
            if (menuItemIndex == 1) {
                final CalendarActivity activity = this;
                new AlertDialog.Builder(this, R.style.AppTheme_Alert)
                        .setTitle("Confirmation")
                        .setMessage("Do you really want to delete the schedule?")
                        .setPositiveButton(Constants.CONFIRM_POSITIVE, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                AppStatic.globalDbRepository.deleteSchedule(schedule.ID);
                                Toast.makeText(activity, "Schedule deleted", Toast.LENGTH_SHORT).show();
                                setCurrentMonth(selectedDate, false);
                                selectDate();
                            }
                        })
                        .setNegativeButton(Constants.CONFIRM_NEGATIVE, null).show();
            } else if (menuItemIndex == 0) {
                long id = visibleSchedules.get(index).ID;
                openEditIntent(id);
            } else if (menuItemIndex == 2) {
                // The toast text is chosen from schedule.ACTIVE as read after toggleScheduleActive
                // returns; the month is then reloaded so the list and calendar match the stored
                // state.
                AppStatic.globalDbRepository.toggleScheduleActive(schedule);
                if (schedule.ACTIVE) {
                    Toast.makeText(this, "Schedule deactivated", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Schedule activated", Toast.LENGTH_SHORT).show();
                }
                setCurrentMonth(selectedDate, false);
                selectDate();
            }
            // true is returned for every item id, including ones no branch handles.
            return true;
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, AddScheduleActivity.class);
        switch (view.getId()) {
            case R.id.btn_item_place:
            case R.id.menu_item_place:
                intent.putExtra(Constants.SCHEDULE_TYPE_KEY, Constants.SCHEDULE_PLACE);
                break;
            case R.id.btn_item_call:
            case R.id.menu_item_call:
                intent.putExtra(Constants.SCHEDULE_TYPE_KEY, Constants.SCHEDULE_CALL);
                break;
            case R.id.btn_item_sms:
            case R.id.menu_item_sms:
                intent.putExtra(Constants.SCHEDULE_TYPE_KEY, Constants.SCHEDULE_SMS);
                break;
            case R.id.btn_item_email:
            case R.id.menu_item_email:
                intent.putExtra(Constants.SCHEDULE_TYPE_KEY, Constants.SCHEDULE_EMAIL);
                break;
            case R.id.btn_item_payment:
            case R.id.menu_item_payment:
                intent.putExtra(Constants.SCHEDULE_TYPE_KEY, Constants.SCHEDULE_PAYMENT);
                break;
            case R.id.btn_item_other:
            case R.id.menu_item_note:
                intent.putExtra(Constants.SCHEDULE_TYPE_KEY, Constants.SCHEDULE_NOTE);
                break;
        }
        intent.putExtra("date", selectedDate.getTime());
        openNewActivity(intent);
    }

    public void openEditIntent(long id) {
        // Only the schedule ID is passed, telling the add screen to edit that schedule.
        Intent intent = new Intent(this, AddScheduleActivity.class);
        intent.putExtra("ID", id);
        openNewActivity(intent);
    }

    public void openNewActivity(final Intent intent) {
        // The floating menu is closed without animation, and the activity is started 100 ms later
        // with a fade transition.
        if (floatingMenu.isOpened()) {
            floatingMenu.close(false);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        }, 100L);
    }


    /**
     * Runs after onCreate as well as on each return from the add or edit screen, reloading the
     * month around selectedDate so changes show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCurrentMonth(selectedDate, false);
        selectDate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Tints days that have schedules, greys the text of past days, and draws the selected day at
     * size 25 and every other day at 13; matching uses the "MM-dd" key, so only days of the loaded
     * month can match.
     */
    private class DisabledColorDecorator implements DayDecorator {
        @Override
        public void decorate(DayView dayView) {
            String dt_str = dtKeyFormat.format(dayView.getDate());
            if (daySchedules.containsKey(dt_str)) {
                int color = Color.parseColor("#3045D68D");
                dayView.setBackgroundColor(color);
            }
            if (Util.isPastDate(dayView.getDate())) {
                int color = Color.parseColor("#CCCCCC");
                dayView.setTextColor(color);
            }
            String selectedDtStr = dtKeyFormat.format(selectedDate);
            if (selectedDtStr.equals(dt_str)) {
                dayView.setTextSize(25);
            } else {
                dayView.setTextSize(13);
            }
        }
    }
}
