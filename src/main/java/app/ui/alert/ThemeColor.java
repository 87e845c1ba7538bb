package app.ui.alert;

/**
 * Enum representing the available theme colors in the application.
 *
 * <p>Each {@code ThemeColor} instance contains:</p>
 * <ul>
 *   <li>{@code key} - A unique identifier of the color.</li>
 *   <li>{@code hex} - The hex color code.</li>
 *   <li>{@code materialDrawableSuffix} - A string suffix for the selected theme color.</li>
 * </ul>
 *
 * <p>Supported Colors:</p>
 * <ul>
 *   <li>BLUE</li>
 *   <li>PINK</li>
 * </ul>
 */
public enum ThemeColor {

    /**
     * Keys and suffixes follow one pattern, e.g. key "blue" pairs with suffix "_blue"; a new color
     * should keep that pattern.
     */
    BLUE("blue", "#1D77EF", "_blue"),
    PINK("pink", "#E54EA5", "_pink");

    /**
     * key is the identifier to persist or compare; hex and suffix are for display and resource
     * names.
     */
    private final String key;
    private final String hex;
    /**
     * Appended to a drawable name to pick the themed variant, so it must match existing resource
     * names.
     */
    private final String materialDrawableSuffix;

    /**
     * Constructor for {@code ThemeColor} enum values.
     *
     * @param key The key associated with the theme color.
     * @param hex The hexadecimal color code.
     * @param suffix The suffix associated with the theme color.
     */
    ThemeColor(String key, String hex, String suffix) {
        this.key = key;
        this.hex = hex;
        this.materialDrawableSuffix = suffix;
    }

    /**
     * Returns the key associated with this theme color.
     *
     * @return The key of this theme color.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the hexadecimal color code for this theme color.
     *
     * @return The hex color code (e.g., {@code "#1D77EF"}).
     */
    public String getHex() {
        return hex;
    }

    /**
     * Returns the suffix associated with this theme color.
     *
     * @return The suffix (e.g., {@code "_blue"} or {@code "_pink"}).
     */
    public String getSuffix() {
        return materialDrawableSuffix;
    }
}
