// Stand-in for the calendar view library's day decorator (not served by any registry).
package com.imanoweb.calendarview;

public interface DayDecorator {
    void decorate(DayView dayView);
}
