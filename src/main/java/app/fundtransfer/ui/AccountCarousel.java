/*
 * Shows a horizontally paging carousel of a payer's linked accounts, with a row of dots marking
 * the current page. The accounts are bank accounts, AssociatedRenreZo items, cards and
 * AssociatedOyesAccount items, all held in one untyped list. The constructor wires the
 * RecyclerView, adapter and snap helper, then picks a starting item either by upid or by each
 * type's default flag. The starting choice and every later scroll both end in updateIndicator plus
 * one typed AssociatedAccountListener callback, chosen by whichever cast succeeds on the item at
 * that index. The adapter binds each row by trying the same four casts in turn.
 */
package app.fundtransfer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.format.MoneyFormat;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.AssociatedCard;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.models.bank.oyes.AssociatedOyesAccount;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentCommon;
import com.dorbetor.mobile.util.entity.RoundedImageView;

import java.util.ArrayList;

public class AccountCarousel
{
    ActPaymentCommon activity;
    RelativeLayout rootView;
    /**
     * The same list object is handed to the adapter, so the indices used for callbacks and dots
     * match adapter positions.
     */
    ArrayList<Object> accounts;
    RecyclerView bankRecycler;
    LinearLayout indicatorLayout;
    AssociatedAccountListener listener;

    /**
     * selectReq must be non-null because it is compared directly. Any value other than "Y" (in any
     * case) falls back to selectDefault, and selectUpid is only read on the "Y" path.
     */
    public AccountCarousel(final ActPaymentCommon activity, final ArrayList<Object> accounts, RelativeLayout root, AssociatedAccountListener listener,String selectReq,String selectUpid) {
        this.activity = activity;
        this.accounts = accounts;
        this.rootView = root;
        this.listener = listener;

        bankRecycler = this.rootView.findViewById(R.id.rvBanks);
        indicatorLayout = this.rootView.findViewById(R.id.lytIndicator);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(this.activity,LinearLayoutManager.HORIZONTAL,false);
        bankRecycler.setLayoutManager(layoutmanager);

        AccountAdapter bankAccountsAdapte = new AccountAdapter(this.activity,accounts);
        bankRecycler.setAdapter(bankAccountsAdapte);
        try
        {
            // attachToRecyclerView throws IllegalStateException when the RecyclerView already has
            // an OnFlingListener. The catch lets the carousel keep scrolling freely, without page
            // snapping, in that case.
            PagerSnapHelper snaphelper = new PagerSnapHelper();
            snaphelper.attachToRecyclerView(bankRecycler);

        }catch (Exception ex){ex.printStackTrace();}

        // select default account
        if(selectReq.equalsIgnoreCase("Y"))
        {
            // The adapter is already attached, so the index picked here refers to the same
            // positions the rows are bound from, and the listener gets its first callback during
            // construction.
            selectByUpid(accounts,layoutmanager,selectUpid);
        }
        else
        {
            selectDefault(accounts,layoutmanager);
        }


        bankRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                // This runs on every scroll state change (dragging, settling, idle), so the same
                // index can be reported to the listener more than once per swipe. When no item is
                // fully visible this returns RecyclerView.NO_POSITION (-1): no dot is highlighted,
                // and each accounts.get(-1) throws inside its try, so no callback is made.
                int i = layoutmanager.findFirstCompletelyVisibleItemPosition();

                updateIndicator(accounts.size(),i);

                // the item is one of several account types; a failed cast skips that type
                try
                {
                    AssociatedBankAccount bankAccount = (AssociatedBankAccount)accounts.get(i);
                    listener.onBankAccountSelected(i,bankAccount);
                }
                catch (Exception ex){}

                try
                {
                    AssociatedRenreZo bankAccount = (AssociatedRenreZo)accounts.get(i);
                    listener.onRenreZoSelected(i,bankAccount);
                }
                catch (Exception ex){}


                try
                {
                    AssociatedCard bankAccount = (AssociatedCard)accounts.get(i);
                    listener.onCardSelected(i,bankAccount);
                }
                catch (Exception ex){}


                try
                {
                    AssociatedOyesAccount bankAccount = (AssociatedOyesAccount)accounts.get(i);
                    listener.onOyesAccountSelected(i,bankAccount);
                }
                catch (Exception ex){}
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Searches one type at a time in the fixed order bank account, AssociatedRenreZo, card,
     * AssociatedOyesAccount, and stops at the first item whose getIsDefault is "Y" in any case.
     * Type order beats list order: with [card(Y), bank(Y)], the bank account at index 1 is chosen,
     * not the card at index 0. If nothing is marked default, updateIndicator is not called and no
     * callback fires until the first scroll.
     */
    private void selectDefault(ArrayList<Object> accounts,LinearLayoutManager layoutmanager)
    {
        // select default bank account

        try
        {
            for(int i=0;i<accounts.size();i++)
            {
                if(!(accounts.get(i) instanceof AssociatedBankAccount)) continue;
                AssociatedBankAccount bankAccount = (AssociatedBankAccount)accounts.get(i);
                // A null getIsDefault throws here. The catch abandons the rest of this type's
                // loop, and the search moves on to the next type.
                if(bankAccount.getIsDefault().equalsIgnoreCase("Y"))
                {
                    updateIndicator(accounts.size(),i);
                    layoutmanager.scrollToPosition(i);
                    listener.onBankAccountSelected(i,bankAccount);
                    return;
                }
            }
        }
        catch (Exception ex){}


        //select default speed draft account

        try
        {
            for(int i=0;i<accounts.size();i++)
            {
                if(!(accounts.get(i) instanceof AssociatedRenreZo)) continue;
                AssociatedRenreZo renreZo = (AssociatedRenreZo)accounts.get(i);
                if(renreZo.getIsDefault().equalsIgnoreCase("Y"))
                {
                    updateIndicator(accounts.size(),i);
                    layoutmanager.scrollToPosition(i);
                    listener.onRenreZoSelected(i,renreZo);
                    return;
                }
            }
        }
        catch (Exception ex){}



        // select default card account

        try
        {
            for(int i=0;i<accounts.size();i++)
            {
                if(!(accounts.get(i) instanceof AssociatedCard)) continue;
                AssociatedCard associatedCard = (AssociatedCard) accounts.get(i);
                if(associatedCard.getIsDefault().equalsIgnoreCase("Y"))
                {
                    updateIndicator(accounts.size(),i);
                    layoutmanager.scrollToPosition(i);
                    listener.onCardSelected(i,associatedCard);
                    return;
                }
            }
        }
        catch (Exception ex){}


        //select default oyes account

        try
        {
            for(int i=0;i<accounts.size();i++)
            {
                if(!(accounts.get(i) instanceof AssociatedOyesAccount)) continue;
                AssociatedOyesAccount oyesAccount = (AssociatedOyesAccount)accounts.get(i);
                if(oyesAccount.getIsDefault().equalsIgnoreCase("Y"))
                {
                    updateIndicator(accounts.size(),i);
                    layoutmanager.scrollToPosition(i);
                    listener.onOyesAccountSelected(i,oyesAccount);
                    return;
                }
            }
        }
        catch (Exception ex){}
    }

    /**
     * Unlike selectDefault, this walks the list once in index order and tries all four types at
     * each position. The lowest index whose getUpid equals upId ignoring case wins, whatever its
     * type: [card "A1", bank "a1"] selects the card at 0. Each break leaves the outer for loop,
     * not just the try. If nothing matches, no callback fires and updateIndicator is not called.
     */
    private void selectByUpid(ArrayList<Object> accounts,LinearLayoutManager layoutmanager,String upId)
    {
        // select account by upid

        for(int i=0;i<accounts.size();i++)
        {
            try
            {
                AssociatedBankAccount bankAccount = (AssociatedBankAccount)accounts.get(i);

                // A failed cast and a null getUpid both land in the catch, so that item is simply
                // not matched for this type.
                if(bankAccount.getUpid().equalsIgnoreCase(upId))
                {
                    updateIndicator(accounts.size(),i);
                    layoutmanager.scrollToPosition(i);
                    listener.onBankAccountSelected(i,bankAccount);
                    break;
                }
            }
            catch (Exception ex){}

            try
            {
                AssociatedRenreZo renreZo = (AssociatedRenreZo)accounts.get(i);

                if(renreZo.getUpid().equalsIgnoreCase(upId))
                {
                    updateIndicator(accounts.size(),i);
                    layoutmanager.scrollToPosition(i);
                    listener.onRenreZoSelected(i,renreZo);
                    break;
                }
            }
            catch (Exception ex){}

            try
            {
                AssociatedCard associatedCard = (AssociatedCard) accounts.get(i);
                if(associatedCard.getUpid().equalsIgnoreCase(upId))
                {
                    updateIndicator(accounts.size(),i);
                    layoutmanager.scrollToPosition(i);
                    listener.onCardSelected(i,associatedCard);
                    break;
                }
            }
            catch (Exception ex){}

            try
            {
                AssociatedOyesAccount oyesAccount = (AssociatedOyesAccount)accounts.get(i);
                if(oyesAccount.getUpid().equalsIgnoreCase(upId))
                {
                    updateIndicator(accounts.size(),i);
                    layoutmanager.scrollToPosition(i);
                    listener.onOyesAccountSelected(i,oyesAccount);
                    break;
                }
            }
            catch (Exception ex){}

        }

    }

    /**
     * Rebuilds the dot row from scratch on each call: count dots, with only the one at
     * selectedIndex given the selected drawable. A selectedIndex outside 0..count-1, such as -1,
     * leaves every dot deselected, and a count of 0 leaves the row empty.
     */
    private void updateIndicator(int count,int selectedIndex)
    {
        // Clears the previous dots so repeated calls do not accumulate extra rows of dots.
        indicatorLayout.removeAllViewsInLayout();

        for (int dotIndex=0; dotIndex < count; dotIndex++)
        {
            ImageView dot = new ImageView(activity);
            if (dotIndex == selectedIndex)
            {
                dot.setImageResource(activity.getResourceId(activity,"drawable","dot_select"));
            }
            else
            {
                dot.setImageResource(R.drawable.dot_deselect);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the dots are spaced 3 px on each side regardless of
            // screen density.
            params.setMargins(3, 0, 3, 0);
            dot.setLayoutParams(params);

            indicatorLayout.addView(dot);
        }
    }

    /**
     * Binds every row from the carousel's list. Because holders are recycled, each type branch
     * sets the visibility of every view it uses instead of relying on layout defaults.
     */
    class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder>
    {
        Context context;
        ArrayList<Object> accounts;

        public AccountAdapter(android.content.Context c, ArrayList<Object> ba)
        {
            super();
            this.context = c;
            this.accounts = ba;
        }

        @NonNull
        @Override
        public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_acc_item,parent,false);
            return new AccountViewHolder(view);
        }

        /**
         * Tries all four casts in sequence. Only the branch whose cast succeeds runs past its
         * first line; the others throw ClassCastException, which is swallowed.
         */
        @Override
        public void onBindViewHolder(@NonNull AccountViewHolder holder, int position)
        {
            //bank
            try
            {
                final AssociatedBankAccount bankAccount= (AssociatedBankAccount) accounts.get(position);

                holder.nicknameText.setText(bankAccount.getNickname());
                holder.balanceLayout.setVisibility(View.VISIBLE);
                holder.cardLogo.setVisibility(View.INVISIBLE);
                holder.bankLogo.setVisibility(View.VISIBLE);
                holder.accountNumberText.setVisibility(View.VISIBLE);

                Glide.with(context).load(bankAccount.getLogo()).into(holder.bankLogo);

                holder.accountNumberText.setText(bankAccount.getAccountNo());

                // Only accounts whose bank short name is "LOFC" (any case) show a balance and the
                // eye toggle. Any other bank hides the balance area and uses the other gradient.
                if(bankAccount.getBankShortName()!=null && bankAccount.getBankShortName().equalsIgnoreCase("LOFC"))
                {
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    holder.itemLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.lolc_acc_gradient));

                    // The flag is wrapped in a one-element array so the click listener below can
                    // flip it, since captured locals must be effectively final. True means the
                    // balance is shown: it starts as the inverse of the app's isBalanceHidden
                    // setting. A new array per bind means a rebound row returns to that setting
                    // rather than keeping the user's last toggle.
                    final boolean[] hideAmount = {!((ActCommon)context).app.getSettings().isBalanceHidden()};

                    if(bankAccount.getBalance()!=null)
                    {
                        if(hideAmount[0])
                        {
                            holder.showHideBalance.setImageDrawable(context.getDrawable(R.drawable.eye_open_vector));

                            try
                            {
                                // If formatting the balance throws, the whole balance area is
                                // hidden instead of showing partial text.
                                holder.balanceText.setText(String.format("%s%s", context.getString(R.string.rs), MoneyFormat.formatAmount(bankAccount.getBalance())));
                            }
                            catch (Exception ex)
                            {
                                holder.balanceLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                        else
                        {
                            holder.showHideBalance.setImageDrawable(context.getDrawable(R.drawable.eye_closed_vector));
                            // Fixed masked text, not derived from the balance.
                            holder.balanceText.setText("Rs.XX.XX");
                        }

                        holder.showHideBalance.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                // A hidden balance becomes visible with the open-eye icon and the
                                // formatted amount; a visible one goes back to the placeholder and
                                // the closed-eye icon.
                                if(!hideAmount[0])
                                {
                                    hideAmount[0] = true;
                                    holder.showHideBalance.setImageDrawable(context.getDrawable(R.drawable.eye_open_vector));
                                    try
                                    {
                                        holder.balanceText.setText(String.format("%s%s",context.getString(R.string.rs),MoneyFormat.formatAmount(bankAccount.getBalance())));
                                    }
                                    catch (Exception ex)
                                    {
                                        holder.balanceLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                                else
                                {
                                    hideAmount[0] = false;
                                    holder.showHideBalance.setImageDrawable(context.getDrawable(R.drawable.eye_closed_vector));
                                    holder.balanceText.setText("Rs.XX.XX");
                                }
                            }
                        });
                    }
                    else
                    {
                        holder.balanceLayout.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    holder.balanceLayout.setVisibility(View.INVISIBLE);
                    holder.itemLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.other_acc_gradient));
                }
            }
            catch (Exception ex){}


            //speed draft
            try
            {
                // Shows getContractNo as the number and getAvailableAmount as the balance, with no
                // hide toggle. Clearing the click listener keeps a recycled holder from reacting
                // with another row's toggle.
                final AssociatedRenreZo renreZo = (AssociatedRenreZo) accounts.get(position);

                holder.nicknameText.setText(renreZo.getNickname());
                holder.balanceLayout.setVisibility(View.VISIBLE);
                holder.cardLogo.setVisibility(View.INVISIBLE);
                holder.bankLogo.setVisibility(View.VISIBLE);
                holder.accountNumberText.setVisibility(View.VISIBLE);
                holder.showHideBalance.setOnClickListener(null);

                Glide.with(context).load(renreZo.getLogo()).into(holder.bankLogo);

                holder.accountNumberText.setText(renreZo.getContractNo());

                holder.balanceLayout.setVisibility(View.VISIBLE);
                if(renreZo.getAvailableAmount()!=null)
                {
                    try
                    {
                        holder.balanceText.setText(String.format("%s%s", context.getString(R.string.rs), MoneyFormat.formatAmount(renreZo.getAvailableAmount())));
                    }
                    catch (Exception ex)
                    {
                        holder.balanceLayout.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    holder.balanceLayout.setVisibility(View.INVISIBLE);
                }
                holder.itemLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.lofin_acc_drawable));
            }
            catch (Exception ex){}

            // card
            try
            {
                // Cards never show a balance. The bank logo is set to GONE so it takes no space,
                // and the card logo is made visible instead.
                final AssociatedCard associatedCard = (AssociatedCard) accounts.get(position);

                holder.nicknameText.setText(associatedCard.getNickname());

                holder.bankLogo.setVisibility(View.GONE);
                holder.accountNumberText.setVisibility(View.VISIBLE);
                holder.accountNumberText.setText(associatedCard.getCardNo());
                holder.balanceLayout.setVisibility(View.INVISIBLE);
                holder.cardLogo.setVisibility(View.VISIBLE);

                // Card type is compared case-insensitively with VISA, MASTER and AMEX; a null type
                // is simply unmatched because the literal is the receiver. Unknown or null types
                // load getLogo through Glide instead. The built-in brands are set as the view
                // background, whereas the Glide path loads into the image content.
                if("VISA".equalsIgnoreCase(associatedCard.getCardType())){
                    holder.cardLogo.setBackground(context.getDrawable(R.drawable.ic_card_visa));
                } else if("MASTER".equalsIgnoreCase(associatedCard.getCardType())){
                    holder.cardLogo.setBackground(context.getDrawable(R.drawable.ic_card_master));
                } else if("AMEX".equalsIgnoreCase(associatedCard.getCardType())){
                    holder.cardLogo.setBackground(context.getDrawable(R.drawable.ic_card_amex));
                } else {
                    Glide.with(context).load(associatedCard.getLogo()).into(holder.cardLogo);
                }
                holder.itemLayout.setBackground(context.getDrawable(R.drawable.card_gradient));
            }
            catch (Exception ex){}


            // oyes account
            try
            {
                // Gives every such account the same show/hide balance behaviour as LOFC bank
                // accounts, with the account number hidden and the generic gradient always used.
                final AssociatedOyesAccount oyesAccount = (AssociatedOyesAccount) accounts.get(position);

                holder.nicknameText.setText(oyesAccount.getNickname());
                holder.cardLogo.setVisibility(View.INVISIBLE);
                holder.bankLogo.setVisibility(View.VISIBLE);

                Glide.with(context).load(oyesAccount.getLogo()).into(holder.bankLogo);

                holder.accountNumberText.setVisibility(View.INVISIBLE);
                holder.itemLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.other_acc_gradient));

                holder.balanceLayout.setVisibility(View.VISIBLE);

                // As in the bank branch, true means the balance is visible, and it resets to the
                // app setting on every bind.
                final boolean[] hideAmount = {!((ActCommon)context).app.getSettings().isBalanceHidden()};

                if(oyesAccount.getBalance()!=null)
                {
                    if(hideAmount[0])
                    {
                        holder.showHideBalance.setImageDrawable(context.getDrawable(R.drawable.eye_open_vector));

                        try
                        {
                            holder.balanceText.setText(String.format("%s%s",context.getString(R.string.rs),MoneyFormat.formatAmount(oyesAccount.getBalance())));
                        }
                        catch (Exception ex)
                        {
                            holder.balanceLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        holder.showHideBalance.setImageDrawable(context.getDrawable(R.drawable.eye_closed_vector));
                        holder.balanceText.setText("Rs.XX.XX");
                    }

                    holder.showHideBalance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if(!hideAmount[0])
                            {
                                hideAmount[0] = true;
                                holder.showHideBalance.setImageDrawable(context.getDrawable(R.drawable.eye_open_vector));
                                try
                                {
                                    holder.balanceText.setText(String.format("%s%s",context.getString(R.string.rs),MoneyFormat.formatAmount(oyesAccount.getBalance())));
                                }
                                catch (Exception ex)
                                {
                                    holder.balanceLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                            else
                            {
                                hideAmount[0] = false;
                                holder.showHideBalance.setImageDrawable(context.getDrawable(R.drawable.eye_closed_vector));
                                holder.balanceText.setText("Rs.XX.XX");
                            }
                        }
                    });
                }
                else
                {
                    holder.balanceLayout.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception ex){}
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        /**
         * Looks up each child view once per inflated row, so binding does not repeat findViewById.
         */
        class AccountViewHolder extends RecyclerView.ViewHolder
        {
            TextView nicknameText,accountNoLabel,accountNumberText,balanceLabel,balanceText;
            RoundedImageView bankLogo,cardLogo;
            LinearLayout balanceLayout,itemLayout;
            ImageView showHideBalance;

            public AccountViewHolder(@NonNull View itemView)
            {
                super(itemView);

                nicknameText = itemView.findViewById(R.id.tvAccountName);
                accountNumberText = itemView.findViewById(R.id.tvAccNumber);
                balanceText = itemView.findViewById(R.id.tvAccBalance);
                bankLogo = itemView.findViewById(R.id.ivBankLogo);
                balanceLayout = itemView.findViewById(R.id.lytBalance);
                accountNoLabel = itemView.findViewById(R.id.lblAccNo);
                balanceLabel = itemView.findViewById(R.id.lblBalance);
                itemLayout = itemView.findViewById(R.id.lytBankItem);
                cardLogo = itemView.findViewById(R.id.ivCardLogo);
                showHideBalance = itemView.findViewById(R.id.ivShowHideBalance);
            }
        }
    }
}
