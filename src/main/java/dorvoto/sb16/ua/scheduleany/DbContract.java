/*
 * Defines the two SQLite tables and the plain objects that carry their rows. ScheduleEntry and
 * CategoryEntry name the tables and columns; DbHelper uses them to build the schema and
 * DbRepository uses them in every query. Schedule and Category are the in-memory rows that
 * DbRepository fills from cursors and writes back through ContentValues.
 */
package dorvoto.sb16.ua.scheduleany;

import android.provider.BaseColumns;

import java.util.Date;

/*
 * DB table structure classes
 */

public class DbContract {
    /**
     * Schedule is a non-static inner class, so each instance needs an enclosing object, as in new
     * DbContract().new Schedule(). Several string defaults hold the same text as their column
     * names, and that text is what gets stored when a caller never overwrites them.
     */
    public class Schedule {
        /**
         * -1 marks a row that has not been saved yet: saveSchedule inserts when ID is not positive
         * and updates otherwise, and readScheduleFromCursor replaces it with the stored _id.
         */
        public long ID = -1;
        public String DESC = "desc";
        public Date NEXT_DATE; //not null
        public Date ALERT_DATE; //can be null
        public String TYPE = "type";
        public boolean ACTIVE = false;
        public int BEFORE = 0;
        public long CATEGORY_ID = -1;
        public String CONTACT_NO = "contatno";
        public String CONTACT_NAME = "contactname";
        public String SMS_BODY = "smsbody";
        public String EMAIL_ID = "emailid";
        public String EMAIL_BODY = "emailbody";
        public String EMAIL_SUBJECT = "emailsubject";
        public String PLACE_NAME = "placename";
        public double PLACE_LAT = 0;
        public double PLACE_LNG = 0;
        public String PAYEE_NAME = "payeename";
        public double PAY_AMT = 0;
        public String NOTE = "note";
        public int REPEAT_MODE = Constants.REPEAT_NO;
        /**
         * Holds one slot per weekday, seven in all. saveSchedule stores it as a comma-joined
         * string such as "1,0,1,0,0,0,0", and readScheduleFromCursor splits that string back into
         * the slots by position.
         */
        public Integer[] REPEAT_DAYS = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        public int REPEAT_GAP = 1;
        public Date REPEAT_UPTO = null; //can be null
        /**
         * isPassed, isNow, CategoryName and CategoryColor are worked out each time a row is read
         * and are never written to the table.
         */
        public boolean isPassed = false;//not in db
        public boolean isNow = false;//not in db
        public String CategoryName = "";//not in db
        public String CategoryColor = "#000";//not in db
    }

    /**
     * Also a non-static inner class, created as new DbContract().new Category(). getCategory
     * returns these untouched defaults (ID -1, empty name, "#000") when no row matches.
     */
    public class Category {
        public long ID = -1;
        public String CAT_NAME = "";
        public String CAT_COLOR = "#000";
    }

    /* Inner class implementing base columns content */
    public static abstract class ScheduleEntry implements BaseColumns {
        /**
         * The _ID primary-key column name comes from BaseColumns and is shared with CategoryEntry.
         */
        public static final String TABLE_NAME = "schedule";

        public static final String COLUMN_NAME_CONTACT_NO = "contatno";
        public static final String COLUMN_NAME_CONTACT_NAME = "contactname";
        public static final String COLUMN_NAME_DESC = "desc";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_NEXT_DATE = "nextdate";
        public static final String COLUMN_NAME_ALERT_DATE = "nextalert";
        public static final String COLUMN_NAME_ACTIVE = "active";
        public static final String COLUMN_NAME_ALERT_BEFORE = "before";
        public static final String COLUMN_NAME_CATEGORY_ID = "catid";
        public static final String COLUMN_NAME_REPEAT_MODE = "repeatmode";
        public static final String COLUMN_NAME_REPEAT_GAP = "repeatgap";
        public static final String COLUMN_NAME_REPEAT_UPTO = "repeatupto";
        public static final String COLUMN_NAME_REPEAT_DAYS = "repeatdays";
        public static final String COLUMN_NAME_SMS_BODY = "smsbody";
        public static final String COLUMN_NAME_EMAIL_ID = "emailid";
        public static final String COLUMN_NAME_EMAIL_BODY = "emailbody";
        public static final String COLUMN_NAME_EMAIL_SUBJECT = "emailsubject";
        public static final String COLUMN_NAME_PLACE_NAME = "placename";
        public static final String COLUMN_NAME_PLACE_LAT = "placelat";
        public static final String COLUMN_NAME_PLACE_LNG = "placelng";
        public static final String COLUMN_NAME_PAYEE_NAME = "payeename";
        public static final String COLUMN_NAME_PAY_AMT = "payamt";
        public static final String COLUMN_NAME_NOTE = "note";
    }

    public static abstract class CategoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "category";

        public static final String COLUMN_NAME_CAT_NAME = "name";
        public static final String COLUMN_NAME_CAT_COLOR = "color";
    }
}
