/*
 * Shows the merchant profile's about tab: opening hours, description, operating-since text,
 * website, accepted card logos and up to three photo thumbnails, all read from the fragment
 * arguments. onCreateView binds the views first, then loadArguments fills them, then setListeners
 * wires the hours toggle, the website link and the see-all button. Every view field must be bound
 * before any argument is applied. The hours block switches between today's entry and the full week
 * through updateOperatingTimes and the operatingTimesExpanded flag, and formatTime turns stored
 * 24-hour times into 12-hour text for both.
 */
package app.merchant.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.profile.Card;
import com.dorbetor.mobile.models.merchant.profile.MerchantImage;
import com.dorbetor.mobile.models.merchant.profile.OperatingTime;
import com.dorbetor.mobile.ui.merchant.profile.ActAllMerchantImages;
import com.dorbetor.mobile.ui.merchant.profile.ActMerchantProfileMain;
import com.dorbetor.mobile.ui.merchant.profile.ActViewMerchantImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MerchantAboutFragment extends Fragment {

    /**
     * Used by formatTime to split and rejoin hour and minutes, so the stored times must use a
     * colon between the two parts.
     */
    private final String separator = ":";

    /**
     * Host activity, cast in onCreateView. The hour animations, list sizing and website helpers
     * all go through it, so this fragment works only inside ActMerchantProfileMain.
     */
    private ActMerchantProfileMain profileActivity;

    private TextView operatingTimesText, currentDayText, currentDayTimeText;
    private TextView descriptionText, opSinceText, websiteText, specialityText;
    private TextView seeAllButton;
    /**
     * Stays null until loadArguments finds the operatingTime key, which is why the toggle listener
     * checks for null or empty before using it.
     */
    private ArrayList<OperatingTime> operatingTimes;
    private LinearLayout operatingTimesLayout, currentDayLayout;
    private ListView operatingTimesList;
    private ImageView collapseExpandIcon;
    private GridView photoGrid;
    private LinearLayout cardsLayout, cardTypesLayout, photosLayout;
    private String merchantName, merchantLogo;
    private int merchantId;
    /**
     * Full photo list from the arguments. The grid shows a trimmed copy, while image taps and
     * see-all pass this whole list on.
     */
    private ArrayList<MerchantImage> merchantImages;
    /**
     * Starts true, so the first updateOperatingTimes call shows only today's entry; each toggle
     * tap flips it before re-rendering.
     */
    private boolean operatingTimesExpanded = true;

    /**
     * Writes into the bound view fields, so bindViews must run first. Without arguments every view
     * stays as inflated.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            merchantName = getArguments().getString("merchantName");
            merchantLogo = getArguments().getString("logoImagePath");
            merchantId = getArguments().getInt("merchantId", -1);

            // Hours take priority: a null or empty list shows a red not-available notice,
            // otherwise today's row is revealed and rendered. Without hours, a selectedBranch of N
            // asks the user to pick a branch instead.
            if (getArguments().containsKey("operatingTime")) {
                operatingTimes = getArguments().getParcelableArrayList("operatingTime");

                if (operatingTimes == null || operatingTimes.size() == 0) {
                    operatingTimesText.setText(getString(R.string.msg_business_hours_not_available));
                    operatingTimesText.setTextColor(getResources().getColor(R.color.light_red));

                } else {
                    currentDayLayout.setVisibility(View.VISIBLE);
                    updateOperatingTimes();
                }
            } else if (getArguments().containsKey("selectedBranch")) {
                if (getArguments().getString("selectedBranch").equalsIgnoreCase("N")) {
                    operatingTimesText.setText(getString(R.string.msg_select_branch_to_view_op_times));
                    operatingTimesText.setTextColor(getResources().getColor(R.color.light_red));
                }
            }

            descriptionText.setText(getArguments().getString("description"));
            opSinceText.setText(getArguments().getString("opSince"));
            websiteText.setText(getArguments().getString("website"));
            specialityText.setText(getArguments().getString("whatspecial"));

            // Only the exact string Y shows the cards block. Any other value, null included, hides
            // it and loads no logos.
            boolean displayCard = "Y".equals(getArguments().getString("cardAcceptance"));
            cardsLayout.setVisibility(displayCard ? View.VISIBLE : View.GONE);
            if (displayCard) {
                // Each logo is fetched as a bitmap. When it arrives, an ImageView of 90 by 60
                // pixels with a 15 pixel right margin is appended, so logos appear in the order
                // their loads finish rather than in list order.
                for (Card card : getArguments().<Card>getParcelableArrayList("cards")) {
                    Glide.with(this)
                            .asBitmap()
                            .load(card.getLogoPath())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap,
                                                            Transition<? super Bitmap> transition) {
                                    ImageView imageView = new ImageView(profileActivity);
                                    imageView.setImageBitmap(bitmap);

                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            90, 60);
                                    layoutParams.rightMargin = 15;
                                    imageView.setLayoutParams(layoutParams);

                                    cardTypesLayout.addView(imageView);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });
                }
            }

            boolean displayPhotos = "Y".equals(
                    getArguments().getString("imageAvailability"));
            photosLayout.setVisibility(displayPhotos ? View.VISIBLE : View.GONE);
            // The photo list is read whatever imageAvailability says; that flag only controls
            // whether the section is visible.
            merchantImages = getArguments().getParcelableArrayList("photos");

            if (merchantImages != null) {
                // The grid gets a copy trimmed to three. With five photos, subList(3, 5).clear()
                // keeps the first three and see-all becomes visible, while merchantImages still
                // holds all five.
                ArrayList<MerchantImage> images = new ArrayList<>(merchantImages);
                if (images.size() > 3) {
                    seeAllButton.setVisibility(View.VISIBLE);
                    images.subList(3, images.size()).clear();
                } else {
                    seeAllButton.setVisibility(View.GONE);
                }
                MerchantImageAdapter adapter = new MerchantImageAdapter(profileActivity, images,
                        new OnImageClickListener() {
                            @Override
                            public void onImageClick(MerchantImage image, int position) {
                                Intent intent = new Intent(profileActivity, ActViewMerchantImage.class);
                                intent.putExtra("merchantImage", image);
                                intent.putExtra("merchantName", merchantName);
                                intent.putExtra("merchantLogo", merchantLogo);
                                intent.putExtra("merchantImageCount", merchantImages.size());
                                intent.putExtra("merchantImagePosition", position + 1);
                                intent.putExtra("merchantId", merchantId);
                                intent.putParcelableArrayListExtra("photos", merchantImages);

                                startActivity(intent);
                            }
                        });
                photoGrid.setAdapter(adapter);
            }
        }
    }

    // While the flag is set only today's hours are shown; otherwise the full week is listed.
    private void updateOperatingTimes() {
        if (operatingTimesExpanded) {
            // Locale.ENGLISH gives English day names such as Monday whatever the device language,
            // and each entry's day is compared to that name ignoring case.
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            String today = dayFormat.format(new Date());

            boolean found = false;
            // Only a working-day entry for today ends the search; a matching entry not marked Y is
            // skipped. If nothing qualifies, the closed-today text shows and the time is hidden.
            // Example: today Monday, with an entry from 09:00 to 18:30 marked Y, gives 09:00 AM -
            // 06:30 PM.
            for (OperatingTime operatingTime : operatingTimes) {
                if (operatingTime.getDay().equalsIgnoreCase(today)) {
                    String openTime = operatingTime.getOpenTime();
                    String closeTime = operatingTime.getCloseTime();

                    if ("Y".equals(operatingTime.getIsWorkingDay())) {
                        currentDayText.setText(operatingTime.getDay());
                        currentDayTimeText.setText(String.format(
                                "%s - %s",
                                formatTime(openTime, separator),
                                formatTime(closeTime, separator)));

                        currentDayText.setVisibility(View.VISIBLE);
                        currentDayTimeText.setVisibility(View.VISIBLE);

                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                currentDayText.setText(getString(R.string.closed_today));
                currentDayText.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the time view's space in the row.
                currentDayTimeText.setVisibility(View.INVISIBLE);
            }

            profileActivity.animateViewCollapse(operatingTimesLayout);

        } else {
            // Each expand builds a fresh adapter over the same list, sizes the ListView through
            // the host, switches the notice to black text and hides the single-day row.
            OperatingTimeAdapter adapter = new OperatingTimeAdapter(profileActivity,
                    R.layout.operating_time_item, operatingTimes);
            operatingTimesList.setAdapter(adapter);
            profileActivity.fitListViewHeight(operatingTimesList);

            operatingTimesText.setText(getString(R.string.msg_operating_hours_may_change));
            operatingTimesText.setTextColor(getResources().getColor(R.color.black));

            profileActivity.animateViewExpand(operatingTimesLayout);

            currentDayText.setVisibility(View.INVISIBLE);
            currentDayTimeText.setVisibility(View.INVISIBLE);
        }
    }

    // Converts a 24-hour "HH:mm" time into 12-hour form with AM/PM.
    private String formatTime(String time, String timeSeparator) {
        // The time is split twice on the separator. Input without a minute part throws
        // ArrayIndexOutOfBoundsException, and non-digit parts throw NumberFormatException.
        int hour = Integer.parseInt(time.split(timeSeparator)[0]);
        int minutes = Integer.parseInt(time.split(timeSeparator)[1]);
        String meridiem;

        // Hours of 12 and above are PM, and only hours past 12 are reduced: 12:05 stays 12:05 PM,
        // while 14:30 becomes 02:30 PM.
        if (hour < 12) {
            meridiem = "AM";
        } else {
            meridiem = "PM";
        }

        if (hour > 12) {
            hour = hour - 12;
        }

        // Both parts are zero-padded to two digits, and Locale.ENGLISH keeps the digits ASCII
        // whatever the device locale.
        return String.format(Locale.ENGLISH, "%02d%s%02d %s", hour, timeSeparator, minutes,
                meridiem);
    }

    /**
     * The casts assume these ids in frag_about_us hold these widget types.
     */
    private void bindViews(View view) {
        operatingTimesLayout = (LinearLayout) view.findViewById(R.id.lytOpTimes);
        currentDayLayout = (LinearLayout) view.findViewById(R.id.lytCurrentDay);
        currentDayText = (TextView) view.findViewById(R.id.tvCurrentDay);
        currentDayTimeText = (TextView) view.findViewById(R.id.tvCurrentDayTime);
        collapseExpandIcon = (ImageView) view.findViewById(R.id.ivCollapseExpand);
        operatingTimesList = (ListView) view.findViewById(R.id.lvOperatingTimes);
        operatingTimesText = (TextView) view.findViewById(R.id.tvOpTimes);
        descriptionText = (TextView) view.findViewById(R.id.tvDescription);
        opSinceText = (TextView) view.findViewById(R.id.tvOpSince);
        websiteText = (TextView) view.findViewById(R.id.tvWebsite);
        specialityText = (TextView) view.findViewById(R.id.tvSpeciality);
        seeAllButton = (TextView) view.findViewById(R.id.btnSeeAll);
        cardsLayout = (LinearLayout) view.findViewById(R.id.lytCards);
        cardTypesLayout = (LinearLayout) view.findViewById(R.id.lytCardsTypes);
        photosLayout = (LinearLayout) view.findViewById(R.id.lytPhotos);
        photoGrid = (GridView) view.findViewById(R.id.gvPhotos);
    }

    /**
     * The bundle becomes the fragment arguments, so loadArguments can read it again whenever the
     * view is recreated.
     */
    public static MerchantAboutFragment newInstance(Bundle bundle) {
        MerchantAboutFragment f = new MerchantAboutFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_about_us, container, false);
        profileActivity = (ActMerchantProfileMain) getActivity();

        // Order matters: loadArguments writes into the bound views and may call
        // updateOperatingTimes, which needs profileActivity, set just above.
        bindViews(view);
        loadArguments();
        setListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume, using the color resource id the host returns for type
        // color and name theme.
        seeAllButton.setTextColor(
                ContextCompat.getColor(profileActivity, profileActivity.getResourceId(profileActivity, "color", "theme")));
    }

    private void setListeners() {
        collapseExpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no hours the toggle does nothing, which keeps updateOperatingTimes from
                // iterating a null list.
                if (operatingTimes == null || operatingTimes.isEmpty()) {
                    return;
                }
                operatingTimesExpanded = !operatingTimesExpanded;
                // Down arrow while only today is shown, up arrow while the whole week is listed.
                collapseExpandIcon.setImageResource(operatingTimesExpanded ? R.drawable.ico_arrow_down : R.drawable.ico_arrow_up);
                updateOperatingTimes();
            }
        });

        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!profileActivity.isTextViewEmpty(websiteText)) {
                    String url = profileActivity.getTextViewValue(websiteText);
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(profileActivity, ActAllMerchantImages.class);
                // Sends the full, untrimmed photo list to the all-photos screen, together with the
                // name, logo and id.
                intent.putParcelableArrayListExtra("photos", merchantImages);
                intent.putExtra("merchantName", merchantName);
                intent.putExtra("merchantLogo", merchantLogo);
                intent.putExtra("merchantId", merchantId);

                startActivity(intent);
            }
        });
    }

    /**
     * An inner class rather than a static one, so rows can use the fragment's formatTime,
     * separator and getString.
     */
    class OperatingTimeAdapter extends ArrayAdapter {

        private final int layoutResId;
        private final Context context;
        private ArrayList<OperatingTime> operatingTimes = new ArrayList<>();

        public OperatingTimeAdapter(Context context, int layoutResourceId, ArrayList<OperatingTime> operatingTimes) {
            super(context, layoutResourceId, operatingTimes);
            this.layoutResId = layoutResourceId;
            this.context = context;
            this.operatingTimes = operatingTimes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;

            if (row == null) {
                // New rows use the Activity's inflater, so the context passed in must be an
                // Activity. Recycled rows reuse the ViewHolder stored in their tag.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);

                holder = new ViewHolder();
                holder.dayText = (TextView) row.findViewById(R.id.tvDay);
                holder.timeText = (TextView) row.findViewById(R.id.tvTime);

                row.setTag(holder);

            } else {
                holder = (ViewHolder) row.getTag();
            }

            String openTime = operatingTimes.get(position).getOpenTime();
            String closeTime = operatingTimes.get(position).getCloseTime();

            holder.dayText.setText(operatingTimes.get(position).getDay());
            // Working days show formatted open and close times; any other value shows the
            // branch-closed text.
            if ("Y".equals(operatingTimes.get(position).getIsWorkingDay())) {
                holder.timeText.setText(String.format("%s - %s",
                        formatTime(openTime, separator),
                        formatTime(closeTime, separator)));
            } else {
                holder.timeText.setText(getString(R.string.branch_closed));
            }

            return row;
        }

        class ViewHolder {
            TextView dayText;
            TextView timeText;
        }
    }

}
