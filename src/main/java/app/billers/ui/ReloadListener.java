package app.billers.ui;

import com.dorbetor.mobile.models.merchant.ReloadMerchant;

/**
 * Told which reload merchant the user picked.
 */
public interface ReloadListener {
    void onReloadMerchant(ReloadMerchant merchant);
}
