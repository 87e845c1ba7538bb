/*
 * Fetches gift occasions from the server, shows them in a horizontal list, and fills a two-column
 * grid with the vouchers of the chosen occasion. onCreateView builds both adapters, writes the
 * greeting and user name, then starts the occasion load. A successful occasion load starts the
 * voucher load for the first occasion, and tapping an occasion marks it and reloads the vouchers.
 * Tapping a voucher passes it, with the marked occasion, to the host through
 * OccasionSelectListener. Both loads go through the host GiftsActivity for settings, token,
 * progress and error messages, and read the same array-shaped response.
 */
package com.dorbetor.mobile.ui.gift;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftOccasion;
import com.dorbetor.mobile.models.gift.GiftVoucher;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;

import adapters.GiftGridAdapter;
import app.ui.alert.MessageType;
import app.base.BaseFragment;
import app.databinding.FragmentGiftsBinding;
import account.AccountHelper;
import app.network.ResponseListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;

public class GiftOccasionFragment extends BaseFragment {

    private static final String TAG = GiftOccasionFragment.class.getSimpleName();

    private FragmentGiftsBinding binding;
    /**
     * A successful load replaces this with a new list, and setItems passes that list to
     * OccasionAdapter. The voucher click handler also reads from this field using the adapter's
     * selected index.
     */
    ArrayList<GiftOccasion> occasions = new ArrayList<>();
    /**
     * Voucher entries are parsed as GiftOccasion. Each voucher load replaces this list and hands
     * it to replaceItems. The grid click handler reads itemPosition from this field, so it relies
     * on the field holding the list last shown.
     */
    ArrayList<GiftOccasion> vouchers = new ArrayList<>();
    GiftsActivity giftsActivity;
    GiftVoucher voucher;
    private OccasionSelectListener listener;
    private GiftGridAdapter<GiftOccasion> gridAdapter;

    OccasionAdapter adapter;

    /**
     * Sends a GET to the configured occasions URL with the user's token and keeps progress shown
     * until the callback runs.
     */
    private void loadOccasions() {

        Log.d(TAG, "getGiftOccasions: ");

        String url = giftsActivity.app.getSettings().getGiftOccasionsUrl();
        String token = AccountHelper.getSettingValue(giftsActivity);
        giftsActivity.showProgress(true);

        giftsActivity.app.getApiClient(giftsActivity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String responseBody, int httpCode) {

                // Progress is hidden before the attach check, so a response that arrives after the
                // fragment is gone still clears the spinner.
                giftsActivity.showProgress(false);
                // getString and the adapters need an attached fragment; getString throws
                // IllegalStateException when it is detached.
                if (!isAdded()) {
                    return;
                }

                if(httpCode==HttpURLConnection.HTTP_OK){
                    Gson gson = new Gson();
                    IpayResponseArray ipayArrayResp;

                    try {
                        ipayArrayResp = gson.fromJson(responseBody,IpayResponseArray.class);

                        occasions = new ArrayList<>();

                        // The response object is turned back into a string and read as a
                        // JSONArray, and each element is parsed into a GiftOccasion. A non-array
                        // or null response object throws, which leads to the catch block.
                        JSONArray converted = new JSONArray(ipayArrayResp.getResponseObject().toString());

                        for(int i=0; i<converted.length(); i++){

                            GiftOccasion offer =  gson.fromJson(converted.get(i).toString(),GiftOccasion.class);

                            occasions.add(offer);

                        }

                        // Loading vouchers for index 0 matches OccasionAdapter's default
                        // selectedPosition of 0. An empty list triggers no voucher load.
                        if (!occasions.isEmpty())
                            loadVouchers(occasions.get(0).getId());

                        adapter.setItems(occasions);

                    } catch (Exception pe) {

                        // Any failure while parsing a 200 body, including a malformed array, is
                        // read again as an error object; a body with no error object is null here.
                        IpayError responseObject = IpayError.fromResponse(responseBody);
                        // Error code "504" is shown as a connection problem. Every other code
                        // shows the server message, or a generic server error when the message or
                        // the error is null.
                        if(responseObject!=null && "504".equalsIgnoreCase(responseObject.getErrorCode())){

                            giftsActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection) , MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if(responseObject!=null && responseObject.getErrorMessage()!=null){
                                giftsActivity.showMessage(getString(R.string.error), responseObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                giftsActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else {

                    // A status other than 200 shows the generic server error without reading the
                    // body.
                    giftsActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Builds the query fragment from the id, so id "5" becomes "&occasionId=5", and the settings
     * build the full URL from it. When several loads overlap, whichever response arrives last
     * fills the grid.
     */
    private void loadVouchers(String occasionID) {

        String params = "&occasionId="+occasionID;
        String url = giftsActivity.app.getSettings().getGiftVouchersUrl(params);
        String token = AccountHelper.getSettingValue(giftsActivity);
        giftsActivity.showProgress(true);
        giftsActivity.app.getApiClient(giftsActivity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String responseBody, int httpCode) {

                giftsActivity.showProgress(false);
                if (!isAdded()) {
                    return;
                }

                // HttpsURLConnection inherits HTTP_OK from HttpURLConnection, so this is the same
                // 200 check.
                if(httpCode== HttpsURLConnection.HTTP_OK){
                    Gson gson = new Gson();
                    IpayResponseArray ipayArrayResp;

                    try {
                        ipayArrayResp = gson.fromJson(responseBody,IpayResponseArray.class);

                        vouchers = new ArrayList<>();

                        JSONArray converted = new JSONArray(ipayArrayResp.getResponseObject().toString());

                        for(int i=0; i<converted.length(); i++){

                            GiftOccasion voucher =  gson.fromJson(converted.get(i).toString(),GiftOccasion.class);
                            vouchers.add(voucher);
                        }

                        gridAdapter.replaceItems(vouchers);

                    } catch (Exception pe) {

                        // Falls back in the same way as loadOccasions: the body is read again as
                        // an error object and shown as a connection, server-message or generic
                        // error.
                        IpayError responseObject = IpayError.fromResponse(responseBody);
                        if(responseObject!=null && "504".equalsIgnoreCase(responseObject.getErrorCode())){

                            giftsActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection) , MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if(responseObject!=null && responseObject.getErrorMessage()!=null){
                                giftsActivity.showMessage(getString(R.string.error), responseObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                giftsActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else {

                    giftsActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Chooses a greeting from the hour of day. Hours 0–12 give morning, so 12:59 is still morning.
     * Hours 13–16 give afternoon, so 16:30 is afternoon. Hours 17–21 give evening, so 21:45 is
     * evening. Hours 22–23 give night.
     */
    private String greeting() {

        Date dt = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (hour <= 12) return getString(R.string.good_morning);

        if(hour>12 && hour <=16){
            return getString(R.string.good_afternoon);
        }
        if(hour > 16 && hour <=21){
            return getString(R.string.good_evening);
        }
        return getString(R.string.good_night);
    }

    private void bindUserInfo() {

        String name = giftsActivity.app.getSettings().getUserName();

        binding.welcomeText.setText(greeting());

        binding.nameText.setText(name);
    }

    private void setupViews(View v) {

        adapter = new OccasionAdapter(occasions,giftsActivity);
        // The name color is looked up by resource name ("color", "theme") through the host's
        // getResourceId.
        binding.nameText.setTextColor(ContextCompat.getColor(giftsActivity, giftsActivity.getResourceId(giftsActivity, "color", "theme")));

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(giftsActivity, LinearLayoutManager.HORIZONTAL, false);
        // Setting the layout Manager
        binding.occasionList.setLayoutManager(layoutManager);
        // Setting the Adapter with the recyclerview

        binding.occasionList.setAdapter(adapter);

        // The grid adapter starts with the empty initial vouchers list. Later content comes
        // through replaceItems in loadVouchers.
        gridAdapter = new GiftGridAdapter<>(getBaseActivity(),vouchers, new GiftGridAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int groupPosition, int itemPosition) {

                int selectedOccasion = adapter.getSelectedPosition();

                if (listener != null)
                    listener.onOccasionSelected(itemPosition,vouchers.get(itemPosition),occasions.get( selectedOccasion==-1 ? 0 : selectedOccasion));
            }
        });

        gridAdapter.setViewType(100);

        // Setting Grid Layout Manager
        GridLayoutManager gridLayoutManager
                = new GridLayoutManager(getBaseActivity(), 2);

        // Setting the grid layout Manager
        binding.giftList.setLayoutManager(gridLayoutManager);

        // Setting the Adapter with the recyclerview
        binding.giftList.setAdapter(gridAdapter);

    }


    /**
     * Holds the occasion list and the index of the highlighted item. The index starts at 0 and is
     * kept when setItems swaps the list.
     */
    class OccasionAdapter extends RecyclerView.Adapter<OccasionAdapter.OccasionViewHolder> {

        ArrayList<GiftOccasion> items;
        Context context;
        int selectedPosition = 0;

        public OccasionAdapter(ArrayList<GiftOccasion> items,Context context) {
            this.items = items;
            this.context=context;

        }

        @Override
        public OccasionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.occasion_item, parent, false);
            return new OccasionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(OccasionViewHolder holder, int position) {

            holder.name.setText(items.get(position).getName());

            Glide.with(context).load(items.get(position).getThumbnail()).into(holder.logo);

            // The selected row gets an outline drawable looked up by name, and every other row
            // gets the gray circle. Because rows are recycled, both branches are needed to clear
            // an old highlight.
            if (position==selectedPosition){

                holder.logo.setBackground(ContextCompat.getDrawable(giftsActivity, giftsActivity.getResourceId(giftsActivity, "drawable", "bg_circle_outline")));

            }else {

                holder.logo.setBackground(giftsActivity.getDrawable(R.drawable.gray_circle_bg));

            }

            // The listener captures the position at bind time. notifyDataSetChanged rebinds every
            // row, so the captured positions are renewed after each change.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    selectedPosition = position;
                    // Rebinding all rows moves the highlight from the old item to the new one
                    // before the vouchers for the new item are requested.
                    notifyDataSetChanged();

                    loadVouchers(items.get(position).getId());

                }
            });

        }

        /**
         * Swaps the list reference and redraws. selectedPosition is left unchanged.
         */
        public void setItems(ArrayList<GiftOccasion> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return  selectedPosition;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class OccasionViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            ImageView logo;

            public OccasionViewHolder(View itemView) {
                super(itemView);

                logo = (ImageView) itemView.findViewById(R.id.occasionLogo);
                name = (TextView) itemView.findViewById(R.id.occasionName);

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OccasionSelectListener, or this cast throws
        // ClassCastException at attach time.
        this.listener = (OccasionSelectListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentGiftsBinding.inflate(inflater, container, false);

        // The host must be a GiftsActivity. giftsActivity is used by every network and UI call, so it
        // has to be set before setupViews and loadOccasions.
        giftsActivity = (GiftsActivity) getActivity();
        voucher = new GiftVoucher();

        setupViews(binding.getRoot());

        bindUserInfo();

        loadOccasions();


        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputes the greeting on each resume, so returning to the screen later in the day
        // shows the current part of the day.
        binding.welcomeText.setText(greeting());
    }

    public interface OccasionSelectListener {

        /**
         * Receives the grid position, the tapped voucher entry and the currently selected
         * occasion.
         */
        void onOccasionSelected(int position,GiftOccasion voucher,GiftOccasion selectedOccasion);
    }
}
