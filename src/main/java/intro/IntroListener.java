package intro;

/**
 * Told which button of a walkthrough step the user pressed.
 */
public interface IntroListener {
    void onSkip();

    void onNext();
}
