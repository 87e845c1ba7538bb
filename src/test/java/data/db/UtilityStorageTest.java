/*
 * Exercises the utility merchant and category DAOs under Robolectric. Rows are written through a
 * DAO, read back, then cleared. The first test checks category filtering and a name search. The
 * second shows that a newly created UtilityMerchantDao finds none of the merchants inserted
 * through an earlier instance. Categories written through one UtilityCategoryDao are read by
 * another.
 */
package data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorbetor.mobile.models.merchant.UtilityMerchantCategoryResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.sqlite.utility.UtilityCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// No screen of the app is started here, so the plain Application is enough.
@Config(application = android.app.Application.class)
public class UtilityStorageTest {

    /**
     * Initialised for each test instance, since JUnit creates a new one for every test method.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a merchant whose provider id is derived as id * 10, so merchant 1 gets provider 10,
     * which the first test checks after the round trip. The regex and minimum amount are fixed so
     * their read-back can be compared exactly.
     */
    private static UtilityMerchantRequest merchant(int id, String name, String category) {
        UtilityMerchantRequest m = new UtilityMerchantRequest();
        m.setUtilityMerchantId(id);
        m.setUtilityMerchantName(name);
        m.setMerchantUtilityCategory(category);
        m.setUtilityProviderId(id * 10);
        m.setUtilityAccountNoRegex("^[0-9]{10}$");
        m.setMinimumTransactionAmount("100.00");
        return m;
    }

    @Test
    public void savedMerchantsAreReadBackByCategoryAndNameSearch() {
        UtilityMerchantDao merchants = new UtilityMerchantDao(context);
        merchants.insertMerchant(merchant(1, "Water Board", "WATER"));
        merchants.insertMerchant(merchant(2, "City Water", "WATER"));
        merchants.insertMerchant(merchant(3, "Power Board", "POWER"));

        // A null search returns every merchant of the category, here both WATER merchants and not
        // the POWER one.
        List<UtilityMerchantRequest> water = merchants.loadMerchants("WATER", null);
        assertEquals(2, water.size());
        // "board" matches "Water Board" despite the capital B. "Power Board" is excluded by its
        // POWER category, so exactly one merchant remains.
        List<UtilityMerchantRequest> boards = merchants.loadMerchants("WATER", "board");
        assertEquals(1, boards.size());
        UtilityMerchantRequest board = boards.get(0);
        assertEquals(1, board.getUtilityMerchantId());
        assertEquals("Water Board", board.getUtilityMerchantName());
        assertEquals(10, board.getUtilityProviderId());
        assertEquals("^[0-9]{10}$", board.getUtilityAccountNoRegex());
        assertEquals("100.00", board.getMinimumTransactionAmount());

        // After clearMerchants, the category that held two rows reads back empty.
        merchants.clearMerchants();
        assertTrue(merchants.loadMerchants("WATER", null).isEmpty());
    }

    @Test
    public void aNewMerchantStoreStartsEmptyWhileCategoriesStay() {
        UtilityCategoryDao categories = new UtilityCategoryDao(context);
        UtilityMerchantCategoryResponse water = new UtilityMerchantCategoryResponse();
        water.setId(7);
        water.setCode("WATER");
        water.setDescription("Water bills");
        water.setMerchantList(new ArrayList<>());
        categories.insertCategory(water);
        // Inserted through a separate instance from the one that loads on the next line.
        new UtilityMerchantDao(context).insertMerchant(merchant(1, "Water Board", "WATER"));

        // A fresh merchant DAO sees nothing from the earlier insert, so each new instance starts
        // with an empty merchant store.
        assertTrue(new UtilityMerchantDao(context).loadMerchants("WATER", null).isEmpty());
        // A fresh category DAO still reads back id 7, code WATER and the description.
        List<UtilityCategory> saved = new UtilityCategoryDao(context).loadCategories();
        assertEquals(1, saved.size());
        assertEquals(7, saved.get(0).getId());
        assertEquals("WATER", saved.get(0).getCode());
        assertEquals("Water bills", saved.get(0).getDescription());

        // clearCategories removes the row inserted above, and the same instance then reads an
        // empty list.
        categories.clearCategories();
        assertTrue(categories.loadCategories().isEmpty());
    }
}
