/*
 * Gathers the paying account and payee details for a merchant payment and hands them to the PIN
 * screen. When a result for request code 1032 comes back OK, startPinVerification looks up the
 * paying account or speed draft in accountList, formats the entered amount, and launches ActPin
 * with extras that depend on payeeType. onCreate wires the amount field's Done action and the pay
 * button to validateInput and openPaymentSummary. onBackPressed picks a screen from the launching
 * intent's extras. The fields it reads, such as accountList, payerUpid and the helper views, come
 * from the superclass.
 */
package com.dorbetor.mobile.ui.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.ui.settings.ActPin;

import app.format.MoneyFormat;

public class ActPaymentLower extends LocationPermissionActivity {
   /**
    * Runs only when validateInput passes, and launches ActPin only when the PIN setting is
    * enabled; otherwise it returns without starting anything.
    */
   private void startPinVerification() {
      if(this.validateInput()) {
         // If no account matches, accountNo stays "000" and the branches below leave accountName
         // and logo empty.
         String accountNo = "000";
         String accountName;
         String logo;
         // find name, number and logo of the paying account or speed draft
         found: {
            // With a single entry, payerUpid is not checked. The entry is tried first as a bank
            // account and then as a speed draft, and whichever cast succeeds supplies the values;
            // the failing one only prints its stack trace.
            if(this.accountList.size() == 1) {
               accountName = "";

               try {
                  AssociatedBankAccount account = (AssociatedBankAccount)this.accountList.get(0);
                  accountName = account.getNickname();
                  accountNo = account.getAccountNo();
                  logo = account.getLogo();
               } catch (Exception e) {
                  e.printStackTrace();
                  // Keeps logo assigned when the entry is not a bank account; the draft branch
                  // below may then overwrite it.
                  logo = "";
               }

               try {
                  AssociatedRenreZo draft = (AssociatedRenreZo)this.accountList.get(0);
                  accountName = draft.getNickname();
                  accountNo = draft.getContractNo();
                  logo = draft.getLogo();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else {
               accountName = "";

               // Each entry is tried as both types, and the first whose getUpid equals payerUpid
               // leaves the labelled block at once with its values. An entry with a null upid
               // throws inside its try and is skipped.
               for(int i = 0; i < this.accountList.size(); i++) {
                  try {
                     AssociatedBankAccount account = (AssociatedBankAccount)this.accountList.get(i);
                     if(account.getUpid().equals(this.payerUpid)) {
                        accountName = account.getNickname();
                        accountNo = account.getAccountNo();
                        logo = account.getLogo();
                        break found;
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  try {
                     AssociatedRenreZo draft = (AssociatedRenreZo)this.accountList.get(i);
                     if(draft.getUpid().equals(this.payerUpid)) {
                        accountName = draft.getNickname();
                        accountNo = draft.getContractNo();
                        logo = draft.getLogo();
                        break found;
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               // Reached only when no entry matched, so the name is empty and the number stays
               // "000".
               logo = "";
            }
         }

         // Example: an input of " 1,250.00 " is trimmed and stripped of commas to "1250.00" before
         // MoneyFormat.formatAmount, and the result is prefixed with the R.string.rs text and a
         // space.
         String amount = this.getString(R.string.rs) + " " + MoneyFormat.formatAmount(this.amountInput.getText().toString().trim().replace(",", ""));
         if(this.app.getSettings().isPinEnabled()) {
            Intent intent = new Intent(this, ActPin.class);
            intent.putExtra("FromAccName", accountName);
            intent.putExtra("FromAccountNo", accountNo);
            intent.putExtra("amount", amount);
            intent.putExtra("logo", logo);
            // Each payee type adds its own beneficiary extras under a type key. Insurance reuses
            // the utility keys with the policy number as UtilityAccNo, and a credit card is sent
            // with the Utility_merchant type plus a UtilityLabelText label.
            if(this.payeeType == PayeeTypes.Fund_transfer) {
               String beneficiaryBank = this.fundTransferHelper.bankSpinner.getSelectedItem().toString();
               String beneficiaryAccount = this.fundTransferHelper.accountNoInput.getText().toString();
               String beneficiaryName = this.fundTransferHelper.accountNameInput.getText().toString();
               intent.putExtra("type", PayeeTypes.Fund_transfer.name());
               intent.putExtra("BenfBank", beneficiaryBank);
               intent.putExtra("BenfAcc", beneficiaryAccount);
               intent.putExtra("BenfName", beneficiaryName);
            } else if(this.payeeType == PayeeTypes.Utility_merchant) {
               String utilityAccountNo = this.utilityHelper.accountNoField.getText().toString();
               intent.putExtra("type", PayeeTypes.Utility_merchant.name());
               intent.putExtra("UtilityProvider", this.payToName.getText().toString());
               intent.putExtra("UtilityAccNo", utilityAccountNo);
            } else if(this.payeeType == PayeeTypes.Insurance) {
               String policyNo = this.insuranceHelper.accountNoField.getText().toString();
               intent.putExtra("type", PayeeTypes.Insurance.name());
               intent.putExtra("UtilityProvider", this.payToName.getText().toString());
               intent.putExtra("UtilityAccNo", policyNo);
            } else if(this.payeeType == PayeeTypes.Credit_card) {
               String cardNo = this.creditCardHelper.cardNumberEdit.getText().toString();
               String labelText = this.getString(R.string.cc_no);
               intent.putExtra("type", PayeeTypes.Utility_merchant.name());
               intent.putExtra("UtilityProvider", this.creditCardHelper.cardNameEdit.getText().toString());
               intent.putExtra("UtilityLabelText", labelText);
               intent.putExtra("UtilityAccNo", cardNo);
            } else {
               intent.putExtra("To", this.payToName.getText().toString());
               intent.putExtra("type", PayeeTypes.Normal_merchant.name());
            }

            // The value 1124 is both the security_type extra and the request code, so the PIN
            // result comes back under 1124 rather than the 1032 handled below.
            intent.putExtra("security_type", 1124);
            this.startActivityForResult(intent, 1124);
         }
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(requestCode == 1032) {
         // A success result leads on to PIN verification, and a cancel re-enables payment.
         if(resultCode == RESULT_OK) {
            this.startPinVerification();
         } else if(resultCode == RESULT_CANCELED) {
            this.payButton.setEnabled(true);
         }

      }
   }

   @Override
   public void onBackPressed() {
      // Goes home for a new product or a UM_LINK launch, to the order list for an online order,
      // and otherwise uses the default back behaviour. The "from" check puts the literal first, so
      // a missing extra compares as unequal instead of throwing.
      if(this.getIntent().hasExtra("isNewProduct") && this.getIntent().getStringExtra("isNewProduct").equals("Y")) {
         this.openHome2();
      } else if("UM_LINK".equalsIgnoreCase(this.getIntent().getStringExtra("from"))) {
         this.openHome2();
      } else if(this.payeeType == PayeeTypes.Online_Order) {
         this.openMyOrders();
      } else {
         super.onBackPressed();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Listeners are attached only when amountInput has been set by the time super.onCreate
      // returns.
      if(this.amountInput != null) {
         this.amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
               // Returning false lets the default IME handling run as well.
               if(actionId == EditorInfo.IME_ACTION_DONE && ActPaymentLower.this.validateInput()) {
                  ActPaymentLower.this.openPaymentSummary(ActPaymentLower.this);
               }

               return false;
            }
         });
         this.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(ActPaymentLower.this.validateInput()) {
                  // Resetting retryCount here starts a fresh budget of three device-registration
                  // retries for error 148 in PaymentResponseHandler.
                  ActPaymentLower.this.retryCount = 0;
                  ActPaymentLower.this.openPaymentSummary(ActPaymentLower.this);
               }

            }
         });
      }

   }
}
