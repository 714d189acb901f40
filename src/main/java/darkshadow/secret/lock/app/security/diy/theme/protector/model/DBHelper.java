/*
 * Keeps the app-lock data in a local SQLite database with three tables: locked apps (name,
 * package, status text), a list of package strings, and intruder records (image string, package,
 * date, time, status). SQLiteOpenHelper runs onCreate to build all three tables the first time
 * getWritableDatabase or getReadableDatabase opens the file, and every other method depends on
 * that. Insert methods write one row each. Query methods copy cursor rows by column position into
 * model objects. Update methods rewrite the status column, matched by package or by id.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper. onUpgrade has an empty body, so raising this number by itself
     * leaves the tables in existing databases unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "Super_Security";

    private static final String TABLE_APP = "AppLock";

    private static final String TABLE_RUN_APP = "Run_App";

    private static final String TABLE_INTRUDER = "Intruder";

    private static final String KEY_ID = "id";

    /**
     * The column is named with exactly this string on disk, so changing the spelling would stop
     * queries from matching tables that were already created.
     */
    private static final String KEY_APP_NAME = "AppnName";

    /**
     * Used as a column in both the AppLock table and the Intruder table.
     */
    private static final String KEY_APP_PACKAGE = "PackageName";

    /**
     * Shared by the AppLock and Intruder tables, and each update method rewrites only this column.
     */
    private static final String KEY_STATUS = "Status";

    private static final String KEY_RUN_APP = "Package";

    private static final String KEY_IMAGE = "Image";
    private static final String KEY_DATE = "Date";
    private static final String KEY_TIME = "Time";

    /**
     * The column order is id(0), name(1), package(2), status(3). getStatusData reads status by
     * index 3, so reordering these columns would break it.
     */
    String CREATE_TABLE_APP = "CREATE TABLE " + TABLE_APP + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_APP_NAME
            + " TEXT," + KEY_APP_PACKAGE + " TEXT,"
            + KEY_STATUS + " TEXT)";

    String CREATE_TABLE_RUN_APP = "CREATE TABLE " + TABLE_RUN_APP + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_RUN_APP
            + " TEXT)";

    /**
     * The column order is id(0), image(1), package(2), date(3), time(4), status(5). All three
     * intruder readers depend on these exact indices.
     */
    String CREATE_TABLE_INTRUDER = "CREATE TABLE " + TABLE_INTRUDER + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_IMAGE
            + " TEXT," + KEY_APP_PACKAGE + " TEXT," + KEY_DATE + " TEXT,"
            + KEY_TIME + " TEXT," + KEY_STATUS + " TEXT)";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, and creates every table in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_APP);
        db.execSQL(CREATE_TABLE_RUN_APP);
        db.execSQL(CREATE_TABLE_INTRUDER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts without looking for an existing row with the same package. Exists(String) detects
     * such a row, so duplicates are possible unless it is checked first.
     */
    public void addAppInfo(Application app) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_APP_NAME, app.getAppname());
        values.put(KEY_APP_PACKAGE, app.getApppackage());
        values.put(KEY_STATUS, app.getStatus());

        db.insert(TABLE_APP, null, values);
    }

    //Add record
    public void addIntruderInfo(Intruder intruder) {
        SQLiteDatabase db = this.getWritableDatabase();
        // If the insert or a getter throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the row back. The exception is caught here, so the caller gets no sign that the
        // insert failed.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_IMAGE, intruder.imgIntruder);
            values.put(KEY_APP_PACKAGE, intruder.getPacName());
            values.put(KEY_DATE, intruder.getDate());
            values.put(KEY_TIME, intruder.getTime());
            values.put(KEY_STATUS, intruder.getStatus());
            db.insert(TABLE_INTRUDER, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    public void addRunApp(String app_package) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_RUN_APP, app_package);
        db.insert(TABLE_RUN_APP, null, values);
    }

    /**
     * Returns every Run_App row, with column 0 as the id and column 1 as the package. The query
     * has no ORDER BY, so row order is not specified. An empty table gives an empty list.
     */
    public List<RunApp> dataRun() {
        List<RunApp> data = new ArrayList<RunApp>();
        String selectQuery = "SELECT * FROM " + TABLE_RUN_APP;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        while (cursor.moveToNext()) {
            RunApp run = new RunApp();
            run.setId(cursor.getString(0));
            run.setPacname(cursor.getString(1));
            data.add(run);
        }
        cursor.close();
        return data;
    }


    /**
     * True only when one row matches both name and package. String.valueOf turns a null argument
     * into the text "null", so null matches only rows holding that literal text.
     */
    public boolean Exists(String app, String p_name) {
        String countQuery = "select * from " + TABLE_APP + " where " + KEY_APP_NAME + "=? and " + KEY_APP_PACKAGE + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(app), String.valueOf(p_name)});
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    /**
     * Rewrites the status of every AppLock row with this package. If no row matches, nothing
     * changes. The method returns true whenever execSQL does not throw.
     */
    public boolean UpdateAppStatus(String apppac, String status) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("update " + TABLE_APP + " SET " + KEY_STATUS + "=? where " + KEY_APP_PACKAGE + "=?",
                new Object[]{String.valueOf(status), String.valueOf(apppac)});

        return true;
    }

    /**
     * Produces one Application per row with the package, and fills only the status field, from
     * column 3. An empty list means the package has no row.
     */
    public List<Application> getStatusData(String appac) {
        List<Application> statusList = new ArrayList<Application>();
        String selectQuery = "SELECT * FROM " + TABLE_APP + " where " + KEY_APP_PACKAGE + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(appac)});

        while (cursor.moveToNext()) {
            Application app = new Application();
            app.setStatus(cursor.getString(3));
            statusList.add(app);
        }
        cursor.close();
        return statusList;
    }

    // Checking whether a record for the package already exists
    public boolean Exists(String pacname) {
        // Matches on package alone, whatever the stored app name is.
        String countQuery = "select * from " + TABLE_APP + " where " + KEY_APP_PACKAGE + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(pacname)});
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    //delete record

    public void deleteAllRecord(String id) {
        // Removes at most the one Run_App row whose id equals the argument, for example an id
        // taken from a RunApp returned by dataRun.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_RUN_APP + " where " + KEY_ID + "=?", new Object[]{String.valueOf(id)});
    }

    /**
     * Returns two cursors: index 0 holds the query result, or null when the query yields no rows
     * or fails; index 1 is a one-column "message" cursor holding "Success" or the exception text.
     * The caller owns the index-0 cursor and must close it.
     */
    public ArrayList<Cursor> getData(String Query) {
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        String[] columns = new String[]{"message"};
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        // Both slots are filled with null first because ArrayList.set throws on an index that does
        // not exist yet.
        alc.add(null);
        alc.add(null);


        try {
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(Query, null);


            //add value to cursor2
            Cursor2.addRow(new Object[]{"Success"});

            alc.set(1, Cursor2);
            // A result with zero rows is closed here and index 0 stays null, so the caller can
            // tell "no rows" from "has rows" without reading a count.
            if (null != c && c.getCount() > 0) {


                alc.set(0, c);
                // Leaves the returned cursor on its first row, so the caller can read it before
                // moving.
                c.moveToFirst();

                return alc;
            }
            if (null != c) c.close();
            return alc;
        } catch (SQLException sqlEx) {
            Log.d("printing exception", sqlEx.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {
            Log.d("printing exception", ex.getMessage());

            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        }


    }

    /**
     * Reads the newest intruder row, the one with the highest id. If the table is empty, the id is
     * set to "-1" and every other field keeps its default, so callers test the id before using the
     * record.
     */
    public Intruder getIntruderData() {
        Intruder intruder = new Intruder();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_INTRUDER + " ORDER BY " + KEY_ID + " DESC LIMIT 1";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            intruder.setId(cursor.getString(0));
            intruder.setImgIntruder(cursor.getString(1));
            intruder.setPacName(cursor.getString(2));
            intruder.setDate(cursor.getString(3));
            intruder.setTime(cursor.getString(4));
            intruder.setStatus(cursor.getString(5));
        } else {
            intruder.setId("-1");
        }


        cursor.close();

        return intruder;
    }

    /**
     * Collects every intruder row whose status equals the argument. The query has no ORDER BY, so
     * the order is not specified.
     */
    public List<Intruder> getIntruderData(String status) {
        List<Intruder> intruderList = new ArrayList<Intruder>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_INTRUDER + " where " + KEY_STATUS + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(status)});

        while (cursor.moveToNext()) {
            Intruder intruder = new Intruder();

            intruder.setId(cursor.getString(0));
            intruder.setImgIntruder(cursor.getString(1));
            intruder.setPacName(cursor.getString(2));
            intruder.setDate(cursor.getString(3));
            intruder.setTime(cursor.getString(4));
            intruder.setStatus(cursor.getString(5));
            intruderList.add(intruder);
        }
        cursor.close();

        return intruderList;
    }

    /**
     * The same column mapping as getIntruderData(String), but for all rows, newest first by
     * descending id.
     */
    public List<Intruder> getIntruderAllData() {
        List<Intruder> intruderList = new ArrayList<Intruder>();
        String selectQuery = "SELECT * FROM " + TABLE_INTRUDER + " ORDER BY " + KEY_ID + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        while (cursor.moveToNext()) {
            Intruder intruder = new Intruder();
            intruder.setId(cursor.getString(0));
            intruder.setImgIntruder(cursor.getString(1));
            intruder.setPacName(cursor.getString(2));
            intruder.setDate(cursor.getString(3));
            intruder.setTime(cursor.getString(4));
            intruder.setStatus(cursor.getString(5));
            intruderList.add(intruder);
        }
        cursor.close();

        return intruderList;
    }

    /**
     * Changes the status of at most one row, because id is the primary key. Like UpdateAppStatus,
     * it returns true whenever execSQL does not throw.
     */
    public boolean UpdateIntruderStatus(String id, String status) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("update " + TABLE_INTRUDER + " SET " + KEY_STATUS + "=? where " + KEY_ID + "=?",
                new Object[]{String.valueOf(status), String.valueOf(id)});

        return true;
    }
}
