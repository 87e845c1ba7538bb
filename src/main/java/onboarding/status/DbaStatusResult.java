package onboarding.status;

/**
 * One result of {@link StatusDispatcher}: the customer's state, whether a banner (with its action)
 * or a toast is shown, and the banner's title and message.
 */
public class DbaStatusResult {

    private final CustomerStatus customerStatus;
    private final boolean showBanner;
    private final ActionType actionType;
    private final boolean showToast;
    private final String title;
    private final String message;

    public DbaStatusResult(CustomerStatus customerStatus) {
        this(customerStatus, false, null);
    }

    public DbaStatusResult(CustomerStatus customerStatus, boolean showBanner, ActionType actionType) {
        this(customerStatus, showBanner, actionType, false, null, null);
    }

    public DbaStatusResult(CustomerStatus customerStatus, boolean showBanner, ActionType actionType,
                           boolean showToast, String title, String message) {
        this.customerStatus = customerStatus;
        this.showBanner = showBanner;
        this.actionType = actionType;
        this.showToast = showToast;
        this.title = title;
        this.message = message;
    }

    public CustomerStatus getCustomerStatus() {
        return customerStatus;
    }

    /** The same state as {@link #getCustomerStatus()}, under the name some screens read. */
    public CustomerStatus getStatus() {
        return customerStatus;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
