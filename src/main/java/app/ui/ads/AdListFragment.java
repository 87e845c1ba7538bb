/*
 * Shows a list of ads fetched from the server inside an ActCommon host. onAttach keeps the host
 * and its app, and onCreateView binds the list, the empty view and the spinner. loadAds then
 * requests the ads URL with the account setting value, parses a successful reply into AdResponse
 * objects and hands them to showAds. AdAdapter fills each row with the title, the text, the
 * reformatted creation date and the first image, and a tap opens ActViewiAd with the ad id.
 * loadAds relies on both onAttach and onCreateView having run, since it uses the host and the
 * views they set.
 */
package app.ui.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ids.AdResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.customui.ProgressWheel;
import com.dorbetor.mobile.ui.iad.ActDeals;
import com.dorbetor.mobile.ui.iad.ActViewiAd;
import com.dorbetor.mobile.v2.IPayApplication;

import account.AccountHelper;

import app.format.DateUtils;
import app.network.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListFragment extends Fragment {

    private AdsCallback listener;

    public static final String TAG = AdListFragment.class.getSimpleName();
    IPayApplication app;
    ListView adsList;
    com.dorbetor.mobile.ui.common.ActCommon dealsActivity;
    RelativeLayout emptyView;
    private ImageView emptyImage;
    private ProgressWheel progressWheel;
    private FrameLayout progressFrame;

    /**
     * The arguments are an empty Bundle; the fragment reads none of them.
     */
    public static AdListFragment newInstance() {

        AdListFragment mFragment = new AdListFragment();

        Bundle mBundle = new Bundle();

        mFragment.setArguments(mBundle);

        return mFragment;
    }


    public void loadAds() {
        // The fragment's spinner starts here and the host's progress is shown as well; both are
        // stopped only inside the response callback.
        progressFrame.setVisibility(View.VISIBLE);
        progressWheel.startSpinning();
        try {
            String url = app.getSettings().getAdsUrl();
            String id = AccountHelper.getSettingValue(dealsActivity);
            final List<AdResponse> adsL = new ArrayList<>();
            dealsActivity.showProgress(true);
            // The GET request carries the ads URL and the account setting value, and the listener
            // below parses the reply and shows the result.
            app.getApiClient(dealsActivity).get(null, url, id, new ResponseListener() {
                @Override
                public void onResponse(String response, int statusCode) {
                    dealsActivity.showProgress(false);

                    progressFrame.setVisibility(View.GONE);
                    progressWheel.stopSpinning();

                    // Any other status leaves the list and the empty view as they were.
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        try {
                            IpayResponseArray resp = gson.fromJson(response, IpayResponseArray.class);
                            // The response object is turned back into text and parsed as a JSON
                            // array, so that Gson can read each element on its own.
                            JSONArray jsonArray = new JSONArray(resp.getResponseObject().toString());

                            // Elements are added from last to first, so adsL is the reply in
                            // reverse order. AdAdapter then reads index size − (position + 1),
                            // which reverses it again. For a reply A, B, C, adsL is C, B, A and
                            // row 0 shows A.
                            for (int i = (jsonArray.length() - 1); i >= 0; i--) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                AdResponse ad = gson.fromJson(jsonObject.toString(), AdResponse.class);
                                adsL.add(ad);

                            }
                            showAds(adsL);

                        } catch (Exception ex) {
                            // If reading the ads fails, the body is read again as an error object
                            // (null when it holds none). An error code of "504" is skipped.
                            ex.printStackTrace();
                            IpayError ipayError = IpayError.fromResponse(response);
                            if (ipayError != null && !"504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                ipayError.getErrorMessage();
                            }
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A non-empty list gets a new adapter each time and shows the list again; an empty one shows
     * emptyView and hides the list.
     */
    public void showAds(List<AdResponse> adsL) {

        if (adsL != null && adsL.size() > 0) {
            // getActivity() becomes the adapter's context, which getView later casts to Activity
            // to get a layout inflater.
            AdAdapter adapter = new AdAdapter(getActivity(), R.layout.frag_ad_item, adsL);
            adsList.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
            adsList.setVisibility(View.VISIBLE);
        } else if (adsL.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            adsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Hosted by ActDeals and by the home tabs (ActHomeTabs), both ActCommon screens.
            dealsActivity = (com.dorbetor.mobile.ui.common.ActCommon) context;
            app = dealsActivity.app;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.act_iads_list, container, false);

        adsList = (ListView) rootView.findViewById(R.id.adsList);

        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty);
        emptyImage = (ImageView) rootView.findViewById(R.id.ivImage);
        progressFrame = (FrameLayout) rootView.findViewById(R.id.progress_bar);

        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progress_spin);

        // Reads app from the host again; onAttach has already set dealsActivity by this lifecycle
        // step.
        app = dealsActivity.app;
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty-state drawable is looked up through the host by the name "empty" on every
        // resume.
        emptyImage.setImageResource(dealsActivity.getResourceId(dealsActivity, "drawable", "empty"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    public interface AdsCallback {
    }


    /**
     * Builds one row per AdResponse and reuses recycled row views through a ViewHolder kept in the
     * view tag.
     */
    class AdAdapter extends ArrayAdapter {

        private final Context context;
        private final int layoutId;
        private List<AdResponse> ads;

        public AdAdapter(Context context, int resource, List<AdResponse> ads) {
            // The list passed in backs both ArrayAdapter's row count and getView, so its size sets
            // the number of rows.
            super(context, resource, ads);
            List<AdResponse> adsU = new ArrayList<>();
            this.context = context;
            this.layoutId = resource;
            this.ads = ads;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its child views are looked up once; a recycled row takes
            // them from its tag instead.
            if (convertView == null) {
                LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
                convertView = mInflater.inflate(layoutId, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.title = (TextView) convertView.findViewById(R.id.advTitle);
                viewHolder.description = (TextView) convertView.findViewById(R.id.advDesc);

                viewHolder.image = (ImageView) convertView.findViewById(R.id.advImage);
                viewHolder.createDate = (TextView) convertView.findViewById(R.id.advCreateDate);
                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Ads are shown newest first
            final AdResponse ad = ads.get((ads.size() - (position + 1)));

            viewHolder.title.setText(ad.getAdvertisementTitle());
            viewHolder.description.setText(ad.getNotificationText());

            try {
                // The creation date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ssZ and shown as
                // dd MMM yyyy; if parsing fails, the date view is hidden for this row.
                viewHolder.createDate.setText(DateUtils.reformatDate(ad.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));

            } catch (Exception ex) {
                viewHolder.createDate.setVisibility(View.GONE);
                ex.printStackTrace();
            }
            // Loads the first image with Glide when the list is non-empty and its URL is non-null;
            // otherwise a recycled row's image is cleared and the no_image drawable is set as the
            // background.
            if (ad.getImages().size() > 0 && (ad.getImages().get(0).getImage() != null))
                Glide.with(getActivity()).load(ad.getImages().get(0).getImage()).into(viewHolder.image);
            else {
                Glide.with(getActivity()).clear(viewHolder.image);
                viewHolder.image.setBackground(getResources().getDrawable(R.drawable.no_image));
            }


            // A new click listener is set on every bind, so a recycled row opens the ad it
            // currently shows, passed as the extra "adNo".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActViewiAd.class);
                    intent.putExtra("adNo", ad.getId());
                    startActivity(intent);

                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView description;
            ImageView image;
            TextView createDate;
        }
    }

}
