/*
 * Stores utility categories from a server response in a full-text (FTS3) SQLite table and reads
 * them back as model objects. The constructor makes sure the table exists, insertCategory copies
 * one response into a row, and loadCategories turns every row into a UtilityCategory.
 * clearCategories and dropCategoryTable remove the rows or the whole table through the base
 * helper.
 */
package data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetor.mobile.models.merchant.UtilityMerchantCategoryResponse;
import com.dorbetor.mobile.models.sqlite.utility.UtilityCategory;

import java.util.ArrayList;

/**
 * This class inserts, reads, clears and drops the utility_category table in SQLite
 */

public class UtilityCategoryDao extends DbHelper {

    //region Constructor
    public UtilityCategoryDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // IF NOT EXISTS keeps rows from earlier runs, so building a new DAO does not lose stored
        // categories.
        String sql = "CREATE VIRTUAL TABLE IF NOT EXISTS utility_category USING fts3 (" +
                "id INTEGER," +
                "code TEXT," +
                "description TEXT)";

        this.execSql(sql);
    }
    //endregion

    //region Public method
    public ArrayList<UtilityCategory> loadCategories() {
        ArrayList<UtilityCategory> utilityCategories = new ArrayList<>();
        Cursor cursor = queryAll("utility_category");
        // moveToFirst is false on an empty table, so the list comes back empty rather than null.
        // The cursor is closed in both cases.
        if (cursor.moveToFirst()) {
            do {
                UtilityCategory category = new UtilityCategory();
                category.setId(cursor.getInt(cursor.getColumnIndex("id")));
                category.setCode(cursor.getString(cursor.getColumnIndex("code")));
                category.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                utilityCategories.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return utilityCategories;
    }

    public long insertCategory(UtilityMerchantCategoryResponse response) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", response.getId());
        cv.put("code", response.getCode());
        cv.put("description", response.getDescription());

        // Returns the new row id, or -1 if SQLite reports an error.
        return db.insert("utility_category", null, cv);
    }

    public void clearCategories() {
        clearTable("utility_category");
    }

    public void dropCategoryTable() {
        dropTable("utility_category");
    }
    //endregion

    //region Virtual method

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Nothing
    }

    //endregion

}
