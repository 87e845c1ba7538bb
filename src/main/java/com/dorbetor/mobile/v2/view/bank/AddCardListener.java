package com.dorbetor.mobile.v2.view.bank;

/**
 * {@link ActAddCard} dependency injector.
 */
public interface AddCardListener {

    /**
     * Inject {@link ActAddCard} dependencies.
     *
     * @param addCard Instance of the activity.
     */
    void onAddCard(ActAddCard addCard);
}
