/*
 * Creates and versions the SQLite file that holds the schedule and category tables, building its
 * CREATE and DROP statements from the names in DbContract. The framework calls onCreate on first
 * open, which builds both tables and seeds two categories. Any later change of DATABASE_VERSION,
 * up or down, drops both tables and runs onCreate again. DbRepository reaches the database only
 * through this helper, so the columns created here must match every column it reads and writes.
 */
package dorvoto.sb16.ua.scheduleany;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite database open helper
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Changing this number on an installed app makes the framework call onUpgrade or onDowngrade,
     * and both of them wipe all stored schedules and categories.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "ScheduleAny.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    private static final String REAL_TYPE = " REAL";
    private static final String COMMA_SEP = ",";
    /**
     * Dates are stored as INTEGER epoch milliseconds, ACTIVE as 0 or 1, and the weekday flags as
     * comma-joined TEXT. Column order here need not match the read projection, because reads look
     * every column up by name.
     */
    private static final String SQL_CREATE_SCHEDULE =
            "CREATE TABLE " + DbContract.ScheduleEntry.TABLE_NAME + " (" +
                    DbContract.ScheduleEntry._ID + INT_TYPE + " PRIMARY KEY," +
                    DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NO + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_NEXT_DATE + INT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_ALERT_DATE + INT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_DESC + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_ACTIVE + INT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_ALERT_BEFORE + INT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_CATEGORY_ID + INT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_BODY + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_ID + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_SUBJECT + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_NOTE + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_PAY_AMT + REAL_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_PAYEE_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_PLACE_LAT + REAL_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_PLACE_LNG + REAL_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_PLACE_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_SMS_BODY + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_TYPE + TEXT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_MODE + INT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_GAP + INT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_UPTO + INT_TYPE + COMMA_SEP +
                    DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_DAYS + TEXT_TYPE +
                    " )";
    private static final String SQL_CREATE_CATEGORY =
            "CREATE TABLE " + DbContract.CategoryEntry.TABLE_NAME + " (" +
                    DbContract.CategoryEntry._ID + INT_TYPE + " PRIMARY KEY," +
                    DbContract.CategoryEntry.COLUMN_NAME_CAT_NAME + TEXT_TYPE + COMMA_SEP +
                    DbContract.CategoryEntry.COLUMN_NAME_CAT_COLOR + TEXT_TYPE + " )";
    private static final String SQL_DELETE_SCHEDULE =
            "DROP TABLE IF EXISTS " + DbContract.ScheduleEntry.TABLE_NAME;
    private static final String SQL_DELETE_CATEGORY =
            "DROP TABLE IF EXISTS " + DbContract.CategoryEntry.TABLE_NAME;
    Context context;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The category table is created and seeded before any schedule can exist. General is
        // inserted first into the empty table, so it gets the lowest _id; deleteCategory moves
        // orphaned schedules to the first category by _id.
        sqLiteDatabase.execSQL(SQL_CREATE_CATEGORY);
        sqLiteDatabase.execSQL(SQL_CREATE_SCHEDULE);
        // default categories
        ContentValues cv = new ContentValues();
        cv.put(DbContract.CategoryEntry.COLUMN_NAME_CAT_NAME, Constants.CATEGORY_GENERAL);
        cv.put(DbContract.CategoryEntry.COLUMN_NAME_CAT_COLOR, Constants.CATEGORY_GENERAL_COLOR);
        sqLiteDatabase.insert(DbContract.CategoryEntry.TABLE_NAME, null, cv);
        cv = new ContentValues();
        cv.put(DbContract.CategoryEntry.COLUMN_NAME_CAT_NAME, Constants.CATEGORY_IMPORTANT);
        cv.put(DbContract.CategoryEntry.COLUMN_NAME_CAT_COLOR, Constants.CATEGORY_IMPORTANT_COLOR);
        sqLiteDatabase.insert(DbContract.CategoryEntry.TABLE_NAME, null, cv);
    }

    /**
     * Both DROP statements use IF EXISTS, so the reset also works when either table is absent, and
     * onCreate then seeds the two default categories again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //onupgrade drop table and recreate (without saving data) [[BEWARE]]
        sqLiteDatabase.execSQL(SQL_DELETE_SCHEDULE);
        sqLiteDatabase.execSQL(SQL_DELETE_CATEGORY);
        onCreate(sqLiteDatabase);
    }

    /**
     * SQLiteOpenHelper's own onDowngrade throws, so delegating here turns a lower version into the
     * same drop-and-recreate reset instead of a failure to open the database.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
