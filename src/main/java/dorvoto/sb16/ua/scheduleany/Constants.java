package dorvoto.sb16.ua.scheduleany;

/**
 * Shared keys, codes, names and colours used across the activities.
 */
public class Constants {
    public static final String ADMIN_EMAIL = "admin@mail.example";
    public static final String PRO_EXTENSION = "pro";

    /**
     * Alarm kinds: a normal alarm and an alert ahead of the event.
     */
    public static final int ALARM_NORMAL = 0;
    public static final int ALARM_ALERT_BEFORE = 1;

    public static final String SCHEDULE_TYPE_KEY = "schedule_type";
    public static final String SCHEDULE_PLACE = "place";
    public static final String SCHEDULE_SMS = "sms";
    public static final String SCHEDULE_CALL = "call";
    public static final String SCHEDULE_EMAIL = "email";
    public static final String SCHEDULE_PAYMENT = "payment";
    public static final String SCHEDULE_NOTE = "note";

    /**
     * Repeat modes, from no repeat through daily, weekly, monthly and selected weekdays.
     */
    public static final int REPEAT_NO = 0;
    public static final int REPEAT_DAY = 1;
    public static final int REPEAT_WEEK = 2;
    public static final int REPEAT_MONTH = 3;
    public static final int REPEAT_DAY_OF_WEEK = 4;

    /**
     * Codes for filtering schedules as upcoming, passed or inactive.
     */
    public static final int FILTER_INACTIVE = 2;
    public static final int FILTER_PASSED = 1;
    public static final int FILTER_UPCOMING = 0;

    public static final String CATEGORY_ALL = "All";
    /**
     * CategoryAdapter compares names with this one to lock the General row against renaming.
     */
    public static final String CATEGORY_GENERAL = "General";
    public static final String CATEGORY_IMPORTANT = "Important";

    public static final String CATEGORY_GENERAL_COLOR = "#3D4DB7";
    public static final String CATEGORY_IMPORTANT_COLOR = "#F6402C";
    /**
     * Action strings in the app's own namespace.
     */
    public static final String DEFAULT_ACTION = "dorvoto.sb16.ua.scheduleany.default";
    public static final String DONE_ACTION = "dorvoto.sb16.ua.scheduleany.done";

    public static final String PLAY_STORE_PKG_NAME = "com.android.vending";

    /**
     * Button labels of the confirmation dialogs in both activities.
     */
    public static final String CONFIRM_POSITIVE = "Confirm";
    public static final String CONFIRM_NEGATIVE = "Dismiss";

    static final int PRO_RESULT = 133;
}
