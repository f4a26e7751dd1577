// Stand-in for the calendar view library's day cell (not served by any registry): a TextView
// showing the day of the month of its date.
package com.imanoweb.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class DayView extends TextView {
    private Date date;

    public DayView(Context context, Date date) {
        super(context);
        this.date = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setText(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
        setGravity(Gravity.CENTER);
        setTextSize(13);
    }

    public Date getDate() {
        return date;
    }
}
