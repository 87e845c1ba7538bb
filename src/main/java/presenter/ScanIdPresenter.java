package presenter;

/**
 * What the document scan screen does when the user taps next (start the scanner).
 */
public interface ScanIdPresenter {
    void onNextClick();
}
