/*
 * Manages one SQLite database file through SQLiteOpenHelper: the constructor names the file and
 * schema version, onCreate builds the User, Hola and Contact tables, and onUpgrade drops and
 * rebuilds them when the file's stored version is below MYDATABASE_VERSION. Each data method first
 * calls openToRead or openToWrite, which stores the helper's database handle in a shared field,
 * then makes one SQLiteDatabase call on it. Cursors returned by query and queueAll belong to the
 * caller, and close() releases the shared handle before the helper.
 */
package com.norbelor.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteAdapter extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * drops every table, so all stored rows are lost.
     */
    public static final int MYDATABASE_VERSION = 3;
    public static final String MYDATABASE_NAME = "database.db";
    private static String DB_PATH = "/data/data/com.norbelor.android/databases/";
    /**
     * Handle from the latest openToRead or openToWrite; each data method refreshes it before use,
     * so it is null only before the first such call.
     */
    private SQLiteDatabase sqLiteDatabase;
    private Context context;

    /**
     * _id INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert without _id gets the next
     * free row number.
     */
    private static final String CREATE_TABLE_User =
            "CREATE TABLE User (_id INTEGER PRIMARY KEY, avatar_image_full String, avatar_image_map String, bio String, chat_push_count String, country_code String, cover_image String, cover_image_320x270 String, credit String, device_token String, displayname String, email String, facebook_access_token String, facebook_id String, facebook_name String, friend_new Boolean, friend_timestamp String, iden String, latitude String, location_status String, longitude String, noti_push_count String, password String, phone String, phone_verify_code String, phone_verify_time String, post_private String, profile_image String, profile_image_120 String, profile_image_200 String, role String, sex String, status String, subscription String, sv_allow_chatrooms_location String, av_allow_hola_location String, av_disallow_chatrooms_noti String, sv_disallow_hola_noti String, total_friend String, total_like String, total_post String, username String, uuid String, tutorial_done String, last_message String, last_message_timestamp String, user_id String);";

    private static final String CREATE_TABLE_Hola =
            "CREATE TABLE Hola (_id INTEGER PRIMARY KEY, session_key String, user_id String);";

    private static final String CREATE_TABLE_Contact =
            "CREATE TABLE Contact (_id INTEGER PRIMARY KEY, user_id String, json Text);";

    public SQLiteAdapter(Context context) {
        super(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
        this.context = context;
    }
    /**
     * getReadableDatabase normally returns the same writable handle and falls back to read-only
     * only when the disk cannot be written.
     */
    public SQLiteAdapter openToRead() throws android.database.SQLException {
        sqLiteDatabase = this.getReadableDatabase();
        return this;
    }
    public SQLiteAdapter openToWrite() throws android.database.SQLException {
        sqLiteDatabase = this.getWritableDatabase();
        return this;
    }

    /**
     * The row id returned by insert, or -1 on failure, is discarded, so callers cannot tell
     * whether the row was stored.
     */
    public void insert(final ContentValues contentValues, final String table) {
        openToWrite();
        sqLiteDatabase.insert(table, null, contentValues);
    }
    
    /**
     * A null where clause deletes every row, and the return value is the number of rows removed.
     */
    public int deleteAll(final String tableName) { 
        openToWrite();
        return sqLiteDatabase.delete(tableName, null, null);
    }

    /**
     * The id argument is used as the entire WHERE clause with no bind arguments, so callers pass a
     * full condition such as _id=5; a null id updates every row.
     */
    public void update(final String table, final ContentValues args, final String id) {
        openToWrite();
        sqLiteDatabase.update(table, args, id, null);
    }

    /**
     * The SQL runs exactly as given, and the caller must close the returned cursor.
     */
    public Cursor query(final String query) throws SQLException{
        openToRead();
        return sqLiteDatabase.rawQuery(query, null);
    }

    /**
     * conflictAlgorithm takes a SQLiteDatabase.CONFLICT_* value; for example, CONFLICT_REPLACE
     * deletes any row with the same primary key before inserting.
     */
    public void insertWithOnConflict(final String table, final String nullColumnHack, final ContentValues initialValues, final int conflictAlgorithm) {
        openToWrite();
        sqLiteDatabase.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    /**
     * The table name is concatenated into the SQL, so it must be a plain table identifier; the
     * result holds every row and column.
     */
    public Cursor queueAll(final String table) {
        openToRead();
        String query = "select * from " + table;
        return sqLiteDatabase.rawQuery(query, null);
    }

    @Override
    public synchronized void close() {
        if (sqLiteDatabase != null) sqLiteDatabase.close();
        super.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, inside the helper's own
        // transaction.
        db.execSQL(CREATE_TABLE_User);
        db.execSQL(CREATE_TABLE_Hola);
        db.execSQL(CREATE_TABLE_Contact);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Every upgrade, whatever oldVersion is, discards all three tables and their rows before
        // rebuilding the current schema.
        db.execSQL("DROP TABLE IF EXISTS User");
        db.execSQL("DROP TABLE IF EXISTS Hola");
        db.execSQL("DROP TABLE IF EXISTS Contact");

        // Create tables again
        onCreate(db);
    }
}
