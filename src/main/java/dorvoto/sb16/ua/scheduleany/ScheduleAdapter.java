/*
 * Builds one ListView row per schedule. getView fills the category name and colour and the type
 * icon and label. When NEXT_DATE is set, it also fills a date line whose wording depends on
 * ACTIVE, isPassed and isNow, plus an optional repeat line and an alert line. setType,
 * getRepeatText and getRepeatUptoText each produce one part of the row. Rows are recycled through
 * convertView, so each branch sets or hides every view it touches.
 */
package dorvoto.sb16.ua.scheduleany;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows for a schedule list. getCount and getItem both read the schedules field, so updateData
 * replaces the rows.
 */
public class ScheduleAdapter extends ArrayAdapter<DbContract.Schedule> {

    /**
     * The constructor passes this same list to the superclass. getCount and getItem read this
     * field, not the superclass copy.
     */
    ArrayList<DbContract.Schedule> schedules;
    /**
     * When false, every row hides its repeat section, whatever the schedule's repeat mode.
     */
    boolean showRepeat = true;

    public ScheduleAdapter(Context context, ArrayList<DbContract.Schedule> data, boolean showRepeat) {
        super(context, 0, data);
        schedules = data;
        this.showRepeat = showRepeat;
    }

    /**
     * Only the reference changes. No change notification is sent from here.
     */
    public void updateData(ArrayList<DbContract.Schedule> data) {
        this.schedules = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DbContract.Schedule schedule = getItem(position);

        // A recycled row keeps all of its previous text, colours and visibility, so everything
        // below overwrites it.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_schedule, parent, false);

        TextView txtName = (TextView)convertView.findViewById(R.id.schedule_name);
        TextView txtDate = (TextView)convertView.findViewById(R.id.schedule_date);
        TextView txtRepeatText = (TextView)convertView.findViewById(R.id.schedule_repeat_text);
        TextView txtAlertBefore = (TextView)convertView.findViewById(R.id.schedule_alert_before);
        TextView txtCatName = (TextView)convertView.findViewById(R.id.schedule_category);
        LinearLayout viewCatcolor = (LinearLayout)convertView.findViewById(R.id.schedule_category_color);
        LinearLayout viewCatBackground = (LinearLayout)convertView.findViewById(R.id.schedule_category_bg);
        LinearLayout viewAlert = (LinearLayout)convertView.findViewById(R.id.schedule_view_alert);
        LinearLayout viewRepeat = (LinearLayout)convertView.findViewById(R.id.schedule_view_repeat);

        txtCatName.setText(schedule.CategoryName);

        // Color.parseColor throws IllegalArgumentException for an unrecognised string, so
        // CategoryColor must be a colour string such as "#RRGGBB".
        viewCatcolor.setBackgroundColor(Color.parseColor(schedule.CategoryColor));
        viewCatBackground.setBackgroundColor(Color.parseColor(schedule.CategoryColor));

        ImageView imgRepeat = (ImageView)convertView.findViewById(R.id.schedule_repeat_icon);
        ImageView imgIcon = (ImageView)convertView.findViewById(R.id.schedule_icon);
        ImageView imgNextSchedule = (ImageView)convertView.findViewById(R.id.schedule_next_icon);
        ImageView imgAlert = (ImageView)convertView.findViewById(R.id.schedule_alert_icon);
        TextView txtType = (TextView)convertView.findViewById(R.id.schedule_type);

        // Set required details and UI
        txtName.setText(schedule.DESC);
        setType(txtType, imgIcon ,schedule.TYPE, schedule.ACTIVE);

        // Only continue if we have a scheduled date
        if (schedule.NEXT_DATE != null) {

            // Set date
            SimpleDateFormat sdfDay = new SimpleDateFormat("EEE, d MMM, h:mm a");
            // The full pattern gives abbreviated weekday, day, abbreviated month and 12-hour time.
            // This shorter pattern gives only the time, used after "Today, " or "Tomorrow, ".
            SimpleDateFormat sdfDayHour = new SimpleDateFormat("h:mm a");

            String dateString = sdfDay.format(schedule.NEXT_DATE);
            // Skipped when isNow. An active isNow row is overwritten with "Happening now!", and an
            // inactive or passed one keeps the full date.
            if (!schedule.isNow) {
                if (Util.isToday(schedule.NEXT_DATE))
                    dateString = "Today, " + sdfDayHour.format(schedule.NEXT_DATE);
                else if (Util.isTomorrow(schedule.NEXT_DATE))
                    dateString = "Tomorrow, " + sdfDayHour.format(schedule.NEXT_DATE);
            }

            // Grey icons, with the prefix chosen as follows: passed and active gives "Last
            // schedule", upcoming and inactive gives "Scheduled at", passed and inactive gives
            // "Passed. Scheduled at". Example: an inactive schedule due tomorrow at 9:00 AM reads
            // "Scheduled at Tomorrow, 9:00 AM".
            if (!schedule.ACTIVE || schedule.isPassed) {
                imgNextSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorControl));
                imgAlert.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorControl));

                if (schedule.isPassed && schedule.ACTIVE)
                    dateString = "Last schedule " + dateString;
                else if (!schedule.isPassed && !schedule.ACTIVE)
                    dateString = "Scheduled at " + dateString;
                else
                    dateString = "Passed. Scheduled at " + dateString;
            } else {
                // Active and not passed: primary-coloured icons. A schedule due today at 9:00 AM
                // reads "Next schedule Today, 9:00 AM".
                imgNextSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                imgAlert.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));

                if (schedule.isNow) {
                    // Overwrite
                    dateString = "Happening now!";
                }
                else
                    dateString = "Next schedule " + dateString;
            }
            txtDate.setText(dateString);

            // Repeat mode
            if (showRepeat) {
                // getRepeatText also recolours imgRepeat, grey for no repeat and primary
                // otherwise.
                String repeatText = getRepeatText(schedule.REPEAT_MODE, schedule.REPEAT_GAP, schedule.REPEAT_DAYS, imgRepeat);
                // The suffix starts with a space, giving for example "Repeat in every 2 week(s)
                // till" followed by the end date.
                if (schedule.REPEAT_UPTO != null)
                    repeatText += getRepeatUptoText(schedule.REPEAT_UPTO);

                txtRepeatText.setText(repeatText);

                viewRepeat.setVisibility(View.VISIBLE);
            }
            else
                viewRepeat.setVisibility(View.GONE);

            // Run only if active
            if (schedule.ACTIVE && !schedule.isPassed) {
                // BEFORE is in minutes: 15 gives "Alert 15 minute(s) before" and 0 gives "Alert on
                // time".
                if (schedule.BEFORE == 0)
                    txtAlertBefore.setText("Alert on time");
                else
                    txtAlertBefore.setText("Alert " + Integer.toString(schedule.BEFORE) + " minute(s) before");

                viewAlert.setVisibility(View.VISIBLE);
            }
            else {
                // Inactive or passed schedules show no alert line.
                viewAlert.setVisibility(View.GONE);
            }

        } else {
            // A recycled row would otherwise keep the previous schedule's date, repeat and alert.
            txtDate.setText("");
            // Hidden explicitly so a recycled row does not show stale sections.
            viewRepeat.setVisibility(View.GONE);
            viewAlert.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * type must be non-null, because a switch on a String calls its hashCode. A type not listed
     * leaves the image and label the row already had. Only the colours are always set, from
     * active.
     */
    private void setType(TextView txt, ImageView img, String type, Boolean active) {


        switch(type) {
            case "call":
                img.setImageResource(R.drawable.ic_call_white_24px);
                txt.setText("Call");
                break;
            case "email":
                img.setImageResource(R.drawable.ic_email_white_24px);
                txt.setText("Email");
                break;
            case "note":
                img.setImageResource(R.drawable.ic_note_white_24px);
                txt.setText("Other");
                break;
            case "payment":
                img.setImageResource(R.drawable.ic_payment_white_24px);
                txt.setText("Payment");
                break;
            case "place":
                img.setImageResource(R.drawable.ic_place_white_24px);
                txt.setText("Place");
                break;
            case "sms":
                img.setImageResource(R.drawable.ic_textsms_white_24px);
                txt.setText("SMS");
                break;
        }

        if (active) {
            img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            txt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        else {
            img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorControl));
            txt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorControl));
        }
    }

    /**
     * The icon starts in the primary colour and only REPEAT_NO turns it grey. A mode matching no
     * case returns "" and leaves the icon primary.
     */
    private String getRepeatText(int selectedRepeatMode, int selectedRepeatGap, Integer[] selectedDayArray, ImageView icon) {
        String txtResult = "";

        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        switch(selectedRepeatMode) {
            case Constants.REPEAT_NO:
                txtResult = "No Repeat";
                icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorControl));
                break;
            case Constants.REPEAT_DAY:
                // The gap is inserted as a number, for example a gap of 3 gives "Repeat in every 3
                // day(s)". The week and month cases work the same way.
                txtResult = "Repeat in every " + Integer.toString(selectedRepeatGap) + " day(s)";
                break;
            case Constants.REPEAT_WEEK:
                txtResult = "Repeat in every " + Integer.toString(selectedRepeatGap) + " week(s)";
                break;
            case Constants.REPEAT_MONTH:
                txtResult = "Repeat in every " + Integer.toString(selectedRepeatGap) + " month(s)";
                break;
            case Constants.REPEAT_DAY_OF_WEEK:
                String txt = "Repeat every ";

                // Add days; everyday stays true only if every day is selected
                Boolean everyday = selectedDayArray.length > 0;
                // Index 0 is Sunday through index 6 Saturday, and a value of 1 marks the day as
                // selected. Entries beyond index 6 are skipped. everyday checks only the entries
                // present, so an array of seven 1s, or any non-empty array of only 1s, gives
                // "Repeat everyday".
                for(int i = 0;i < selectedDayArray.length;i++) {
                    switch(i) {
                        case 0:
                            txt += (selectedDayArray[i] == 1) ? "Sun, " : "";
                            everyday = everyday && (selectedDayArray[i] == 1);
                            break;
                        case 1:
                            txt += (selectedDayArray[i] == 1) ? "Mon, " : "";
                            everyday = everyday && (selectedDayArray[i] == 1);
                            break;
                        case 2:
                            txt += (selectedDayArray[i] == 1) ? "Tue, " : "";
                            everyday = everyday && (selectedDayArray[i] == 1);
                            break;
                        case 3:
                            txt += (selectedDayArray[i] == 1) ? "Wed, " : "";
                            everyday = everyday && (selectedDayArray[i] == 1);
                            break;
                        case 4:
                            txt += (selectedDayArray[i] == 1) ? "Thu, " : "";
                            everyday = everyday && (selectedDayArray[i] == 1);
                            break;
                        case 5:
                            txt += (selectedDayArray[i] == 1) ? "Fri, " : "";
                            everyday = everyday && (selectedDayArray[i] == 1);
                            break;
                        case 6:
                            txt += (selectedDayArray[i] == 1) ? "Sat, " : "";
                            everyday = everyday && (selectedDayArray[i] == 1);
                            break;
                    }
                }

                if (everyday)
                    txtResult = "Repeat everyday";
                else if (txt.endsWith(", ")) {
                    // Drops the trailing ", " after the last day, e.g. "Repeat every Mon, Wed, "
                    // becomes "Repeat every Mon, Wed". With no day selected the data is corrupt.
                    txt = txt.substring(0, txt.length() - 2);
                    txtResult = txt;
                }
                else
                    txtResult = "Corrupted Data Format!!";
                break;
        }

        return txtResult;
    }

    /**
     * Formats the end date as abbreviated month, day and four-digit year. The leading space lets
     * it be appended directly to the repeat text.
     */
    private String getRepeatUptoText(Date selectedRepeatUpto) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        return " till " + sdf.format(selectedRepeatUpto);
    }

    @Override
    public int getCount() {
        // Reads the field that updateData can replace, so the row count follows the latest list
        // passed in.
        return schedules.size();
    }

    @Override
    public DbContract.Schedule getItem(int position) {
        // getView calls this, so rows come from the same list that getCount measures.
        return schedules.get(position);
    }
}
