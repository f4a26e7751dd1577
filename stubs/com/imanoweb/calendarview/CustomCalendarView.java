// Stand-in for the calendar view library's month view (not served by any registry): the month's
// title between previous and next controls, over a grid of DayViews, one row a week from Sunday.
package com.imanoweb.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomCalendarView extends LinearLayout {
    private CalendarListener calendarListener;
    private List<DayDecorator> decorators = new ArrayList<>();
    private Calendar currentMonth = Calendar.getInstance();
    private final TextView txtTitle;
    private final LinearLayout grid;

    /**
     * The attributes reach only LinearLayout here, so the view ignores any colour or style
     * settings given in XML, unlike the library's own view, which reads its custom attributes to
     * style the calendar.
     */
    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button btnPrevious = new Button(context);
        btnPrevious.setText("<");
        txtTitle = new TextView(context);
        txtTitle.setGravity(Gravity.CENTER);
        Button btnNext = new Button(context);
        btnNext.setText(">");
        header.addView(btnPrevious);
        header.addView(txtTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(btnNext);
        addView(header);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);

        btnPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(-1);
            }
        });
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(1);
            }
        });
        refreshCalendar(currentMonth);
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
    }

    /**
     * Draws the month of the given calendar; each day keeps that calendar's time of day.
     */
    public void refreshCalendar(Calendar calendar) {
        currentMonth = (Calendar) calendar.clone();
        txtTitle.setText(new SimpleDateFormat("MMMM yyyy").format(currentMonth.getTime()));
        grid.removeAllViews();

        Calendar day = (Calendar) currentMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int month = day.get(Calendar.MONTH);
        int column = day.get(Calendar.DAY_OF_WEEK) - 1;
        LinearLayout week = addWeek(column);
        while (day.get(Calendar.MONTH) == month) {
            if (column == 7) {
                week = addWeek(0);
                column = 0;
            }
            final DayView dayView = new DayView(getContext(), day.getTime());
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (calendarListener != null) {
                        calendarListener.onDateSelected(dayView.getDate());
                    }
                }
            });
            for (DayDecorator decorator : decorators) {
                decorator.decorate(dayView);
            }
            week.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            column++;
            day.add(Calendar.DATE, 1);
        }
        // Blank cells after the last day keep the columns aligned.
        for (; column < 7; column++) {
            addBlank(week);
        }
    }

    private LinearLayout addWeek(int blanks) {
        LinearLayout week = new LinearLayout(getContext());
        grid.addView(week);
        for (int i = 0; i < blanks; i++) {
            addBlank(week);
        }
        return week;
    }

    private void addBlank(LinearLayout week) {
        week.addView(new View(getContext()), new LayoutParams(0, 1, 1));
    }

    private void changeMonth(int months) {
        Calendar calendar = (Calendar) currentMonth.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, months);
        refreshCalendar(calendar);
        if (calendarListener != null) {
            calendarListener.onMonthChanged(calendar.getTime());
        }
    }
}
