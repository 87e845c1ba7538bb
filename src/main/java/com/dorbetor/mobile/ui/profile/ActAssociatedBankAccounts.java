/*
 * Shows the customer's linked payment sources in one ListView and lets the user verify, make
 * default, rename or delete a tapped entry from a bottom sheet. The sources are bank accounts,
 * speed drafts (AssociatedRenreZo), cards and OYES accounts. onResume calls reloadSources, which
 * fetches every source through BankAccountApi and passes the four lists to setupList. setupList
 * appends them in a fixed order to the sources list that both the activity and
 * PaymentSourceAdapter read. A row tap stores selectedPosition and configures the sheet; the
 * actions on that entry then read sources.get(selectedPosition) and find its type by trying one
 * cast after another. Server replies are handled in callbacks that map error codes such as "504"
 * and "218" to dialogs, and a successful set-default refetches the whole list.
 */
package com.dorbetor.mobile.ui.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.AssociatedCard;
import com.dorbetor.mobile.models.bank.CardAssociationLimitResponse;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.models.bank.oyes.AssociatedOyesAccount;
import com.dorbetor.mobile.models.profile.RenreZoDefaultRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.v2.ekyc.EkycSupportedDocument;
import com.dorbetor.mobile.ui.bank.ActAccountNickNameEdit;
import com.dorbetor.mobile.ui.bank.ActAccounts;
import com.dorbetor.mobile.ui.bank.card.ActAssociateCard;
import com.dorbetor.mobile.ui.bank.oyes.ActOyesMobileVerify;
import com.dorbetor.mobile.ui.bank.oyes.ActOyesNominiAcc;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.favourite.schedule_payment.ActSchedulePayment;
import com.dorbetor.mobile.ui.my_bills.ActMyBills;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.util.entity.RoundedImageView;
import com.dorbetor.mobile.v2.view.ActErrorPopUp;
import com.dorbetor.mobile.v2.view.bank.ActAddBankOrCard;

import account.AccountHelper;

import app.ui.alert.MessageType;

import api.RequestPriority;
import api.ResponseCode;

import bank.link.BankAccountApi;
import bank.link.BankAccountCallback;
import bank.link.CardCallback;
import bank.link.OyesAccountCallback;
import bank.link.PaymentSourcesCallback;

import app.dialog.DialogCallback2;
import app.dialog.PopupDialog;

import kotlin.jvm.functions.Function1;

import app.format.MoneyFormat;

import java.util.ArrayList;

import app.network.ResponseListener;

import org.json.JSONArray;

import ui.UiMessage;

import kotlin.Unit;

/**
 * Helpers used here but not declared in this class, such as the app field, showProgress,
 * showMessage, showInfoDialog, getResourceId, isNullOrEmpty and checkVkycAndProceed, come from the
 * ActCommon superclass chain.
 */
public class ActAssociatedBankAccounts extends ActCommon
{
    /**
     * Views are bound once in bindViews. bottomSheet is the action sheet for the tapped entry, and
     * its visibility also acts as state: a row tap while it is visible only closes it and leaves
     * selectedPosition alone.
     */
    private RelativeLayout bottomSheet, bottomSheetCancel, addAccountLayout, openDbaLayout, emptyLayout, oyesLayout, supportedDocTypesLayout;
    private LinearLayout defaultVerifyLayout, editAccountLayout, deleteAccountLayout, changeNomineeLayout, infoBoxLayout;
    private TextView defaultVerifyText, openDbaText, closePopUpText, supportedDocTypesText, addBankOrCardText;
    private ImageView defaultVerifyIcon, emptyImage, addAccountIcon, openDbaIcon, infoButton;
    private ListView listView;
    private PaymentSourceAdapter sourceAdapter;
    /**
     * Index into sources of the entry the sheet acts on, set on each row tap while the sheet is
     * hidden. It stays -1 until the first tap; sources.get(-1) throws IndexOutOfBoundsException,
     * which the try blocks around most lookups swallow.
     */
    public int selectedPosition = -1;
    /**
     * Holds all four source types in one list: banks first, then speed drafts, cards and OYES
     * accounts. The same instance is handed to PaymentSourceAdapter, so adapter positions and
     * sheet lookups share one indexing. reloadSources clears it before setupList refills it.
     */
    private ArrayList<Object> sources;
    /**
     * remainingCardSlots is the maximum number of cards minus the number associated, from the
     * card-limit call. defaultOyesAccountId is the id of the OYES account flagged default when
     * several exist; 0 means no account is protected from deletion.
     */
    private int remainingCardSlots, defaultOyesAccountId = 0;
    /**
     * showSuccess is read from the launching intent's "success" extra and triggers the card-added
     * popup in onCreate. exceedCardLimit is recomputed on each card-limit reply and forwarded to
     * the add screen.
     */
    private boolean showSuccess, exceedCardLimit = false;

    /**
     * Resets the sheet's first two actions to visible and registers emptyLayout as the list's
     * empty view. ListView shows that view whenever its adapter is null or empty, which is the
     * state reloadSources leaves when no sources exist and the state before any adapter is set.
     */
    private void showAccountActions()
    {
        defaultVerifyLayout.setVisibility(View.VISIBLE);
        editAccountLayout.setVisibility(View.VISIBLE);
        listView.setEmptyView(emptyLayout);
    }

    /**
     * Wires every fixed control once from onCreate, after bindViews has filled the fields; calling
     * it earlier would dereference null views. Handlers that act on the selected entry read
     * sources.get(selectedPosition) at click time, so they always see the list as it stands after
     * the latest reload.
     */
    private void setupClickListeners()
    {
        defaultVerifyLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onAccountAction();
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips the info panel between shown and hidden. onTouchEvent flips the same
                // panel, so either path picks up whatever state the other left.
                if (infoBoxLayout.getVisibility() == View.VISIBLE)
                {
                    infoBoxLayout.setVisibility(View.GONE);
                }
                else
                {
                    infoBoxLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        editAccountLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The entry's type is found by casting in turn. Only the cast matching the entry's
                // class succeeds; a ClassCastException, or an IndexOutOfBoundsException while
                // selectedPosition is -1, falls into the empty catch and the next type is tried.
                // The "type" extra ("acc", "sd", "card" or "OYES") tells ActAccountNickNameEdit
                // which kind of id it receives.
                try
                {
                    AssociatedBankAccount bankAccount = (AssociatedBankAccount) sources.get(selectedPosition);
                    Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAccountNickNameEdit.class);
                    intent.putExtra("account_name", bankAccount.getNickname());
                    intent.putExtra("account_id", String.valueOf(bankAccount.getId()));
                    intent.putExtra("type", "acc");
                    startActivity(intent);
                }
                catch (Exception e)
                {

                }

                try
                {
                    AssociatedRenreZo renreZo = (AssociatedRenreZo) sources.get(selectedPosition);
                    Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAccountNickNameEdit.class);
                    intent.putExtra("account_name", renreZo.getNickname());
                    intent.putExtra("account_id", String.valueOf(renreZo.getId()));
                    intent.putExtra("type", "sd");
                    startActivity(intent);
                }
                catch (Exception e)
                {

                }

                try
                {
                    AssociatedCard associatedCard = (AssociatedCard) sources.get(selectedPosition);
                    Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAccountNickNameEdit.class);
                    intent.putExtra("account_name", associatedCard.getNickname());
                    intent.putExtra("account_id", String.valueOf(associatedCard.getId()));
                    intent.putExtra("type", "card");
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    // Runs for every entry whose card cast failed, which includes bank accounts
                    // and speed drafts already handled above; the OYES cast succeeds only for OYES
                    // entries. The sheet is hidden afterwards in all of these cases, while a card
                    // entry leaves it as it was.
                    try
                    {
                        AssociatedOyesAccount associatedCard = (AssociatedOyesAccount) sources.get(selectedPosition);
                        Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAccountNickNameEdit.class);
                        intent.putExtra("account_name", associatedCard.getNickname());
                        intent.putExtra("account_id", String.valueOf(associatedCard.getId()));
                        intent.putExtra("type", "OYES");
                        startActivity(intent);
                    }
                    catch (Exception ex)
                    {

                    }

                    bottomSheet.setVisibility(View.GONE);
                }
            }
        });

        deleteAccountLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the same cast dispatch as edit. Bank and OYES accounts share
                // showDeleteAccountDialog, which picks the endpoint from the bank short name;
                // speed drafts and cards get their own confirmation dialogs and endpoints.
                try
                {
                    AssociatedBankAccount bankAccount = (AssociatedBankAccount) sources.get(selectedPosition);
                    ActAssociatedBankAccounts.this.showDeleteAccountDialog(bankAccount.getId(), bankAccount.getBankShortName());
                }
                catch (Exception e)
                {

                }

                try
                {
                    AssociatedRenreZo renreZo = (AssociatedRenreZo) sources.get(selectedPosition);
                    ActAssociatedBankAccounts.this.showDeleteRenreZoDialog(renreZo.getId());
                }
                catch (Exception e)
                {

                }

                try
                {
                    AssociatedCard associatedCard = (AssociatedCard) sources.get(selectedPosition);
                    ActAssociatedBankAccounts.this.showDeleteCardDialog(associatedCard.getId());
                }
                catch (Exception e)
                {
                    try
                    {
                        AssociatedOyesAccount oyesAccount = (AssociatedOyesAccount) sources.get(selectedPosition);
                        // Refuses to delete the OYES account recorded as default and shows an
                        // error instead. The guard applies only while defaultOyesAccountId is
                        // non-zero, which updateDefaultOyesId sets when several OYES accounts
                        // exist and one is flagged. With a single account, for example id 17, the
                        // stored id is 0 and deletion proceeds.
                        if (defaultOyesAccountId != 0 && defaultOyesAccountId == oyesAccount.getId())
                        {
                            showMessage(getString(R.string.error),
                                    getString(R.string.oyes_default_acc_delete_error),
                                    MessageType.ERROR,
                                    getString(R.string.close));
                            bottomSheet.setVisibility(View.GONE);
                        }
                        else
                        {
                            ActAssociatedBankAccounts.this.showDeleteAccountDialog(oyesAccount.getId(), oyesAccount.getBankShortName());
                        }
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }
        });

        bottomSheetCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bottomSheet.setVisibility(View.GONE);
            }
        });

        // openAddBankOrCard first asks the server for the card limit, so the add screen opens only
        // after that reply has been processed.
        addAccountLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActAssociatedBankAccounts.this.openAddBankOrCard();
            }
        });

        // Fetches the identity documents that allow account association. showSupportedDocs then
        // either moves on through checkVkycAndProceed or shows the document panel.
        openDbaLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fetchSupportedDocTypes();
            }
        });

        changeNomineeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This action appears only on OYES rows: the OYES branch of the row click listener
                // shows changeNomineeLayout and every other branch hides it.
                ActAssociatedBankAccounts.this.launchNomineeChange();
                bottomSheet.setVisibility(View.GONE);
            }
        });

        oyesLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the nominee screen with no extras. launchNomineeChange opens the same
                // screen with changeNomineeAcc and the two upids of an existing account.
                Intent intent = new Intent(ActAssociatedBankAccounts.this, ActOyesNominiAcc.class);
                startActivity(intent);
            }
        });

        closePopUpText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                supportedDocTypesLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Precondition: selectedPosition points at an AssociatedOyesAccount. No try block surrounds
     * the cast, so it relies on the nominee action being visible only for OYES rows.
     */
    private void launchNomineeChange()
    {
        AssociatedOyesAccount oyesAccount = (AssociatedOyesAccount) sources.get(selectedPosition);
        Intent intent = new Intent(ActAssociatedBankAccounts.this, ActOyesNominiAcc.class);
        intent.putExtra("changeNomineeAcc", true);
        intent.putExtra("oyesAccUpid", oyesAccount.getUpid());
        intent.putExtra("nomineeBankAcc", oyesAccount.getNominatingBankAccUpId());
        startActivity(intent);
    }

    /**
     * Confirms deletion of a bank or OYES account. The OK listener captures the id and short name.
     * A short name of exactly "OYES" selects deleteOyesAccount; any other value, null included,
     * selects deleteBankAccount. Touching outside does not cancel, so the user must answer Yes or
     * No.
     */
    private void showDeleteAccountDialog(int id, String bankShortName)
    {
        final Dialog dialog = new Dialog(ActAssociatedBankAccounts.this);
        dialog.setCanceledOnTouchOutside(false);
        // The platform requires window features to be requested before content is set, so this
        // call has to stay above setContentView or it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(ActAssociatedBankAccounts.this, R.drawable.dialog_box));
        // Reuses the logout confirmation layout; only its title, message and button labels are
        // replaced below.
        dialog.setContentView(R.layout.logout_confirm_dialog);
        final Button okButton = (Button) dialog.findViewById(R.id.btnOk);
        final Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView message = (TextView) dialog.findViewById(R.id.tvMessage);

        title.setText(getString(R.string.remove));
        message.setText(getString(R.string.confirm_bank_account_deleted));

        okButton.setText(getString(R.string.yes));
        cancelButton.setText(getString(R.string.no));

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ("OYES".equals(bankShortName))
                {
                    deleteOyesAccount(id);
                }
                else
                {
                    deleteBankAccount(id);
                }

                // The dialog closes at once. The delete call's own callback reports the outcome
                // later, on the server's reply.
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same confirmation as showDeleteAccountDialog, but with card wording; Yes calls deleteCard
     * with the captured id.
     */
    private void showDeleteCardDialog(int id)
    {
        final Dialog dialog = new Dialog(ActAssociatedBankAccounts.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(ActAssociatedBankAccounts.this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);
        final Button okButton = (Button) dialog.findViewById(R.id.btnOk);
        final Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView message = (TextView) dialog.findViewById(R.id.tvMessage);

        title.setText(getString(R.string.remove));
        message.setText(getString(R.string.confirm_card_deleted));

        okButton.setText(getString(R.string.yes));
        cancelButton.setText(getString(R.string.no));

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteCard(id);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Confirmation for speed drafts; Yes calls deleteRenreZo with the captured id and closes the
     * dialog.
     */
    private void showDeleteRenreZoDialog(int id)
    {
        final Dialog dialog = new Dialog(ActAssociatedBankAccounts.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(ActAssociatedBankAccounts.this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);
        final Button okButton = (Button) dialog.findViewById(R.id.btnOk);
        final Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView message = (TextView) dialog.findViewById(R.id.tvMessage);

        title.setText(getString(R.string.remove));
        message.setText(getString(R.string.confirm_speed_draft_deleted));

        okButton.setText(getString(R.string.yes));
        cancelButton.setText(getString(R.string.no));

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteRenreZo(id);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends a DELETE to the OYES account URL that the settings build from the id, with the session
     * token from AccountHelper. Only an HTTP 200 reply is handled: the body's response code
     * decides between the success message and an IpayError read from responseObject. Any other
     * HTTP code shows nothing and leaves the sheet open.
     */
    private void deleteOyesAccount(int id)
    {
        String url = app.getSettings().getOyesAccountUrl(id);
        String sessionToken = AccountHelper.getSettingValue(this);
        app.getApiClient(this).delete(null, url, sessionToken, new ResponseListener()
        {
            @Override
            public void onResponse(String result, int code)
            {
                if (code == 200)
                {
                    Gson gson = new Gson();
                    IpayResponseObject responseObj = gson.fromJson(result, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObj.getResponseCode()))
                    {
                        ActAssociatedBankAccounts.this.showMessage(getString(R.string.success),
                                getString(R.string.oyes_acc_delete_success),
                                MessageType.SUCCESS,
                                ActAssociatedBankAccounts.this.getString(R.string.err_continue));
                    }
                    else
                    {
                        // A failure body carries its error inside responseObject, so that part is
                        // parsed again as IpayError. Code "504" shows the connection dialog and
                        // "218" a warning with the server's text. Any other code shows an error
                        // with the server's message or, when that is null, the generic server
                        // error.
                        IpayError error = gson.fromJson(responseObj.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode()))
                        {
                            ActAssociatedBankAccounts.this.showInfoDialog(ActAssociatedBankAccounts.this.getString(R.string.oops),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else if ("218".equals(error.getErrorCode()))
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.warning),
                                    error.getErrorMessage(),
                                    MessageType.WARNING,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else if (error.getErrorMessage() != null)
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    error.getErrorMessage(),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                    }

                    // The sheet closes on every 200 reply, success or not. The list is not
                    // refetched here.
                    bottomSheet.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The URL is the customer base URL, then the customer id, the bank account path, "/" and the
     * account id; for account 42 it ends in "/42". Replies are handled as in deleteOyesAccount,
     * plus two codes that offer a follow-up screen.
     */
    private void deleteBankAccount(int id)
    {
        int customerId = app.getSettings().getCustomerId();
        String url = app.getSettings().getCustomerBaseUrl() + customerId + app.getSettings().getBankAccountPath() + "/" + id;
        String sessionToken = AccountHelper.getSettingValue(this);
        app.getApiClient(this).delete(null, url, sessionToken, new ResponseListener()
        {
            @Override
            public void onResponse(String result, int code)
            {
                if (code == 200)
                {
                    Gson gson = new Gson();
                    IpayResponseObject responseObj = gson.fromJson(result, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObj.getResponseCode()))
                    {
                        ActAssociatedBankAccounts.this.showMessage(getString(R.string.success),
                                getString(R.string.acc_delete_success),
                                MessageType.SUCCESS,
                                ActAssociatedBankAccounts.this.getString(R.string.err_continue));
                    }
                    else
                    {
                        IpayError error = gson.fromJson(responseObj.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode()))
                        {
                            ActAssociatedBankAccounts.this.showInfoDialog(ActAssociatedBankAccounts.this.getString(R.string.oops),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else if ("218".equals(error.getErrorCode()))
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.warning),
                                    error.getErrorMessage(),
                                    MessageType.WARNING,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else if ("796".equals(error.getErrorCode()))
                        {
                            // Code "796" shows a two-button dialog with the server's message. Its
                            // second button opens ActSchedulePayment with filter "Y"; the first
                            // button's callback is empty.
                            PopupDialog.showTwoButtonDialog(ActAssociatedBankAccounts.this, null,
                                    error.getErrorMessage(), getString(R.string.cancel),
                                    getString(R.string.err_continue), new DialogCallback2()
                            {
                                @Override
                                public void onSecondButton()
                                {
                                    Intent intent = new Intent(ActAssociatedBankAccounts.this, ActSchedulePayment.class);
                                    intent.putExtra("filter", "Y");
                                    startActivity(intent);
                                }

                                @Override
                                public void onFirstButton()
                                {
                                }
                            });
                        }
                        else if ("879".equals(error.getErrorCode()))
                        {
                            // Code "879" shows the same kind of dialog; its second button opens
                            // ActMyBills and its first button's callback is empty.
                            PopupDialog.showTwoButtonDialog(ActAssociatedBankAccounts.this, null,
                                    error.getErrorMessage(), getString(R.string.cancel),
                                    getString(R.string.err_continue), new DialogCallback2()
                            {
                                @Override
                                public void onSecondButton()
                                {
                                    Intent intent = new Intent(ActAssociatedBankAccounts.this, ActMyBills.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onFirstButton()
                                {
                                }
                            });
                        }
                        else if (error.getErrorMessage() != null)
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    error.getErrorMessage(),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                    }

                    bottomSheet.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Deletes a speed draft at the speed-draft URL followed by "/" and the id. Replies are handled
     * as in deleteOyesAccount, with a speed-draft success text.
     */
    private void deleteRenreZo(int id)
    {
        app.getSettings().getCustomerId();
        String url = app.getSettings().getSpeedDraftsUrl() + "/" + id;
        String sessionToken = AccountHelper.getSettingValue(this);
        app.getApiClient(this).delete(null, url, sessionToken, new ResponseListener()
        {
            @Override
            public void onResponse(String result, int code)
            {
                if (code == 200)
                {
                    Gson gson = new Gson();
                    IpayResponseObject responseObj = gson.fromJson(result, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObj.getResponseCode()))
                    {
                        ActAssociatedBankAccounts.this.showMessage(getString(R.string.success),
                                getString(R.string.sd_delete_success),
                                MessageType.SUCCESS,
                                ActAssociatedBankAccounts.this.getString(R.string.err_continue));
                    }
                    else
                    {
                        IpayError error = gson.fromJson(responseObj.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode()))
                        {
                            ActAssociatedBankAccounts.this.showInfoDialog(ActAssociatedBankAccounts.this.getString(R.string.oops),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else if ("218".equals(error.getErrorCode()))
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.warning),
                                    error.getErrorMessage(),
                                    MessageType.WARNING,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else if (error.getErrorMessage() != null)
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    error.getErrorMessage(),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                    }

                    bottomSheet.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Deletes a card at the base URL, then the customer id, "/ipayCard/" and the card id; for
     * customer 55 and card 9 the URL ends in "55/ipayCard/9". Replies are handled as in
     * deleteOyesAccount.
     */
    private void deleteCard(int id)
    {
        int customerId = app.getSettings().getCustomerId();
        String url = app.getSettings().getBaseUrl() + customerId + "/ipayCard/" + id;
        String sessionToken = AccountHelper.getSettingValue(this);
        app.getApiClient(this).delete(null, url, sessionToken, new ResponseListener()
        {
            @Override
            public void onResponse(String result, int code)
            {
                if (code == 200)
                {
                    Gson gson = new Gson();
                    IpayResponseObject responseObj = gson.fromJson(result, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObj.getResponseCode()))
                    {
                        ActAssociatedBankAccounts.this.showMessage(getString(R.string.success),
                                getString(R.string.card_deleted_successfully),
                                MessageType.SUCCESS,
                                ActAssociatedBankAccounts.this.getString(R.string.err_continue));
                    }
                    else
                    {
                        IpayError error = gson.fromJson(responseObj.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode()))
                        {
                            ActAssociatedBankAccounts.this.showInfoDialog(ActAssociatedBankAccounts.this.getString(R.string.oops),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else if ("218".equals(error.getErrorCode()))
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.warning),
                                    error.getErrorMessage(),
                                    MessageType.WARNING,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else if (error.getErrorMessage() != null)
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    error.getErrorMessage(),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                    }

                    bottomSheet.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Decides whether the document panel is needed. When hasVerifiedIdentity finds an accepted
     * document the customer already has on file, checkVkycAndProceed runs with "my_accounts" and
     * null. Otherwise the panel opens and lists the accepted documents.
     */
    private void showSupportedDocs(ArrayList<EkycSupportedDocument> ekycSupportedDocs)
    {
        if (hasVerifiedIdentity(ekycSupportedDocs))
        {
            checkVkycAndProceed(this, "my_accounts", null);
        }
        else
        {
            supportedDocTypesLayout.setVisibility(View.VISIBLE);
            supportedDocTypesText.setText(buildSupportedDocText(ekycSupportedDocs));
        }
    }

    /**
     * Joins the names of documents flagged "Y" with " or ", then cuts the last three characters
     * when at least one name was added.
     * For example, "Supported: " + "NIC or PP or " becomes "Supported: NIC or PP " with one
     * trailing space left. An empty list returns "".
     */
    private String buildSupportedDocText(ArrayList<EkycSupportedDocument> supportedDocTypes)
    {
        if (supportedDocTypes.size() > 0)
        {
            String text = getString(R.string.supported_doc_types) + " ";

            for (EkycSupportedDocument legth : supportedDocTypes)
            {
                // Only documents whose association flag is exactly "Y" are named; this comparison
                // is case-sensitive.
                if ("Y".equals(legth.getAccountAssociationSupported()))
                {
                    text = text + legth.getDocumetName() + " or ";
                }
            }

            return text.endsWith(" or ") ? text.substring(0, text.length() - 3) : text;
        }

        return "";
    }

    /**
     * Returns true at the first document flagged "Y" that the customer has filled in. Type "NIC"
     * needs a non-empty NIC in the user metadata, and type "PP" a non-empty passport. For example,
     * with NIC and PP both flagged and only a passport stored, NIC fails and PP returns true. An
     * empty list, or one with no flagged documents, gives false.
     */
    private boolean hasVerifiedIdentity(ArrayList<EkycSupportedDocument> supportedDocTypes)
    {
        for (EkycSupportedDocument document : supportedDocTypes)
        {
            if ("Y".equals(document.getAccountAssociationSupported()))
            {
                app.getSettings().getUserMetaData();

                if ("NIC".equals(document.getDocumetType()))
                {
                    if (app.getSettings().getUserMetaData().getNic() != null && !app.getSettings().getUserMetaData().getNic().isEmpty())
                    {
                        return true;
                    }
                }

                if ("PP".equals(document.getDocumetType()))
                {
                    if (app.getSettings().getUserMetaData().getPassport() != null && !app.getSettings().getUserMetaData().getPassport().isEmpty())
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * GETs the supported-document list and shows the progress indicator until the reply arrives. A
     * 200 body is read as IpayResponseArray, and each element of its responseObject is converted
     * to EkycSupportedDocument. Any exception while parsing, for instance a responseObject that is
     * not a JSON array, sends control to the catch, which reads the same body again as an error
     * object.
     */
    private void fetchSupportedDocTypes()
    {
        String url = app.getSettings().getSupportedDocumentsUrl();
        String sessionToken = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).get(null, url, sessionToken, new ResponseListener()
        {
            @Override
            public void onResponse(String result, int code)
            {
                showProgress(false);

                if (code == 200)
                {
                    Gson gson = new Gson();

                    try
                    {
                        IpayResponseArray responseObj = gson.fromJson(result, IpayResponseArray.class);
                        ArrayList<EkycSupportedDocument> supportedDocTypes = new ArrayList<EkycSupportedDocument>();

                        // The responseObject is serialized back to JSON text and walked with
                        // org.json, so Gson parses each element on its own.
                        JSONArray jsonArray = new JSONArray(responseObj.getResponseObject().toString());
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            Object json = jsonArray.get(i);
                            EkycSupportedDocument supportedDocType = gson.fromJson(json.toString(), EkycSupportedDocument.class);
                            supportedDocTypes.add(supportedDocType);
                        }

                        showSupportedDocs(supportedDocTypes);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();

                        IpayResponseObject errorResponse = gson.fromJson(result, IpayResponseObject.class);
                        IpayError error = gson.fromJson(errorResponse.getResponseObject().toString(), IpayError.class);

                        // Same error mapping as the delete calls, without the "218" warning case.
                        if ("504".equalsIgnoreCase(error.getErrorCode()))
                        {
                            ActAssociatedBankAccounts.this.showInfoDialog(ActAssociatedBankAccounts.this.getString(R.string.oops),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else if (error.getErrorMessage() != null)
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    error.getErrorMessage(),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                        else
                        {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                    }
                }
                else
                {
                    // HTTP codes other than 200 always get the generic server error.
                    ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                            ActAssociatedBankAccounts.this.getString(R.string.error_server),
                            MessageType.ERROR,
                            ActAssociatedBankAccounts.this.getString(R.string.close));
                }
            }
        });
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed. Each such ACTION_DOWN
     * toggles the info panel, so a tap on empty space opens it when closed and closes it when
     * open. Every other action, such as MOVE or UP, goes straight to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
        {
            return super.onTouchEvent(event);
        }

        if (infoBoxLayout.getVisibility() == View.VISIBLE)
        {
            infoBoxLayout.setVisibility(View.GONE);
        }
        else
        {
            infoBoxLayout.setVisibility(View.VISIBLE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Looks up every view in the layout set in onCreate. It must run after setContentView and
     * before setupClickListeners or onResume touch the fields.
     */
    private void bindViews()
    {
        bottomSheet = (RelativeLayout) findViewById(R.id.lytBottomSheet);
        bottomSheetCancel = (RelativeLayout) findViewById(R.id.btomSheetCancel);
        defaultVerifyLayout = (LinearLayout) findViewById(R.id.default_verify_account);
        editAccountLayout = (LinearLayout) findViewById(R.id.edit_account);
        deleteAccountLayout = (LinearLayout) findViewById(R.id.delete_account);
        defaultVerifyText = (TextView) findViewById(R.id.tvDefaultVerify);
        defaultVerifyIcon = (ImageView) findViewById(R.id.ivDefaultVerify);
        listView = (ListView) findViewById(R.id.associatedBankActListView);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyView);
        addAccountLayout = (RelativeLayout) findViewById(R.id.btnAddAccount);
        openDbaLayout = (RelativeLayout) findViewById(R.id.btnOpenDBA);
        emptyImage = (ImageView) findViewById(R.id.ivImage);
        addAccountIcon = (ImageView) findViewById(R.id.ivAddAccount);
        openDbaIcon = (ImageView) findViewById(R.id.ivOpenDBA);
        openDbaText = (TextView) findViewById(R.id.lblOpenDBA);
        changeNomineeLayout = (LinearLayout) findViewById(R.id.lytChangeNomineeAcc);
        oyesLayout = (RelativeLayout) findViewById(R.id.btnOyes);
        supportedDocTypesLayout = (RelativeLayout) findViewById(R.id.lytSupportedDocTypes);
        closePopUpText = (TextView) findViewById(R.id.btnClosePopUp);
        supportedDocTypesText = (TextView) findViewById(R.id.tvSupportedDocTypes);
        infoButton = (ImageView) findViewById(R.id.ic_info_btn);
        infoBoxLayout = (LinearLayout) findViewById(R.id.lyt_info_box);
        addBankOrCardText = (TextView) findViewById(R.id.add_bank_or_card_text);
    }

    /**
     * Order matters here. The layout is set before any findViewById, sources exists before any
     * handler can read it, and bindViews runs before showAccountActions and setupClickListeners,
     * which use the bound views. The sources themselves are loaded in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_associated_bank_accounts);
        setupActionBar(getResources().getString(R.string.my_cards_and_accounts), R.drawable.back, true, 0, false);
        AppToolBar toolbar = (AppToolBar) findViewById(R.id.app_tool_bar);
        // When the launching screen passes "success" as true, the card-added popup is requested at
        // the end of onCreate.
        showSuccess = getIntent().getBooleanExtra("success", false);

        // The toolbar may be missing from the layout, so its title and back action are set only
        // when it is found. Back goes to onBackPressed, which finishes the activity.
        if (toolbar != null)
        {
            toolbar.setTitle(getString(R.string.my_cards_and_accounts));
            toolbar.setBackButtonListener(new Function1<View, Unit>()
            {
                @Override
                public Unit invoke(View view)
                {
                    onBackPressed();
                    return null;
                }
            });
        }

        sources = new ArrayList<>();

        bindViews();
        showAccountActions();
        setupClickListeners();
        // Makes the highlighted substring bold inside the add-bank-or-card hint. indexOf returns
        // -1 when the highlight is not in the text; for a 10-character highlight that gives start
        // -1 and end 9. setSpan then throws, the catch logs it, and the hint is shown without
        // bold.
        String text = this.getString(R.string.add_bank_or_card_info);
        String subtext = this.getString(R.string.add_bank_or_card_info_highlighted);
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(subtext);
        int end = start + subtext.length();
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

        try
        {
            span.setSpan(boldSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        addBankOrCardText.setText(span);

        if (showSuccess) {
            showCardAddedSuccess();
        }
    }

    /**
     * Only request code 1098 is routed. Result 1096 opens ActAccounts, forwarding
     * "avlbl_lofin_accs" when the launching intent has it, or else the banner flags when
     * "fromBanner" is present. Result 1097 opens ActAssociateCard and 1119 opens ActOyesNominiAcc;
     * any other pair is ignored after the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1098) {
            if (resultCode == 1096) {
                Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAccounts.class);
                if (getIntent().hasExtra("avlbl_lofin_accs")) {
                    intent.putExtra("avlbl_lofin_accs", getIntent().getStringExtra("avlbl_lofin_accs"));
                    startActivity(intent);
                } else if (getIntent().hasExtra("fromBanner")) {
                    intent.putExtra("no_cus_accounts", true);
                    intent.putExtra("fromBanner", true);
                    startActivity(intent);
                } else {
                    startActivity(intent);
                }
            } else if (resultCode == 1097) {
                Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAssociateCard.class);
                startActivity(intent);
            } else if (resultCode == 1119) {
                Intent intent = new Intent(ActAssociatedBankAccounts.this, ActOyesNominiAcc.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Reapplies images, tints and backgrounds each time the screen comes back, looking each
     * resource up by name through getResourceId. It then refetches the sources so that changes
     * made on other screens, such as a rename, a verification or a new card, appear in the list.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        emptyImage.setImageResource(getResourceId(this, "drawable", "empty"));
        addAccountIcon.setImageResource(getResourceId(this, "drawable", "ico_plus"));
        addAccountLayout.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_6dp")));
        openDbaIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        openDbaText.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        openDbaLayout.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_6dp_2dp")));

        // In "try_me" login mode nothing is fetched. The list keeps what it held, which at first
        // is no adapter, so the empty view shows.
        if (!"try_me".equals(app.getSettings().getLoginMode())) {
            reloadSources();
        }
    }

    /**
     * Opens ActErrorPopUp with the message as the "error" extra. A positive request code on the
     * message uses startActivityForResult so the result comes back to onActivityResult; zero or a
     * negative code starts the popup without a result.
     */
    public void showErrorPopUp(UiMessage message) {
        Intent intent = new Intent(this, ActErrorPopUp.class);
        intent.putExtra("error", message);

        if (message.getRequestCode() > 0) {
            startActivityForResult(intent, message.getRequestCode());
        } else {
            startActivity(intent);
        }
    }

    /**
     * Asks for the card-association limit before opening ActAddBankOrCard, and passes whether the
     * limit is reached as "isExceedCardLimit". The counts in a success reply arrive as strings and
     * are parsed to int. With 3 cards associated out of 5 allowed, remainingCardSlots becomes 2
     * and the flag false.
     */
    public void openAddBankOrCard()
    {
        String url = app.getSettings().getCardLimitUrl();

        String sessionToken = AccountHelper.getSettingValue(this);
        showProgress(true);

        app.getApiClient(this).get(null, url, sessionToken, new ResponseListener() {
                @Override
                public void onResponse(String result, int code) {
                    showProgress(false);
                    if (code == 200) {
                        Gson gson = new Gson();

                        try {
                            IpayResponseObject responseObj = gson.fromJson(result, IpayResponseObject.class);

                            if (ResponseCode.success.matches(responseObj.getResponseCode()))
                            {
                                CardAssociationLimitResponse cardAssociationLimitResponse = gson.fromJson(responseObj.getResponseObject().toString(), CardAssociationLimitResponse.class);
                                String cardAssociated = cardAssociationLimitResponse.getNoOfCardsAssociated();
                                String maxAllowedCards = cardAssociationLimitResponse.getMaximumNoOfCardsAllowed();

                                // A count that is not an integer throws NumberFormatException, and
                                // the catch below handles it the same way as a failure reply.
                                int cardsAssociated = Integer.parseInt(cardAssociated);
                                int maxCards = Integer.parseInt(maxAllowedCards);

                                remainingCardSlots = maxCards - cardsAssociated;

                                // The limit counts as reached when the associated count equals or
                                // exceeds the maximum, for example 5 of 5 or 6 of 5.
                                if (cardsAssociated >= maxCards) {
                                    exceedCardLimit = true;
                                } else {
                                    exceedCardLimit = false;
                                }

                                Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAddBankOrCard.class);
                                intent.putExtra("isExceedCardLimit",exceedCardLimit);
                                startActivity(intent);
                            }
                            else
                            {
                                // A failure code carries an IpayError, which the catch below shows.
                                throw new IllegalStateException(responseObj.getResponseCode());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // For every exception, whether from a failure code, a parse error or a
                            // bad count, the catch parses the raw body again as an error object
                            // and maps its code like the other calls.
                            IpayResponseObject responseObj = gson.fromJson(result, IpayResponseObject.class);
                            IpayError error = gson.fromJson(responseObj.getResponseObject().toString(), IpayError.class);

                            if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                ActAssociatedBankAccounts.this.showInfoDialog(ActAssociatedBankAccounts.this.getString(R.string.oops),
                                        ActAssociatedBankAccounts.this.getString(R.string.error_internet_connection),
                                        MessageType.CONNECTION,
                                        1012,
                                        ActAssociatedBankAccounts.this.getString(R.string.close));
                            } else if (error.getErrorMessage() != null) {
                                ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                        error.getErrorMessage(),
                                        MessageType.ERROR,
                                        ActAssociatedBankAccounts.this.getString(R.string.close));
                            } else {
                                ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                        ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                        MessageType.ERROR,
                                        ActAssociatedBankAccounts.this.getString(R.string.close));
                            }
                        }
                    } else {
                        // HTTP codes other than 200 get the generic server error, and the add
                        // screen does not open.
                        ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                MessageType.ERROR,
                                ActAssociatedBankAccounts.this.getString(R.string.close));
                    }
                }
            }
        );
    }

    /**
     * Handles the action bar icons by view id. The left icon acts as back and the right one asks
     * for logout confirmation. Other ids do nothing, and true is returned in every case.
     */
    public boolean actionBarClick(View view)
    {
        int id = view.getId();

        if (id == R.id.ivActionBarLeft)
        {
            onBackPressed();
        }
        else if (id == R.id.ivActionBarRight)
        {
            showLogoutConfirmDialog();
        }

        return true;
    }

    /**
     * Makes a speed draft the default by POSTing a RenreZoDefaultRequest with its upid to the
     * customer base URL, the customer id and the default path. Success means the literal response
     * code "000". The body is then read as AssociatedBankAccount, its upid is stored as the
     * default bank account upid, the list is refetched and a success message is shown.
     */
    private void setDefaultRenreZo(final String upid)
    {
        String url = app.getSettings().getCustomerBaseUrl() + app.getSettings().getCustomerId() + app.getSettings().getRenreZoDefaultPath();
        String sessionToken = AccountHelper.getSettingValue(this);

        try
        {
            RenreZoDefaultRequest request = new RenreZoDefaultRequest();
            request.setRenreZoUpId(upid);

            showProgress(true);

            app.getApiClient(this).post(request, url, sessionToken, new ResponseListener()
            {
                @Override
                public void onResponse(String result, int code)
                {
                    showProgress(false);

                    if (code == 200)
                    {
                        Gson gson = new Gson();
                        IpayResponseObject responseObj = gson.fromJson(result, IpayResponseObject.class);

                        if (responseObj.getResponseCode().equals("000"))
                        {
                            AssociatedBankAccount bnkAccount = gson.fromJson(responseObj.getResponseObject().toString(), AssociatedBankAccount.class);
                            reloadSources();
                            app.getSettings().setDefaultBankAccountUpid(bnkAccount.getUpid());
                            showMessage(getString(R.string.success), getString(R.string.set_default_success), MessageType.SUCCESS, getString(R.string.err_continue));
                        }
                        else
                        {
                            IpayError error = gson.fromJson(responseObj.getResponseObject().toString(), IpayError.class);

                            if ("504".equalsIgnoreCase(error.getErrorCode()))
                            {
                                ActAssociatedBankAccounts.this.showInfoDialog(getString(R.string.oops),
                                        getString(R.string.error_internet_connection),
                                        MessageType.CONNECTION,
                                        1012,
                                        ActAssociatedBankAccounts.this.getString(R.string.close));
                            }
                            else if (error.getErrorMessage() != null)
                            {
                                showMessage(getString(R.string.error),
                                        error.getErrorMessage(),
                                        MessageType.ERROR,
                                        getString(R.string.close));
                            }
                            else
                            {
                                showMessage(getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR,
                                        getString(R.string.close));
                            }
                        }

                        // As in the delete calls, the sheet closes on any 200 reply. A non-200
                        // reply leaves it open and shows the generic error.
                        bottomSheet.setVisibility(View.GONE);
                    }
                    else
                    {
                        showMessage(getString(R.string.error),
                                getString(R.string.error_server),
                                MessageType.ERROR,
                                getString(R.string.close));
                    }
                }
            }, RequestPriority.NORMAL);
        }
        catch (Exception e)
        {
            // Catches exceptions thrown while building the request or handing it to the API
            // client; failures reported by the server are handled inside onResponse instead.
            showMessage(getString(R.string.error),
                    getString(R.string.error_server),
                    MessageType.ERROR,
                    getString(R.string.close));
        }
    }

    /**
     * Appends the four lists to sources in a fixed order (banks, speed drafts, cards, OYES), so a
     * list position indexes the same entry in the adapter and in sources. For 2 banks, 1 draft, no
     * cards and 1 OYES account, positions 0 and 1 are banks, 2 is the draft and 3 is the OYES
     * account. Each call builds a new adapter, whose selectedIndex starts at -1, and replaces the
     * item click listener.
     */
    private void setupList(ArrayList<AssociatedBankAccount> bankAccounts, ArrayList<AssociatedRenreZo> speedDrafts, ArrayList<AssociatedCard> cards, ArrayList<AssociatedOyesAccount> oyesAccounts)
    {
        sources.addAll(bankAccounts);
        sources.addAll(speedDrafts);
        sources.addAll(cards);
        sources.addAll(oyesAccounts);

        sourceAdapter = new PaymentSourceAdapter(this, R.layout.payment_sources_item, bankAccounts, sources);
        listView.setAdapter(sourceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                // A tap while the sheet is open only closes it; selectedPosition changes only on
                // taps made while the sheet is hidden.
                if (bottomSheet.getVisibility() != View.VISIBLE)
                {
                    selectedPosition = position;

                    // Finds the row's type by casting, like the sheet actions. Each failed cast
                    // throws into the next catch, ending with the OYES attempt, whose catch
                    // ignores any other type.
                    try
                    {
                        AssociatedBankAccount bankAccount = (AssociatedBankAccount) parent.getItemAtPosition(position);
                        // A bank entry with isDbaAccount "A" opens the sheet only when its status
                        // is also "A"; any other status keeps the sheet closed. Within that case
                        // the same checks as the branch below choose the actions.
                        if (bankAccount.getIsDbaAccount().equals("A"))
                        {
                            if ("A".equals(bankAccount.getStatus()))
                            {
                                bottomSheet.setVisibility(View.VISIBLE);

                                if (bankAccount.getIsVerified().equalsIgnoreCase("N"))
                                {
                                    if (bankAccount.getStatus().equalsIgnoreCase("P"))
                                    {
                                        defaultVerifyLayout.setVisibility(View.VISIBLE);
                                        editAccountLayout.setVisibility(View.VISIBLE);
                                        defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.account_verify));
                                        defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.verify_account));
                                    }
                                    else if (bankAccount.getStatus().equalsIgnoreCase("B"))
                                    {
                                        defaultVerifyLayout.setVisibility(View.GONE);
                                        editAccountLayout.setVisibility(View.GONE);
                                    }
                                }
                                else if (bankAccount.getIsVerified().equalsIgnoreCase("Y") && bankAccount.getStatus().equalsIgnoreCase("A"))
                                {
                                    if (bankAccount.getIsDefault().equalsIgnoreCase("N"))
                                    {
                                        defaultVerifyLayout.setVisibility(View.VISIBLE);
                                        editAccountLayout.setVisibility(View.VISIBLE);
                                        defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.ic_black_tick));
                                        defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.make_as_default));
                                    }
                                    else
                                    {
                                        defaultVerifyLayout.setVisibility(View.GONE);
                                        editAccountLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            else
                            {
                                bottomSheet.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            // Every other bank entry opens the sheet. An unverified entry with
                            // status "P" offers verify, status "B" hides both actions, and a
                            // verified active entry offers make-default unless it is already the
                            // default, in which case only edit stays. Any other combination leaves
                            // the actions as the previous tap set them.
                            bottomSheet.setVisibility(View.VISIBLE);

                            if (bankAccount.getIsVerified().equalsIgnoreCase("N"))
                            {
                                if (bankAccount.getStatus().equalsIgnoreCase("P"))
                                {
                                    defaultVerifyLayout.setVisibility(View.VISIBLE);
                                    editAccountLayout.setVisibility(View.VISIBLE);
                                    defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.account_verify));
                                    defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.verify_account));
                                }
                                else if (bankAccount.getStatus().equalsIgnoreCase("B"))
                                {
                                    defaultVerifyLayout.setVisibility(View.GONE);
                                    editAccountLayout.setVisibility(View.GONE);
                                }
                            }
                            else if (bankAccount.getIsVerified().equalsIgnoreCase("Y") && bankAccount.getStatus().equalsIgnoreCase("A"))
                            {
                                if (bankAccount.getIsDefault().equalsIgnoreCase("N"))
                                {
                                    defaultVerifyLayout.setVisibility(View.VISIBLE);
                                    editAccountLayout.setVisibility(View.VISIBLE);
                                    defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.ic_black_tick));
                                    defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.make_as_default));
                                }
                                else
                                {
                                    defaultVerifyLayout.setVisibility(View.GONE);
                                    editAccountLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Nominee change applies to OYES accounts only, so every non-OYES branch
                        // hides it.
                        changeNomineeLayout.setVisibility(View.GONE);
                    }
                    catch (Exception e)
                    {
                        try
                        {
                            // Speed drafts always open the sheet and follow the same verify and
                            // default rules, but show the account_default icon for make-default.
                            AssociatedRenreZo renreZo = (AssociatedRenreZo) parent.getItemAtPosition(position);
                            bottomSheet.setVisibility(View.VISIBLE);

                            if (renreZo.getIsVerified().equalsIgnoreCase("N"))
                            {
                                if (renreZo.getStatus().equalsIgnoreCase("P"))
                                {
                                    defaultVerifyLayout.setVisibility(View.VISIBLE);
                                    editAccountLayout.setVisibility(View.VISIBLE);
                                    defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.account_verify));
                                    defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.verify_account));
                                }
                                else if (renreZo.getStatus().equalsIgnoreCase("B"))
                                {
                                    defaultVerifyLayout.setVisibility(View.GONE);
                                    editAccountLayout.setVisibility(View.GONE);
                                }
                            }
                            else if (renreZo.getIsVerified().equalsIgnoreCase("Y") && renreZo.getStatus().equalsIgnoreCase("A"))
                            {
                                if (renreZo.getIsDefault().equalsIgnoreCase("N"))
                                {
                                    defaultVerifyLayout.setVisibility(View.VISIBLE);
                                    editAccountLayout.setVisibility(View.VISIBLE);
                                    defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.account_default));
                                    defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.make_as_default));
                                }
                                else
                                {
                                    defaultVerifyLayout.setVisibility(View.GONE);
                                    editAccountLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            changeNomineeLayout.setVisibility(View.GONE);
                        }
                        catch (Exception ex)
                        {
                            try
                            {
                                // Cards always open the sheet and follow the same rules, with the
                                // tick icon for make-default.
                                AssociatedCard card = (AssociatedCard) parent.getItemAtPosition(position);
                                bottomSheet.setVisibility(View.VISIBLE);

                                if (card.getIsVerified().equalsIgnoreCase("N"))
                                {
                                    if (card.getStatus().equalsIgnoreCase("P"))
                                    {
                                        defaultVerifyLayout.setVisibility(View.VISIBLE);
                                        editAccountLayout.setVisibility(View.VISIBLE);
                                        defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.account_verify));
                                        defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.verify_account));
                                    }
                                    else if (card.getStatus().equalsIgnoreCase("B"))
                                    {
                                        defaultVerifyLayout.setVisibility(View.GONE);
                                        editAccountLayout.setVisibility(View.GONE);
                                    }
                                }
                                else if (card.getIsVerified().equalsIgnoreCase("Y") && card.getStatus().equalsIgnoreCase("A"))
                                {
                                    if (card.getIsDefault().equalsIgnoreCase("N"))
                                    {
                                        defaultVerifyLayout.setVisibility(View.VISIBLE);
                                        editAccountLayout.setVisibility(View.VISIBLE);
                                        defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.ic_black_tick));
                                        defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.make_as_default));
                                    }
                                    else
                                    {
                                        defaultVerifyLayout.setVisibility(View.GONE);
                                        editAccountLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                                changeNomineeLayout.setVisibility(View.GONE);
                            }
                            catch (Exception exx)
                            {
                                try
                                {
                                    AssociatedOyesAccount oyesAccount = (AssociatedOyesAccount) parent.getItemAtPosition(position);
                                    // OYES entries follow the bank rules for opening the sheet.
                                    // For a verified OYES account, defaultVerifyLayout is set GONE
                                    // after the status check, so only the edit action remains;
                                    // unverified entries with status "P" still get verify.
                                    if (oyesAccount.getIsDbaAccount().equals("A"))
                                    {

                                        if ("A".equals(oyesAccount.getStatus()))
                                        {
                                            bottomSheet.setVisibility(View.VISIBLE);

                                            if (oyesAccount.getIsVerified().equalsIgnoreCase("N"))
                                            {
                                                if (oyesAccount.getStatus().equalsIgnoreCase("P"))
                                                {
                                                    defaultVerifyLayout.setVisibility(View.VISIBLE);
                                                    editAccountLayout.setVisibility(View.VISIBLE);
                                                    defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.account_verify));
                                                    defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.verify_account));
                                                }
                                                else if (oyesAccount.getStatus().equalsIgnoreCase("B"))
                                                {
                                                    editAccountLayout.setVisibility(View.GONE);
                                                    defaultVerifyLayout.setVisibility(View.GONE);
                                                }
                                            }
                                            else if (oyesAccount.getIsVerified().equalsIgnoreCase("Y"))
                                            {
                                                if (oyesAccount.getStatus().equalsIgnoreCase("A"))
                                                {
                                                    if (oyesAccount.getIsDefault().equalsIgnoreCase("N"))
                                                    {
                                                        editAccountLayout.setVisibility(View.VISIBLE);
                                                        defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.ic_black_tick));
                                                        defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.make_as_default));
                                                    }
                                                    else
                                                    {
                                                        editAccountLayout.setVisibility(View.VISIBLE);
                                                    }
                                                }

                                                defaultVerifyLayout.setVisibility(View.GONE);
                                            }
                                        }
                                        else
                                        {
                                            bottomSheet.setVisibility(View.GONE);
                                        }
                                    }
                                    else
                                    {
                                        bottomSheet.setVisibility(View.VISIBLE);

                                        if (oyesAccount.getIsVerified().equalsIgnoreCase("N"))
                                        {
                                            if (oyesAccount.getStatus().equalsIgnoreCase("P"))
                                            {
                                                defaultVerifyLayout.setVisibility(View.VISIBLE);
                                                editAccountLayout.setVisibility(View.VISIBLE);
                                                defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.account_verify));
                                                defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.verify_account));
                                            }
                                            else if (oyesAccount.getStatus().equalsIgnoreCase("B"))
                                            {
                                                editAccountLayout.setVisibility(View.GONE);
                                                defaultVerifyLayout.setVisibility(View.GONE);
                                            }
                                        }
                                        else if (oyesAccount.getIsVerified().equalsIgnoreCase("Y"))
                                        {
                                            if (oyesAccount.getStatus().equalsIgnoreCase("A"))
                                            {
                                                if (oyesAccount.getIsDefault().equalsIgnoreCase("N"))
                                                {
                                                    editAccountLayout.setVisibility(View.VISIBLE);
                                                    defaultVerifyIcon.setImageDrawable(getDrawable(R.drawable.ic_black_tick));
                                                    defaultVerifyText.setText(ActAssociatedBankAccounts.this.getString(R.string.make_as_default));
                                                }
                                                else
                                                {
                                                    editAccountLayout.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            defaultVerifyLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Reached for every OYES entry, including those whose sheet
                                    // stayed closed.
                                    changeNomineeLayout.setVisibility(View.VISIBLE);
                                }
                                catch (Exception exxx)
                                {

                                }

                            }
                        }
                    }
                }
                else
                {
                    bottomSheet.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs BankAccountApi.fetchBankAccount with the upid, and its onBankAccount callback counts as
     * success. Both outcomes clear the progress indicator and close the sheet. On error the
     * adapter selection is reset to -1 so the default labels follow the server flags again; on
     * success reloadSources builds a new adapter, which also starts at -1.
     */
    private void setDefaultBankAccount(final String upid)
    {
        showProgress(true);
        BankAccountApi.fetchBankAccount(upid, app, this, new BankAccountCallback()
        {
            @Override
            public void onError(IpayError error)
            {
                showProgress(false);
                bottomSheet.setVisibility(View.GONE);
                sourceAdapter.setSelectedPosition(-1);
                sourceAdapter.notifyDataSetChanged();

                // Reading the error fields can throw, for example a NullPointerException when
                // error is null, so the mapping is wrapped and falls back to the generic server
                // error.
                try
                {
                    if ("504".equalsIgnoreCase(error.getErrorCode()))
                    {
                        ActAssociatedBankAccounts.this.showInfoDialog(ActAssociatedBankAccounts.this.getString(R.string.oops),
                                ActAssociatedBankAccounts.this.getString(R.string.error_internet_connection),
                                MessageType.CONNECTION,
                                1012,
                                ActAssociatedBankAccounts.this.getString(R.string.close));
                    }
                    else if (error.getErrorMessage() != null)
                    {
                        ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                error.getErrorMessage(),
                                MessageType.ERROR,
                                ActAssociatedBankAccounts.this.getString(R.string.close));
                    }
                    else
                    {
                        ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                MessageType.ERROR,
                                ActAssociatedBankAccounts.this.getString(R.string.close));
                    }
                }
                catch (Exception e)
                {
                    ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                            ActAssociatedBankAccounts.this.getString(R.string.error_server),
                            MessageType.ERROR,
                            ActAssociatedBankAccounts.this.getString(R.string.close));
                }
            }

            @Override
            public void onBankAccount(AssociatedBankAccount account)
            {
                showProgress(false);
                bottomSheet.setVisibility(View.GONE);
                reloadSources();
                showMessage(getString(R.string.success), getString(R.string.set_default_success), MessageType.SUCCESS, getString(R.string.err_continue));
            }
        });
    }

    /**
     * Same flow as setDefaultBankAccount, through BankAccountApi.makeDefaultCard. The error path
     * closes the sheet but keeps the adapter's selectedIndex as onAccountAction set it, until the
     * next reload builds a new adapter.
     */
    private void setDefaultCard(final String upid)
    {
        showProgress(true);
        BankAccountApi.makeDefaultCard(upid, app, this, new CardCallback()
        {
            @Override
            public void onError(IpayError error)
            {
                showProgress(false);
                bottomSheet.setVisibility(View.GONE);

                try
                {
                    if ("504".equalsIgnoreCase(error.getErrorCode()))
                    {
                        ActAssociatedBankAccounts.this.showInfoDialog(ActAssociatedBankAccounts.this.getString(R.string.oops),
                                ActAssociatedBankAccounts.this.getString(R.string.error_internet_connection),
                                MessageType.CONNECTION,
                                1012,
                                ActAssociatedBankAccounts.this.getString(R.string.close));
                    }
                    else if (error.getErrorMessage() != null)
                    {
                        ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                error.getErrorMessage(),
                                MessageType.ERROR,
                                ActAssociatedBankAccounts.this.getString(R.string.close));
                    }
                    else
                    {
                        ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                MessageType.ERROR,
                                ActAssociatedBankAccounts.this.getString(R.string.close));
                    }
                }
                catch (Exception e)
                {
                    ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                            ActAssociatedBankAccounts.this.getString(R.string.error_server),
                            MessageType.ERROR,
                            ActAssociatedBankAccounts.this.getString(R.string.close));                }
            }

            @Override
            public void onCard(AssociatedCard card)
            {
                showProgress(false);
                bottomSheet.setVisibility(View.GONE);
                reloadSources();
                showMessage(getString(R.string.success), getString(R.string.set_default_success), MessageType.SUCCESS, getString(R.string.err_continue));
            }
        });
    }

    /**
     * Same flow through BankAccountApi.makeDefaultOyesAccount. On success the refetch also
     * recomputes defaultOyesAccountId through updateDefaultOyesId.
     */
    private void setDefaultOyesAccount(final String upid)
    {
        showProgress(true);
        BankAccountApi.makeDefaultOyesAccount(upid, app, this, new OyesAccountCallback()
        {
            @Override
            public void onError(IpayError error)
            {
                showProgress(false);
                bottomSheet.setVisibility(View.GONE);

                try
                {
                    if ("504".equalsIgnoreCase(error.getErrorCode()))
                    {
                        ActAssociatedBankAccounts.this.showInfoDialog(ActAssociatedBankAccounts.this.getString(R.string.oops),
                                ActAssociatedBankAccounts.this.getString(R.string.error_internet_connection),
                                MessageType.CONNECTION,
                                1012,
                                ActAssociatedBankAccounts.this.getString(R.string.close));
                    }
                    else if (error.getErrorMessage() != null)
                    {
                        ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                error.getErrorMessage(),
                                MessageType.ERROR,
                                ActAssociatedBankAccounts.this.getString(R.string.close));
                    }
                    else
                    {
                        ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                MessageType.ERROR,
                                ActAssociatedBankAccounts.this.getString(R.string.close));
                    }
                }
                catch (Exception e)
                {
                    ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                            ActAssociatedBankAccounts.this.getString(R.string.error_server),
                            MessageType.ERROR,
                            ActAssociatedBankAccounts.this.getString(R.string.close));                }
            }

            @Override
            public void onOyesAccount(AssociatedOyesAccount oyesAccount)
            {
                showProgress(false);
                bottomSheet.setVisibility(View.GONE);
                reloadSources();
                showMessage(getString(R.string.success), getString(R.string.set_default_success), MessageType.SUCCESS, getString(R.string.err_continue));
            }
        });
    }

    /**
     * With exactly one OYES account the id is reset to 0, so that account passes the delete guard.
     * With several, the id of the last one flagged "Y" in any case is kept; for example, ids 4 and
     * 7 with 7 flagged give 7. An empty list, or several accounts with none flagged, leaves the
     * previous value.
     */
    private void updateDefaultOyesId(ArrayList<AssociatedOyesAccount> stacks)
    {
        if (stacks.size() == 1)
        {
            defaultOyesAccountId = 0;
        }
        else if (stacks.size() > 1)
        {
            for (AssociatedOyesAccount oyesAccount : stacks) {
                if ("Y".equalsIgnoreCase(oyesAccount.getIsDefault())) {
                    defaultOyesAccountId = oyesAccount.getId();
                }
            }
        }
    }

    /**
     * Refetches all payment sources and rebuilds the list. The empty-list shortcut is taken only
     * when no bank accounts, speed drafts, cards or OYES accounts are linked.
     */
    public void reloadSources() {
        showProgress(true);
        BankAccountApi.fetchPaymentSources(app, this, new PaymentSourcesCallback() {
            @Override
            public void onPaymentSources(IpayPaymentSources sources) {
                showProgress(false);
                // The callback parameter hides the sources field, hence the qualified name. The
                // shared list is cleared before the empty check so that both branches start from
                // nothing, because setupList only appends.
                ActAssociatedBankAccounts.this.sources.clear();

                // Only when all four lists are empty are the cached flags and the stored accounts,
                // speed drafts and cards cleared in settings. Removing the adapter here lets the
                // empty view appear.
                if (sources.getBankAccounts().size() == 0 && sources.getSpeedDrafts().size() == 0 &&
                        sources.getCards().size() == 0 && sources.getOyesAccounts().size() == 0) {
                    app.getSettings().setHasBankAccounts(false);
                    app.getSettings().setHasSpeedDrafts(false);
                    app.getSettings().clearBankAccounts();
                    app.getSettings().clearSpeedDrafts();
                    app.getSettings().clearCards();
                    listView.setAdapter(null);

                    // If the launching intent carried any of the available-account extras, the
                    // user is sent to ActAccounts with those extras, plus the banner flags when
                    // "fromBanner" is set, and this screen finishes.
                    if (getIntent().hasExtra("avlbl_lofin_accs") || getIntent().hasExtra("avlbl_lofin_sd") || getIntent().hasExtra("avlbl_card")) {
                        Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAccounts.class);
                        if (getIntent().hasExtra("avlbl_lofin_accs")) {
                            intent.putExtra("avlbl_lofin_accs", getIntent().getStringExtra("avlbl_lofin_accs"));
                        }
                        if (getIntent().hasExtra("avlbl_lofin_sd")) {
                            intent.putExtra("avlbl_lofin_sd", getIntent().getStringExtra("avlbl_lofin_sd"));
                        }
                        if (getIntent().hasExtra("avlbl_card")) {
                            intent.putExtra("avlbl_card", getIntent().getStringExtra("avlbl_card"));
                        }
                        if (getIntent().hasExtra("fromBanner")) {
                            intent.putExtra("no_cus_accounts", true);
                            intent.putExtra("fromBanner", true);
                        }
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // The four lists are passed in the order setupList appends them, and
                    // updateDefaultOyesId reads the same OYES list.
                    ActAssociatedBankAccounts.this.setupList(sources.getBankAccounts(), sources.getSpeedDrafts(), sources.getCards(), sources.getOyesAccounts());
                    updateDefaultOyesId(sources.getOyesAccounts());
                }
            }

            // Failures clear the progress indicator and show the message. The current list stays
            // as it was.
            @Override
            public void showError(String title, String message, int iconType, MessageType messageType, String buttonLabel) {
                showProgress(false);
                ActAssociatedBankAccounts.this.showMessage(title, message, messageType, buttonLabel);
            }
        }, "", "Y", false);
    }

    /**
     * Finishes without calling the superclass, so back always closes this screen. The toolbar back
     * listener and the left action bar icon both route here.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Runs after a card has been added. It fetches the card limit and pops a success message
     * naming the free slots, built as card_added_success_1 + remainingCardSlots +
     * card_added_success_2; with 5 allowed and 3 associated the number inserted is 2. A
     * non-success response code shows nothing, and exceptions are mapped as in openAddBankOrCard.
     */
    private void showCardAddedSuccess()
    {
        String url = app.getSettings().getCardLimitUrl();

        String sessionToken = AccountHelper.getSettingValue(this);
        showProgress(true);

        app.getApiClient(this).get(null, url, sessionToken, new ResponseListener() {
                    @Override
                    public void onResponse(String result, int code) {
                        showProgress(false);
                        if (code == 200) {
                            Gson gson = new Gson();

                            try {
                                IpayResponseObject responseObj = gson.fromJson(result, IpayResponseObject.class);

                                if (ResponseCode.success.matches(responseObj.getResponseCode()))
                                {
                                    CardAssociationLimitResponse cardAssociationLimitResponse = gson.fromJson(responseObj.getResponseObject().toString(), CardAssociationLimitResponse.class);
                                    String cardAssociated = cardAssociationLimitResponse.getNoOfCardsAssociated();
                                    String maxAllowedCards = cardAssociationLimitResponse.getMaximumNoOfCardsAllowed();

                                    int cardsAssociated = Integer.parseInt(cardAssociated);
                                    int maxCards = Integer.parseInt(maxAllowedCards);

                                    remainingCardSlots = maxCards - cardsAssociated;

                                    String formatedMessage = getString(R.string.card_added_success_1) + remainingCardSlots + getString(R.string.card_added_success_2);

                                    // The text is shown through showErrorPopUp, which opens
                                    // ActErrorPopUp. The other UiMessage arguments are fixed
                                    // values.
                                    UiMessage uiMessage = new UiMessage(0, formatedMessage, -1, "", "", "", -1, R.string.success, -1, -1, false);
                                    showErrorPopUp(uiMessage);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                IpayResponseObject responseObj = gson.fromJson(result, IpayResponseObject.class);
                                IpayError error = gson.fromJson(responseObj.getResponseObject().toString(), IpayError.class);

                                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                    ActAssociatedBankAccounts.this.showInfoDialog(ActAssociatedBankAccounts.this.getString(R.string.oops),
                                            ActAssociatedBankAccounts.this.getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION,
                                            1012,
                                            ActAssociatedBankAccounts.this.getString(R.string.close));
                                } else if (error.getErrorMessage() != null) {
                                    ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                            error.getErrorMessage(),
                                            MessageType.ERROR,
                                            ActAssociatedBankAccounts.this.getString(R.string.close));
                                } else {
                                    ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                            ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                            MessageType.ERROR,
                                            ActAssociatedBankAccounts.this.getString(R.string.close));
                                }
                            }
                        } else {
                            ActAssociatedBankAccounts.this.showMessage(ActAssociatedBankAccounts.this.getString(R.string.error),
                                    ActAssociatedBankAccounts.this.getString(R.string.error_server),
                                    MessageType.ERROR,
                                    ActAssociatedBankAccounts.this.getString(R.string.close));
                        }
                    }
                }
        );
    }

    /**
     * Performs the sheet's first action for the selected entry. Each of the four blocks casts
     * sources.get(selectedPosition) to one type; only the matching block gets past its cast, and
     * the others throw into an empty catch. An unverified entry with status "P" goes to
     * verification, and a verified, active, non-default entry is made default. Any other state
     * does nothing.
     */
    public void onAccountAction()
    {
        try
        {
            AssociatedBankAccount bankAccount = (AssociatedBankAccount) sources.get(selectedPosition);
            if (bankAccount.getIsVerified().equalsIgnoreCase("N") && bankAccount.getStatus().equalsIgnoreCase("P"))
            {
                bottomSheet.setVisibility(View.GONE);
                // Bank verification opens ActAccounts at the "verify" screen, with type "a" and
                // the entry's upid.
                Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAccounts.class);
                intent.putExtra("cus_upid", bankAccount.getUpid());
                intent.putExtra("screen", "verify");
                intent.putExtra("type", "a");
                startActivity(intent);
            }
            else if (bankAccount.getIsVerified().equalsIgnoreCase("Y") && bankAccount.getStatus().equalsIgnoreCase("A") && bankAccount.getIsDefault().equalsIgnoreCase("N"))
            {
                sourceAdapter.setSelectedPosition(selectedPosition);
                sourceAdapter.notifyDataSetChanged();
                setDefaultBankAccount(bankAccount.getUpid());
            }
        }
        catch (Exception e)
        { }

        try
        {
            AssociatedRenreZo renreZo = (AssociatedRenreZo) sources.get(selectedPosition);
            if (renreZo.getIsVerified().equalsIgnoreCase("N") && renreZo.getStatus().equalsIgnoreCase("P"))
            {
                bottomSheet.setVisibility(View.GONE);
                // Speed drafts are verified on the "otp" screen, and no type extra is passed.
                Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAccounts.class);
                intent.putExtra("cus_upid", renreZo.getUpid());
                intent.putExtra("screen", "otp");
                startActivity(intent);
            }
            else if (renreZo.getIsVerified().equalsIgnoreCase("Y") && renreZo.getStatus().equalsIgnoreCase("A") && renreZo.getIsDefault().equalsIgnoreCase("N"))
            {
                // The adapter marks the row before the call, so the selected row shows the default
                // label at once. setDefaultRenreZo's success then refetches the list, which
                // rebuilds the adapter.
                sourceAdapter.setSelectedPosition(selectedPosition);
                sourceAdapter.notifyDataSetChanged();
                setDefaultRenreZo(renreZo.getUpid());
            }
        }
        catch (Exception e)
        { }

        try
        {
            AssociatedCard card = (AssociatedCard) sources.get(selectedPosition);
            if (card.getIsVerified().equalsIgnoreCase("N") && card.getStatus().equalsIgnoreCase("P"))
            {
                bottomSheet.setVisibility(View.GONE);
                // Cards use the "verify" screen with type "c".
                Intent intent = new Intent(ActAssociatedBankAccounts.this, ActAccounts.class);
                intent.putExtra("cus_upid", card.getUpid());
                intent.putExtra("screen", "verify");
                intent.putExtra("type", "c");
                startActivity(intent);
            }
            else if (card.getIsVerified().equalsIgnoreCase("Y") && card.getStatus().equalsIgnoreCase("A") && card.getIsDefault().equalsIgnoreCase("N"))
            {
                sourceAdapter.setSelectedPosition(selectedPosition);
                sourceAdapter.notifyDataSetChanged();
                setDefaultCard(card.getUpid());
            }
        }
        catch (Exception e)
        { }

        try
        {
            AssociatedOyesAccount oyesAccount = (AssociatedOyesAccount) sources.get(selectedPosition);
            if (oyesAccount.getIsVerified().equalsIgnoreCase("N") && oyesAccount.getStatus().equalsIgnoreCase("P"))
            {
                bottomSheet.setVisibility(View.GONE);
                // OYES verification goes to ActOyesMobileVerify with the plain and masked mobile
                // numbers, the employee id, the company name and a fixed "lk" country code.
                Intent intent = new Intent(ActAssociatedBankAccounts.this, ActOyesMobileVerify.class);
                intent.putExtra("mobileNo", oyesAccount.getPlainPhoneNumber());
                intent.putExtra("empId", oyesAccount.getEmpId());
                intent.putExtra("countryCode", "lk");
                intent.putExtra("companyCode", oyesAccount.getComapanyName());
                intent.putExtra("maskedMobileNo", oyesAccount.getOyesMobileNo());
                startActivity(intent);
            }
            else if (oyesAccount.getIsVerified().equalsIgnoreCase("Y") && oyesAccount.getStatus().equalsIgnoreCase("A") && oyesAccount.getIsDefault().equalsIgnoreCase("N"))
            {
                sourceAdapter.setSelectedPosition(selectedPosition);
                sourceAdapter.notifyDataSetChanged();
                setDefaultOyesAccount(oyesAccount.getUpid());
            }
        }
        catch (Exception e)
        { }
    }

    /**
     * Renders every source type with one row layout. Each row has an account section and a card
     * section, and getView shows the one that matches the item. The items it draws are the
     * activity's sources list itself, passed as totalItems, so the positions it receives are
     * indexes into sources.
     */
    class PaymentSourceAdapter extends ArrayAdapter
    {
        private final ArrayList<Object> items;
        final Context context;
        final ActAssociatedBankAccounts activity;
        private final int layoutResId;
        /**
         * Index of the row marked default while a set-default call runs. At -1, rows take the
         * default label from their own isDefault flags.
         */
        int selectedIndex = -1;
        /**
         * The first upid of each type seen while drawing rows. The row holding that upid shows the
         * section header, so each group gets a single header. They are set on first use and never
         * reset within this adapter.
         */
        private String bankUpid = null;
        private String draftUpid = null;
        private String cardUpid = null;
        private String oyesUpid = null;

        public PaymentSourceAdapter(Context context, int layoutResourceId, ArrayList<AssociatedBankAccount> items, ArrayList<Object> totalItems)
        {
            super(context, layoutResourceId, totalItems);

            this.layoutResId = layoutResourceId;
            this.context = context;
            // The context must be this activity; the constructor casts it, so any other Context
            // would throw ClassCastException.
            this.activity = (ActAssociatedBankAccounts) context;
            this.items = totalItems;
        }

        /**
         * Only stores the index; the caller must call notifyDataSetChanged for the rows to redraw.
         */
        public void setSelectedPosition(int position)
        {
            this.selectedIndex = position;
        }

        /**
         * Fills a new or recycled row. Four try blocks run in order, one per type, each starting
         * with a cast, and only the block for the item's type completes. Because rows are reused,
         * each block sets the visibility of every view it depends on.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View row = convertView;

            final PaymentSourceAdapter.ViewHolder holder;

            // View holder pattern: the views are looked up once per inflated row and stored in its
            // tag, so recycled rows skip findViewById.
            if (row == null)
            {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);

                holder = new PaymentSourceAdapter.ViewHolder();
                holder.accountLayout = (LinearLayout) row.findViewById(R.id.lytAssoAcct);
                holder.merchantLogo = (RoundedImageView) row.findViewById(R.id.ivMerLogo);
                holder.accountNoText = (TextView) row.findViewById(R.id.tvAccNo);
                holder.nicknameText = (TextView) row.findViewById(R.id.tvAccNickName);
                holder.verifyStatusText = (TextView) row.findViewById(R.id.tvVerifyStatus);
                holder.accountItemLayout = (LinearLayout) row.findViewById(R.id.accListItem);
                holder.defaultAccText = (TextView) row.findViewById(R.id.tvDefaultAcc);
                holder.showHideIcon = (ImageView) row.findViewById(R.id.ivShowHide);
                holder.balanceLayout = (LinearLayout) row.findViewById(R.id.lytBalance);
                holder.balanceText = (TextView) row.findViewById(R.id.tvBalance);
                holder.categoryText = (TextView) row.findViewById(R.id.tvCategory);
                holder.expiryText = (TextView) row.findViewById(R.id.tvExp);

                holder.cardLayout = (LinearLayout) row.findViewById(R.id.lytAssoCard);
                holder.cardItemLayout = (LinearLayout) row.findViewById(R.id.cardListItem);
                holder.cardNicknameText = (TextView) row.findViewById(R.id.tvCardNickName);
                holder.defaultCardText = (TextView) row.findViewById(R.id.tvDefaultCard);
                holder.cardNoText = (TextView) row.findViewById(R.id.tvCardNo);
                holder.cardLogo = (ImageView) row.findViewById(R.id.ivCardLogo);
                holder.verifyStatusCardText = (TextView) row.findViewById(R.id.tvVerifyStatusCard);

                holder.showHideBalanceIcon = (ImageView) row.findViewById(R.id.ivShowHideBalance);

                row.setTag(holder);
            }
            else
            {
                holder = (PaymentSourceAdapter.ViewHolder) row.getTag();
            }

            // Sets the default label from the selection first; the bank, speed-draft and OYES
            // blocks below overwrite it from their own rules.
            if (selectedIndex == position)
            {
                holder.defaultAccText.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.defaultAccText.setVisibility(View.INVISIBLE);
            }

            AssociatedRenreZo renreZo;

            try
            {
                // Records the first bank upid drawn. Because banks come first in the list, this is
                // usually the row at position 0.
                final AssociatedBankAccount bankAccount = (AssociatedBankAccount) items.get(position);
                if (bankUpid == null) {
                    bankUpid = bankAccount.getUpid();
                }
                holder.cardLayout.setVisibility(View.GONE);
                holder.accountLayout.setVisibility(View.VISIBLE);

                holder.accountId = bankAccount.getId();

                holder.nicknameText.setText(bankAccount.getNickname());
                holder.merchantLogo.setImageResource(getResourceId(ActAssociatedBankAccounts.this, "drawable", "ic_my_accounts"));

                if (bankAccount.getIsDbaAccount().equals("P"))
                {
                    holder.accountNoText.setText(getString(R.string.approval_pending));
                }
                else
                {

                    // Groups the number with spaces after the 3rd, 7th and 11th characters.
                    // Inserting at 3, then 8, then 13 allows for the spaces already added, so
                    // "123456789012" becomes "123 4567 8901 2". An insert past the end throws and
                    // is caught, so "12345" becomes "123 45".
                    SpannableStringBuilder str = new SpannableStringBuilder(bankAccount.getAccountNo());
                    try
                    {
                        str.insert(3, " ");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        str.insert(8, " ");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        str.insert(13, " ");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    holder.accountNoText.setText(str.toString());
                    // The label starts masked to match the closed eye icon, and the eye toggle
                    // replaces it later.
                    holder.accountNoText.setText(bankAccount.getAccountNo().replaceAll("...$", "XXX"));
                }


                // Only non-DBA ("N") unverified accounts get a status label: status "B" shows
                // blocked and "P" shows not verified.
                if (bankAccount.getIsDbaAccount().equals("N") && bankAccount.getIsVerified().equalsIgnoreCase("N"))
                {
                    holder.verifyStatusText.setVisibility(View.VISIBLE);
                    if (bankAccount.getStatus().equalsIgnoreCase("B"))
                    {
                        holder.verifyStatusText.setText(ActAssociatedBankAccounts.this.getString(R.string.blocked));
                    }
                    else if (bankAccount.getStatus().equalsIgnoreCase("P"))
                    {
                        holder.verifyStatusText.setText(ActAssociatedBankAccounts.this.getString(R.string.not_verified));
                    }
                }
                else
                {
                    holder.verifyStatusText.setVisibility(View.INVISIBLE);
                }

                // Glide replaces the generic icon set above only when a logo URL exists; otherwise
                // the bundled drawable stays.
                if (bankAccount.getLogo() != null) {
                    Glide.with(ActAssociatedBankAccounts.this).load(bankAccount.getLogo()).into(holder.merchantLogo);
                }

                // Once a row has been selected for default, selectedIndex is no longer -1, and
                // from then on only the selected bank row shows the default label.
                if (selectedIndex == -1 ? bankAccount.getIsDefault().equalsIgnoreCase("Y") : selectedIndex == position)
                {
                    holder.defaultAccText.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.defaultAccText.setVisibility(View.INVISIBLE);
                }

                // An account whose short name is not "LOFC" and whose balance isNullOrEmpty
                // reports as absent gets other_acc_gradient and no balance. Every other account
                // gets the other gradient and a balance area, which still hides itself when the
                // balance is null.
                if (!"LOFC".equals(bankAccount.getBankShortName()) && isNullOrEmpty(bankAccount.getBalance())) {
                    holder.accountLayout.setBackground(ContextCompat.getDrawable(ActAssociatedBankAccounts.this, R.drawable.other_acc_gradient));
                    holder.balanceLayout.setVisibility(View.INVISIBLE);
                } else {
                    holder.accountLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.lolc_acc_gradient));
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    // A one-element array so the click listener below can flip the flag, since a
                    // captured local must be effectively final. Each bind starts the flag from the
                    // app's hide-balance setting.
                    final boolean[] visible = { !app.getSettings().isBalanceHidden() };

                    if (bankAccount.getBalance() == null) {
                        holder.balanceLayout.setVisibility(View.INVISIBLE);
                    } else {
                        if (visible[0]) {
                            holder.showHideBalanceIcon.setImageDrawable(context.getDrawable(R.drawable.eye_open_vector));

                            try {
                                holder.balanceText.setText(String.format("%s%s", context.getString(R.string.rs), MoneyFormat.formatAmount(bankAccount.getBalance())));
                            } catch (Exception e) {
                                holder.balanceLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.showHideBalanceIcon.setImageDrawable(context.getDrawable(R.drawable.eye_closed_vector));
                            // The masked placeholder shown while the balance is hidden.
                            holder.balanceText.setText("Rs.XX.XX");
                        }

                        // Toggles between the formatted amount, prefixed with the rs string, and
                        // the placeholder. If MoneyFormat throws, the whole balance area is hidden
                        // instead.
                        holder.showHideBalanceIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!visible[0]) {
                                    visible[0] = true;
                                    holder.showHideBalanceIcon.setImageDrawable(context.getDrawable(R.drawable.eye_open_vector));

                                    try {
                                        holder.balanceText.setText(String.format("%s%s", context.getString(R.string.rs), MoneyFormat.formatAmount(bankAccount.getBalance())));
                                    } catch (Exception e) {
                                        holder.balanceLayout.setVisibility(View.INVISIBLE);
                                    }

                                } else {
                                    visible[0] = false;
                                    holder.showHideBalanceIcon.setImageDrawable(context.getDrawable(R.drawable.eye_closed_vector));
                                    holder.balanceText.setText("Rs.XX.XX");
                                }
                            }
                        });
                    }
                }

                // The header shows only on the row whose upid equals the first bank upid recorded,
                // so the label appears once above the bank group.
                if (bankAccount.getUpid().equalsIgnoreCase(bankUpid)) {
                    holder.categoryText.setVisibility(View.VISIBLE);
                    holder.categoryText.setText(context.getString(R.string.bank_accounts));
                }
                else {
                    holder.categoryText.setVisibility(View.GONE);
                }

                // Bank rows restore the views that other types hide: no expiry label, the account
                // number visible, and the eye icon visible and starting closed.
                holder.expiryText.setVisibility(View.GONE);
                holder.accountNoText.setVisibility(View.VISIBLE);
                holder.showHideIcon.setVisibility(View.VISIBLE);
                holder.showHideIcon.setImageDrawable(context.getDrawable(R.drawable.eye_closed_vector));
                // A per-bind flag for the account-number eye; false means masked, matching the
                // closed icon just set.
                final boolean[] clicked = {
                        false
                };

                holder.showHideIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (clicked[0] == false)
                        {
                            clicked[0] = true;
                            holder.showHideIcon.setImageDrawable(context.getDrawable(R.drawable.eye_open_vector));

                            // Revealing rebuilds the spaced number as above. Hiding reapplies the
                            // mask on the last three characters, so "123456789012" shows as
                            // "123456789XXX"; a number shorter than three characters does not
                            // match the pattern and is shown unchanged.
                            SpannableStringBuilder str = new SpannableStringBuilder(bankAccount.getAccountNo());
                            try
                            {
                                str.insert(3, " ");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            try
                            {
                                str.insert(8, " ");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            try
                            {
                                str.insert(13, " ");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            holder.accountNoText.setText(str.toString());
                        }
                        else
                        {
                            clicked[0] = false;
                            holder.showHideIcon.setImageDrawable(context.getDrawable(R.drawable.eye_closed_vector));
                            holder.accountNoText.setText(bankAccount.getAccountNo().replaceAll("...$", "XXX"));
                        }
                    }
                });

            }
            catch (Exception e)
            {
                // Every non-bank row lands here, so their balance area starts hidden. The OYES
                // block shows it again when a balance exists.
                holder.balanceLayout.setVisibility(View.INVISIBLE);
            }

            try
            {
                // Speed drafts show the contract number in the account section with no eye icon.
                // They get a blocked or not-verified label from status alone, and an expiry label
                // when getIsExpriyed is "Y" in any case.
                renreZo = (AssociatedRenreZo) items.get(position);
                if (draftUpid == null){
                    draftUpid = renreZo.getUpid();
                }
                holder.cardLayout.setVisibility(View.GONE);
                holder.accountLayout.setVisibility(View.VISIBLE);

                holder.accountId = renreZo.getId();

                holder.nicknameText.setText(renreZo.getNickname());
                holder.showHideIcon.setVisibility(View.GONE);
                holder.accountNoText.setText(renreZo.getContractNo());
                holder.accountNoText.setVisibility(View.VISIBLE);

                if (renreZo.getStatus().equalsIgnoreCase("B"))
                {
                    holder.verifyStatusText.setVisibility(View.VISIBLE);
                    holder.verifyStatusText.setText(ActAssociatedBankAccounts.this.getString(R.string.blocked));
                }
                else if (renreZo.getStatus().equalsIgnoreCase("P"))
                {
                    holder.verifyStatusText.setVisibility(View.VISIBLE);
                    holder.verifyStatusText.setText(ActAssociatedBankAccounts.this.getString(R.string.not_verified));
                }
                else {
                    holder.verifyStatusText.setVisibility(View.INVISIBLE);
                }

                if (renreZo.getLogo() != null) {
                    Glide.with(ActAssociatedBankAccounts.this).load(renreZo.getLogo()).into(holder.merchantLogo);
                }

                // Speed drafts take the default label from their own flag, whatever selectedIndex
                // holds.
                if (renreZo.getIsDefault().equalsIgnoreCase("Y"))
                {
                    holder.defaultAccText.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.defaultAccText.setVisibility(View.INVISIBLE);
                }

                if ("Y".equalsIgnoreCase(renreZo.getIsExpriyed())) {
                    holder.expiryText.setVisibility(View.VISIBLE);
                }
                else {
                    holder.expiryText.setVisibility(View.GONE);
                }

                holder.accountLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.lolc_acc_gradient));

                if (renreZo.getUpid().equalsIgnoreCase(draftUpid)) {
                    holder.categoryText.setVisibility(View.VISIBLE);
                    holder.categoryText.setText(context.getString(R.string.lofin_speed_draft));
                }
                else {
                    holder.categoryText.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {

            }

            try
            {
                final AssociatedCard card = (AssociatedCard) items.get(position);
                if (cardUpid == null){
                    cardUpid = card.getUpid();
                }
                holder.cardLayout.setVisibility(View.VISIBLE);
                holder.accountLayout.setVisibility(View.GONE);
                holder.accountId = card.getId();
                holder.cardNicknameText.setText(card.getNickname());

                // Card numbers are grouped in fours by inserting at 4, 9 and 14, so
                // "1234567812345678" becomes "1234 5678 1234 5678". A shorter number makes a late
                // insert throw; it is caught, and the groups already made stay.
                SpannableStringBuilder str = new SpannableStringBuilder(card.getCardNo());
                try
                {
                    str.insert(4, " ");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    str.insert(9, " ");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    str.insert(14, " ");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                holder.cardNoText.setText(str.toString());
                if (card.getStatus().equalsIgnoreCase("B"))
                {
                    holder.verifyStatusCardText.setVisibility(View.VISIBLE);
                    holder.verifyStatusCardText.setText(ActAssociatedBankAccounts.this.getString(R.string.blocked));
                }
                else if (card.getStatus().equalsIgnoreCase("P"))
                {
                    holder.verifyStatusCardText.setVisibility(View.VISIBLE);
                    holder.verifyStatusCardText.setText(ActAssociatedBankAccounts.this.getString(R.string.not_verified));
                }
                else {
                    holder.verifyStatusCardText.setVisibility(View.INVISIBLE);
                }

                // card brand logos
                if ("VISA".equalsIgnoreCase(card.getCardType())) {
                    // VISA, MASTER and AMEX, in any case, use bundled drawables; any other card
                    // type loads the card's logo with Glide.
                    holder.cardLogo.setBackground(context.getDrawable(R.drawable.ic_card_visa));
                }
                else if ("MASTER".equalsIgnoreCase(card.getCardType())) {
                    holder.cardLogo.setBackground(context.getDrawable(R.drawable.ic_card_master));
                }
                else if ("AMEX".equalsIgnoreCase(card.getCardType())) {
                    holder.cardLogo.setBackground(context.getDrawable(R.drawable.ic_card_amex));
                }
                else {
                    Glide.with(context).load(card.getLogo()).into(holder.cardLogo);
                }

                // Cards use their own default label, set only from the card's flag.
                if (card.getIsDefault().equalsIgnoreCase("Y"))
                {
                    holder.defaultCardText.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.defaultCardText.setVisibility(View.INVISIBLE);
                }

                holder.cardLayout.setBackgroundDrawable(context.getDrawable(R.drawable.card_gradient));

                if (card.getUpid().equalsIgnoreCase(cardUpid)) {
                    holder.categoryText.setVisibility(View.VISIBLE);
                    holder.categoryText.setText(context.getString(R.string.cards));
                }
                else {
                    holder.categoryText.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {

            }

            try
            {
                // OYES rows reuse the account section with other_acc_gradient and a header on the
                // first OYES row. They show a balance area only when a balance is present.
                final AssociatedOyesAccount oyesAccount = (AssociatedOyesAccount) items.get(position);

                if (oyesUpid == null) {
                    oyesUpid = oyesAccount.getUpid();
                }

                holder.cardLayout.setVisibility(View.GONE);
                holder.accountLayout.setVisibility(View.VISIBLE);

                holder.accountId = oyesAccount.getId();

                holder.nicknameText.setText(oyesAccount.getNickname());
                holder.merchantLogo.setImageResource(getResourceId(ActAssociatedBankAccounts.this, "drawable", "ic_my_accounts"));


                // Pending DBA ("P") accounts show the approval-pending text in place of a number.
                if (oyesAccount.getIsDbaAccount().equals("P"))
                {
                    holder.accountNoText.setText(getString(R.string.approval_pending));
                }
                else
                {

                    SpannableStringBuilder str = new SpannableStringBuilder(oyesAccount.getAccountNo());
                    try
                    {
                        str.insert(3, " ");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        str.insert(8, " ");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        str.insert(13, " ");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    holder.accountNoText.setText(str.toString());
                    holder.accountNoText.setText(oyesAccount.getAccountNo());
                    holder.accountNoText.setVisibility(View.VISIBLE);
                }

                if (oyesAccount.getIsDbaAccount().equals("N") && oyesAccount.getIsVerified().equalsIgnoreCase("N"))
                {
                    holder.verifyStatusText.setVisibility(View.VISIBLE);
                    if (oyesAccount.getStatus().equalsIgnoreCase("B"))
                    {
                        holder.verifyStatusText.setText(ActAssociatedBankAccounts.this.getString(R.string.blocked));
                    }
                    else if (oyesAccount.getStatus().equalsIgnoreCase("P"))
                    {
                        holder.verifyStatusText.setText(ActAssociatedBankAccounts.this.getString(R.string.not_verified));
                    }
                }
                else
                {
                    holder.verifyStatusText.setVisibility(View.INVISIBLE);
                }

                if (oyesAccount.getLogo() != null) {
                    Glide.with(ActAssociatedBankAccounts.this).load(oyesAccount.getLogo()).into(holder.merchantLogo);
                }

                // An OYES row shows the default label only while no selection is marked and its
                // own flag is "Y". Once a selection is marked, the label is hidden on every OYES
                // row.
                if (selectedIndex == -1 && oyesAccount.getIsDefault().equalsIgnoreCase("Y"))
                {
                    holder.defaultAccText.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.defaultAccText.setVisibility(View.INVISIBLE);
                }

                holder.accountLayout.setBackground(ContextCompat.getDrawable(ActAssociatedBankAccounts.this, R.drawable.other_acc_gradient));

                if (oyesAccount.getUpid().equalsIgnoreCase(oyesUpid)) {
                    holder.categoryText.setVisibility(View.VISIBLE);
                    holder.categoryText.setText(context.getString(R.string.oyes_accounts));
                }
                else {
                    holder.categoryText.setVisibility(View.GONE);
                }

                // isNullOrEmpty decides whether the balance area appears; the show/hide toggle
                // then works as it does for bank rows.
                if (isNullOrEmpty(oyesAccount.getBalance())) {
                    holder.balanceLayout.setVisibility(View.INVISIBLE);
                } else {
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    final boolean[] visible = { !app.getSettings().isBalanceHidden() };

                    if (oyesAccount.getBalance() == null) {
                        holder.balanceLayout.setVisibility(View.INVISIBLE);
                    } else {
                        if (visible[0]) {
                            holder.showHideBalanceIcon.setImageDrawable(context.getDrawable(R.drawable.eye_open_vector));

                            try {
                                holder.balanceText.setText(String.format("%s%s", context.getString(R.string.rs), MoneyFormat.formatAmount(oyesAccount.getBalance())));
                            } catch (Exception e) {
                                holder.balanceLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.showHideBalanceIcon.setImageDrawable(context.getDrawable(R.drawable.eye_closed_vector));
                            holder.balanceText.setText("Rs.XX.XX");
                        }

                        holder.showHideBalanceIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!visible[0]) {
                                    visible[0] = true;
                                    holder.showHideBalanceIcon.setImageDrawable(context.getDrawable(R.drawable.eye_open_vector));

                                    try {
                                        holder.balanceText.setText(String.format("%s%s", context.getString(R.string.rs), MoneyFormat.formatAmount(oyesAccount.getBalance())));
                                    } catch (Exception e) {
                                        holder.balanceLayout.setVisibility(View.INVISIBLE);
                                    }

                                } else {
                                    visible[0] = false;
                                    holder.showHideBalanceIcon.setImageDrawable(context.getDrawable(R.drawable.eye_closed_vector));
                                    holder.balanceText.setText("Rs.XX.XX");
                                }
                            }
                        });
                    }
                }
            }
            catch (Exception e)
            {
                // rows that are not OYES accounts keep their account number visible
                return row;
            }

            try
            {
                // Only OYES rows reach this point, because every other type returns from the catch
                // above. They end with the expiry label, the eye icon and the account number
                // hidden.
                holder.expiryText.setVisibility(View.GONE);
                holder.showHideIcon.setVisibility(View.GONE);
                holder.accountNoText.setVisibility(View.GONE);
            }
            catch (Exception e)
            { }

            return row;
        }

        /**
         * Views of one row, looked up once and kept in the row's tag. accountId holds the id of
         * the entry last bound to the row.
         */
        class ViewHolder
        {
            LinearLayout accountLayout, accountItemLayout, cardLayout, cardItemLayout, balanceLayout;
            RoundedImageView merchantLogo;
            TextView accountNoText, nicknameText, verifyStatusText, defaultAccText, balanceText, categoryText,
            expiryText, cardNicknameText, defaultCardText, cardNoText, verifyStatusCardText;
            ImageView showHideIcon, cardLogo, showHideBalanceIcon;
            int accountId;
        }
    }
}
