package options;

/**
 * A choice shown by its text and identified by its int value.
 */
public class Option {

    private final String text;
    private final int intValue;

    public Option(String text, int intValue) {
        this.text = text;
        this.intValue = intValue;
    }

    public String getText() {
        return text;
    }

    public int getIntValue() {
        return intValue;
    }
}
