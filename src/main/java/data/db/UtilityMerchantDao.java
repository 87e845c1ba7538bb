/*
 * Caches utility merchants in an FTS3 SQLite table and searches them by category and name. Each
 * construction drops the table and then recreates it, so a fresh DAO always starts with no rows
 * and callers must insert merchants again through insertMerchant. loadMerchants reads matches
 * through the base helper's queryLike and maps each column back to a UtilityMerchantRequest field.
 * It uses the same column names that insertMerchant writes.
 */
package data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;

import java.util.ArrayList;

public class UtilityMerchantDao extends DbHelper {

    //region Constructor
    public UtilityMerchantDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        // Because the table is dropped first, the IF NOT EXISTS below never finds an old table
        // here. Merchant rows from before are discarded on every new instance.
        this.dropMerchantTable();
        String sql = "CREATE VIRTUAL TABLE IF NOT EXISTS utility_merchant USING fts3 (" +
                "utilityMerchantId INTEGER," +
                "utilityMerchantName TEXT," +
                "logo TEXT," +
                "utilityCode TEXT," +
                "utilityProviderId TEXT," +
                "merchantUtilityCategory TEXT," +
                "referenceAccountLabel TEXT," +
                "logoImagePath TEXT," +
                "billPresentmentStatus TEXT," +
                "billPresentmentReference TEXT," +
                "accNoRegex TEXT," +
                "minimumAmount TEXT," +
                "maximumAmount TEXT," +
                "outstandingAmountEnabled TEXT," +
                "utilityCategoryCode TEXT," +
                "keyboardType TEXT," +
                "message TEXT)";

        this.execSql(sql);
    }
    //endregion

    //region Public method


    public ArrayList<UtilityMerchantRequest> loadMerchants(String merchantCategory, String serviceProvider) {
        ArrayList<UtilityMerchantRequest> utilityProviders = new ArrayList<>();
        // Category is compared with LIKE and no added wildcards, so it must match the whole stored
        // value; SQLite LIKE ignores ASCII case. A null serviceProvider skips the name filter;
        // otherwise any name containing it matches. For example ("water", "city") returns rows
        // whose category is WATER and whose name contains City.
        Cursor cursor = queryLike("utility_merchant", "merchantUtilityCategory", merchantCategory, "utilityMerchantName", serviceProvider);

        // An empty result leaves the list empty. The cursor is closed after the loop either way.
        if (cursor.moveToFirst()) {
            do {
                UtilityMerchantRequest category = new UtilityMerchantRequest();
                // Each name read below must be a column created in the constructor, because
                // getColumnIndex returns -1 for an unknown name.
                category.setUtilityMerchantId(cursor.getInt(cursor.getColumnIndex("utilityMerchantId")));
                category.setUtilityMerchantName(cursor.getString(cursor.getColumnIndex("utilityMerchantName")));
                category.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                category.setUtilityCode(cursor.getString(cursor.getColumnIndex("utilityCode")));
                // The provider id is read as text and parsed. A stored value that is not a decimal
                // integer throws NumberFormatException and ends the whole load.
                category.setUtilityProviderId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("utilityProviderId"))));
                category.setReferenceAccountLabel(cursor.getString(cursor.getColumnIndex("referenceAccountLabel")));
                category.setMerchantUtilityCategory(cursor.getString(cursor.getColumnIndex("merchantUtilityCategory")));
                category.setLogoImagePath(cursor.getString(cursor.getColumnIndex("logoImagePath")));
                category.setBillPresentmentStatus(cursor.getString(cursor.getColumnIndex("billPresentmentStatus")));
                category.setBillPresentmentReference(cursor.getString(cursor.getColumnIndex("billPresentmentReference")));
                // The column is named accNoRegex while the model property is the account number
                // regex; insertMerchant writes it under the same short name.
                category.setUtilityAccountNoRegex(cursor.getString(cursor.getColumnIndex("accNoRegex")));
                category.setMinimumTransactionAmount(cursor.getString(cursor.getColumnIndex("minimumAmount")));
                category.setMaximumTransactionAmount(cursor.getString(cursor.getColumnIndex("maximumAmount")));
                category.setOutstandingAmountEnabled(cursor.getString(cursor.getColumnIndex("outstandingAmountEnabled")));
                category.setUtilityCategoryCode(cursor.getString(cursor.getColumnIndex("utilityCategoryCode")));
                category.setKeyboardType(cursor.getString(cursor.getColumnIndex("keyboardType")));
                category.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                utilityProviders.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return utilityProviders;
    }

    public long insertMerchant(UtilityMerchantRequest request) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("utilityMerchantId", request.getUtilityMerchantId());
        cv.put("utilityMerchantName", request.getUtilityMerchantName());
        cv.put("logo", request.getLogo());
        cv.put("utilityCode", request.getUtilityCode());
        cv.put("utilityProviderId", request.getUtilityProviderId());
        cv.put("referenceAccountLabel", request.getReferenceAccountLabel());
        cv.put("merchantUtilityCategory", request.getMerchantUtilityCategory());
        cv.put("logoImagePath", request.getLogoImagePath());
        cv.put("billPresentmentStatus", request.getBillPresentmentStatus());
        cv.put("billPresentmentReference", request.getBillPresentmentReference());
        cv.put("accNoRegex", request.getUtilityAccountNoRegex());
        cv.put("minimumAmount", request.getMinimumTransactionAmount());
        cv.put("maximumAmount", request.getMaximumTransactionAmount());
        cv.put("outstandingAmountEnabled", request.getOutstandingAmountEnabled());
        cv.put("utilityCategoryCode", request.getUtilityCategoryCode());
        cv.put("keyboardType", request.getKeyboardType());
        cv.put("message", request.getMessage());

        // Returns the new row id, or -1 on an SQLite error. The column keys above must match the
        // constructor's CREATE statement exactly.
        return db.insert("utility_merchant", null, cv);
    }

    public void clearMerchants() {
        clearTable("utility_merchant");
    }

    public void dropMerchantTable() {
        dropTable("utility_merchant");
    }
    //endregion

    //region Virtual method

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Nothing
    }

    //endregion
}
