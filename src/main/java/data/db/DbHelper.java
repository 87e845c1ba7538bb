/*
 * Wraps one SQLite database for the data access classes that extend it. The constructor opens a
 * writable handle once and keeps it in a field. The query, clear and drop helpers build SQL by
 * appending a table or column name to a fixed prefix and run it on that handle. Subclasses create
 * their own tables in their constructors, so the lifecycle callbacks have nothing to do.
 */
package data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class provides basic SQLite operations
 */

public class DbHelper extends SQLiteOpenHelper {

    //region Class, Constants
    protected static final String DB_NAME = "iPay_APP_DB";
    protected static final int DB_VERSION = 1;
    private SQLiteDatabase database;
    private static String selectPrefix = "SELECT * FROM ";
    private static String deletePrefix = "DELETE FROM ";
    private static String dropPrefix = "DROP TABLE IF EXISTS ";
    //endregion

    //region Constructor

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening here makes the database exist and be writable before any subclass constructor
        // runs its CREATE or DROP statements.
        this.database = this.getWritableDatabase();
    }

    //endregion

    //region Public method

    public Cursor queryAll(String table) {
        // The table name goes into the SQL text as given, so it must be a real table name.
        String selectAllQuery = selectPrefix + table;
        return database.rawQuery(selectAllQuery, null);
    }

    public Cursor queryLike(String table, String field, String value, String secondField, String secondValue) {
        String selectQuery;
        String[] args;

        // Values are bound as arguments instead of being written into the query
        if (secondValue == null) {
            // When secondValue is null only the first pattern is used, and secondField is then
            // ignored.
            selectQuery = selectPrefix + table + " WHERE " + field + " LIKE ?";
            args = new String[]{String.valueOf(value)};
        } else {
            selectQuery = selectPrefix + table + " WHERE " + field + " LIKE ? AND " + secondField
                    + " LIKE ?";
            // The first value is bound as given, so it matches the whole column value unless the
            // caller adds wildcards. The second is wrapped in % to match anywhere: "city" becomes
            // "%city%".
            args = new String[]{String.valueOf(value), "%" + secondValue + "%"};
        }
        return database.rawQuery(selectQuery, args);
    }

    public void clearTable(String table) {
        String deleteQuery = deletePrefix + table;
        database.execSQL(deleteQuery);
    }

    public void execSql(String query) {
        database.execSQL(query);
    }

    public void dropTable(String table) {
        String dropQuery = dropPrefix + table;
        database.execSQL(dropQuery);
    }
    //endregion

    //region Lifecycle method
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Nothing
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Nothing
    }
    //endregion

}
