/*
 * Groups the customer's payment sources into four lists, one per kind, each read and replaced
 * through its own getter and setter. A list is null until set. Because setters keep the given list
 * and getters return it, edits made through either side are seen by the other.
 */
package com.dorbetor.mobile.models.bank;

import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.models.bank.oyes.AssociatedOyesAccount;

import java.util.ArrayList;

/**
 * Every source the customer can pay from, by kind.
 */
public class IpayPaymentSources {
    private ArrayList<AssociatedBankAccount> bankAccounts;
    /**
     * Speed draft entries use the AssociatedRenreZo type under the speedDrafts name.
     */
    private ArrayList<AssociatedRenreZo> speedDrafts;
    private ArrayList<AssociatedCard> cards;
    private ArrayList<AssociatedOyesAccount> oyesAccounts;

    public ArrayList<AssociatedBankAccount> getBankAccounts() {
        return bankAccounts;
    }

    public void setBankAccounts(ArrayList<AssociatedBankAccount> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    public ArrayList<AssociatedRenreZo> getSpeedDrafts() {
        return speedDrafts;
    }

    public void setSpeedDrafts(ArrayList<AssociatedRenreZo> speedDrafts) {
        this.speedDrafts = speedDrafts;
    }

    public ArrayList<AssociatedCard> getCards() {
        return cards;
    }

    public void setCards(ArrayList<AssociatedCard> cards) {
        this.cards = cards;
    }

    public ArrayList<AssociatedOyesAccount> getOyesAccounts() {
        return oyesAccounts;
    }

    public void setOyesAccounts(ArrayList<AssociatedOyesAccount> oyesAccounts) {
        this.oyesAccounts = oyesAccounts;
    }
}
