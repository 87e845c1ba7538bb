/*
 * Shows the user's saved favourites as a vertical list of cards, with a horizontal row of category
 * chips above it that scroll the list to a card. loadFavourites parses the favourites JSON stored
 * in settings into FavouriteCategory objects. The three payment types (fund transfer, utility
 * merchants and merchants) each become a row of items. Any other non-empty type is gathered under
 * a single FavGroupCategory row at index 0. showFavourites hands that same items list to
 * FavouriteMainAdapter for the cards and builds FavouriteTypeAdapter for the chips, and both read
 * the fragment's items and selectedIndex. Each card's overflow menu swaps its grid for a
 * FavouriteItemAdapter in edit, remove or schedule mode, and tapping a favourite fetches its
 * details through FavouriteApi before launching the payment, edit or schedule screen.
 */
package com.dorbetor.mobile.ui.favourite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.favourite.FavGroupCategory;
import com.dorbetor.mobile.models.favourite.Favourite;
import com.dorbetor.mobile.models.favourite.FavouriteCategory;
import com.dorbetor.mobile.models.favourite.FundTransferFavResponse;
import com.dorbetor.mobile.models.favourite.MerchantFavResponse;
import com.dorbetor.mobile.models.favourite.UitilityMerchantFavResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActErrorPage;
import com.dorbetor.mobile.ui.favourite.schedule_payment.ActSchedulePayment;
import com.dorbetor.mobile.ui.merchant.ActNearbyMerchant;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.ActUtilityMain;
import com.dorbetor.mobile.util.custom.LinearLayoutManagerWithSmoothScroller;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;
import favourites.FavouriteApi;
import favourites.FavouriteCallback;
import api.ResponseCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The adapters below are non-static inner classes, so they read and write items, selectedIndex,
 * mainList and activity directly, and call the fragment's getString and startActivity.
 */
public class MyFavouritesFragment extends Fragment {
    /**
     * Set in onCreateView by casting getActivity(), so this fragment works only inside
     * ActMyFavourites. The listeners and adapters use it for settings, dialogs, resource lookup by
     * name, and the host's cancel and search buttons.
     */
    ActMyFavourites activity;
    RecyclerView mainList;
    RecyclerView typeList;
    ImageView emptyImage;
    RelativeLayout emptyLayout;
    ImageView addImage;
    ImageView closeImage;
    TextView sendMoneyText;
    TextView billPaymentsText;
    TextView merchantsText;
    TextView createGroupText;
    RelativeLayout topLayout;
    CustomGridView groupGrid;
    /**
     * Rows of the main list. It holds at most one FavGroupCategory at index 0, followed by
     * FavouriteCategory rows for the payment types in JSON order. The same list object is shared
     * by reference with the current FavouriteMainAdapter.
     */
    private ArrayList<Object> items;
    /**
     * Categories whose type is none of the three payment types. loadFavourites wraps them into the
     * single group row.
     */
    private ArrayList<FavouriteCategory> categories;
    /**
     * Replaced on every showFavourites call. The cancel handler calls notifyDataSetChanged on
     * whichever instance is current at that moment.
     */
    FavouriteTypeAdapter typeAdapter;
    /**
     * Index into items of the row whose chip is highlighted, not an index into the chip list. When
     * a group row leads the list, the two differ by one.
     */
    int selectedIndex = 0;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * must stay.
     */
    public MyFavouritesFragment() {

    }

    /**
     * Must run before setListeners and onResume, which dereference these fields without null
     * checks.
     */
    private void bindViews(View view) {
        mainList = view.findViewById(R.id.favParentList);
        emptyImage = view.findViewById(R.id.ivImage);
        emptyLayout = view.findViewById(R.id.empty);
        addImage = view.findViewById(R.id.ivAddFav);
        topLayout = view.findViewById(R.id.lytFavTop);
        closeImage = view.findViewById(R.id.ivClose);
        sendMoneyText = view.findViewById(R.id.txtSendMoney);
        billPaymentsText = view.findViewById(R.id.txtBillPayments);
        merchantsText = view.findViewById(R.id.txtMerchants);
        createGroupText = view.findViewById(R.id.txtCreateGroup);
        typeList = view.findViewById(R.id.rvTypes);
        groupGrid = view.findViewById(R.id.gvGroup);
    }


    /**
     * Wires the add-favourite panel and its four shortcuts, plus the host's cancel button.
     * activity must already be set, because activity.cancelButton is dereferenced here straight
     * away.
     */
    private void setListeners() {
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In try-me mode the user gets a sign-in or register prompt, and the add panel
                // stays hidden.
                if(activity.app.getSettings().getUserMode() == activity.app.getSettings().getTryMeMode()) {
                    activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO,
                            1019, getString(R.string.close));
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topLayout.setVisibility(View.GONE);
            }
        });

        // Each of the first three shortcuts opens an add flow with IsAddFav set and then finishes
        // the host, so this screen does not stay on the back stack beneath it.
        sendMoneyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topLayout.setVisibility(View.GONE);


                Intent intent = new Intent(activity, ActFavourite.class);
                intent.putExtra("IsAddFav", true);
                intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
                intent.putExtra("isFavourite", true);
                startActivity(intent);
                activity.finish();
            }
        });

        billPaymentsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topLayout.setVisibility(View.GONE);

                Intent intent = new Intent(activity, ActUtilityMain.class);
                intent.putExtra("IsAddFav", true);
                startActivity(intent);
                activity.finish();
            }
        });


        merchantsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topLayout.setVisibility(View.GONE);

                Intent intent = new Intent(activity, ActNearbyMerchant.class);
                intent.putExtra("IsAddFav", true);
                startActivity(intent);
                activity.finish();
            }
        });

        // Unlike the other shortcuts, creating a group leaves the host running. When the user
        // comes back, onResume reloads the list.
        createGroupText.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                topLayout.setVisibility(View.GONE);

                Intent intent = new Intent(activity, ActAddFavGroup.class);
                intent.putExtra("type", "new");
                startActivity(intent);
            }
        });


        // The host's cancel button is the only exit from edit, remove or schedule mode. It
        // restores the search button and rebuilds every card in its normal view mode.
        activity.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.cancelButton.setVisibility(View.GONE);
                activity.searchButton.setVisibility(View.VISIBLE);
                // Rebuilding from items drops any edit, remove or schedule mode set on the rows.
                // selectedIndex is reset to the first category row, skipping the groups row.
                showFavourites(items);
                // Worked example: for items [group, FUND_TRANSFER, MERCHANTS] this gives 1, which
                // highlights the FUND_TRANSFER chip. For [MERCHANTS] it gives 0.
                selectedIndex = (items.size() > 0 && items.get(0) instanceof FavGroupCategory) ? 1 : 0;
                typeAdapter.notifyDataSetChanged();
            }
        });
        // This listener only forwards to the base implementation and adds no behaviour.
        mainList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
    }

    /**
     * Rebuilds items and categories from the favourites JSON cached in settings. Both lists are
     * cleared first, so the repeated calls made from onResume do not duplicate rows.
     */
    public void loadFavourites()
    {
        try {
            boolean isHaveItem = false;
            items.clear();
            categories.clear();
            // The old adapter holds this same items list, so it is detached before the list is
            // cleared and refilled behind it.
            mainList.setAdapter(null);
            Gson gson = new Gson();

            // Each array element is turned back into a JSON string and parsed by Gson into its own
            // FavouriteCategory.
            JSONArray jsonArray = new JSONArray(activity.app.getSettings().getFavouritesJson());
            for (int i = 0; i < jsonArray.length(); i++) {
                FavouriteCategory category = gson.fromJson(jsonArray.get(i).toString(), FavouriteCategory.class);

                // Categories with no favourites are dropped entirely and do not count toward
                // isHaveItem.
                if(category.getFavouriteResponses().size() > 0) {
                    // Only these three type strings become card rows of their own. Any other value
                    // is treated as a user group name.
                    if("FUND_TRANSFER".equals(category.getType()) || "UTILITY_MERCHANTS".equals(category.getType()) || "MERCHANTS".equals(category.getType())) {
                        items.add(category);
                    } else {
                        categories.add(category);
                    }

                    isHaveItem = true;
                }

            }

            // Worked example: categories FUND_TRANSFER (2 items), "Family" (3 items) and MERCHANTS
            // (0 items) give items [group{Family}, FUND_TRANSFER] with selectedIndex 1. MERCHANTS
            // is dropped.
            selectedIndex = 0;
            if(categories.size() > 0) {
                FavGroupCategory group = new FavGroupCategory();
                group.setGroups(categories);
                items.add(0, group);

                // With no groups, selectedIndex stays at 0, which is then the first category row.
                selectedIndex = 1;
            }

            // isHaveItem is true as soon as any category is non-empty, including one that holds
            // only groups.
            if(isHaveItem) {
                emptyLayout.setVisibility(View.GONE);
                mainList.setVisibility(View.VISIBLE);

                showFavourites(items);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                mainList.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // Any exception, for example from malformed JSON, lands here. At that point the lists
            // are left holding whatever was added before the failure, and mainList still has no
            // adapter.
            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
        }
    }

    /**
     * Creates fresh adapters on each call. The list passed in is stored by reference rather than
     * copied, so later changes to it show up on the next bind.
     */
    public void showFavourites(ArrayList<Object> items) {
        //RecyclerView Setup
        mainList.setHasFixedSize(true);
        LinearLayoutManagerWithSmoothScroller mainListLayoutManager = new LinearLayoutManagerWithSmoothScroller(activity);
        mainList.setLayoutManager(mainListLayoutManager);
        FavouriteMainAdapter adapter = new FavouriteMainAdapter(items, activity);
        mainList.setAdapter(adapter);

        ArrayList<String> types = new ArrayList<>();
        // Rows that are not FavouriteCategory instances fail the cast and are skipped by the empty
        // catch. As a result the chips follow the order of the payment-type rows.
        for (int i = 0; i < items.size(); i++) {
           try {
               FavouriteCategory category = (FavouriteCategory) items.get(i);
               types.add(category.getType());
           } catch (Exception ex) {

           }
        }

        typeAdapter = new FavouriteTypeAdapter(types, activity);
        // The chips scroll horizontally in a single row.
        LinearLayoutManager typeListLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        typeList.setLayoutManager(typeListLayoutManager);
        typeList.setAdapter(typeAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_my_favourites, container, false);
        // The host and both lists must exist before setListeners runs, because it dereferences
        // activity.cancelButton immediately and the handlers read items.
        activity = (ActMyFavourites) getActivity();
        items = new ArrayList<Object>();
        categories = new ArrayList<FavouriteCategory>();
        this.bindViews(view);
        this.setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Images are resolved by name through the host's getResourceId rather than through fixed R
        // ids.
        emptyImage.setImageResource(activity.getResourceId(activity, "drawable", "empty"));
        addImage.setImageResource(activity.getResourceId(activity, "drawable", "add_fav"));
        closeImage.setImageResource(activity.getResourceId(activity, "drawable", "cancel_fav"));

       // In try-me mode nothing is loaded, so both lists keep whatever visibility the layout gives
       // them.
       if( !(activity.app.getSettings().getUserMode() == activity.app.getSettings().getTryMeMode())) {
            // Reloading on every resume means that returning from the add, edit, delete or group
            // screens shows the current settings JSON.
            loadFavourites();
       }
        // A reload rebuilds every card in view mode, so the host's buttons are reset to match.
        activity.cancelButton.setVisibility(View.GONE);
        activity.searchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows one card per row. A card displays either a payment-type category with its overflow
     * menu, or the group row as a grid of group tiles.
     */
    public class FavouriteMainAdapter extends RecyclerView.Adapter<FavouriteMainAdapter.MainViewHolder> {
        Context context;
        ArrayList<Object> items;
        /**
         * Shared by all holders and overwritten on each bind or menu action. Each holder's subGrid
         * keeps its own adapter reference, so overwriting this field does not change grids that
         * are already showing.
         */
        ArrayAdapter listAdapter;

        public FavouriteMainAdapter(ArrayList<Object> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_main_list_item, parent, false);
            return new MainViewHolder(view, context);
        }

        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                final FavouriteCategory category = (FavouriteCategory) items.get(position);

                // A category with no favourites hides the whole card instead of drawing an empty
                // grid.
                if(category.getFavouriteResponses().size() != 0) {
                    holder.moreText.setVisibility(View.VISIBLE);
                    final List<Favourite> favourites = category.getFavouriteResponses();
                    Gson gson = new Gson();
                    // A JSON snapshot of the favourites is taken at bind time and forwarded to the
                    // show-all screen. Edits made afterwards are not reflected until the card is
                    // bound again.
                    final String json = gson.toJson(favourites);
                    // All three mode flags are false here, so items show no action icon and a logo
                    // tap opens the payment flow.
                    listAdapter = new FavouriteItemAdapter(favourites, context, R.layout.favourite_item, false, false, false, category.getType());

                    holder.subGrid.setAdapter(listAdapter);

                    // The three payment types map to their own titles. Merchants read "merchant
                    // payments" on a card but "merchants" on a chip.
                    switch (category.getType()) {
                        case "FUND_TRANSFER":
                            holder.categoryText.setText(context.getString(R.string.send_money));
                            break;
                        case "UTILITY_MERCHANTS":
                            holder.categoryText.setText(context.getString(R.string.bill_payments));
                            break;
                        case "MERCHANTS":
                            holder.categoryText.setText(context.getString(R.string.merchant_payments));
                            break;
                    }

                    // Any focus change on the more text, gained or lost, closes the popup.
                    holder.moreText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            holder.morePopup.setVisibility(View.GONE);
                        }
                    });



                    // Toggles the popup each time the more text is tapped.
                    holder.moreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.morePopup.getVisibility() == View.VISIBLE) {
                                holder.morePopup.setVisibility(View.GONE);
                            } else {
                                holder.morePopup.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // Rebuilds only this card's grid in edit mode and swaps the host's search
                    // button for cancel. Pressing cancel later rebuilds every card from items.
                    holder.editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.morePopup.setVisibility(View.GONE);
                            activity.cancelButton.setVisibility(View.VISIBLE);
                            activity.searchButton.setVisibility(View.GONE);

                            listAdapter = new FavouriteItemAdapter(category.getFavouriteResponses(), context, R.layout.favourite_item, true, false, false, category.getType());
                            holder.subGrid.setAdapter(listAdapter);

                            activity.cancelButton.setVisibility(View.VISIBLE);
                            activity.searchButton.setVisibility(View.GONE);
                        }
                    });

                    // Same swap as edit mode, but the icons become delete icons and open the
                    // remove dialog.
                    holder.removeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.morePopup.setVisibility(View.GONE);
                            activity.cancelButton.setVisibility(View.VISIBLE);
                            activity.searchButton.setVisibility(View.GONE);

                            listAdapter = new FavouriteItemAdapter(category.getFavouriteResponses(), context, R.layout.favourite_item, false, true, false, category.getType());
                            holder.subGrid.setAdapter(listAdapter);

                            activity.cancelButton.setVisibility(View.VISIBLE);
                            activity.searchButton.setVisibility(View.GONE);
                        }
                    });
                    // Merchant cards hide the schedule option, matching schedulePayment, which
                    // acts only for fund transfer and utility payees.
                    if("MERCHANTS".equalsIgnoreCase(category.getType())){
                        holder.schedulePaymentText.setVisibility(View.GONE);
                    }else {
                        holder.schedulePaymentText.setVisibility(View.VISIBLE);
                        holder.schedulePaymentText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.morePopup.setVisibility(View.GONE);
                                activity.searchButton.setVisibility(View.GONE);

                                listAdapter = new FavouriteItemAdapter(category.getFavouriteResponses(), context, R.layout.favourite_item, false, false, true, category.getType());
                                holder.subGrid.setAdapter(listAdapter);

                                activity.cancelButton.setVisibility(View.VISIBLE);
                                activity.searchButton.setVisibility(View.GONE);
                            }
                        });
                    }

                    // This step never changes the show-all link's visibility. It is only coloured
                    // and wired when the layout already shows it.
                    if (holder.showAllText.getVisibility() == View.VISIBLE) {
                        holder.showAllText.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
                        holder.showAllText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the title currently shown on the card, the JSON snapshot
                                // and the type to the show-all screen.
                                Intent intent = new Intent(activity, ActShowAllFavourites.class);
                                intent.putExtra("favTitle", holder.categoryText.getText().toString());
                                intent.putExtra("favAllList", json);
                                intent.putExtra("favType", category.getType());
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    holder.cardView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Only the group row passes this cast. Its card shows the localized "my groups"
                // title and a grid of group tiles, and has no overflow menu.
                final FavGroupCategory category = (FavGroupCategory) items.get(position);
                holder.categoryText.setText(getString(R.string.my_groups));
                listAdapter = new FavouriteGroupAdapter(category.getGroups(), context, R.layout.fav_group_item);
                holder.subGrid.setAdapter(listAdapter);
                holder.moreText.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts every row, the group row included.
            return items.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            TextView moreText;
            TextView categoryText;
            CustomGridView subGrid;
            TextView showAllText;
            Context context;
            CardView cardView;
            LinearLayout morePopup;
            TextView editText;
            TextView removeText;
            TextView schedulePaymentText;

            public MainViewHolder(@NonNull View itemView, Context context) {
                super(itemView);
                moreText = itemView.findViewById(R.id.tvMore);
                categoryText = itemView.findViewById(R.id.tvCategory);
                subGrid = itemView.findViewById(R.id.gvSubList);
                cardView = itemView.findViewById(R.id.lyt);
                showAllText = itemView.findViewById(R.id.btnShowAll);
                morePopup = itemView.findViewById(R.id.lytMorePopup);
                editText = itemView.findViewById(R.id.txtEdit);
                removeText = itemView.findViewById(R.id.txtRemove);
                schedulePaymentText = itemView.findViewById(R.id.txtSchedulePayment);
                this.context = context;
            }
        }
    }


    /**
     * Shows one chip per payment-type row. It highlights the chip matching the row at
     * selectedIndex, and a tap scrolls the main list to that row.
     */
    class FavouriteTypeAdapter extends RecyclerView.Adapter<FavouriteTypeAdapter.TypeViewHolder> {
        Context context;
        ArrayList<String> types;

        public FavouriteTypeAdapter(ArrayList<String> types, Context context) {
            this.types = types;
            this.context = context;
        }

        @NonNull
        @Override
        public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_type_item, parent, false);
            return new TypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TypeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            switch (types.get(position)) {
                case "FUND_TRANSFER":
                    holder.typeButton.setText(context.getString(R.string.send_money));
                    break;
                case "UTILITY_MERCHANTS":
                    holder.typeButton.setText(context.getString(R.string.bill_payments));
                    break;
                case "MERCHANTS":
                    holder.typeButton.setText(context.getString(R.string.merchants));
                    break;
            }

            try {
                // A chip is styled as selected when its type equals the type of the row at
                // selectedIndex. If that row fails the cast, or items is empty, the exception is
                // caught and the chip keeps whatever styling the view already had.
                FavouriteCategory category = (FavouriteCategory) items.get(selectedIndex);
                if (types.get(position).equals(category.getType())) {
                    holder.typeButton.setTextColor(getResources().getColor(R.color.white));
                    holder.typeButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
                } else {
                    holder.typeButton.setTextColor(getResources().getColor(R.color.text_black));
                    holder.typeButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            holder.typeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the first row whose type matches this chip and records its index in
                    // items. Example: with items [group, FUND_TRANSFER, MERCHANTS], tapping chip 0
                    // sets selectedIndex to 1 and scrolls to row 1.
                    for (int i = 0; i < items.size(); i++) {
                        try {
                            FavouriteCategory favCategory = (FavouriteCategory)items.get(i);

                            if(types.get(position).equals(favCategory.getType())) {
                                selectedIndex = i;
                                mainList.smoothScrollToPosition(i);
                                // Rebinding every chip moves the highlight to the tapped chip and
                                // clears it from the others.
                                notifyDataSetChanged();
                                break;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        public class TypeViewHolder extends RecyclerView.ViewHolder {
            Button typeButton;

            public TypeViewHolder(@NonNull View itemView) {
                super(itemView);
                typeButton = itemView.findViewById(R.id.btnType);
            }
        }
    }

    /**
     * Shows the favourites of one category as a grid. The three mode flags choose which action
     * icon appears and what tapping it does, and payeeType, derived from the type string, chooses
     * the logo and the flow to open.
     */
    public class FavouriteItemAdapter extends ArrayAdapter {
        List<Favourite> favourites;
        Context context;
        int layoutRes;
        Boolean editMode;
        Boolean removeMode;
        Boolean schedulePaymentMode;
        PayeeTypes payeeType;

        /**
         * The callers set at most one flag to true. With all three false, the item shows no action
         * icon.
         */
        public FavouriteItemAdapter(List<Favourite> favourites, Context context, int layoutRes, Boolean editMode, Boolean removeMode, Boolean schedulePaymentMode, String type) {
            super(context, layoutRes, favourites);

            this.favourites = favourites;
            this.context = context;
            this.layoutRes = layoutRes;
            this.editMode = editMode;
            this.removeMode = removeMode;
            this.schedulePaymentMode = schedulePaymentMode;

            // type must not be null, since equals is called on it. A string outside the handled
            // cases leaves payeeType null.
            if(type.equals("FUND_TRANSFER")) payeeType = PayeeTypes.Fund_transfer;
            else if(type.equals("UTILITY_MERCHANTS")) payeeType = PayeeTypes.Utility_merchant;
            else if(type.equals("MERCHANTS")) payeeType = PayeeTypes.Normal_merchant;
            else if(type.equals(PayeeTypes.Credit_card)) payeeType = PayeeTypes.Credit_card;
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new view is inflated on every call instead of reusing convertView, and the new
            // holder is stored as its tag.
            View view = ((Activity)context).getLayoutInflater().inflate(layoutRes, parent, false);
            ItemViewHolder holder;

            if(view != null) {
                holder = new ItemViewHolder();
                holder.nameText = view.findViewById(R.id.merchant_name);
                holder.logoImage = view.findViewById(R.id.merchant_logo);
                holder.editImage = view.findViewById(R.id.edit);

                view.setTag(holder);
            } else {
                holder = (ItemViewHolder)view.getTag();
            }

            try {
                holder.nameText.setText(favourites.get(position).getName())   ;
                // A logo path from the favourite is loaded with Glide. Without one, a bundled
                // drawable is chosen by payee type.
                if (favourites.get(position).getLogoImagePath() != null) {
                    Glide.with(context).load(favourites.get(position).getLogoImagePath()).into(holder.logoImage);
                } else if(payeeType.equals(PayeeTypes.Fund_transfer)) {
                    holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fund_transfer_fav_logo));
                } else if(payeeType.equals(PayeeTypes.Utility_merchant)) {
                    holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bill_fav_logo));
                } else if(payeeType.equals(PayeeTypes.Credit_card)) {
                    holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bill_fav_logo));
                } else if(payeeType.equals(PayeeTypes.Normal_merchant)) {
                    holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.merchant_icon));
                } else {
                    holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ft_favourite));
                }

                // Each icon check requires the other two flags to be false, so the mode is
                // unambiguous. If two flags were set together, no icon would appear.
                if (editMode && !removeMode && !schedulePaymentMode) {
                    holder.editImage.setImageResource(activity.getResourceId(activity, "drawable", "fav_edit"));
                    holder.editImage.setVisibility(View.VISIBLE);
                }

                if (removeMode && !editMode && !schedulePaymentMode) {
                    holder.editImage.setImageResource(R.drawable.delete_fav_icon);
                    holder.editImage.setVisibility(View.VISIBLE);
                }

                if(!removeMode && !editMode && schedulePaymentMode) {
                    holder.editImage.setImageResource(R.drawable.recurring_icon);
                    holder.editImage.setVisibility(View.VISIBLE);
                }

                // This listener is attached in every mode. With all flags false, a tap on it does
                // nothing.
                holder.editImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (removeMode) {
                            showRemoveDialog(position);
                        } else if (editMode) {
                            editFavourite(position);
                        } else if(schedulePaymentMode) {
                           schedulePayment(position);
                        }
                    }
                });

                // A logo tap opens the payment flow whatever the mode. Credit card and unmapped
                // payee types get no action.
                holder.logoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(payeeType == PayeeTypes.Fund_transfer ) {
                            openFundTransfer(favourites.get(position), false, false);

                        } else if(payeeType == PayeeTypes.Utility_merchant ) {
                            openUtilityMerchant(favourites.get(position), false ,false);
                        } else if(payeeType == PayeeTypes.Normal_merchant) {
                            openNormalMerchant(favourites.get(position), false);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }



            return view;
        }

        /**
         * Only fund transfer and utility payees can be scheduled. Any other payee type is ignored.
         */
        public void schedulePayment(int position){
            if(payeeType == PayeeTypes.Fund_transfer){
                openFundTransfer(favourites.get(position), false, true);
            }else if(payeeType == PayeeTypes.Utility_merchant){
                openUtilityMerchant(favourites.get(position), false, true);
            }
        }

        /**
         * Reuses the logout confirm layout. The view with id btnOk becomes the Cancel button and
         * just dismisses, while the view with id btnCancel becomes Remove and deletes.
         */
        public void showRemoveDialog(int position) {
            final Dialog dialog = new Dialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_box));
            dialog.setContentView(R.layout.logout_confirm_dialog);

            Button btnCancel = (Button) dialog.findViewById(R.id.btnOk);
            Button btnLogout = (Button) dialog.findViewById(R.id.btnCancel);
            TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView message = (TextView) dialog.findViewById(R.id.tvMessage);

            title.setText(context.getString(R.string.remove_fav));
            message.setText(context.getString(R.string.remove_from_favorites));
            btnCancel.setText(context.getString(R.string.cancel));
            btnCancel.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
            btnLogout.setText(context.getString(R.string.remove));
            btnLogout.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes right after the delete request is sent, without waiting
                    // for the server's answer.
                    deleteFavourite(favourites.get(position).getId(), position);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Routes to the edit screen of the payee type. Credit card and unmapped types do nothing.
         */
        public void editFavourite(int position) {
            if (payeeType == PayeeTypes.Fund_transfer) {
                openFundTransfer(favourites.get(position), true, false);
            } else if (payeeType == PayeeTypes.Utility_merchant) {
                openUtilityMerchant(favourites.get(position), true, false);
            } else if (payeeType == PayeeTypes.Normal_merchant) {
                openNormalMerchant(favourites.get(position), true);
            }
        }

        /**
         * Sends the delete for this favourite's id. On a success code it asks the host to sync
         * favourites and then opens the success page. context must be an ActMyFavourites because
         * of the cast, and responses without a success code show nothing.
         */
        private  void deleteFavourite(String favId, int position){

            FavouriteApi api = new FavouriteApi();
            api.deleteFavourite(context, payeeType, favId, new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    ActMyFavourites rootActivity =  (ActMyFavourites)context;
                    if(ResponseCode.success.matches(response.getResponseCode())) {
                        // The sync callback opens the success page without inspecting its
                        // response. When this screen is shown again, onResume rebuilds the list
                        // from settings.
                        rootActivity.syncFavourites(new FavouriteCallback() {
                            @Override
                            public void onResult(IpayResponseObject response) {
                                Intent intent = new Intent(rootActivity, ActErrorPage.class);
                                intent.putExtra("title", context.getString(R.string.success));
                                intent.putExtra("message", context.getString(R.string.fav_delete_success));
                                intent.putExtra("type", MessageType.SUCCESS.name());
                                intent.putExtra("btn", context.getString(R.string.err_continue));
                                startActivity(intent);
                            }
                        });

                    }
                }
            });
        }
        /**
         * Fetches the full beneficiary record by favourite id before deciding where to go. isEdit
         * takes priority over isSchedule, and with neither set a payment screen opens.
         */
        public void openFundTransfer(Favourite favourite, boolean isEdit, boolean isSchedule)
        {
            FavouriteApi api = new FavouriteApi();
            api.fetchFavourite(context, PayeeTypes.Fund_transfer, favourite.getId(), new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    Gson gson = new Gson();
                    final FundTransferFavResponse ftf = gson.fromJson(response.getResponseObject(), FundTransferFavResponse.class);

                    Intent intent;
                    if (isEdit) {
                        intent = new Intent(context, ActFavourite.class);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("benefOriginalAccountNo", ftf.getBeneficiaryOrigAccountNo());

                    } else if(isSchedule) {
                        intent = new Intent(context, ActSchedulePayment.class);
                        intent.putExtra("benefOriginalAccountNo", ftf.getBeneficiaryOrigAccountNo());
                        intent.putExtra("benefBank", ftf.getBeneficiaryBank());
                    } else {
                        // change page based on OS version
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = new Intent(context, ActPaymentUpper.class);
                        } else {
                            intent = new Intent(context, ActPaymentLower.class);
                        }
                    }

                    // These extras are added for all three destinations. The schedule screen gets
                    // the beneficiary bank on top of them, and the edit screen gets the original
                    // account number.
                    intent.putExtra("name", ftf.getBeneficiaryName());
                    intent.putExtra("logo", favourite.getLogoImagePath());
                    intent.putExtra("isFavourite", true);
                    // favId and benefBankId are parsed as int, so a non-numeric id throws
                    // NumberFormatException inside this callback.
                    intent.putExtra("favId", Integer.parseInt(favourite.getId()));
                    intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
                    intent.putExtra("favNickName", favourite.getName());
                    intent.putExtra("benefAccountNo", ftf.getBeneficiaryAccountNo());
                    intent.putExtra("benefBankId", Integer.parseInt(ftf.getBeneficiaryBankId()));
                    intent.putExtra("benefId", ftf.getBeneficiaryId());
                    intent.putExtra("benefMobile", ftf.getBeneficiaryMobileNo());

                    context.startActivity(intent);
                }
            });
        }

        /**
         * Fetches the merchant record, then opens either the edit screen or a payment screen. Both
         * get the merchant id and upid.
         */
        public void openNormalMerchant(Favourite favourite, boolean isEdit) {
            FavouriteApi api = new FavouriteApi();
            api.fetchFavourite(context, PayeeTypes.Normal_merchant, favourite.getId(), new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    Gson gson = new Gson();
                    MerchantFavResponse mfr = gson.fromJson(response.getResponseObject(), MerchantFavResponse.class);

                    Intent intent;
                    if (isEdit) {
                        intent = new Intent(context, ActFavourite.class);
                        intent.putExtra("isEdit", true);
                    } else {
                        // change page based on OS version
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = new Intent(context, ActPaymentUpper.class);
                        } else {
                            intent = new Intent(context, ActPaymentLower.class);
                        }
                    }

                    intent.putExtra("name", mfr.getMerchantName());
                    intent.putExtra("logo", mfr.getMerchantLogo());
                    intent.putExtra("isFavourite", true);
                    intent.putExtra("favId", Integer.parseInt(favourite.getId()));
                    intent.putExtra("payee_type", PayeeTypes.Normal_merchant.name());
                    intent.putExtra("favNickName", favourite.getName());

                    intent.putExtra("id", mfr.getMerchantId());
                    intent.putExtra("upid", mfr.getMerchantUpid());

                    context.startActivity(intent);
                }
            });
        }

        /**
         * Fetches the utility favourite and opens one of three destinations: the edit screen, the
         * schedule screen, or a payment screen. The payment branch first makes a second request
         * for the merchant's configuration.
         */
        public void openUtilityMerchant(Favourite favourite, boolean isEdit, boolean isSchedule) {
            FavouriteApi api = new FavouriteApi();
            api.fetchFavourite(context, PayeeTypes.Utility_merchant, favourite.getId(), new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    Gson gson = new Gson();
                    UitilityMerchantFavResponse umf = gson.fromJson(response.getResponseObject(), UitilityMerchantFavResponse.class);
                    Intent intent;
                    if(isEdit) {
                        intent = new Intent(context, ActFavourite.class);
                        intent.putExtra("isEdit", true);
                        // A non-empty card holder name marks the favourite as a credit card. It
                        // then gets card extras instead of the utility account and provider
                        // extras.
                        if(umf.getCreditCardHolderName() != null && !(umf.getCreditCardHolderName().isEmpty())) {
                            intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                            intent.putExtra("etCcName", umf.getCreditCardHolderName());
                            intent.putExtra("etCcNo", umf.getUtilityAccountNo());
                            intent.putExtra("isFavourite", true);
                        } else {
                            intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                            intent.putExtra("util_ac_no", umf.getUtilityAccountNo());
                            intent.putExtra("utilityProviderId", String.valueOf(umf.getUtilityProviderId()));
                        }
                        intent.putExtra("name", umf.getUtilityMerchantName());
                        intent.putExtra("logo", umf.getLogo());
                        intent.putExtra("isFavourite", true);
                        intent.putExtra("favId", Integer.parseInt(favourite.getId()));
                        intent.putExtra("label_text", umf.getReferenceAccountLabel());
                        intent.putExtra("favNickName", favourite.getName());
                        intent.putExtra("utility_merchant_id", umf.getUtilityMerchantId());
                        intent.putExtra("keyboardType", umf.getKeyboardType());

                        context.startActivity(intent);
                    } else if(isSchedule){

                        // The schedule branch adds the utility category code and customer
                        // favourite id, which the edit branch does not send.
                        intent = new Intent(context, ActSchedulePayment.class);

                        if(umf.getCreditCardHolderName() != null && !(umf.getCreditCardHolderName().isEmpty())) {
                            intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                            intent.putExtra("etCcName", umf.getCreditCardHolderName());
                            intent.putExtra("etCcNo", umf.getUtilityAccountNo());
                        } else {
                            intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                            intent.putExtra("util_ac_no", umf.getUtilityAccountNo());
                            intent.putExtra("utilityProviderId", String.valueOf(umf.getUtilityProviderId()));
                        }
                        intent.putExtra("name", umf.getUtilityMerchantName());
                        intent.putExtra("logo", umf.getLogo());
                        intent.putExtra("isFavourite", true);
                        intent.putExtra("favId", Integer.parseInt(favourite.getId()));
                        intent.putExtra("label_text", umf.getReferenceAccountLabel());
                        intent.putExtra("favNickName", favourite.getName());
                        intent.putExtra("utility_merchant_id", umf.getUtilityMerchantId());
                        intent.putExtra("keyboardType", umf.getKeyboardType());
                        intent.putExtra("utilityCategory",umf.getUtilityCategoryCode());
                        intent.putExtra("customerFavId", umf.getCustomerFavId());


                        context.startActivity(intent);
                    }else {
                        // The merchant's configuration URL comes from settings using the merchant
                        // id, and a progress indicator is shown while the GET request runs.
                        String utilityMerchantTypePath = activity.app.getSettings().getUtilityMerchantUrl(umf.getUtilityMerchantId());
                        String applicationCode = AccountHelper.getSettingValue(activity);
                        activity.showProgress(true);

                        activity.app.getApiClient(activity).get(null, utilityMerchantTypePath, applicationCode, new ResponseListener() {
                            @Override
                            public void onResponse(String response, int statusCode) {
                                if (200 == statusCode) {
                                    Gson gson = new Gson();
                                    IpayResponseObject result = gson.fromJson(response, IpayResponseObject.class);

                                    // Any exception inside this block, whether from parsing the
                                    // configuration or from building the intent, falls through to
                                    // the catch. The catch re-reads the same response object as an
                                    // error.
                                    try {
                                                activity.showProgress(false);
                                                UtilityMerchantRequest utilityMerchant = gson.fromJson(result.getResponseObject().toString(),UtilityMerchantRequest.class);
                                                Intent intent;

                                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    intent = new Intent(context, ActPaymentUpper.class);
                                                } else {
                                                    intent = new Intent(context, ActPaymentLower.class);
                                                }

                                                if(umf.getCreditCardHolderName() != null && !(umf.getCreditCardHolderName().isEmpty())) {
                                                    intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                                                    intent.putExtra("etCcName", umf.getCreditCardHolderName());
                                                    intent.putExtra("etCcNo", umf.getUtilityAccountNo());
                                                    intent.putExtra("isFavourite", true);
                                                } else {
                                                    intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                                                    intent.putExtra("util_ac_no", umf.getUtilityAccountNo());
                                                    intent.putExtra("utilityProviderId", String.valueOf(umf.getUtilityProviderId()));
                                                }
                                                // Minimum and maximum amounts are forwarded only
                                                // when the favourite carries them.
                                                if(umf.getMinimumTransactionAmount()!=null){
                                                    intent.putExtra("minimum", umf.getMinimumTransactionAmount());
                                                }


                                                if(umf.getMaximumTransactionAmount()!=null){
                                                    intent.putExtra("maximum", umf.getMaximumTransactionAmount());
                                                }


                                                intent.putExtra("name", umf.getUtilityMerchantName());
                                                intent.putExtra("logo", umf.getLogo());
                                                intent.putExtra("isFavourite", true);
                                                intent.putExtra("favId", Integer.parseInt(favourite.getId()));
                                                intent.putExtra("label_text", umf.getReferenceAccountLabel());
                                                intent.putExtra("favNickName", favourite.getName());
                                                // The merchant id is converted to a string and
                                                // parsed back to an int before being put on the
                                                // intent.
                                                intent.putExtra("utility_merchant_id", Integer.parseInt(String.valueOf(umf.getUtilityMerchantId())));
                                                intent.putExtra("utilityCategory", utilityMerchant.getUtilityCategoryCode());

                                                intent.putExtra("keyboardType", utilityMerchant.getKeyboardType());

                                                // A null status is treated as not enabled.
                                                if("Y".equals(utilityMerchant.getBillPresentmentStatus())) {
                                                    intent.putExtra("billerReference", utilityMerchant.getBillPresentmentReference());
                                                }

                                                // This flag is matched case-insensitively, unlike
                                                // the bill presentment check, and is always
                                                // forwarded as an uppercase Y.
                                                if ("Y".equalsIgnoreCase(utilityMerchant.getOutstandingAmountEnabled())) {
                                                    intent.putExtra("outstandingAmountEnabled", "Y");
                                                }

                                                context.startActivity(intent);

                                    } catch (Exception ex) {
                                        // Error code 504 shows a connection dialog. Otherwise the
                                        // server's message is shown if it has one, and a generic
                                        // server error if it does not.
                                        IpayError error = gson.fromJson(result.getResponseObject().toString(), IpayError.class);

                                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                                        } else if (error.getErrorMessage() != null) {

                                            activity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                        } else {
                                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                        }
                                    }
                                } else {
                                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Plain holder for the three views of a favourite item, kept as the view's tag.
         */
        class ItemViewHolder {
            TextView nameText;
            ImageView logoImage;
            ImageView editImage;
        }
    }

    /**
     * Shows each user group as a tile with its initial, name and favourite count. The category's
     * type string serves as the group name.
     */
    public class FavouriteGroupAdapter extends ArrayAdapter {
        List<FavouriteCategory> groups;
        Context context;
        int layoutRes;

        public FavouriteGroupAdapter(ArrayList<FavouriteCategory> groups, Context context, int layoutRes) {
            super(context, layoutRes, groups);

            this.groups = groups;
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = ((Activity)context).getLayoutInflater().inflate(layoutRes, parent, false);
            GroupViewHolder holder;

            if(view != null) {
                holder = new GroupViewHolder();
                holder.nameText = view.findViewById(R.id.merchant_name);
                holder.initialText = view.findViewById(R.id.tvGroupName);
                holder.sizeText = view.findViewById(R.id.tvSize);

                view.setTag(holder);
            } else {
                holder = (GroupViewHolder)view.getTag();
            }

            // The group name must be non-empty, because charAt(0) on an empty string throws
            // StringIndexOutOfBoundsException, which this method does not catch.
            holder.nameText.setText(groups.get(position).getType());
            char initial = groups.get(position).getType().charAt(0);
            holder.initialText.setText(String.valueOf(initial));
            // The badge shows how many favourites the group holds.
            holder.sizeText.setText(String.valueOf(groups.get(position).getFavouriteResponses().size()));
            holder.sizeText.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "theme_circle_untick")));
            // Tapping the initial opens ActNewGroup for this existing group and passes its
            // favourites as a Serializable extra. The cast succeeds only if the list's runtime
            // class is serializable.
            holder.initialText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActNewGroup.class);
                    intent.putExtra("type", "existing");
                    intent.putExtra("name", groups.get(position).getType());
                    intent.putExtra("selectFavourites", (Serializable) groups.get(position).getFavouriteResponses());
                    startActivity(intent);
                }
            });

            return view;
        }

        /**
         * Plain holder for the name, initial and count views of a group tile.
         */
        class GroupViewHolder {
            TextView nameText;
            TextView initialText;
            TextView sizeText;
        }
    }
}
