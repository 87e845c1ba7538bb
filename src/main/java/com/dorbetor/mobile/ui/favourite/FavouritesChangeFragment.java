/*
 * Lets the user pick one favourite to take the widget slot of the activity's current favourite,
 * then sends that choice to the server. loadFavourites fetches the favourite categories and keeps
 * the non-empty ones. Send-money, bill and merchant categories go into items, and all other
 * categories are wrapped into one group entry at the front. populateLists binds items to a
 * vertical list of category cards, each holding a nested list of favourites, and to a horizontal
 * row of type tabs that scroll the card list. The adapters are inner classes that read and write
 * the fragment's fields: ticking a checkbox sets selectedFavouriteId and isSelecting, rebinds
 * every card and shows the activity's done button, whose click runs submitOrder. onCreateView must
 * run before onResume, because views, listeners and the host cast to ActMyFavouritesChange are set
 * up there.
 */
package com.dorbetor.mobile.ui.favourite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.favourite.FavGroupCategory;
import com.dorbetor.mobile.models.favourite.Favourite;
import com.dorbetor.mobile.models.favourite.FavouriteCategory;
import com.dorbetor.mobile.models.favourite.FavouriteOrderRequest;
import com.dorbetor.mobile.models.market.phase2.MessageResponse;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.util.custom.LinearLayoutManagerWithSmoothScroller;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.ui.alert.MessageType;
import account.AccountHelper;
import api.RequestPriority;
import api.ResponseCode;
import ui.UiMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavouritesChangeFragment extends Fragment {
    /**
     * Views are looked up in bindViews; several are only bound here and are not read again in this
     * class.
     */
    RecyclerView typesList, groupList, parentList;
    RelativeLayout topLayout, emptyLayout;
    ImageView closeImage, addFavImage, emptyImage;
    TextView sendMoneyText, billPaymentsText, merchantsText, createGroupText;
    Button doneButton;
    /**
     * Id of the favourite the user last ticked; submitOrder sends it and the item adapters compare
     * against it to decide which checkbox is drawn as checked.
     */
    int selectedFavouriteId;
    ActMyFavouritesChange activity;
    /**
     * Ordered entries bound to the card list: an optional FavGroupCategory at index 0, then one
     * FavouriteCategory per send-money, bill or merchant type that has favourites.
     */
    private ArrayList<Object> items;

    TypeAdapter typeAdapter;
    /**
     * This is an index into items, not into the tab list. TypeAdapter reads that entry's type to
     * decide which tab to highlight.
     */
    int selectedTypeIndex = 0;  // Track selected type index
    /**
     * True only while a checkbox is ticked; unticking clears it, so every checkbox binds unchecked
     * and the done button is hidden even though selectedFavouriteId keeps its old value.
     */
    Boolean isSelecting = false;
    /**
     * Raw text of the last fetched response array, replaced on each successful load.
     */
    private String favouritesJson;

    /**
     * Categories whose type is not one of the three payment types, gathered during a load and then
     * wrapped into a single group entry.
     */
    private ArrayList<FavouriteCategory> favouriteGroups;

    /**
     * Needs parentList and activity to be set first, so it runs after bindViews in onCreateView.
     */
    private void setListeners() {
        // The type tabs are made visible only once the card list has moved more than 50 pixels
        // downward in total. The check runs before the new dy is added, so scrolls of 30 and then
        // 25 give a total of 55, and the tabs appear on the following callback. After showTypes
        // turns false, nothing turns it back on.
        parentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int scrolledDistance = 0;
            private boolean showTypes = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (showTypes && scrolledDistance > 50) {
                    showTypes = false;
                    typesList.setVisibility(View.VISIBLE);
                }

                // Only downward movement counts while the tabs are still hidden. After that, only
                // upward movement is added, and it has no visible effect.
                if ((showTypes && dy > 0) || (!showTypes && dy < 0)) {
                    scrolledDistance += dy;
                }
            }
        });

        // The done button belongs to the activity; the item checkboxes show or hide it through the
        // listener chain set up in populateLists.
        activity.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
    }

    /**
     * Sends a PUT that pairs the widget slot of the activity's selected favourite with the
     * favourite the user ticked. It shows a result popup and leaves the screen on a readable
     * outcome, and shows a generic server error otherwise.
     */
    private void submitOrder() {
        FavouriteOrderRequest favouriteOrderRequest = new FavouriteOrderRequest();
        // The widget index comes from activity.selectedFavourite, which the item adapter dims and
        // leaves without a checkbox, so that favourite cannot be picked as its own replacement.
        favouriteOrderRequest.setWidgetIndex(activity.selectedFavourite.getWidgetIndex());
        favouriteOrderRequest.setCustomerFavouriteId(selectedFavouriteId);

        // token holds the favourite order URL from settings; it is passed to put together with the
        // setting value from AccountHelper.
        String token = activity.app.getSettings().getFavouriteOrderUrl();
        String appVersionName = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(getContext()).put(favouriteOrderRequest, token,
                appVersionName, (data, responseCode) -> {
                    // The progress indicator is hidden first, before any popup or navigation, so
                    // it never stays up on any path through this callback.
                    activity.showProgress(false);

                    // Only an HTTP 200 body is parsed. The server also reports failure inside that
                    // body through its own response code, which is checked next.
                    if (responseCode == 200) {
                        Gson gson = new Gson();
                        IpayResponseObject ipayResponse = gson.fromJson(data, IpayResponseObject.class);
                        // On success the response object is read as a MessageResponse and its text
                        // is shown with the well-done title before going back.
                        if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                            MessageResponse messageResponse = gson.fromJson(
                                    ipayResponse.getResponseObject().toString(),
                                    MessageResponse.class);
                            UiMessage uiMessage = new UiMessage(0,messageResponse.getMessage(), 1077, "", "", ""
                                    , -1, R.string.welldone, -1, -1, false);

                            activity.showErrorPopUp(uiMessage);
                            activity.onBackPressed();

                        } else {
                            // A non-success body is read as an IpayError. A present error message
                            // is shown and the screen closes, as on success; otherwise the screen
                            // stays open with a generic error.
                            IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                            if (error.getErrorMessage() != null) {
                                UiMessage uiMessage = new UiMessage(1, error.getErrorMessage(), 1077, "", "", ""
                                        , -1, R.string.error, -1, -1, false);
                                activity.showErrorPopUp(uiMessage);
                                activity.onBackPressed();
                            } else {
                                activity.showMessage(
                                        getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR,
                                        getString(R.string.close)
                                );
                                Log.e("TAG", "onRequestComplete : error 2: " + error.getErrorMessage());
                            }
                        }
                    } else {
                        // Any HTTP status other than 200 shows the generic server error and keeps
                        // the screen open so the user can retry.
                        activity.showMessage(
                                getString(R.string.error),
                                getString(R.string.error_server),
                                MessageType.ERROR,
                                getString(R.string.close)
                        );
                        Log.e("TAG", "onRequestComplete : error 2: " + responseCode);
                    }
                }, RequestPriority.NORMAL);
    }

    /**
     * Every lookup targets the fragment's own inflated layout. The done button is not looked up
     * here because setListeners and the adapters use the activity's button.
     */
    private void bindViews(View v) {
        parentList = v.findViewById(R.id.favParentList);
        emptyImage = v.findViewById(R.id.ivImage);
        emptyLayout = v.findViewById(R.id.empty);
        addFavImage = v.findViewById(R.id.ivAddFav);
        topLayout = v.findViewById(R.id.lytFavTop);
        closeImage = v.findViewById(R.id.ivClose);
        sendMoneyText = v.findViewById(R.id.txtSendMoney);
        billPaymentsText = v.findViewById(R.id.txtBillPayments);
        merchantsText = v.findViewById(R.id.txtMerchants);
        createGroupText = v.findViewById(R.id.txtCreateGroup);
        typesList = v.findViewById(R.id.rvTypes);
        groupList = v.findViewById(R.id.gvGroup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.activity_frag_my_favourites_change, container, false);
        // Casting here ties this fragment to ActMyFavouritesChange; every later step reads that
        // activity's fields and buttons.
        activity = (ActMyFavouritesChange) getActivity();
        // The lists are created before setListeners and any load, so loadFavourites can always
        // clear them.
        items = new ArrayList<>();
        favouriteGroups = new ArrayList<>();
        bindViews(view);
        setListeners();

        return view;
    }

    /**
     * Icons are resolved by drawable name through the activity, so each resume picks up whatever
     * resource that name maps to.
     */
    @Override
    public void onResume() {
        super.onResume();
        emptyImage.setImageResource(activity.getResourceId(activity, "drawable", "empty"));
        addFavImage.setImageResource(activity.getResourceId(activity, "drawable", "add_fav"));
        closeImage.setImageResource(activity.getResourceId(activity, "drawable", "cancel_fav"));
        // A fresh load is started only when the settings report a customer id different from the
        // last loaded one; when they match, the list already shown is kept.
        if (activity.app.getSettings().getCustomerId() != activity.app.getSettings().getLastLoadedId()) {
            loadFavourites();
        }
        activity.cancelButton.setVisibility(View.GONE);
        activity.searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the previous data and adapter, then fetches the categories asynchronously; the lists
     * are rebuilt only inside the callback, after the progress indicator is hidden.
     */
    public void loadFavourites() {
        try {

            items.clear();
            favouriteGroups.clear();
            // Detaching the adapter before the lists are refilled keeps the card list from binding
            // against items while it is empty and being rebuilt.
            parentList.setAdapter(null);
            activity.showProgress(true);

            String token = activity.app.getSettings().getFavouritesUrl();
            // The activity is passed to getApiClient as an ActCommon, while the
            // ActMyFavouritesChange reference is kept for everything else.
            activity.app.getApiClient((ActCommon) activity).get(null, token, AccountHelper.getSettingValue(activity), (data, responseCode) -> {
                activity.showProgress(false);
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray response = gson.fromJson(data, IpayResponseArray.class);
                        ArrayList<FavouriteCategory> favCategories = new ArrayList<>();

                        favouritesJson = response.getResponseObject().toString();
                        String favType;

                        // The response object is read twice, once as text kept in favouritesJson
                        // and once as a JSONArray, so each element can be turned into a
                        // FavouriteCategory by Gson.
                        JSONArray jsonArray = new JSONArray(response.getResponseObject().toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            FavouriteCategory favCat = gson.fromJson(jsonObject.toString(), FavouriteCategory.class);

                            // Empty categories are dropped here, so every stored category, and so
                            // every group entry, holds at least one favourite.
                            if (favCat.getFavouriteResponses().size() > 0) {
                                favType = favCat.getType();
                                // For example, a category of type FUND_TRANSFER goes into items,
                                // while a category of any other type goes into favouriteGroups.
                                if ("FUND_TRANSFER".equals(favType) || "UTILITY_MERCHANTS".equals(favType) ||
                                        "MERCHANTS".equals(favType)) {
                                    items.add(favCat);
                                } else {
                                    favouriteGroups.add(favCat);
                                }
                            }
                        }

                        // All group categories become a single entry placed at index 0.
                        // selectedTypeIndex moves to 1 so it still refers to the first payment
                        // category, which now sits after the group entry.
                        if (favouriteGroups.size() > 0) {
                            FavGroupCategory groupCat = new FavGroupCategory();
                            groupCat.setGroups(favouriteGroups);
                            items.add(0, groupCat);
                            selectedTypeIndex = 1;
                        }

                        // An empty result, meaning every category was empty or none came back,
                        // shows the empty layout instead of the card list.
                        if (!items.isEmpty()) {
                            emptyLayout.setVisibility(View.GONE);
                            parentList.setVisibility(View.VISIBLE);
                            populateLists(items);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            parentList.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A 200 response that cannot be read as an array is read again as a single
                        // error object. An error code of "504" is shown as a connection problem.
                        IpayResponseObject ipayResponse = gson.fromJson(data, IpayResponseObject.class);
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,
                                    getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            activity.showMessage(
                                    getString(R.string.error),
                                    error.getErrorMessage(),
                                    MessageType.ERROR,
                                    getString(R.string.close)
                            );
                        } else {
                            activity.showMessage(
                                    getString(R.string.error),
                                    getString(R.string.error_server),
                                    MessageType.ERROR,
                                    getString(R.string.close)
                            );
                        }
                    }
                } else {
                    activity.showMessage(
                            getString(R.string.error),
                            getString(R.string.error_server),
                            MessageType.ERROR,
                            getString(R.string.close)
                    );
                }
            });
        } catch (Exception e) {
            // Catches failures raised while the request is being started, before any callback
            // runs, and shows the generic server error.
            activity.showMessage(
                    getString(R.string.error),
                    getString(R.string.error_server),
                    MessageType.ERROR,
                    getString(R.string.close)
            );
        }
    }

    /**
     * Builds both lists from the same entries: cards for every entry, and tabs for each entry that
     * casts to FavouriteCategory.
     */
    public void populateLists(ArrayList<Object> favList) {
        parentList.setHasFixedSize(true);

        // Use LinearLayoutManagerWithSmoothScroller for the parent list
        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(activity);
        parentList.setLayoutManager(layoutManager);
        // The log message is a fixed string and carries no data.
        Log.e("TAG", "loadList: ");

        // Pass OnSubItemClickListener to ParentListAdapter
        ParentListAdapter adapter = new ParentListAdapter(favList, activity, new OnSubItemClickListener() {
            @Override
            public void onSubItemClick(int position) {
                if (isSelecting) {
                    Log.e("TAG", "onSubItemClick: " + position);
                    activity.doneButton.setVisibility(View.VISIBLE);
                } else activity.doneButton.setVisibility(View.GONE);
            }
        });

        // Set up adapter and listener
        parentList.setAdapter(adapter);

        ArrayList<String> favTypes = new ArrayList<>();
        // An entry that fails the cast is skipped by the empty catch, so the tab list can be
        // shorter than items. For example, with a group entry at index 0 that does not cast, tab 0
        // maps to items index 1.
        for (int i = 0; i < favList.size(); i++) {
            try {
                favTypes.add(((FavouriteCategory) favList.get(i)).getType());

            } catch (Exception e) {

            }
        }
        // parentList is handed to the tab adapter, whose clicks scroll it to the chosen card.
        typeAdapter = new TypeAdapter(favTypes, activity, parentList);

        // Set horizontal LinearLayoutManager for typesList
        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        typesList.setLayoutManager(typeLayoutManager);
        typesList.setAdapter(typeAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Raised by a card when one of its favourites changes; the fragment's implementation only
     * toggles the done button.
     */
    public interface OnSubItemClickListener {
        void onSubItemClick(int position);
    }

    /**
     * Binds one card per entry in items. Each card gets its own nested FavouriteItemAdapter, and a
     * change in any nested list rebinds every card.
     */
    public class ParentListAdapter extends RecyclerView.Adapter<ParentListAdapter.ParentViewHolder> implements OnSubItemClickListener {
        ArrayList<Object> items;
        Context context;
        private int selectedPosition = -1;
        FavouriteItemAdapter itemAdapter;
        /**
         * itemListener is not assigned anywhere in this class, so the adapter's own onSubItemClick
         * does nothing unless it is set from outside.
         */
        OnItemChangedListener itemListener;

        /**
         * The fragment's listener given at construction; nested item changes are forwarded to it.
         */
        OnSubItemClickListener clickListener;

        public ParentListAdapter(ArrayList<Object> objectArrayList, Context applicationContext, OnSubItemClickListener listener) {
            this.items = objectArrayList;
            this.context = applicationContext;
            this.clickListener = listener;
            Log.d("TAG", "ParentListAdapter: " + listener);
        }

        /**
         * Runs only when itemListener is set. It then shows the doneButton field of the enclosing
         * fragment and passes the position on.
         */
        @Override
        public void onSubItemClick(int position) {
            if (itemListener != null) {
                Log.e("TAG", "onSubItemClick: " + itemListener);
                // Notify the listener that an item has been clicked
                doneButton.setVisibility(View.VISIBLE);
                itemListener.onItemChanged(position);
            }
        }

        @Override
        public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_change_main_list_item, parent, false);
            return new ParentViewHolder(view, context);
        }

        @Override
        public void onBindViewHolder(@NonNull ParentViewHolder holder, @SuppressLint("RecyclerView") int position) {

                try {
                    // The group entry is bound as one category holding the favourites of all its
                    // groups, under "My groups"; every other entry is a FavouriteCategory.
                    FavouriteCategory category;
                    if (items.get(position) instanceof FavGroupCategory) {
                        category = new FavouriteCategory();
                        category.setType("GROUPS");
                        category.setFavouriteResponses(new ArrayList<>());
                        for (FavouriteCategory group : ((FavGroupCategory) items.get(position)).getGroups()) {
                            category.getFavouriteResponses().addAll(group.getFavouriteResponses());
                        }
                    } else {
                        category = (FavouriteCategory) items.get(position);
                    }
                    String favType;

                    // Cards with no favourites are hidden. A group card is never empty here,
                    // because loadFavourites dropped empty categories before wrapping them.
                    if (category.getFavouriteResponses().size() != 0) {
                        List<Favourite> favourites = category.getFavouriteResponses();

                        Gson gson = new Gson();
                        // The favourites are serialised once per bind so the show-all screen gets
                        // the full list of this card as JSON.
                        String json = gson.toJson(favourites);

                        // The three false flags are the edit, remove and schedule options of the
                        // item adapter. The category type picks the fallback icon, and a group
                        // card's "GROUPS" type matches none of the payment types.
                        itemAdapter = new FavouriteItemAdapter(
                                favourites,
                                context,
                                R.layout.favourite_item_change,
                                false,
                                false,
                                false,
                                category.getType(),
                                new OnItemChangedListener() {
                                    @Override
                                    public void onItemChanged(int position) {
                                        // The nested position is not used: 0 is always forwarded.
                                        // The full rebind that follows creates fresh nested
                                        // adapters, so every card redraws its checkboxes from the
                                        // shared selectedFavouriteId and isSelecting.
                                        clickListener.onSubItemClick(0);  // Notify when an item changes
                                        notifyDataSetChanged();
                                    }
                                }
                        );
                        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

                        holder.subList.setLayoutManager(manager);
                        holder.subList.setAdapter(itemAdapter);

                        favType = category.getType();
                        // Any type other than the three payment types, including the synthetic
                        // "GROUPS" type, is titled as my groups.
                        switch (favType) {
                            case "FUND_TRANSFER":
                                holder.categoryText.setText(context.getString(R.string.send_money));

                                break;

                            case "MERCHANTS":
                                holder.categoryText.setText(context.getString(R.string.merchant_payments));
                                break;
                            case "UTILITY_MERCHANTS":
                                holder.categoryText.setText(context.getString(R.string.bill_payments));
                                break;
                            default:
                                holder.categoryText.setText(context.getString(R.string.my_groups));
                        }
                        // The show-all action is wired only when the layout already shows it; its
                        // colour comes from the theme colour resolved by name.
                        if (holder.showAllText.getVisibility() == View.VISIBLE) {
                            holder.showAllText.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
                            holder.showAllText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The show-all screen receives this card's title as displayed,
                                    // its favourites as JSON and its raw type string.
                                    Intent intent = new Intent(activity, ActShowAllFavourites.class);
                                    intent.putExtra("favTitle", holder.categoryText.getText().toString());
                                    intent.putExtra("favAllList", json);
                                    intent.putExtra("favType", favType);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        holder.container.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Any failure while binding, such as an entry that is neither a group entry
                    // nor a FavouriteCategory, leaves that card as it was inflated or last bound.
                    e.printStackTrace();
                }

        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the card views. Only the title, nested list, container and show-all views are used
         * by the adapter's bind.
         */
        public class ParentViewHolder extends RecyclerView.ViewHolder {
            TextView moreText, categoryText, showAllText, editText, removeText, schedulePaymentText;
            RecyclerView subList;
            CardView container;
            LinearLayout morePopup;
            RadioButton selectRadio;
            Context context;

            public ParentViewHolder(@NonNull View itemView, Context context) {
                super(itemView);
                moreText = itemView.findViewById(R.id.tvMore);
                categoryText = itemView.findViewById(R.id.tvCategory);
                subList = itemView.findViewById(R.id.gvSubListChange);
                container = itemView.findViewById(R.id.lyt);
                showAllText = itemView.findViewById(R.id.btnShowAll);
                morePopup = itemView.findViewById(R.id.lytMorePopup);
                editText = itemView.findViewById(R.id.txtEdit);
                removeText = itemView.findViewById(R.id.txtRemove);
                schedulePaymentText = itemView.findViewById(R.id.txtSchedulePayment);
                selectRadio = itemView.findViewById(R.id.radioButton);
                this.context = context;

            }
        }
    }

    /**
     * Raised by a nested item adapter when a checkbox changes; the card adapter's implementation
     * forwards it and rebinds every card.
     */
    public interface OnItemChangedListener {
        void onItemChanged(int position);
    }

    /**
     * Binds the favourites of one card, each with a checkbox. Ticking writes the fragment's shared
     * selection, so at most one favourite across all cards shows as checked after a rebind.
     */
    public class FavouriteItemAdapter extends RecyclerView.Adapter<FavouriteItemAdapter.FavouriteItemViewHolder> {
        private List<Favourite> favourites;
        private Context context;
        private int layoutRes;
        private Button doneButton;
        private PayeeTypes payeeType;
        private Boolean editEnabled, removeEnabled, scheduleEnabled;
        /**
         * lastPosition is set here and not read again in this class.
         */
        private int lastPosition = -1;
        OnItemChangedListener itemListener;

        public FavouriteItemAdapter(List<Favourite> favourites, Context context, int layoutRes,
                                    Boolean editEnabled, Boolean removeEnabled, Boolean scheduleEnabled, String favType, OnItemChangedListener listener) {
            this.favourites = favourites;
            this.context = context;
            this.layoutRes = layoutRes;
            this.editEnabled = editEnabled;
            this.removeEnabled = removeEnabled;
            this.scheduleEnabled = scheduleEnabled;
            this.itemListener = listener;

            // A favType that matches none of these, such as the groups' card, leaves payeeType
            // null; its items without a logo path get the ft_favourite icon.
            if ("FUND_TRANSFER".equals(favType)) {
                payeeType = PayeeTypes.Fund_transfer;
            } else if ("UTILITY_MERCHANTS".equals(favType)) {
                payeeType = PayeeTypes.Utility_merchant;
            } else if ("MERCHANTS".equals(favType)) {
                payeeType = PayeeTypes.Normal_merchant;
            } else if (PayeeTypes.Credit_card.name().equals(favType)) {
                payeeType = PayeeTypes.Credit_card;
            }

        }

        /**
         * The checkbox listener is cleared before the checked state is set, because recycled
         * holders still carry the previous item's listener.
         */
        @Override
        public void onBindViewHolder(FavouriteItemAdapter.FavouriteItemViewHolder holder, int position) {
            try {
                Favourite item = favourites.get(position);
                holder.nameText.setText(item.getName());
                holder.checkBox.setOnCheckedChangeListener(null);
                // For example, after favourite 7 and then favourite 9 are ticked,
                // selectedFavouriteId is 9, so on the next rebind favourite 7 binds unchecked and
                // favourite 9 binds checked.
                holder.checkBox.setChecked(item.getFavouriteId() == selectedFavouriteId && isSelecting);
                // A logo path is loaded with Glide; without one, the icon falls back to a drawable
                // chosen by the card's payee type.
                if (item.getLogoImagePath() != null) {
                    com.bumptech.glide.Glide.with(context)
                            .load(item.getLogoImagePath()).into(holder.logoImage);
                } else {
                    if (PayeeTypes.Fund_transfer.equals(payeeType))
                        holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.card_fav));
                    else if (PayeeTypes.Utility_merchant.equals(payeeType))
                        holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.magenta_x));
                    else if (PayeeTypes.Credit_card.equals(payeeType))
                        holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.magenta_x));
                    else if (PayeeTypes.Normal_merchant.equals(payeeType))
                        holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.magenta_x));
                    else
                        holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ft_favourite));
                }
                // The favourite whose widget slot is being changed is dimmed, covered and given no
                // checkbox, so it cannot be chosen as the replacement.
                if (item.getFavouriteId() == activity.selectedFavourite.getFavouriteId()) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.overlay.setVisibility(View.VISIBLE); // Show overlay
                    holder.itemLayout.setAlpha(0.5f); // Dim the background
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.overlay.setVisibility(View.GONE); // Hide overlay
                    holder.itemLayout.setAlpha(1.0f); // Restore background
                }

                // The listener is set after setChecked above (the previous bind's one is removed
                // first), so the setChecked calls made while binding fire no listener.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.d("TAG", "onCheckedChanged: ");
                        // Ticking stores this favourite as the selection. Unticking clears
                        // isSelecting and the item's select flag but keeps selectedFavouriteId.
                        if (isChecked) {
                            isSelecting = true;
                            selectedFavouriteId = item.getFavouriteId();
                        } else {
                            isSelecting = false;
                            item.setSelect(false);
                        }
                        // The checkbox view id is passed as the position; the card adapter's
                        // listener ignores it.
                        itemListener.onItemChanged(holder.checkBox.getId());
                        // This redraws only this card's list; other cards are redrawn through the
                        // card adapter's notifyDataSetChanged in the listener.
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public FavouriteItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout comes from the constructor, so one adapter class serves whatever row
            // layout the caller picks.
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new FavouriteItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return favourites.size();
        }

        /**
         * Caches the row views. editImage is looked up but not used by the adapter's bind.
         */
        public class FavouriteItemViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private ImageView logoImage;
            private ImageView editImage;
            private CheckBox checkBox;
            private LinearLayout itemLayout;
            private View overlay;

            public FavouriteItemViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.merchant_name);
                logoImage = itemView.findViewById(R.id.merchant_logo);
                editImage = itemView.findViewById(R.id.edit);
                checkBox = itemView.findViewById(R.id.radioButton);
                // Each holder created writes the adapter's doneButton field with the button found
                // in its own row, so the field holds the lookup from the most recently inflated
                // row.
                doneButton = itemView.findViewById(R.id.fav_change_done);
                overlay = itemView.findViewById(R.id.overlay_layer);
                itemLayout = itemView.findViewById(R.id.lytFavItem);

            }
        }

    }

    /**
     * Binds one tab per type string. A tap finds the first matching FavouriteCategory in items,
     * records its index, highlights the tab and scrolls the card list to it.
     */
    public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {

        ArrayList<String> types;
        Context context;
        /**
         * No tab is highlighted until the first tap, because highlighting also needs position to
         * equal selectedPosition and it starts at -1.
         */
        int selectedPosition = -1;
        /**
         * Receives parentList from populateLists, but the click handler uses the fragment's
         * parentList directly.
         */
        private RecyclerView typeList;


        public TypeAdapter(ArrayList<String> types, Context context, RecyclerView typeList) {

            this.types = types;
            this.context = context;
            this.typeList = typeList;


        }

        @Override
        public void onBindViewHolder(@NonNull TypeViewHolder holder, @SuppressLint("RecyclerView") int position) {
            String cat;
            cat = types.get(position);
            // Types other than the three payment types get no label here, so such a tab keeps the
            // text it was inflated or last bound with.
            switch (cat) {
                case "FUND_TRANSFER":
                    holder.typeButton.setText(context.getString(R.string.send_money));
                    break;

                case "MERCHANTS":
                    holder.typeButton.setText(context.getString(R.string.merchants));
                    break;
                case "UTILITY_MERCHANTS":
                    holder.typeButton.setText(context.getString(R.string.bill_payments));
                    break;

            }

            new TypeAdapter(types, context, holder.nestedList);
            try {
                // items.get(selectedTypeIndex) must cast to FavouriteCategory. If the cast or the
                // index fails, the catch leaves this tab's styling unchanged.
                FavouriteCategory favCategory = (FavouriteCategory) items.get(selectedTypeIndex);
                // Check if the current type matches the selected type and highlight it
                if (types.get(position).equals(favCategory.getType())) {
                    // A tab whose type matches but which is not the tapped one keeps its current
                    // styling; only the tapped tab is restyled as selected.
                    if (position == selectedPosition) {
                        holder.typeButton.setTextColor(getResources().getColor(R.color.black));

                        holder.typeButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
                        holder.dividerLine.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_curve_bg));
                        holder.typeButton.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    }
                } else {
                    holder.typeButton.setTextColor(getResources().getColor(R.color.text_black));
                    holder.typeButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    holder.dividerLine.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.typeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries that fail the cast are skipped by the inner catch. The loop stops at
                    // the first entry with this type, and since each payment type is loaded into
                    // at most one category, that is the only match.
                    for (int i = 0; i < items.size(); i++) {
                        try {
                            FavouriteCategory favCategory = (FavouriteCategory) items.get(i);
                            if (types.get(position).equals(favCategory.getType())) {
                                // Update the selected type index
                                selectedTypeIndex = i;
                                // This notifies once, then the scroll starts and the adapter
                                // notifies again; both rebinds read the new selectedTypeIndex and
                                // selectedPosition.
                                setSelectedPosition(position);

                                // Smooth scroll to the selected position
                                parentList.smoothScrollToPosition(selectedTypeIndex);
                                notifyDataSetChanged();
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }


        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_change_type_item, parent, false);
            return new TypeViewHolder(view);
        }

        /**
         * Records the tapped tab and rebinds every tab so the previous highlight is cleared.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        /**
         * Caches the tab views. nestedTypes is looked up but not used by the adapter's bind.
         */
        public class TypeViewHolder extends RecyclerView.ViewHolder {
            Button typeButton;
            TextView dividerLine;
            RecyclerView nestedTypes;
            private RecyclerView nestedList;

            public TypeViewHolder(@NonNull View itemView) {
                super(itemView);
                typeButton = itemView.findViewById(R.id.btnType);
                dividerLine = itemView.findViewById(R.id.ivHoriLine);
                nestedTypes = itemView.findViewById(R.id.rvTypes);
            }
        }

    }
}
