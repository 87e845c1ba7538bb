/*
 * Names the three schedule kinds; the fragment matches payment type strings against these constant
 * names.
 */
package schedule;

public enum ScheduleType {
    SHEDULE_PAYMENT_FUND_TRANSFER("FUND_TRANSFER"),
    SHEDULE_BILL_PAYMENT("SHEDULE_BILL_PAYMENT"),
    SHEDULE_CREDIT_CARD_PAYMENT("SHEDULE_CREDIT_CARD_PAYMENT");

    private String code;

    ScheduleType(String code) {
        this.code = code;
    }
}
