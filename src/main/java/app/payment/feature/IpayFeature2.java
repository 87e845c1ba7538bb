package app.payment.feature;

/**
 * The app's switchable features. Each constant carries the server's feature code; the home screen
 * copies the server's message and enabled flag onto the matching constant (ActHomeTabs.loadFeatures)
 * and the screens read them before opening a feature. A feature the server has not reported yet
 * stays enabled with no message.
 */
public enum IpayFeature2 {
    IPAY_SEND_MONEY("SEND_MONEY", "Send money"),
    IPAY_PAY_BILL("PAY_BILLS", "Bill payments"),
    IPAY_RELOAD("RELOADS", "Reloads"),
    IPAY_LITTLE_HEARTS("LITTLE_HEARTS", "Donations"),
    IPAY_PAY_REQUEST("PAY_REQUEST", "Payment requests"),
    IPAY_BILL_SPLIT("BILL_SPLIT", "Bill split"),
    IPAY_INSURANCE("INSURANCE", "Insurance"),
    IPAY_ECHANNELLING("VISIT_DOCTOR", "Doctor channelling"),
    IPAY_LOAN("LOFIN", "Loans"),
    IPAY_SEARCH_PAY("SEARCH_PAY", "Search and pay"),
    IPAY_AIR_PAY("AIR_PAY", "Air pay"),
    IPAY_CORONA_STAT("CORONA_STAT", "Health updates"),
    IPAY_MER_PROD_PAYMENT("MER_PROD_PAYMENT", "Merchant products"),
    IPAY_APPOINTMENT("APPOINTMENT", "Appointments"),
    IPAY_CRIB_REPORT("CREDITS_REPORTS", "Credit reports"),
    IPAY_GIFT_VOUCHER("GIFT_VOUCHER", "Gift vouchers"),
    IPAY_PRODUCT_REFERRAL("PRODUCT_REFERRAL", "Product referrals"),
    IPAY_REAL_TIME("REAL_TIME", "Real-time transfers"),
    IPAY_STAY_SAFE("STAY_SAFE", "Stay safe");

    private final String code;
    private final String category;
    private String message;
    private boolean enabled = true;

    IpayFeature2(String code, String category) {
        this.code = code;
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
