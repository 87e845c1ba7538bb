/*
 * Holds a link's campaign parameters (source, medium and promotion name). They are set once by the
 * constructor and only read afterwards. Nothing checks them, so any may be null.
 */
package app.evreto.data;

/**
 * The campaign parameters of a link: source, medium and promotion name.
 */
public class EvreToParams {
    private String source;
    private String medium;
    private String promotionName;

    public EvreToParams(String source, String medium, String promotionName) {
        this.source = source;
        this.medium = medium;
        this.promotionName = promotionName;
    }

    public String getSource() {
        return source;
    }

    public String getMedium() {
        return medium;
    }

    public String getPromotionName() {
        return promotionName;
    }
}
