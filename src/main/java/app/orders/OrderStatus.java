/*
 * Lists the order states, each pairing a short code with a readable label; only the code is
 * exposed through a getter.
 */
package app.orders;

public enum OrderStatus {
    PENDING_STATUS("P", "PENDING"),
    APPROVAL_PENDING("AP", "APPROVAL_PENDING"),
    APPROVAL_REJECTED("AR", "APPROVAL_REJECTED"),
    ORDER_PREPARING("PP", "ORDER_PREPARING"),
    ORDER_DISPATCHED("OD", "ORDER_DISPATCHED"),
    MERCHANT_PAYMENT_PENDING("MPP", "MERCHANT_PAYMENT_PENDING"),
    APPROVE_STATUS("A", "APPROVE"),
    EXPIRED("E", "EXPIRED"),
    REVERSAL("RV", "REVERSAL"),;

    private String code;
    private String label;
    OrderStatus(String code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns the short code, for example "AP" for APPROVAL_PENDING.
     */
    public String getCode(){
        return this.code;
    }
}
