/*
 * Describes one gift occasion: its id, name, title and default messages, image and thumbnail
 * references, a colour code and the list of offered gift amounts. Every field except giftAmounts
 * is a String, and none is checked or converted here.
 */
package com.dorbetor.mobile.models.gift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Model of the GiftOccasion payload: the fields the screens read and write.
public class GiftOccasion implements Serializable {

    private String titleMessage;
    private String defaultMessage;
    private String image;
    private String id;
    /**
     * Amounts are kept as Strings in an ArrayList. The setter keeps the caller's list reference,
     * so changes to that list after setting appear through getGiftAmounts.
     */
    private ArrayList<String> giftAmounts;
    /**
     * Stored as text, and nothing here checks its format.
     */
    private String colourCode;
    private String name;
    private String thumbnail;

    public String getTitleMessage() {
        return titleMessage;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getGiftAmounts() {
        return giftAmounts;
    }

    public void setGiftAmounts(ArrayList<String> giftAmounts) {
        this.giftAmounts = giftAmounts;
    }

    public String getColourCode() {
        return colourCode;
    }

    public void setColourCode(String colourCode) {
        this.colourCode = colourCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
