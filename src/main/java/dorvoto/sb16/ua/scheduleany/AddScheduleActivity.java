/*
 * An Android screen for creating, editing or viewing one schedule whose type string is "call",
 * "email", "note", "place", "sms" or "payment". onCreate binds the views and picks a starting date
 * and time. initiateView then either loads an existing schedule through the "ID" extra or reads
 * the type extra, shows the input panel for that type, and copies stored values into the fields.
 * The pickers, the repeat dialog and the text watchers write into the shared selected* fields, and
 * the description, date, alert and type-specific inputs are checked by validate. The Save menu
 * item runs validate(true) and then save, which copies those fields into a DbContract.Schedule,
 * stores it through AppStatic.globalDbRepository and sets up its notification again.
 */
package dorvoto.sb16.ua.scheduleany;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * All form state lives in this activity's fields. Listeners and dialogs change those fields as the
 * user works, and save reads them back in a single pass, so any new input must both update a field
 * and be copied in save.
 */
public class AddScheduleActivity extends AppCompatActivity {
    //region Property Declaration
    TextView txtRepeat;
    /**
     * Summary line under the repeat text that shows "Active till" plus the end date;
     * showRepeatText makes it visible only while selectedRepeatUpto is non-null.
     */
    TextView txtRepeatUpto;
    /**
     * Belongs to the repeat dialog layout, not the activity layout. It is reassigned each time
     * openRepeatDialog inflates that layout and is null before the first inflation, so
     * buildRepeatDialogItems, repeatDateListener and the radio-button handler all rely on the
     * dialog having been opened.
     */
    EditText txtRepeatUptoDate;
    EditText txtDesc;
    EditText txtDate;
    EditText txtTime;
    ImageView btnDate;
    ImageView btnTime;
    /**
     * Joined in initiateView with a phrase per type, so "call" gives the title "Schedule a Call".
     * For an existing schedule, set() then replaces the title with the stored description.
     */
    String titleStart = "Schedule ";
    View contactView;
    View emailView;
    View smsView;
    View noteAdd;
    View noteView;
    View placeView;
    View paymentView;
    ImageView btnContact;
    ImageView btnContact2;
    ImageView imgNoteAdd;
    TextView txtNoteAdd;
    /**
     * These three codes are matched in onActivityResult to tell the phone-contact, email-contact
     * and place results apart, so their values must stay distinct.
     */
    final int CONTACT_REQUEST_CODE = 101;
    final int EMAIL_REQUEST_CODE = 102;
    final int PLACE_PICKER_REQUEST_CODE = 103;
    ImageView btnEmail;
    ImageView btnPlace;
    EditText txtContactNo;
    EditText txtContactName;
    EditText txtSmsBody;
    EditText txtEmailId;
    EditText txtEmailSub;
    EditText txtEmailbody;
    EditText txtNote;
    EditText txtPlace;
    EditText txtPayAmt;
    EditText txtPayee;
    EditText txtAlertBefore;
    CheckBox chkActive;
    Spinner spinnerCategories;
    Button btnAction;
    /**
     * Loaded once in onCreate, before the spinner adapter is built. Spinner positions index
     * straight into this list, which is how save turns the selected position into a category ID.
     */
    ArrayList<DbContract.Category> categories;

    //Param Variables
    boolean isEdit = false;
    /**
     * Set only inside setAllReadOnly. onCreate reads it after initiateView to skip attaching
     * listeners, onCreateOptionsMenu reads it to skip the Save menu, and onBackPressed reads it to
     * choose finish().
     */
    boolean isReadOnly = false;

    /**
     * Holds the date and the time of day together. onCreate and set() replace it, and the picker
     * callbacks rebuild it from the two text fields through setSelectedDate.
     */
    Date selectedDate = Util.getCurrentTime();
    /**
     * Last day the schedule repeats, at local midnight. Null means the repeat has no end date.
     */
    Date selectedRepeatUpto = null;
    String selectedPlace = null;
    /**
     * A non-null value is what validate accepts as a chosen place for "place" schedules, and save
     * reads latitude and longitude from it.
     */
    LatLng selectedLatLng = null;
    String scheduleType;
    /**
     * Used directly as the repeat spinner's position and compared with the Constants.REPEAT_*
     * values. Those constant values and the order of R.array.repeat_array therefore have to agree.
     */
    int selectedRepeatMode = Constants.REPEAT_NO;
    /**
     * Number of days, weeks or months between repeats. Accepting the dialog with the no-repeat or
     * weekday mode sets it back to 1.
     */
    int selectedRepeatGap = 1;
    /**
     * Zero means no alert; save fills ALERT_DATE from this value only when it is above zero.
     */
    int selectedAlertBefore = 0;
    /**
     * After set() runs, this is the same array object as the loaded schedule's REPEAT_DAYS, so
     * checkbox clicks in the repeat dialog change that array in place.
     */
    Integer[] selectedDayArray = new Integer[] {0, 0, 0, 0, 0, 0, 0};
    //0 for not selected = default
    //1 for selected
    // - day --> index -- mode --> recurrence gap as required
    //0 - sunday
    //1 - monday
    //2 - tuesday
    //3 - wednesday
    //4 - thursday
    //5 - friday
    //6 - saturday

    Calendar calendar = new GregorianCalendar();
    /**
     * Stays null for a new schedule until save creates one. For an existing schedule it is loaded
     * in initiateView and edited in place by save.
     */
    DbContract.Schedule schedule = null;

    //endregion
    //region Dialog Button Listener - Repeat Date
    private DatePickerDialog.OnDateSetListener repeatDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // Pads month and day to two digits so the text parses with "yyyy-MM-dd" to midnight of
            // the picked day. DatePicker months start at 0, so month index 0 and day 5 become "01"
            // and "05".
            String year    = Integer.toString(selectedYear);
            String month   = Integer.toString(selectedMonth + 1);
            String day     = Integer.toString(selectedDay);

            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dt = sdf.parse(year + "-" + month + "-" + day);
                // The picked day at midnight must fall after the schedule's full date and time.
                // With a schedule at 3:00 PM on some day, picking that same day gives midnight,
                // which is earlier, so only later days are accepted.
                if (dt.getTime() <= selectedDate.getTime()) {
                    Toast.makeText(AddScheduleActivity.this, "Repeat until date must be after the schedule date", Toast.LENGTH_SHORT).show();
                }else {
                    selectedRepeatUpto = dt;
                    sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
                    txtRepeatUptoDate.setText(sdf.format(selectedRepeatUpto));
                    txtRepeatUptoDate.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // A parse failure clears the end date instead of keeping a stale one.
                selectedRepeatUpto = null;
            }

            // Refreshes the summary on the main screen while the dialog is still open, so the
            // "Active till" line changes as soon as a date is picked.
            showRepeatText();
        }
    };
    //endregion
    //region Click Listeners
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses myDateListener, which updates only the date text and then rebuilds selectedDate
            // together with the current time text.
            openDatepicker(myDateListener);
        }
    };
    private View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openTimepicker();
        }
    };
    private View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openContact(false);
        }
    };
    private View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openContact(true);
        }
    };
    private View.OnClickListener placeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openPlace();
        }
    };
    private View.OnClickListener repeatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openRepeatDialog();
        }
    };
    //endregion
    //region Validation
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable edt) {
            // Re-checks the form on every edit of the watched fields, without the past-date check,
            // so error marks appear and clear while typing. validate stops at the first failure,
            // so only one field is marked at a time.
            validate(false);
        }
    };

    private TextWatcher alertbeforeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable edt) {
            // With no schedule date set, the alert value is refused and reset through the catch
            // below.
            try {
                if (selectedDate == null) {
                    Toast.makeText(AddScheduleActivity.this, "Select a schedule date & time", Toast.LENGTH_SHORT).show();
                    throw new Exception();
                }

                String txt = txtAlertBefore.getText().toString().trim();
                // An empty field leaves the last parsed value in place. validateDate reads the
                // text again before saving, and an empty text then fails to parse and becomes 0.
                if (txt.length() > 0) {
                    selectedAlertBefore = Integer.parseInt(txtAlertBefore.getText().toString().trim());

                    if (selectedAlertBefore < 0) {
                        throw new Exception();
                    }
                }

            }catch (Exception e) {
                // Text that is not a number, that overflows int, or that is negative resets the
                // value to 0. The setText("") below runs this watcher again with an empty text,
                // and that second pass changes nothing.
                selectedAlertBefore = 0;
                txtAlertBefore.setText("");
            }
        }
    };

    //endregion
    //region Date & Time Setter
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // Same zero padding as the repeat-date listener, so setDate can parse "yyyy-MM-dd".
            String year    = Integer.toString(selectedYear);
            String month   = Integer.toString(selectedMonth + 1);
            String day     = Integer.toString(selectedDay);

            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }

            setDate(year, month, day);

        }
    };

    private TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker picker, int hourOfDay, int minuteOfHour) {
            // The picker reports 24-hour values, and padding them lets setTime parse them with
            // "HH:mm"; hour 9 and minute 5 become "09" and "05".
            String hour    = Integer.toString(hourOfDay);
            String minute   = Integer.toString(minuteOfHour);

            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (minute.length() == 1) {
                minute = "0" + minute;
            }

            setTime(hour, minute);

        }
    };
    //endregion
    //region View Logic
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Util.initiateStatics(AddScheduleActivity.this);
        AppStatic.initiateStatics(this);

        categories = AppStatic.globalDbRepository.getCategories();
        spinnerCategories = (Spinner) findViewById(R.id.category_spinner);

        CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(AddScheduleActivity.this,
                R.layout.category_spinner, R.id.cat_spinner_text, categories);

        spinnerCategories.setAdapter(adapter);

        txtDesc = (EditText) findViewById(R.id.txt_desc);
        txtDate = (EditText) findViewById(R.id.txt_date);
        txtTime = (EditText) findViewById(R.id.txt_time);
        btnDate = (ImageView) findViewById(R.id.btn_date);
        btnTime = (ImageView) findViewById(R.id.btn_time);
        contactView = findViewById(R.id.view_contact);
        txtContactNo = (EditText) findViewById(R.id.txt_contact_no);
        txtContactName = (EditText) findViewById(R.id.txt_contact_name);
        btnContact = (ImageView) findViewById(R.id.btn_contact);
        btnContact2 = (ImageView) findViewById(R.id.btn_contact2);
        smsView = findViewById(R.id.view_sms);
        txtSmsBody = (EditText) findViewById(R.id.txt_sms_body);
        emailView = findViewById(R.id.view_email);
        txtEmailId = (EditText) findViewById(R.id.txt_email_id);
        txtEmailSub = (EditText) findViewById(R.id.txt_email_subject);
        txtEmailbody = (EditText) findViewById(R.id.txt_email_body);
        btnEmail = (ImageView) findViewById(R.id.btn_email);
        noteView = findViewById(R.id.view_note);
        txtNote = (EditText) findViewById(R.id.txt_note);
        placeView = findViewById(R.id.view_place);
        txtPlace = (EditText) findViewById(R.id.txt_place);
        btnPlace = (ImageView) findViewById(R.id.btn_place);
        paymentView = findViewById(R.id.view_payment);
        txtPayAmt = (EditText) findViewById(R.id.txt_pay_amount);
        txtPayee = (EditText) findViewById(R.id.txt_payee);
        txtAlertBefore = (EditText) findViewById(R.id.txt_alert_before);
        chkActive = (CheckBox) findViewById(R.id.chk_active);
        txtRepeat = (TextView) findViewById(R.id.txt_repeat);
        txtRepeatUpto = (TextView) findViewById(R.id.txt_repeat_upto);

        // Every type panel starts hidden; initiateView makes visible only the panels for the
        // schedule's type.
        contactView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);
        smsView.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);
        placeView.setVisibility(View.GONE);
        paymentView.setVisibility(View.GONE);

        imgNoteAdd = (ImageView) findViewById(R.id.note_add_icon);
        txtNoteAdd = (TextView) findViewById(R.id.note_add_text);
        noteAdd = findViewById(R.id.note_add);

        // The "date" extra is in milliseconds, and 0 means it was not passed. Without it the
        // default is one hour from now, so a screen opened at 10:00 proposes 11:00. A passed date
        // gets the same one-hour shift only when it falls on today.
        long date = getIntent().getLongExtra("date", 0);
        if (date == 0) {
            calendar.setTime(selectedDate);
            calendar.add(Calendar.MINUTE, 60);
            selectedDate = calendar.getTime();
        }else {
            Date dt = new Date(date);
            calendar.setTime(dt);
            if (Util.isToday(dt)){
                calendar.add(Calendar.MINUTE, 60);
            }
            selectedDate = calendar.getTime();
        }

        btnAction = (Button) findViewById(R.id.btn_action);

        // The note panel is reset before initiateView, so that set() can open it again when the
        // stored schedule has a note.
        clearNoteView();
        initiateView();

        // Picker, contact, place and repeat listeners and all text watchers are attached only when
        // the screen is editable. A read-only view therefore opens no dialogs and runs no
        // validation.
        if (!isReadOnly) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            txtDate.setOnClickListener(dateClickListener);
            btnDate.setOnClickListener(dateClickListener);
            txtTime.setOnClickListener(timeClickListener);
            btnTime.setOnClickListener(timeClickListener);
            btnContact.setOnClickListener(contactClickListener);
            btnContact2.setOnClickListener(contactClickListener);
            btnEmail.setOnClickListener(emailClickListener);
            txtPlace.setOnClickListener(placeClickListener);
            btnPlace.setOnClickListener(placeClickListener);
            txtAlertBefore.addTextChangedListener(alertbeforeTextWatcher);
            txtRepeat.setOnClickListener(repeatClickListener);
            txtRepeatUpto.setOnClickListener(repeatClickListener);

            noteAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleNoteView();
                }
            });

            txtDesc.addTextChangedListener(textWatcher);
            txtPayAmt.addTextChangedListener(textWatcher);
            txtEmailId.addTextChangedListener(textWatcher);
            txtContactNo.addTextChangedListener(textWatcher);
            txtPayee.addTextChangedListener(textWatcher);

            // In edit mode the action button appears only for a schedule flagged isNow. A new
            // schedule has schedule still null, so its button is hidden.
            if (schedule != null && schedule.isNow) {
                setAction();
            }else {
                btnAction.setVisibility(View.GONE);
            }
        }else {
            // A read-only screen, opened from a notification, always tries to offer the action
            // button.
            setAction();
        }

    }
    /**
     * "payment" and "note" schedules have no action. When schedule or its TYPE is null, the
     * equalsIgnoreCase call throws and the catch hides the button.
     */
    private void setAction() {
        try {
            if (schedule.TYPE.equalsIgnoreCase("payment") || schedule.TYPE.equalsIgnoreCase("note")) {
                btnAction.setVisibility(View.GONE);
                return;
            }

            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(Util.getActionText(schedule));
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The application context is passed rather than the activity.
                    Util.doAction(schedule, getApplicationContext());
                }
            });
        }catch (Exception e) {
            btnAction.setVisibility(View.GONE);
        }
    }
    private void toggleNoteView() {
        if (noteView.getVisibility() == View.GONE) {
            showNoteView();
        }else {
            clearNoteView();
        }
    }
    /**
     * Hiding the note also erases its text, so removing a note and then saving stores an empty
     * note.
     */
    private void clearNoteView() {
        noteView.setVisibility(View.GONE);
        imgNoteAdd.setImageResource(R.drawable.ic_add_white_24px);
        txtNoteAdd.setText("Add a note");
        txtNote.setText("");
    }
    private void showNoteView() {
        noteView.setVisibility(View.VISIBLE);
        imgNoteAdd.setImageResource(R.drawable.ic_remove_white_24px);
        txtNoteAdd.setText("Remove note");
    }
    /**
     * Disables every input, the date and time buttons, the contact, email and place buttons, the
     * repeat texts, the active checkbox and the category spinner, and hides the add-note control.
     * The isReadOnly flag set here is read by onCreate after initiateView returns.
     */
    private void setAllReadOnly() {
        isReadOnly = true;

        txtDesc.setEnabled(false);
        txtDate.setEnabled(false);
        txtTime.setEnabled(false);
        txtContactNo.setEnabled(false);
        txtContactName.setEnabled(false);
        txtSmsBody.setEnabled(false);
        txtEmailId.setEnabled(false);
        txtEmailSub.setEnabled(false);
        txtEmailbody.setEnabled(false);
        txtNote.setEnabled(false);
        txtPlace.setEnabled(false);
        txtPayee.setEnabled(false);
        txtPayAmt.setEnabled(false);
        txtAlertBefore.setEnabled(false);

        btnDate.setEnabled(false);
        btnTime.setEnabled(false);
        btnContact.setEnabled(false);
        btnContact2.setEnabled(false);
        btnEmail.setEnabled(false);
        btnPlace.setEnabled(false);

        txtRepeat.setEnabled(false);
        txtRepeatUpto.setEnabled(false);

        chkActive.setEnabled(false);
        spinnerCategories.setEnabled(false);
        noteAdd.setVisibility(View.GONE);
    }
    private void initiateView() {
        scheduleType = getIntent().getStringExtra(Constants.SCHEDULE_TYPE_KEY);
        // An "ID" of 0 means a new schedule, whose type then comes only from the type extra.
        long id = getIntent().getLongExtra("ID", 0);
        boolean isNotification = getIntent().getBooleanExtra("isNotification", false);

        if (id != 0) {
            schedule = AppStatic.globalDbRepository.getSchedule(id);
            // Opened from a notification. Only the alert-before kind of notification is cancelled
            // here, but the screen becomes read-only either way, even if the schedule is not
            // found.
            if (isNotification) {
                int type = getIntent().getIntExtra("NotificationType", Constants.ALARM_ALERT_BEFORE);
                if (type == Constants.ALARM_ALERT_BEFORE) {
                    Util.cancelNotification(id, AddScheduleActivity.this);
                }

                setAllReadOnly();
            }
            if (schedule != null) {
                isEdit = true;
                // A loaded schedule's stored type takes precedence over the type extra.
                scheduleType = schedule.TYPE;
            }
        }

        if (scheduleType == null) {
            // With no type there is nothing to show. The base Activity back handling is called
            // directly, so the override below and its fade transition are bypassed.
            super.onBackPressed();
        }else {
            // Type strings not listed here leave every panel hidden. "note" shows no extra panel
            // because the note view is toggled separately.
            switch (scheduleType) {
                case "call":
                    setTitle(titleStart + "a Call");
                    contactView.setVisibility(View.VISIBLE);
                    break;
                case "email":
                    setTitle(titleStart + "an Email");
                    emailView.setVisibility(View.VISIBLE);
                    break;
                case "note":
                    setTitle(titleStart + "a Note");
                    break;
                case "place":
                    setTitle(titleStart + "a Place");
                    placeView.setVisibility(View.VISIBLE);
                    break;
                case "sms":
                    setTitle(titleStart + "an SMS");
                    contactView.setVisibility(View.VISIBLE);
                    smsView.setVisibility(View.VISIBLE);
                    break;
                case "payment":
                    setTitle(titleStart + "a Payment");
                    paymentView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        if (isEdit) {
            set(schedule);
            chkActive.setVisibility(View.VISIBLE);
            chkActive.setChecked(schedule.ACTIVE);

            // Linear search for the stored category ID; catIndex stays -1 when no category in the
            // list matches.
            int catIndex = -1;
            for (int i = 0; i<categories.size(); i++) {
                if (categories.get(i).ID == schedule.CATEGORY_ID) {
                    catIndex = i;
                    break;
                }
            }
            spinnerCategories.setSelection(catIndex);
        }else {
            chkActive.setVisibility(View.GONE);
            chkActive.setChecked(true);

            // A new schedule starts on the first category and is active by default, with the
            // checkbox hidden.
            spinnerCategories.setSelection(0);
        }

        // Order matters here. showDateAndTime writes selectedDate into the two text fields, and
        // setSelectedDate parses them back, so selectedDate keeps only minute precision: 10:30:45
        // is shown as "10:30 AM" and read back as 10:30:00.
        showRepeatText();
        showDateAndTime();
        setSelectedDate(true);
        // The alert and validation watchers are attached in onCreate only after this method
        // returns, so filling the fields here starts neither the alert watcher nor a validation
        // pass.
        txtAlertBefore.setText(Integer.toString(selectedAlertBefore));
    }
    //endregion
    //region Method Calls
    private void openDatepicker(DatePickerDialog.OnDateSetListener dateSetListener) {
        // Both the schedule date and the repeat end date pickers open on selectedDate. Calendar
        // months start at 0, the same as DatePickerDialog expects.
        calendar.setTime(selectedDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(AddScheduleActivity.this, dateSetListener,
                year, month, day);
        dialog.show();
    }
    /**
     * Opens the contacts picker filtered to phone numbers or to email addresses. The pick comes
     * back in onActivityResult under the matching request code.
     */
    private void openContact(boolean isEmail) {
        Uri uri = Uri.parse("content://contacts");
        Intent intent = new Intent(Intent.ACTION_PICK,uri);
        if (!isEmail) {
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, CONTACT_REQUEST_CODE);

        }else {
            intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
            startActivityForResult(intent, EMAIL_REQUEST_CODE);
        }
    }
    private void openTimepicker() {
        calendar.setTime(selectedDate);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(AddScheduleActivity.this, myTimeListener,
                hour, minute, false);
        dialog.show();
    }
    private void openPlace() {
        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            // Any exception while building or launching the picker intent is caught and reported
            // with a toast instead of closing the screen.
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST_CODE);
        }catch (Exception e) {
            Toast.makeText(AddScheduleActivity.this, "Unable to initiate Google Maps!", Toast.LENGTH_SHORT).show();
        }
    }
    private void openRepeatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Alert);
        builder.setTitle("Set Repeat");

        View viewInflated = LayoutInflater.from(this).inflate(R.layout.repeat_dialog, null, false);
        builder.setView(viewInflated);

        final View numberView  = viewInflated.findViewById(R.id.repeat_number_view);
        final View daysView    = viewInflated.findViewById(R.id.repeat_days_view);
        final View repeatUptoView  = viewInflated.findViewById(R.id.view_repeat_upto);
        final EditText txtRepeatGap = (EditText) viewInflated.findViewById(R.id.txt_repeat_no);
        final TextView txtRepeatUnit = (TextView) viewInflated.findViewById(R.id.txt_repeat_unit);
        // Points the shared field at this dialog's date view, so that repeatDateListener and
        // onRepeatDialogRadioButtonClicked update the dialog that is currently shown.
        txtRepeatUptoDate    = (EditText) viewInflated.findViewById(R.id.txt_repeat_upto_date);
        txtRepeatUptoDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatepicker(repeatDateListener);
            }
        });

        txtRepeatGap.setText(Integer.toString(selectedRepeatGap));
        txtRepeatGap.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // selectedRepeatGap changes as the user types, before OK is pressed. A value
                    // below 1 or a non-number only marks the field with an error here.
                    int x = Integer.parseInt(txtRepeatGap.getText().toString());
                    selectedRepeatGap = x;
                    txtRepeatGap.setError(null);

                    if (x <= 0) {
                        txtRepeatGap.setError("Can't be less that 1");
                    }

                }catch (Exception e) {
                    txtRepeatGap.setError("Must be a number");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        final Spinner spinner = (Spinner) viewInflated.findViewById(R.id.repeat_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.repeat_array, R.layout.custom_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Opens on the current mode. The checkboxes and radio buttons are then filled from the
        // current state, and the panels for that mode are shown.
        spinner.setSelection(selectedRepeatMode);

        buildRepeatDialogItems(viewInflated);
        setRepeatDialogViews(numberView, daysView, txtRepeatUnit, repeatUptoView,
                txtRepeatUptoDate, txtRepeatGap, selectedRepeatMode);

        final EditText txtRepeatUptoDateFinal = txtRepeatUptoDate;
        // Each mode change shows the number panel or the day panel again and rewrites the gap text
        // from selectedRepeatGap.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                setRepeatDialogViews(numberView, daysView, txtRepeatUnit, repeatUptoView,
                        txtRepeatUptoDateFinal, txtRepeatGap, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // set the positive button
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                }

        });

        // set the negative button
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });


        final AlertDialog dialog = builder.create();
        dialog.show();

        // Setting this listener on the shown dialog's button replaces the one that dismisses on
        // every press. Each return below therefore keeps the dialog open with the user's input
        // still in place.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is kept only once it passes its checks, so Cancel after a refused OK
                // leaves the old mode.
                int repeatMode = spinner.getSelectedItemPosition();

                // No repeat: the gap goes back to 1, all days and the end date are cleared.
                if (repeatMode == Constants.REPEAT_NO) {
                    //no repeat
                    selectedRepeatGap = 1;
                    selectedRepeatUpto = null;
                    for (int x = 0; x < selectedDayArray.length; x++) {
                        selectedDayArray[x] = 0;
                    }
                }else if (repeatMode == Constants.REPEAT_DAY_OF_WEEK) {
                    //custom days
                    // This works only because selectedDayArray is Integer[]. Arrays.asList then
                    // gives a List<Integer>, and indexOf(1) compares boxed values. With an int[],
                    // the list would hold the array itself and indexOf would always return -1.
                    int index = Arrays.asList(selectedDayArray).indexOf(1);
                    // Weekday mode needs at least one ticked day; otherwise the dialog stays open.
                    if (index < 0) {
                        Toast.makeText(AddScheduleActivity.this, "Select at least one day", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedRepeatGap = 1;
                }else { // any other repeat
                    try {
                        int x = Integer.parseInt(txtRepeatGap.getText().toString());
                        selectedRepeatGap = x;

                        if (x <= 0) {
                            throw new Exception();
                        }
                    }catch (Exception e) {
                        // A non-number or a gap below 1 keeps the dialog open; the text watcher
                        // has already marked the field with an error.
                        return;
                    }

                    // Day, week and month repeats ignore weekdays, so any ticks are cleared. The
                    // end date is kept.
                    for (int x = 0; x < selectedDayArray.length; x++) {
                        selectedDayArray[x] = 0;
                    }

                }

                selectedRepeatMode = repeatMode;
                dialog.dismiss();
                showRepeatText();
            }
        });
    }
    /**
     * Writes 1 or 0 at the weekday's index, with Sunday at 0. The change takes effect on the click
     * itself, not when OK is pressed.
     */
    public void onRepeatDialogCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Check which checkbox was clicked
        switch(view.getId()) {
            case R.id.chk_sun:
                selectedDayArray[0] = (checked) ? 1 : 0;
                break;
            case R.id.chk_mon:
                selectedDayArray[1] = (checked) ? 1 : 0;
                break;
            case R.id.chk_tue:
                selectedDayArray[2] = (checked) ? 1 : 0;
                break;
            case R.id.chk_wed:
                selectedDayArray[3] = (checked) ? 1 : 0;
                break;
            case R.id.chk_thu:
                selectedDayArray[4] = (checked) ? 1 : 0;
                break;
            case R.id.chk_fri:
                selectedDayArray[5] = (checked) ? 1 : 0;
                break;
            case R.id.chk_sat:
                selectedDayArray[6] = (checked) ? 1 : 0;
                break;
        }
    }
    /**
     * Choosing no end date clears selectedRepeatUpto at once. Choosing a specific date only shows
     * the field, and the date itself comes from repeatDateListener.
     */
    public void onRepeatDialogRadioButtonClicked(View view) {
        switch(view.getId()) {
            case R.id.radio_repeat_no_specific:
                txtRepeatUptoDate.setVisibility(View.GONE);
                selectedRepeatUpto = null;
                break;
            case R.id.radio_repeat_specific:
                txtRepeatUptoDate.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Requires txtRepeatUptoDate to hold this dialog's view already, which openRepeatDialog
     * ensures before calling this. A stored end date selects the specific-date radio and is shown
     * in "EEE, MMM d, yyyy" form.
     */
    private void buildRepeatDialogItems(View alertView) {
        CheckBox chkSun = (CheckBox) alertView.findViewById(R.id.chk_sun);
        CheckBox chkMon = (CheckBox) alertView.findViewById(R.id.chk_mon);
        CheckBox chkTue = (CheckBox) alertView.findViewById(R.id.chk_tue);
        CheckBox chkWed = (CheckBox) alertView.findViewById(R.id.chk_wed);
        CheckBox chkThu = (CheckBox) alertView.findViewById(R.id.chk_thu);
        CheckBox chkFri = (CheckBox) alertView.findViewById(R.id.chk_fri);
        CheckBox chkSat = (CheckBox) alertView.findViewById(R.id.chk_sat);

        chkSun.setChecked(selectedDayArray[0] == 1);
        chkMon.setChecked(selectedDayArray[1] == 1);
        chkTue.setChecked(selectedDayArray[2] == 1);
        chkWed.setChecked(selectedDayArray[3] == 1);
        chkThu.setChecked(selectedDayArray[4] == 1);
        chkFri.setChecked(selectedDayArray[5] == 1);
        chkSat.setChecked(selectedDayArray[6] == 1);

        RadioButton radioNoSpecific = (RadioButton) alertView.findViewById(R.id.radio_repeat_no_specific);
        RadioButton radioSpecific = (RadioButton) alertView.findViewById(R.id.radio_repeat_specific);

        if (selectedRepeatUpto == null) {
            radioNoSpecific.setChecked(true);
            txtRepeatUptoDate.setVisibility(View.GONE);
        }else {
            radioSpecific.setChecked(true);
            txtRepeatUptoDate.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
            txtRepeatUptoDate.setText(sdf.format(selectedRepeatUpto));
        }
    }
    /**
     * The txtRepeatUptoDate parameter shadows the field of the same name. The end-date block is
     * shown first and hidden again only for no repeat. Every call rewrites the gap text from
     * selectedRepeatGap.
     */
    private void setRepeatDialogViews(View numberView, View daysView, TextView txtRepeatUnit,
                                      View repeatUptoView, EditText txtRepeatUptoDate, EditText txtRepeatGap, int repeatMode) {
        repeatUptoView.setVisibility(View.VISIBLE);
        txtRepeatGap.setText(Integer.toString(selectedRepeatGap));

        switch (repeatMode) {
            case Constants.REPEAT_NO:
                numberView.setVisibility(View.GONE);
                daysView.setVisibility(View.GONE);
                repeatUptoView.setVisibility(View.GONE);
                // Hiding the date here does not clear selectedRepeatUpto; only OK with no repeat,
                // or the no-end-date radio, clears it.
                txtRepeatUptoDate.setVisibility(View.GONE);
                break;
            case Constants.REPEAT_DAY:
                numberView.setVisibility(View.VISIBLE);
                daysView.setVisibility(View.GONE);
                txtRepeatUnit.setText("day(s)");
                break;
            case Constants.REPEAT_WEEK:
                numberView.setVisibility(View.VISIBLE);
                daysView.setVisibility(View.GONE);
                txtRepeatUnit.setText("week(s)");
                break;
            case Constants.REPEAT_MONTH:
                numberView.setVisibility(View.VISIBLE);
                daysView.setVisibility(View.GONE);
                txtRepeatUnit.setText("month(s)");
                break;
            case Constants.REPEAT_DAY_OF_WEEK:
                numberView.setVisibility(View.GONE);
                daysView.setVisibility(View.VISIBLE);
                break;
        }
    }
    //endregion
    //region Display Properties
    private void setDate(String year, String month, String day) {
        // Round-trips the picked day into display form and rebuilds selectedDate from it and the
        // current time text. A parse failure is ignored and leaves both unchanged.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dt = sdf.parse(year + "-" + month + "-" + day);
            SimpleDateFormat sdf2 = new SimpleDateFormat("EEE, MMM d, yyyy");
            txtDate.setText(sdf2.format(dt));

            setSelectedDate(false);

        }catch (Exception e) {

        }
    }
    private void setTime(String hour, String minute) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // Converts 24-hour text to 12-hour display form, so "14:05" becomes "2:05 PM".
            Date dt = sdf.parse(hour + ":" + minute);
            SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
            txtTime.setText(sdf2.format(dt));

            setSelectedDate(false);

        }catch (Exception e) {

        }
    }
    private void setSelectedDate(boolean initialSet) {
        // Converts each Editable to a String. The joined text, such as a date text, a space and
        // "2:05 PM", must match the combined pattern below, which is built from the same two
        // display formats.
        String date = String.format("%s", txtDate.getText());
        String time = String.format("%s", txtTime.getText());

        if (!date.isEmpty() && !time.isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy h:mm a");
                Date dt = sdf.parse(date + " " + time);
                selectedDate = dt;

            }catch (Exception ex) {
                // On a parse error the message is shown and selectedDate keeps its previous value.
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Writes selectedDate into the two text fields in display form; any exception leaves the
     * fields unchanged.
     */
    private void showDateAndTime() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
            String date = sdf.format(selectedDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
            String time = sdf2.format(selectedDate);
            txtDate.setText(date);
            txtTime.setText(time);

        }catch (Exception e) {

        }
    }
    /**
     * Refreshes the summary line from the current repeat fields. A mode value not listed here
     * leaves the old text in place.
     */
    private void showRepeatText() {
        switch (selectedRepeatMode) {
            case Constants.REPEAT_NO:
                txtRepeat.setText("No Repeat");
                break;
            case Constants.REPEAT_DAY:
                txtRepeat.setText("Every " + Integer.toString(selectedRepeatGap) + " day(s)");
                break;
            case Constants.REPEAT_WEEK:
                txtRepeat.setText("Every " + Integer.toString(selectedRepeatGap) + " week(s)");
                break;
            case Constants.REPEAT_MONTH:
                txtRepeat.setText("Every " + Integer.toString(selectedRepeatGap) + " month(s)");
                break;
            case Constants.REPEAT_DAY_OF_WEEK:
                String txt = "";
                // Each ticked day adds its name and ", ", and the last two characters are cut off
                // afterwards. Ticks at 0 and 3 give "Sun, Wed, ", which becomes "Sun, Wed".
                for (int i = 0; i<selectedDayArray.length; i++) {
                    switch (i) {
                        case 0:
                            txt += (selectedDayArray[i] == 1) ? "Sun, " : "";
                            break;
                        case 1:
                            txt += (selectedDayArray[i] == 1) ? "Mon, " : "";
                            break;
                        case 2:
                            txt += (selectedDayArray[i] == 1) ? "Tue, " : "";
                            break;
                        case 3:
                            txt += (selectedDayArray[i] == 1) ? "Wed, " : "";
                            break;
                        case 4:
                            txt += (selectedDayArray[i] == 1) ? "Thu, " : "";
                            break;
                        case 5:
                            txt += (selectedDayArray[i] == 1) ? "Fri, " : "";
                            break;
                        case 6:
                            txt += (selectedDayArray[i] == 1) ? "Sat, " : "";
                            break;

                    }
                }

                if (txt.length() > 0) {
                    txt = txt.substring(0, txt.length() - 2);
                    txtRepeat.setText(txt);
                }else {
                    txtRepeat.setText("Corrupted Data Format!!");
                }

                break;
        }

        // The end date line is shown for any mode, including no repeat, whenever an end date is
        // set.
        if (selectedRepeatUpto != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
            txtRepeatUpto.setText("Active till " + sdf.format(selectedRepeatUpto));
            txtRepeatUpto.setVisibility(View.VISIBLE);
        }else {
            txtRepeatUpto.setVisibility(View.GONE);
        }


    }
    //endregion
    //region Result - Contact & Place
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are matched by request code, and a cancelled pick leaves every field untouched.
        // Only the first row of the returned contact data is read.
        if (requestCode == CONTACT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getData();
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                Cursor cursor = getContentResolver().
                        query(uri, projection, null, null, null);
                cursor.moveToFirst();
                int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String number = cursor.getString(numberColumnIndex);
                int nameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String name = cursor.getString(nameColumnIndex);
                cursor.close();
                txtContactName.setText(name);
                txtContactNo.setText(number);

                // Re-validates only when one of these fields already has an error, so picking a
                // value clears its mark without raising errors on fields not yet filled.
                if (txtContactNo.getError() != null || txtContactName.getError() != null) {
                    validate(false);
                }

            }
        }else if (requestCode == EMAIL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getData();
                String[] projection = {ContactsContract.CommonDataKinds.Email.DATA};
                Cursor cursor = getContentResolver().
                        query(uri, projection, null, null, null);
                cursor.moveToFirst();
                int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                String email = cursor.getString(numberColumnIndex);
                cursor.close();
                txtEmailId.setText(email);

                if (txtEmailId.getError() != null) {
                    validate(false);
                }
            }
        }else if (requestCode == PLACE_PICKER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(intent, this);
                List<Integer> placetypes = place.getPlaceTypes();

                if (place.getAddress() != null) {
                    // The name is prefixed unless the place has no types or its first type is
                    // unknown. A name "X" with address "Y" gives "X, Y". A place without an
                    // address leaves the previous choice in place.
                    if (placetypes.isEmpty() || placetypes.get(0) == Place.TYPE_UNKNOWN) {
                        selectedPlace = String.format("%s", place.getAddress());

                    } else {
                        selectedPlace = String.format("%s, %s", place.getName(), place.getAddress());
                    }

                    selectedLatLng = place.getLatLng();
                    txtPlace.setText(selectedPlace);
                }

                if (txtPlace.getError() != null) {
                    validate(false);
                }
            }
        }
    }
    //endregion
    //region Save & Validation
    private boolean validateDate() {
        // The schedule must lie strictly in the future when checked; a time equal to now is
        // refused.
        long now = Util.getCurrentTime().getTime();
        long selected = selectedDate.getTime();

        if (selected <= now) {
            Toast.makeText(AddScheduleActivity.this, "You can't select a previous date", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectedAlertBefore > 0) {
            try {
                // The alert text is parsed again, and failing text turns into 0, which
                // validateAlertTime then receives.
                selectedAlertBefore = Integer.parseInt(txtAlertBefore.getText().toString().trim());
            } catch (Exception e) {
                selectedAlertBefore = 0;
            }

            if (!Util.validateAlertTime(selectedDate, selectedAlertBefore)) {
                Toast.makeText(AddScheduleActivity.this, "Can't set a past time for alert", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;

    }
    /**
     * checkDate is true only on Save, so the date checks run only then. Every pass clears all
     * error marks first, so stale marks disappear, and the first failing check sets its mark and
     * returns false.
     */
    private boolean validate(boolean checkDate) {

        if (checkDate && !validateDate()) {
            return false;
        }

        txtDesc.setError(null);
        txtPayAmt.setError(null);
        txtEmailId.setError(null);
        txtContactNo.setError(null);
        txtPayee.setError(null);
        txtPlace.setError(null);

        // Desc
        String DESC = txtDesc.getText().toString().trim();
        // Every type needs a description of at least 3 characters after trimming.
        if (DESC.length() < 3) {
            txtDesc.setError("Enter min 3 characters");
            return false;
        }

        switch (scheduleType) {
            case "call":
                // "call" and "sms" apply the same phone-number check.
                String CONTACT_NO = txtContactNo.getText().toString().trim();
                if (CONTACT_NO.length() == 0 || !Util.isValidMobile(CONTACT_NO)) {
                    txtContactNo.setError("Invalid Contact No");
                    return false;
                }
                break;
            case "sms":
                String CONTACT_NO1 = txtContactNo.getText().toString().trim();
                if (CONTACT_NO1.length() == 0 || !Util.isValidMobile(CONTACT_NO1)) {
                    txtContactNo.setError("Invalid Contact No");
                    return false;
                }
                break;
            case "email":
                String EMAIL = txtEmailId.getText().toString().trim();
                if (EMAIL.length() == 0 || !Util.isValidEmail(EMAIL)) {
                    txtEmailId.setError("Invalid Email Id");
                    return false;
                }
                break;
            case "place":
                if (selectedLatLng == null) {
                    txtPlace.setError("Select a place");
                    return false;
                }
                break;
            case "note":
                break;
            case "payment":
                String PAYEE = txtPayee.getText().toString().trim();
                if (PAYEE.length() < 3) {
                    txtPayee.setError("Enter min 3 characters");
                    return false;
                }

                String AMT = txtPayAmt.getText().toString().trim();
                // The amount is optional, and an empty text passes. save then keeps whatever
                // PAY_AMT already held, because parsing the empty text fails and the error is
                // swallowed.
                if (AMT.length() > 0) {
                    try {
                        Double.parseDouble(AMT);
                    }catch (Exception e) {
                        txtPayAmt.setError("Invalid Payment Amount");
                        return false;
                    }
                }
                break;
        }

        return true;
    }
    /**
     * Copies a stored schedule into the shared fields and inputs. The whole body sits in one try,
     * so a failure part-way keeps the fields set before it and leaves the rest at their defaults.
     */
    private void set(DbContract.Schedule schedule) {
        try {
            selectedDate = schedule.NEXT_DATE; //Show nextExecution date and not actual date
            scheduleType = schedule.TYPE;
            selectedRepeatMode = schedule.REPEAT_MODE;
            selectedRepeatGap = schedule.REPEAT_GAP;
            selectedRepeatUpto = schedule.REPEAT_UPTO;
            selectedDayArray = schedule.REPEAT_DAYS;
            selectedAlertBefore = schedule.BEFORE;

            switch (schedule.TYPE) {
                case "call":
                    txtContactName.setText(schedule.CONTACT_NAME);
                    txtContactNo.setText(schedule.CONTACT_NO);
                    break;
                case "sms":
                    txtContactName.setText(schedule.CONTACT_NAME);
                    txtContactNo.setText(schedule.CONTACT_NO);
                    txtSmsBody.setText(schedule.SMS_BODY);
                    break;
                case "email":
                    txtEmailId.setText(schedule.EMAIL_ID);
                    txtEmailbody.setText(schedule.EMAIL_BODY);
                    txtEmailSub.setText(schedule.EMAIL_SUBJECT);
                    break;
                case "place":
                    selectedLatLng = new LatLng(schedule.PLACE_LAT, schedule.PLACE_LNG);
                    txtPlace.setText(schedule.PLACE_NAME);
                    break;
                case "payment":
                    try {
                        txtPayAmt.setText(Double.toString(schedule.PAY_AMT));
                    }catch (Exception e) {

                    }
                    txtPayee.setText(schedule.PAYEE_NAME);
                    break;
                case "note":
                    break;
            }

            // The note panel is opened only for a non-empty stored note.
            if (schedule.NOTE != null && schedule.NOTE.length() > 0) {
                txtNote.setText(schedule.NOTE);
                showNoteView();
            }

            txtDesc.setText(schedule.DESC);
            setTitle(schedule.DESC);

        }catch (Exception e) {

        }
    }
    private boolean save() {
        // A new schedule is created here. An existing one has its notification cancelled after a
        // successful save, because it is then scheduled again from the new values.
        if (!isEdit) {
            schedule = new DbContract().new Schedule();
        }

        // Copies the state fields and the trimmed text of the inputs onto the schedule.
        // REPEAT_DAYS receives the array reference itself.
        schedule.NEXT_DATE = selectedDate;
        schedule.DESC = txtDesc.getText().toString().trim();
        schedule.TYPE = scheduleType;
        schedule.REPEAT_MODE = selectedRepeatMode;
        schedule.REPEAT_GAP = selectedRepeatGap;
        schedule.REPEAT_UPTO = selectedRepeatUpto;
        schedule.REPEAT_DAYS = selectedDayArray;
        schedule.ACTIVE = chkActive.isChecked();
        schedule.BEFORE = selectedAlertBefore;
        // The spinner position indexes into categories, which must still be in the order the
        // adapter was given.
        schedule.CATEGORY_ID = categories.get(spinnerCategories.getSelectedItemPosition()).ID;
        schedule.NOTE = txtNote.getText().toString().trim();

        if (selectedAlertBefore > 0) {
            // The alert time is worked out from the schedule date and the alert value; 0 stores no
            // alert date.
            schedule.ALERT_DATE = Util.getAlertTime(selectedDate, selectedAlertBefore);
        }else {
            schedule.ALERT_DATE = null;
        }

        switch (schedule.TYPE) {
            case "call":
                schedule.CONTACT_NAME = txtContactName.getText().toString().trim();
                schedule.CONTACT_NO = txtContactNo.getText().toString().trim();
                break;
            case "sms":
                schedule.CONTACT_NAME = txtContactName.getText().toString().trim();
                schedule.CONTACT_NO = txtContactNo.getText().toString().trim();
                schedule.SMS_BODY = txtSmsBody.getText().toString().trim();
                break;
            case "email":
                schedule.EMAIL_ID = txtEmailId.getText().toString().trim();
                schedule.EMAIL_BODY = txtEmailbody.getText().toString().trim();
                schedule.EMAIL_SUBJECT = txtEmailSub.getText().toString().trim();
                break;
            case "place":
                // Relies on validate having required a non-null selectedLatLng for "place"
                // schedules.
                schedule.PLACE_LAT = selectedLatLng.latitude;
                schedule.PLACE_LNG = selectedLatLng.longitude;
                schedule.PLACE_NAME = txtPlace.getText().toString().trim();
                break;
            case "payment":
                try {
                    schedule.PAY_AMT = Double.parseDouble(txtPayAmt.getText().toString().trim());
                }catch (Exception e) {}
                schedule.PAYEE_NAME = txtPayee.getText().toString().trim();
                break;
            case "note":
                break;
        }

        try {
            // The repository returns the row ID, which a new schedule takes as its ID. A value of
            // 0 or less is treated as a failure, shown as a toast, and the screen stays open.
            long id = AppStatic.globalDbRepository.saveSchedule(schedule);

            if (!isEdit) {
                schedule.ID = id;
            }

            if (id <= 0) {
                throw new Exception("Invalid ID returned");
            }

        }catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }

        Toast.makeText(AddScheduleActivity.this, "Schedule saved", Toast.LENGTH_SHORT).show();

        if (isEdit) {
            Util.cancelNotification(schedule.ID, AddScheduleActivity.this);
        }
        // The notification is set up for both new and edited schedules from the values just
        // stored.
        Util.setScheduleNotification(schedule, AddScheduleActivity.this, AppStatic.globalDbRepository);

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = false;
        // A read-only screen gets no menu, so it has no Save action.
        if (!isReadOnly) {
            getMenuInflater().inflate(R.menu.add_right, menu);
            res = true;
        }
        return res;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                // The screen closes only when validation passes and the save succeeds; otherwise
                // it stays open with the entered values.
                if (validate(true)) {
                    if (save()) {
                        onBackPressed();
                    }
                }
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // An editable screen uses the default back handling with a fade transition; a read-only
        // screen is finished directly without one.
        if (!isReadOnly) {
            super.onBackPressed();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }else {
            finish();
        }
    }
    //endregion
}
