/*
 * Shows a horizontal, snapping slider of the QR images passed in by intent, with dot indicators,
 * the current QR's title in the action bar and its description below. The shared position field is
 * set by showPage, which runs at start and on every scroll-state change. That position decides
 * which QR the delete button removes. Delete asks for confirmation, sends a delete request for
 * that QR's id and, on success, drops it from the list and closes the screen.
 */
package com.dorbetor.mobile.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import api.ResponseCode;
import app.dialog.DialogCallback2;
import app.dialog.PopupDialog;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.OtherQrCode;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import account.AccountHelper;

import java.util.ArrayList;

public class ActViewQR extends ActCommon {
    private RecyclerView recyclerView;
    private LinearLayout indicatorLayout;
    private TextView descriptionView;
    /**
     * Replaced in onCreate by the list from the "qrCodes" extra; the slider adapter holds that
     * same list object.
     */
    ArrayList<OtherQrCode> qrCodes = new ArrayList<>();
    /**
     * Index of the QR on screen; it starts from the "position" extra, or 0 if that is absent.
     */
    int position = 0;

    /**
     * The request URL is the customer-QR base URL followed by "/" and the current QR's id, so id 7
     * adds "/7". Success needs both HTTP 200 and a body code matching ResponseCode.success; every
     * other outcome shows the generic server error and keeps the screen open.
     */
    private void deleteCurrentQr() {
        String baseUrl = app.getSettings().getCustomerQrUrl();
        String url = baseUrl + "/" + qrCodes.get(position).getId();
        String apiKey = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(ActViewQR.this).delete(null, url, apiKey, new ResponseListener() {
            @Override
            public void onResponse(String cloudResponse, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {
                    IpayResponseObject venues = new Gson().fromJson(cloudResponse, IpayResponseObject.class);
                    if (ResponseCode.success.matches(venues.getResponseCode())) {
                        showMessage(ActViewQR.this.getString(R.string.success), null, MessageType.SUCCESS, ActViewQR.this.getString(R.string.ok));
                        try {
                            // After removal, the previous index (or 0 for the first item) is
                            // shown. If the list is now empty, reading index 0 throws and the
                            // catch just closes the screen.
                            qrCodes.remove(position);
                            showPage(position > 0 ? (position - 1) : position);
                            finish();
                        } catch (Exception ex) {
                            ActViewQR.this.finish();
                        }
                    } else {
                        showMessage(ActViewQR.this.getString(R.string.error), ActViewQR.this.getString(R.string.error_server), MessageType.ERROR, ActViewQR.this.getString(R.string.close));
                    }
                } else {
                    showMessage(ActViewQR.this.getString(R.string.error), ActViewQR.this.getString(R.string.error_server), MessageType.ERROR, ActViewQR.this.getString(R.string.close));
                }
            }
        });
    }

    Button deleteButton;
    /**
     * Each item loads its QR's image path into the holder's image view with Glide; the item count
     * follows the shared list.
     */
    class QrSliderAdapter extends RecyclerView.Adapter<QrSliderAdapter.QrViewHolder> {
        ArrayList<OtherQrCode> qrCodes;
        Context context;

        public QrSliderAdapter(ArrayList<OtherQrCode> imagesList, Context context) {
            this.qrCodes = imagesList;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull final QrViewHolder holder, final int position) {
            final OtherQrCode image = qrCodes.get(position);
            Glide.with(context).load(image.getImagePath()).into(holder.imageView);
        }

        @NonNull
        @Override
        public QrViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.qr_slider_item, parent, false);

            return new QrViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return qrCodes.size();
        }

        class QrViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public QrViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ivQr);
            }
        }
    }

    /**
     * Keeps position, indicators, title and description in step; the argument must be a valid
     * index of qrCodes, or get throws.
     */
    private void showPage(int position) {
        this.position = position;
        updateIndicators(qrCodes.size(), position);
        setupActionBar(qrCodes.get(position).getQrTitle(), R.drawable.back, true, 0, false);
        descriptionView.setText(qrCodes.get(position).getQrDescription());
    }

    /**
     * Rebuilds every dot on each call, one per QR, with the selected drawable at position; for
     * example, size 3 and position 1 gives deselected, selected, deselected. Margins are 5 raw
     * pixels on each side.
     */
    private void updateIndicators(int size, int position) {
        indicatorLayout.removeAllViewsInLayout();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            if (i == position) {
                imageView.setImageResource(R.drawable.ic_dot_select);
            } else
                imageView.setImageResource(R.drawable.ic_dot_deselect);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(params);
            indicatorLayout.addView(imageView);
        }
    }

    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * Default back handling runs first, then the screen is closed explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_qr);
        recyclerView = findViewById(R.id.rvQr);
        indicatorLayout = findViewById(R.id.lytIndicator);
        descriptionView = findViewById(R.id.tvDescription);
        deleteButton = findViewById(R.id.btnDelete);
        qrCodes = (ArrayList<OtherQrCode>) getIntent().getSerializableExtra("qrCodes");
        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(ActViewQR.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        QrSliderAdapter sliderAdapter = new QrSliderAdapter(qrCodes, this);
        recyclerView.setAdapter(sliderAdapter);
        try {
            // Snapping settles on one item per fling, so the first visible item after settling is
            // the one on screen.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        position = getIntent().getIntExtra("position", 0);
        // Scrolls the list and sets the title and dots for the same starting index, so they match
        // before any scroll event.
        layoutManager.scrollToPosition(position);
        showPage(position);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Read on every scroll-state change, including the moment the snap settles, so
                // title, description and dots follow the shown QR.
                int position = layoutManager.findFirstVisibleItemPosition();
                showPage(position);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "No" does nothing; "Yes" deletes the QR at the current position.
                PopupDialog.showTwoButtonDialog(ActViewQR.this, getString(R.string.delete_qr_code),
                        getString(R.string.are_you_sure_delete_qr),
                        getString(R.string.no),
                        getString(R.string.yes), new DialogCallback2() {
                            @Override
                            public void onFirstButton() {

                            }

                            @Override
                            public void onSecondButton() {
                                deleteCurrentQr();
                            }
                        });
            }
        });
    }
}
