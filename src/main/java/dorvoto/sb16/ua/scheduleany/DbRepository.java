/*
 * Reads and writes schedules and categories in the SQLite database opened through DbHelper,
 * converting between table rows and DbContract.Schedule and DbContract.Category objects. Writes
 * build ContentValues from object fields, storing dates as epoch milliseconds (0 for none) and
 * weekday flags as a comma-joined string. Reads go through readScheduleFromCursor, which reverses
 * those encodings, works out isPassed and isNow against the current time, and looks up each row's
 * category with a separate query. Each method asks the helper for a database on entry, and
 * closeConnection releases it when the caller is done.
 */
package dorvoto.sb16.ua.scheduleany;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

/**
 * Repository interface of DB
 */
public class DbRepository {

    //instance of the db helper
    DbHelper dbHelper;

    //constructor and creating db helper instance
    public DbRepository(Context context) {
        // SQLiteOpenHelper opens the file lazily, so the database is created or upgraded only when
        // a method first asks for a readable or writable database.
        dbHelper = new DbHelper(context);
    }

    //closing connection
    public void closeConnection() {
        // Any exception raised while closing is swallowed, so callers never see a failure from
        // this method.
        try {
            dbHelper.close();
        } catch (Exception ex) {
        }
    }

    //inserting a schedule to db or updating it if already exists
    public long saveSchedule(DbContract.Schedule schedule) {

        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The columns shared by all types are always written. NEXT_DATE must not be null, since
        // getTime() is called on it without a check.
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_DESC, schedule.DESC);
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_TYPE, schedule.TYPE);
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_NEXT_DATE, schedule.NEXT_DATE.getTime());
        // A null alert date is stored as 0, and readScheduleFromCursor turns 0 back into null, so
        // 0 ms can never round-trip as a real alert time.
        if (schedule.ALERT_DATE != null)
            values.put(DbContract.ScheduleEntry.COLUMN_NAME_ALERT_DATE, schedule.ALERT_DATE.getTime());
        else
            values.put(DbContract.ScheduleEntry.COLUMN_NAME_ALERT_DATE, 0);
        // The same null-to-0 rule applies to the repeat end date, and reading reverses it the same
        // way.
        if (schedule.REPEAT_UPTO != null)
            values.put(DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_UPTO, schedule.REPEAT_UPTO.getTime());
        else
            values.put(DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_UPTO, 0);
        //converting days into string to save
        String days = "";
        // Joins the flags with commas and cuts the trailing one; for example {1,0,1,0,0,0,0} gives
        // "1,0,1,0,0,0,0". An empty array leaves the empty string.
        if (schedule.REPEAT_DAYS.length > 0) {
            for (Integer i : schedule.REPEAT_DAYS) {
                days += Integer.toString(i) + ",";
            }
            days = days.substring(0, days.length() - 1);
        }
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_DAYS, days);
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_GAP, schedule.REPEAT_GAP);
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_MODE, schedule.REPEAT_MODE);
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_ACTIVE, (schedule.ACTIVE ? 1 : 0));
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_ALERT_BEFORE, schedule.BEFORE);
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_CATEGORY_ID, schedule.CATEGORY_ID);
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_NOTE, schedule.NOTE);
        // Only the columns for the schedule's type are written. On insert the other type columns
        // stay NULL, and on update they keep whatever was stored before. A TYPE outside these five
        // cases writes no type-specific column, and a null TYPE makes the switch throw.
        switch (schedule.TYPE) {
            case "call":
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NO, schedule.CONTACT_NO);
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NAME, schedule.CONTACT_NAME);
                break;
            case "sms":
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NO, schedule.CONTACT_NO);
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NAME, schedule.CONTACT_NAME);
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_SMS_BODY, schedule.SMS_BODY);
                break;
            case "email":
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_ID, schedule.EMAIL_ID);
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_BODY, schedule.EMAIL_BODY);
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_SUBJECT, schedule.EMAIL_SUBJECT);
                break;
            case "place":
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_PLACE_LAT, schedule.PLACE_LAT);
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_PLACE_LNG, schedule.PLACE_LNG);
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_PLACE_NAME, schedule.PLACE_NAME);
                break;
            case "payment":
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_PAY_AMT, schedule.PAY_AMT);
                values.put(DbContract.ScheduleEntry.COLUMN_NAME_PAYEE_NAME, schedule.PAYEE_NAME);
                break;
        }
        // Insert the new row,
        long newRowId = 0;
        // A positive ID means the row already exists. The returned value differs by branch: update
        // gives the number of rows changed (0 when no row has that ID, 1 otherwise, since _id is
        // the primary key), while insert gives the new row ID, or -1 on failure.
        if (schedule.ID > 0) {
            //if already in db - update
            newRowId = db.update(
                    DbContract.ScheduleEntry.TABLE_NAME,
                    values,
                    DbContract.ScheduleEntry._ID + " = " + Long.toString(schedule.ID),
                    null);
        } else {
            //inserting into db
            newRowId = db.insert(
                    DbContract.ScheduleEntry.TABLE_NAME,
                    null,
                    values);
        }

        return newRowId;
    }

    /**
     * Counts rows by running a full SELECT and reading the cursor's row count; the row data itself
     * is never read.
     */
    public int getScheduleCount() {
        int cnt = 0;
        String countQuery = "SELECT  * FROM " + DbContract.ScheduleEntry.TABLE_NAME;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }


    /**
     * Stores the opposite of the ACTIVE value held in the passed object, not of the value in the
     * table. The object keeps its old ACTIVE value, so the caller must refresh it or flip it to
     * stay in step.
     */
    public void toggleScheduleActive(DbContract.Schedule schedule) {

        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(DbContract.ScheduleEntry.COLUMN_NAME_ACTIVE, (schedule.ACTIVE ? 0 : 1));

        db.update(
                DbContract.ScheduleEntry.TABLE_NAME,
                values,
                DbContract.ScheduleEntry._ID + " = " + Long.toString(schedule.ID),
                null);
    }

    /**
     * Both bounds are epoch milliseconds and both are inclusive, matching how NEXT_DATE is stored.
     * For example, fromdate 1000 and todate 2000 return rows dated 1000 through 2000, earliest
     * first.
     */
    public ArrayList<DbContract.Schedule> getSchedulesByDate(long fromdate, long todate)
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = getScheduleProjection();
        String sortOrder = DbContract.ScheduleEntry.COLUMN_NAME_NEXT_DATE;

        String query = DbContract.ScheduleEntry.COLUMN_NAME_NEXT_DATE+" <= "+ todate +" and "+
                DbContract.ScheduleEntry.COLUMN_NAME_NEXT_DATE+" >= "+fromdate;

        Cursor cursor = db.query(
                DbContract.ScheduleEntry.TABLE_NAME,  // The table to query
                projection,                               // The columns to return
                query,                                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder + " asc"                               // The sort order
        );

        ArrayList<DbContract.Schedule> mArrayList = new ArrayList<DbContract.Schedule>();
        // Each row goes through readScheduleFromCursor, so each one also costs a category lookup.
        while (cursor.moveToNext()) {
            DbContract.Schedule schedule = readScheduleFromCursor(cursor);
            mArrayList.add(schedule);
        }
        cursor.close();
        return mArrayList;
    }

    /**
     * Builds an optional WHERE clause from key and runs one query ordered by next date. Rows are
     * then kept or dropped by filterMode in memory, because isPassed is only worked out as each
     * row is read. A null key throws at key.length().
     */
    public ArrayList<DbContract.Schedule> getSchedules(String key, int filterMode) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = getScheduleProjection();
        String sortOrder = DbContract.ScheduleEntry.COLUMN_NAME_NEXT_DATE;

        String query = null;
        String[] queryArgs = null;
        // An empty key leaves both the clause and the arguments null, which selects every row. A
        // non-empty key is bound as an argument and matched anywhere in the description.
        if (key.length() > 0) {
            query = DbContract.ScheduleEntry.COLUMN_NAME_DESC + " like ?";
            queryArgs = new String[]{"%" + key + "%"};
            //finding category matches too
            ArrayList<DbContract.Category> categories = searchCategories(key);
            //if any category matches with the search key add the condition to the sql of that too
            if (categories.size() > 0) {
                // Matching category IDs are appended as literals and the trailing comma is cut.
                // For example, categories 3 and 5 give "desc like ? or catid in (3,5)", so a
                // schedule matches on either its description or its category name.
                query += " or " + DbContract.ScheduleEntry.COLUMN_NAME_CATEGORY_ID + " in (";
                for (DbContract.Category cat : categories) {
                    query += Long.toString(cat.ID) + ",";
                }
                query = query.substring(0, query.length() - 1);
                query += ")";
            }
        }

        Cursor cursor = db.query(
                DbContract.ScheduleEntry.TABLE_NAME,  // The table to query
                projection,                               // The columns to return
                query,                                // The columns for the WHERE clause
                queryArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder + " asc"                               // The sort order
        );
        ArrayList<DbContract.Schedule> mArrayList = new ArrayList<DbContract.Schedule>();
        boolean isSave;
        while (cursor.moveToNext()) {
            DbContract.Schedule schedule = readScheduleFromCursor(cursor);
            isSave = false;
            //filter the schedules before adding them into the list
            if (filterMode == Constants.FILTER_UPCOMING) {
                if (schedule.ACTIVE && schedule.isPassed == false)//Upcoming
                {
                    isSave = true;
                }
            } else if (filterMode == Constants.FILTER_PASSED) {
                if (schedule.ACTIVE && (schedule.isPassed == true))//Passed
                {
                    isSave = true;
                }
            } else if (filterMode == Constants.FILTER_INACTIVE) {
                if (schedule.ACTIVE == false)//Archived
                {
                    isSave = true;
                }
            }
            if (isSave)
                mArrayList.add(schedule);
        }
        cursor.close();
        return mArrayList;
    }

    /**
     * Runs the same query as getSchedules with an empty key but applies no filter, so passed and
     * inactive rows are included.
     */
    public ArrayList<DbContract.Schedule> getAllSchedules() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = getScheduleProjection();
        String sortOrder = DbContract.ScheduleEntry.COLUMN_NAME_NEXT_DATE;

        String query = null;
        Cursor cursor = db.query(
                DbContract.ScheduleEntry.TABLE_NAME,  // The table to query
                projection,                               // The columns to return
                query,                                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder + " asc"                               // The sort order
        );
        ArrayList<DbContract.Schedule> mArrayList = new ArrayList<DbContract.Schedule>();
        while (cursor.moveToNext()) {
            DbContract.Schedule schedule = readScheduleFromCursor(cursor);
            mArrayList.add(schedule);
        }
        cursor.close();
        return mArrayList;
    }

    /**
     * Deleting an ID that no row has changes nothing and reports nothing.
     */
    public void deleteSchedule(long _ID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(
                DbContract.ScheduleEntry.TABLE_NAME,
                DbContract.ScheduleEntry._ID + " = " + Long.toString(_ID),
                null);
    }

    //returns null if no schedule has the given id
    public DbContract.Schedule getSchedule(long _ID) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = getScheduleProjection();
        String sortOrder = DbContract.ScheduleEntry.COLUMN_NAME_NEXT_DATE;

        // _ID is unique, so at most one row comes back and only that first row is decoded.
        Cursor cursor = db.query(
                DbContract.ScheduleEntry.TABLE_NAME,  // The table to query
                projection,                               // The columns to return
                DbContract.ScheduleEntry._ID + " = " + Long.toString(_ID),
                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder + " asc"                               // The sort order
        );
        DbContract.Schedule schedule = null;
        if (cursor.moveToNext()) {
            schedule = readScheduleFromCursor(cursor);
        }
        cursor.close();
        return schedule;
    }

    /**
     * A null WHERE clause removes every schedule row; the category table is left as it is.
     */
    public void deleteAllSchedules() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(
                DbContract.ScheduleEntry.TABLE_NAME,
                null,
                null);
    }

    /**
     * Follows the same insert-or-update rule as saveSchedule: it returns the count of updated rows
     * when ID is positive, and otherwise the new row ID or -1.
     */
    public long saveCategory(DbContract.Category category) {

        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(DbContract.CategoryEntry.COLUMN_NAME_CAT_NAME, category.CAT_NAME);
        values.put(DbContract.CategoryEntry.COLUMN_NAME_CAT_COLOR, category.CAT_COLOR);

        // Update the existing row or insert a new one
        long newRowId = 0;
        if (category.ID > 0) {
            // ScheduleEntry._ID and CategoryEntry._ID are both BaseColumns._ID, so this clause
            // targets the category's own _id column.
            newRowId = db.update(
                    DbContract.CategoryEntry.TABLE_NAME,
                    values,
                    DbContract.ScheduleEntry._ID + " = " + Long.toString(category.ID),
                    null);
        } else {
            newRowId = db.insert(
                    DbContract.CategoryEntry.TABLE_NAME,
                    null,
                    values);
        }

        return newRowId;
    }

    /**
     * Ordered by _id ascending, so the first element is the earliest-inserted category still
     * present; deleteCategory depends on this order to pick its default.
     */
    public ArrayList<DbContract.Category> getCategories() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = getCategoryProjection();
        String sortOrder = DbContract.CategoryEntry._ID;

        Cursor cursor = db.query(
                DbContract.CategoryEntry.TABLE_NAME,  // The table to query
                projection,                               // The columns to return
                null,                                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder + " asc"                               // The sort order
        );
        ArrayList<DbContract.Category> mArrayList = new ArrayList<DbContract.Category>();
        while (cursor.moveToNext()) {
            DbContract.Category category = readCategoryFromCursor(cursor);
            mArrayList.add(category);
        }
        cursor.close();
        return mArrayList;
    }

    /**
     * An empty key drops the WHERE clause and returns every category; getSchedules calls this only
     * with a non-empty key.
     */
    public ArrayList<DbContract.Category> searchCategories(String key) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = getCategoryProjection();
        String sortOrder = DbContract.CategoryEntry._ID;

        String query = null;
        String[] queryArgs = null;
        if (key.length() > 0) {
            query = DbContract.CategoryEntry.COLUMN_NAME_CAT_NAME + " like ?";
            queryArgs = new String[]{"%" + key + "%"};
        }

        Cursor cursor = db.query(
                DbContract.CategoryEntry.TABLE_NAME,  // The table to query
                projection,                               // The columns to return
                query,                                // The columns for the WHERE clause
                queryArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder + " asc"                               // The sort order
        );
        ArrayList<DbContract.Category> mArrayList = new ArrayList<DbContract.Category>();
        while (cursor.moveToNext()) {
            DbContract.Category category = readCategoryFromCursor(cursor);
            mArrayList.add(category);
        }
        cursor.close();
        return mArrayList;
    }

    public DbContract.Category getCategory(long _ID) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = getCategoryProjection();
        String sortOrder = DbContract.CategoryEntry._ID;
        Cursor cursor = db.query(
                DbContract.CategoryEntry.TABLE_NAME,  // The table to query
                projection,                               // The columns to return
                DbContract.ScheduleEntry._ID + " = " + Long.toString(_ID),                                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder + " asc"                               // The sort order
        );
        // When no row matches, this fresh Category (ID -1, empty name, "#000") is returned instead
        // of null, so readScheduleFromCursor always gets a usable name and colour.
        DbContract.Category category = new DbContract().new Category();
        while (cursor.moveToNext()) {
            category = readCategoryFromCursor(cursor);
        }
        cursor.close();
        return category;
    }

    /**
     * Nothing happens when catName equals the General name. The check uses the name passed in, not
     * the name stored for _ID.
     */
    public void deleteCategory(long _ID, String catName) {
        //un deletable General category
        if (!Constants.CATEGORY_GENERAL.equals(catName)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The row is deleted before the default is looked up, so the deleted category can
            // never be chosen as the new home for its schedules.
            db.delete(
                    DbContract.CategoryEntry.TABLE_NAME,
                    DbContract.CategoryEntry._ID + " = " + Long.toString(_ID),
                    null);
            //get the default category ID
            long defid = getCategories().get(0).ID;
            //updating the schedules (of deleted category) to default category
            ContentValues values = new ContentValues();
            // Every schedule still pointing at the deleted ID moves to the first remaining
            // category in one update. At least one category must remain, or get(0) throws before
            // this point.
            values.put(DbContract.ScheduleEntry.COLUMN_NAME_CATEGORY_ID, defid);
            db.update(
                    DbContract.ScheduleEntry.TABLE_NAME,
                    values,
                    DbContract.ScheduleEntry.COLUMN_NAME_CATEGORY_ID + " = " + Long.toString(_ID),
                    null);
        }
    }

    /**
     * The list must include every column that readScheduleFromCursor looks up, because
     * getColumnIndexOrThrow throws when the cursor lacks a column.
     */
    private String[] getScheduleProjection() {
        String[] projection = {
                DbContract.ScheduleEntry._ID,
                DbContract.ScheduleEntry.COLUMN_NAME_NEXT_DATE,
                DbContract.ScheduleEntry.COLUMN_NAME_DESC,
                DbContract.ScheduleEntry.COLUMN_NAME_TYPE,
                DbContract.ScheduleEntry.COLUMN_NAME_ACTIVE,
                DbContract.ScheduleEntry.COLUMN_NAME_ALERT_BEFORE,
                DbContract.ScheduleEntry.COLUMN_NAME_ALERT_DATE,
                DbContract.ScheduleEntry.COLUMN_NAME_CATEGORY_ID,
                DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NO,
                DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NAME,
                DbContract.ScheduleEntry.COLUMN_NAME_SMS_BODY,
                DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_ID,
                DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_BODY,
                DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_SUBJECT,
                DbContract.ScheduleEntry.COLUMN_NAME_PLACE_NAME,
                DbContract.ScheduleEntry.COLUMN_NAME_PLACE_LAT,
                DbContract.ScheduleEntry.COLUMN_NAME_PLACE_LNG,
                DbContract.ScheduleEntry.COLUMN_NAME_PAYEE_NAME,
                DbContract.ScheduleEntry.COLUMN_NAME_PAY_AMT,
                DbContract.ScheduleEntry.COLUMN_NAME_NOTE,
                DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_DAYS,
                DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_UPTO,
                DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_GAP,
                DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_MODE
        };
        return projection;
    }

    //reading schedule object from cursor instance
    private DbContract.Schedule readScheduleFromCursor(Cursor cursor) {
        // Numeric columns are read as strings and parsed, so a NULL in any of them makes the parse
        // throw. saveSchedule always writes the common numeric columns, and the place and payment
        // numbers are parsed only for their own type.
        DbContract.Schedule schedule = new DbContract().new Schedule();

        schedule.ID = cursor.getLong(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry._ID));
        schedule.DESC = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_DESC));
        schedule.TYPE = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_TYPE));
        // A stored 1 reads as true; any other stored value reads as false.
        schedule.ACTIVE = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_ACTIVE))) == 1;
        schedule.BEFORE = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_ALERT_BEFORE)));
        schedule.REPEAT_MODE = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_MODE)));
        schedule.REPEAT_GAP = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_GAP)));
        schedule.NOTE = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_NOTE));

        Date dt;
        long milis_next = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_NEXT_DATE)));
        schedule.NEXT_DATE = null;
        try {
            dt = new Date(milis_next);
            // isPassed is set when the next date is strictly earlier than the current time. isNow
            // is set only on an exact millisecond match with an active schedule, and a later date
            // leaves both flags false. The current time is fetched again for each comparison.
            schedule.NEXT_DATE = dt;
            // check is the schedule past
            if (schedule.NEXT_DATE.getTime() < Util.getCurrentTime().getTime())
                schedule.isPassed = true;
            else if (schedule.NEXT_DATE.getTime() == Util.getCurrentTime().getTime() && schedule.ACTIVE == true)
                schedule.isNow = true;
        } catch (Exception exd) {
        }

        long milis_upto = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_UPTO)));
        schedule.REPEAT_UPTO = null;
        // 0 is the value saveSchedule writes when there is no end date, so it turns back into null
        // here.
        if (milis_upto != 0) {
            dt = new Date(milis_upto);
            try {
                schedule.REPEAT_UPTO = dt;
            } catch (Exception exd) {
            }
        }

        long milis_next_alert = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_ALERT_DATE)));
        schedule.ALERT_DATE = null;
        // Applies the same 0-to-null rule to the alert date.
        if (milis_next_alert != 0) {
            dt = new Date(milis_next_alert);
            try {
                schedule.ALERT_DATE = dt;
            } catch (Exception exd) {
            }
        }
        String daysStr = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_REPEAT_DAYS));
        // Fills the slots in order, so "1,0,1,0,0,0,0" sets all seven. A shorter string leaves the
        // later slots at 0. The stored string must not be empty and must hold at most seven
        // entries, or parsing or indexing throws.
        String[] daysArr = daysStr.split(",");
        for (int i = 0; i < daysArr.length; i++) {
            schedule.REPEAT_DAYS[i] = Integer.parseInt(daysArr[i]);
        }

        // Mirrors the switch in saveSchedule, so only the type's own columns are read and every
        // other field keeps its Schedule default.
        switch (schedule.TYPE) {
            case "call":
                schedule.CONTACT_NAME = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NAME));
                schedule.CONTACT_NO = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NO));
                break;
            case "sms":
                schedule.CONTACT_NAME = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NAME));
                schedule.CONTACT_NO = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_CONTACT_NO));
                schedule.SMS_BODY = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_SMS_BODY));
                break;
            case "email":
                schedule.EMAIL_ID = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_ID));
                schedule.EMAIL_BODY = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_BODY));
                schedule.EMAIL_SUBJECT = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_EMAIL_SUBJECT));
                break;
            case "place":
                schedule.PLACE_LAT = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_PLACE_LAT)));
                schedule.PLACE_LNG = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_PLACE_LNG)));
                schedule.PLACE_NAME = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_PLACE_NAME));
                break;
            case "payment":
                schedule.PAY_AMT = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_PAY_AMT)));
                schedule.PAYEE_NAME = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_PAYEE_NAME));
                break;
        }
        schedule.CATEGORY_ID = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.ScheduleEntry.COLUMN_NAME_CATEGORY_ID)));
        // Runs one more query on the category table for each row while the outer cursor is still
        // open. A missing category gives an empty name and "#000" rather than failing.
        DbContract.Category cat = getCategory(schedule.CATEGORY_ID);
        schedule.CategoryName = cat.CAT_NAME;
        schedule.CategoryColor = cat.CAT_COLOR;
        return schedule;
    }

    /**
     * This is the column list for every category query, and readCategoryFromCursor needs all three
     * columns in it.
     */
    private String[] getCategoryProjection() {
        String[] projection = {
                DbContract.CategoryEntry._ID,
                DbContract.CategoryEntry.COLUMN_NAME_CAT_NAME,
                DbContract.CategoryEntry.COLUMN_NAME_CAT_COLOR
        };
        return projection;
    }

    /**
     * The cursor must include the three columns from getCategoryProjection, or
     * getColumnIndexOrThrow throws.
     */
    private DbContract.Category readCategoryFromCursor(Cursor cursor) {
        DbContract.Category category = new DbContract().new Category();
        category.ID = cursor.getLong(cursor.getColumnIndexOrThrow(DbContract.CategoryEntry._ID));
        category.CAT_NAME = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.CategoryEntry.COLUMN_NAME_CAT_NAME));
        category.CAT_COLOR = cursor.getString(cursor.getColumnIndexOrThrow(DbContract.CategoryEntry.COLUMN_NAME_CAT_COLOR));
        return category;
    }
}
