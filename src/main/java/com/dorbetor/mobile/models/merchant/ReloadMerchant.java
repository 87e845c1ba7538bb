/*
 * A Serializable bean with six String fields and plain accessors: a merchant code, an
 * account-number pattern, a logo, a keyboard type, and a minimum and a maximum transaction amount.
 * None of the fields is parsed or checked here.
 */
package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

// Model of the ReloadMerchant payload: the fields the screens read and write.
public class ReloadMerchant implements Serializable {

    private String merchantCode;
    /**
     * This is stored only as pattern text and is never compiled here. An invalid pattern shows up
     * as a PatternSyntaxException only when some caller passes it to Pattern.compile.
     */
    private String utilityAccountNoRegex;
    private String logo;
    private String keyboardType;
    /**
     * Both limits are strings, so a range check means parsing them first. Nothing here ensures the
     * minimum is not above the maximum.
     */
    private String minimumTransactionAmount;
    private String maximumTransactionAmount;

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getUtilityAccountNoRegex() {
        return utilityAccountNoRegex;
    }

    public void setUtilityAccountNoRegex(String utilityAccountNoRegex) {
        this.utilityAccountNoRegex = utilityAccountNoRegex;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(String keyboardType) {
        this.keyboardType = keyboardType;
    }

    public String getMinimumTransactionAmount() {
        return minimumTransactionAmount;
    }

    public void setMinimumTransactionAmount(String minimumTransactionAmount) {
        this.minimumTransactionAmount = minimumTransactionAmount;
    }

    public String getMaximumTransactionAmount() {
        return maximumTransactionAmount;
    }

    public void setMaximumTransactionAmount(String maximumTransactionAmount) {
        this.maximumTransactionAmount = maximumTransactionAmount;
    }
}
