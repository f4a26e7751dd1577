package dorvoto.sb16.ua.scheduleany;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddScheduleTest extends ScheduleTestBase {

    /**
     * The contacts app: answers the picked row's URI with the projected columns.
     */
    public static class Contacts extends ContentProvider {
        static Object[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static AddScheduleActivity open(Intent intent) {
        return Robolectric.buildActivity(AddScheduleActivity.class, intent).setup().get();
    }

    AddScheduleActivity openNew(String type) {
        return open(new Intent(app, AddScheduleActivity.class).putExtra(Constants.SCHEDULE_TYPE_KEY, type));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void save(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_save);
    }

    static AlertDialog openRepeat(AddScheduleActivity activity, int mode) {
        activity.findViewById(R.id.txt_repeat).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.repeat_spinner)).setSelection(mode);
        idle(0);
        return dialog;
    }

    static void pickDate(Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void eachTypeIsAddedStoredAndArmed() {
        String[] types = {"call", "sms", "email", "place", "payment", "note"};
        for (String scheduleType : types) {
            AddScheduleActivity activity = openNew(scheduleType);
            type(activity, R.id.txt_desc, "Test " + scheduleType);
            type(activity, R.id.txt_contact_no, "5550100");
            type(activity, R.id.txt_sms_body, "Running late");
            type(activity, R.id.txt_email_id, "ann@mail.example");
            type(activity, R.id.txt_payee, "Landlord");
            type(activity, R.id.txt_pay_amount, "12.5");
            type(activity, R.id.txt_alert_before, "10");
            if (scheduleType.equals("place")) {
                PlaceTest.answerPicker(activity, 1);
            }
            save(activity);
            assertTrue(scheduleType, activity.isFinishing());
        }
        ArrayList<DbContract.Schedule> stored = repository.getAllSchedules();
        assertEquals(6, stored.size());
        assertEquals("ann@mail.example", stored.get(2).EMAIL_ID);
        assertEquals(12.5, stored.get(4).PAY_AMT, 0);
        assertEquals(Util.getAlertTime(stored.get(0).NEXT_DATE, 10), stored.get(0).ALERT_DATE);
        assertEquals(6, shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void formSetsDateTimeRepeatAndNote() {
        AddScheduleActivity activity = openNew(Constants.SCHEDULE_NOTE);
        type(activity, R.id.txt_desc, "Team meeting");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        activity.findViewById(R.id.txt_date).performClick();
        pickDate(day);
        activity.findViewById(R.id.btn_time).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(9, 30);
        timePicker.onClick(timePicker, DialogInterface.BUTTON_POSITIVE);

        AlertDialog repeat = openRepeat(activity, Constants.REPEAT_MONTH);
        ((EditText) repeat.findViewById(R.id.txt_repeat_no)).setText("2");
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Every 2 month(s)", ((TextView) activity.findViewById(R.id.txt_repeat)).getText().toString());

        repeat = openRepeat(activity, Constants.REPEAT_DAY_OF_WEEK);
        repeat.findViewById(R.id.chk_mon).performClick();
        repeat.findViewById(R.id.chk_fri).performClick();
        repeat.findViewById(R.id.radio_repeat_specific).performClick();
        repeat.findViewById(R.id.txt_repeat_upto_date).performClick();
        Calendar until = (Calendar) day.clone();
        until.add(Calendar.MONTH, 1);
        pickDate(until);
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(repeat.isShowing());
        assertEquals("Mon, Fri", ((TextView) activity.findViewById(R.id.txt_repeat)).getText().toString());

        View noteAdd = activity.findViewById(R.id.note_add);
        noteAdd.performClick();
        type(activity, R.id.txt_note, "Bring slides");
        noteAdd.performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.txt_note)).getText().toString());
        noteAdd.performClick();
        type(activity, R.id.txt_note, "Bring the report");
        save(activity);

        DbContract.Schedule stored = repository.getAllSchedules().get(0);
        Calendar next = Calendar.getInstance();
        next.setTime(stored.NEXT_DATE);
        assertEquals(day.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        assertEquals(Constants.REPEAT_DAY_OF_WEEK, stored.REPEAT_MODE);
        assertEquals("[0, 1, 0, 0, 0, 1, 0]", java.util.Arrays.toString(stored.REPEAT_DAYS));
        assertTrue(stored.REPEAT_UPTO.after(stored.NEXT_DATE));
        assertEquals("Bring the report", stored.NOTE);
    }

    @Test
    public void badInputIsRefusedWithTheFormsErrors() {
        // type, field, text typed there, field that shows the error, the error
        Object[][] cases = {
                {"note", R.id.txt_desc, "ab", R.id.txt_desc, "Enter min 3 characters"},
                {"call", R.id.txt_contact_no, "", R.id.txt_contact_no, "Invalid Contact No"},
                {"sms", R.id.txt_contact_no, "call me", R.id.txt_contact_no, "Invalid Contact No"},
                {"email", R.id.txt_email_id, "ann@", R.id.txt_email_id, "Invalid Email Id"},
                {"place", R.id.txt_place, "Typed only", R.id.txt_place, "Select a place"},
                {"payment", R.id.txt_payee, "ab", R.id.txt_payee, "Enter min 3 characters"},
                {"payment", R.id.txt_pay_amount, "12x", R.id.txt_pay_amount, "Invalid Payment Amount"},
        };
        for (Object[] c : cases) {
            AddScheduleActivity activity = openNew((String) c[0]);
            type(activity, R.id.txt_desc, "Valid description");
            type(activity, R.id.txt_payee, "Landlord");
            type(activity, (Integer) c[1], (String) c[2]);
            save(activity);
            assertEquals(c[4], ((EditText) activity.findViewById((Integer) c[3])).getError().toString());
            assertFalse(activity.isFinishing());
        }

        AddScheduleActivity activity = openNew(Constants.SCHEDULE_NOTE);
        type(activity, R.id.txt_desc, "Valid description");
        type(activity, R.id.txt_alert_before, "120");
        save(activity);
        assertEquals("Can't set a past time for alert", ShadowToast.getTextOfLatestToast());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        activity.findViewById(R.id.btn_date).performClick();
        pickDate(yesterday);
        save(activity);
        assertEquals("You can't select a previous date", ShadowToast.getTextOfLatestToast());
        assertEquals(0, repository.getScheduleCount());
    }

    @Test
    public void repeatDialogRefusesGapUnderOneAndNoChosenDay() {
        AddScheduleActivity activity = openNew(Constants.SCHEDULE_NOTE);
        AlertDialog repeat = openRepeat(activity, Constants.REPEAT_DAY);
        EditText gap = (EditText) repeat.findViewById(R.id.txt_repeat_no);
        gap.setText("0");
        assertEquals("Can't be less that 1", gap.getError().toString());
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(repeat.isShowing());
        repeat.dismiss();

        repeat = openRepeat(activity, Constants.REPEAT_DAY_OF_WEEK);
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(repeat.isShowing());
        assertEquals("Select at least one day", ShadowToast.getTextOfLatestToast());
        repeat.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        type(activity, R.id.txt_desc, "Stretch");
        save(activity);
        assertEquals(Constants.REPEAT_NO, repository.getAllSchedules().get(0).REPEAT_MODE);
    }

    @Test
    public void contactAndEmailPickersFillTheFields() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Uri picked = Uri.parse("content://com.android.contacts/data/7");

        AddScheduleActivity activity = openNew(Constants.SCHEDULE_SMS);
        activity.findViewById(R.id.btn_contact).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        Contacts.row = new Object[]{"5550123", "Ann Smith"};
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("5550123", ((EditText) activity.findViewById(R.id.txt_contact_no)).getText().toString());
        assertEquals("Ann Smith", ((EditText) activity.findViewById(R.id.txt_contact_name)).getText().toString());

        activity = openNew(Constants.SCHEDULE_EMAIL);
        activity.findViewById(R.id.btn_email).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        Contacts.row = new Object[]{"ann@mail.example"};
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("ann@mail.example", ((EditText) activity.findViewById(R.id.txt_email_id)).getText().toString());
    }

    @Test
    public void existingScheduleOpensFilledAndSaveUpdatesTheSameRow() {
        DbContract.Category work = new DbContract().new Category();
        work.CAT_NAME = "Work";
        work.CAT_COLOR = "#46AF4A";
        long workId = repository.saveCategory(work);
        DbContract.Schedule rent = save(Constants.SCHEDULE_PAYMENT, "Pay the rent", 90, true);
        rent.PAYEE_NAME = "Landlord";
        rent.PAY_AMT = 400;
        rent.CATEGORY_ID = 2;
        rent.NOTE = "Bank transfer";
        repository.saveSchedule(rent);

        AddScheduleActivity activity = open(new Intent(app, AddScheduleActivity.class).putExtra("ID", rent.ID));
        assertEquals("Pay the rent", ((EditText) activity.findViewById(R.id.txt_desc)).getText().toString());
        assertEquals("400.0", ((EditText) activity.findViewById(R.id.txt_pay_amount)).getText().toString());
        assertEquals("Bank transfer", ((EditText) activity.findViewById(R.id.txt_note)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chk_active).getVisibility());
        Spinner categories = (Spinner) activity.findViewById(R.id.category_spinner);
        assertEquals(1, categories.getSelectedItemPosition());
        View shown = categories.getAdapter().getView(2, null, categories);
        assertEquals("Work", ((TextView) shown.findViewById(R.id.cat_spinner_text)).getText().toString());

        categories.setSelection(2);
        type(activity, R.id.txt_desc, "Pay the new rent");
        activity.findViewById(R.id.chk_active).performClick();
        save(activity);

        assertEquals(1, repository.getScheduleCount());
        DbContract.Schedule stored = repository.getSchedule(rent.ID);
        assertEquals("Pay the new rent", stored.DESC);
        assertEquals(workId, stored.CATEGORY_ID);
        assertFalse(stored.ACTIVE);
    }
}
