/*
 * Option that also carries an integer level, which the two-argument constructor leaves at zero.
 */
package options;

public class LeveledOption extends Option {

    private int level;

    public LeveledOption (String text, int intValue, int level) {
        this(text, intValue);
        this.level = level;
    }
    public LeveledOption(String text, int intValue) {
        super(text, intValue);
    }

    public int getLevel() {
        return level;
    }
}
