/*
 * Holds one identity document kind as text: its type code, its display name and an account linking
 * flag, with plain accessors.
 */
package com.dorbetor.mobile.models.v2.ekyc;

/**
 * An identity document kind and whether accounts can be linked with it.
 */
public class EkycSupportedDocument {
    private String documetType;
    private String documetName;
    /**
     * A flag held as text, not as a boolean. Any string is stored, so readers must compare it
     * against the exact value the payload uses.
     */
    private String accountAssociationSupported;

    public String getDocumetType() {
        return documetType;
    }

    public void setDocumetType(String documetType) {
        this.documetType = documetType;
    }

    public String getDocumetName() {
        return documetName;
    }

    public void setDocumetName(String documetName) {
        this.documetName = documetName;
    }

    public String getAccountAssociationSupported() {
        return accountAssociationSupported;
    }

    public void setAccountAssociationSupported(String accountAssociationSupported) {
        this.accountAssociationSupported = accountAssociationSupported;
    }
}
