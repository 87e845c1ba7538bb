package com.dorbetor.mobile.models.bank;

/**
 * The outcome of a card association: the linked card, or, when is3DSProcess is "Y", where the
 * card's 3-D Secure check is to be done.
 */
public class CardAssociateResponse {
    private String is3DSProcess;
    private CardAsiData cardAsiData;
    private Card3dsData card3dsData;

    public String getIs3DSProcess() {
        return is3DSProcess;
    }

    public void setIs3DSProcess(String is3DSProcess) {
        this.is3DSProcess = is3DSProcess;
    }

    public CardAsiData getCardAsiData() {
        return cardAsiData;
    }

    public void setCardAsiData(CardAsiData cardAsiData) {
        this.cardAsiData = cardAsiData;
    }

    public Card3dsData getCard3dsData() {
        return card3dsData;
    }

    public void setCard3dsData(Card3dsData card3dsData) {
        this.card3dsData = card3dsData;
    }

    /** The linked card. */
    public static class CardAsiData {
        private String cardUpId;

        public String getCardUpId() {
            return cardUpId;
        }

        public void setCardUpId(String cardUpId) {
            this.cardUpId = cardUpId;
        }
    }

    /** The page that runs the card's 3-D Secure check. */
    public static class Card3dsData {
        private String webUrl;
        private String cardReferenceNo;

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getCardReferenceNo() {
            return cardReferenceNo;
        }

        public void setCardReferenceNo(String cardReferenceNo) {
            this.cardReferenceNo = cardReferenceNo;
        }
    }
}
