/*
 * Lists a doctor's bookable sessions grouped by date, and opens patient registration for the
 * chosen session. onCreate binds the views, fills the doctor header from intent extras and posts a
 * session request. The response callback unwraps the nested JSON into sessionsByDate, a map from
 * date string to sessions kept in server order, and then calls showDates. showDates turns each map
 * key into a date chip in a horizontal RecyclerView; tapping a chip loads that date's sessions
 * into a ListView through SessionAdapter. A failure while parsing or showing the dates falls back
 * to reading the body as an error object and showing a dialog, whose request code decides in
 * onActivityResult whether the screen closes.
 */
package com.dorbetor.mobile.ui.echanneling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountHelper;

import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.echanneling.DoctorSession;
import com.dorbetor.mobile.models.echanneling.DoctorSessionRequest;
import com.dorbetor.mobile.models.echanneling.DoctorSessionResponse;
import com.dorbetor.mobile.models.echanneling.EChannelCommonResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;

import app.network.ResponseListener;

import org.json.JSONArray;

import api.RequestPriority;

import kotlin.Unit;

public class ActDoctorSessions extends ActCommon {

    /**
     * Holds the three text views of one date chip and selectedDate, the raw map key of the date
     * bound to it; the click handler reads this field, so it reports the key of the item the
     * holder currently shows.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {
        private final TextView dayText;
        private final TextView dateText;
        private final TextView monthText;
        private String selectedDate = null;

        public DateViewHolder(View view) {
            super(view);
            dayText = (TextView) view.findViewById(R.id.tvEChDay);
            dateText = (TextView) view.findViewById(R.id.tvEChDate);
            monthText = (TextView) view.findViewById(R.id.tvEChMonth);
        }
    }

    /**
     * DateAdapter calls this with the raw key of the tapped date, which is the session date string
     * from the response.
     */
    public interface DateSelectListener {
        void onDateSelected(String selectedDate);
    }

    /**
     * Single-selection adapter: selectedPosition is -1 until a chip is tapped, so no chip starts
     * highlighted, and a tap records the position and rebinds every item so that only that chip
     * gets the selected background and white text.
     */
    private class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {
        private final ArrayList<DateItem> dates;
        private final DateSelectListener listener;
        private int selectedPosition = -1;

        public DateAdapter(
            ArrayList<DateItem> dates,
            DateSelectListener listener
        ) {
            this.dates = dates;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(DateViewHolder holder, int position) {
            final DateItem date = dates.get(position);
            holder.selectedDate = date.getSessionDate();
            holder.dayText.setText(date.getDayName());
            // Getter names are crossed with what the DateItem fields hold: getMonth returns the
            // day of month and getDayNumber the month abbreviation, so dateText shows the day of
            // month and monthText the month.
            holder.dateText.setText(date.getMonth());
            holder.monthText.setText(date.getDayNumber());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged must come after the selectedPosition update so the
                    // rebind sees the new selection; the position used is the one captured when
                    // this item was bound.
                    listener.onDateSelected(holder.selectedDate);
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });

            if (selectedPosition == position) {
                // The selected background is looked up by resource name through getResourceId,
                // while the unselected one below uses a compiled R id.
                holder.itemView.setBackground(ContextCompat.getDrawable(ActDoctorSessions.this, getResourceId(ActDoctorSessions.this, "drawable", "bg_history_selected")));
                holder.dayText.setTextColor(Color.WHITE);
                holder.dateText.setTextColor(Color.WHITE);
                holder.monthText.setTextColor(Color.WHITE);
            }
            else {
                holder.itemView.setBackground(getDrawable(R.drawable.rv_horizontal_item_bg_unselected));
                holder.dayText.setTextColor(Color.BLACK);
                holder.dateText.setTextColor(Color.BLACK);
                holder.monthText.setTextColor(Color.BLACK);
            }
        }


        @NonNull
        @Override
        public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.echannel_date_item, parent, false);
            return new DateViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        /**
         * Only delegates to the superclass.
         */
        @Override
        public void onAttachedToRecyclerView (@NonNull RecyclerView recyclerView){
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * Keeps the raw key for lookups in sessionsByDate, plus three display strings derived from it.
     */
    private class DateItem {
        private final String month;
        private final String dayName;
        private final String dateKey;
        private final String dayNumber;

        public DateItem(String date) {
            dateKey = date;
            try {
                // Parses "dd-MM-yyyy" and replaces the string with Date.toString(), whose form is
                // "EEE MMM dd HH:mm:ss zzz yyyy" with English names; splitting that on spaces
                // gives the day name at index 0, the month abbreviation at 1 and the day of month
                // at 2, so dayNumber receives the month abbreviation and month receives the day of
                // month.
                Date d = new SimpleDateFormat("dd-MM-yyyy").parse(date);
                date = d.toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String[] dateArr = date.split(" ");
            this.dayName = dateArr[0];
            this.dayNumber = dateArr[1];
            this.month = dateArr[2];
        }

        public String getMonth() {
            return month;
        }

        public String getDayName() {
            return dayName;
        }

        public String getSessionDate() {
            return dateKey;
        }

        public String getDayNumber() {
            return dayNumber;
        }
    }

    private RecyclerView dateRecycler;
    private ListView sessionList;

    private Gson gson;
    /**
     * Insertion-ordered map from the server's session date string to that date's sessions. It is
     * null until the first successful response and rebuilt on each one; a repeated date replaces
     * the earlier array but keeps its first position.
     */
    private LinkedHashMap<String, DoctorSession[]> sessionsByDate;
    /**
     * A copy of the tapped date's sessions, which backs the current SessionAdapter.
     */
    private ArrayList<DoctorSession> selectedSessions;

    private TextView docNoteLabel;
    private TextView docNameView;
    private TextView specView;
    private TextView hospitalView;
    private TextView docNoteView;
    private String docNote;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Error dialogs below use request code 1057. When such a dialog returns RESULT_OK,
        // this screen closes. The connection dialog uses 1012, which does not close the screen.
        if (requestCode == 1057 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Must run after sessionsByDate is filled, and each key becomes one chip in map order; an
     * empty map yields an empty adapter. Any exception thrown here propagates into the catch of
     * the response callback.
     */
    private void showDates() {
        ArrayList<DateItem> dates = new ArrayList<>();
        for (Object key : sessionsByDate.keySet()) {
            dates.add(new DateItem(key.toString()));
        }
        DateAdapter dateAdapter = new DateAdapter(dates, new DateSelectListener() {
            @Override
            public void onDateSelected(String selectedDate) {
                // The new ArrayList copies the stored array, so the adapter gets its own list;
                // every tap sets a fresh adapter on the ListView.
                selectedSessions = new ArrayList<>(Arrays.asList(sessionsByDate.get(selectedDate)));
                SessionAdapter adapter = new SessionAdapter(ActDoctorSessions.this, R.layout.echannel_session_item, selectedSessions);
                sessionList.setAdapter(adapter);
            }
        });
        dateRecycler.setAdapter(dateAdapter);
        dateRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecycler.setLayoutManager(layoutManager);
        // Runs after the adapter and layout manager are attached, with a new Handler bound to the
        // calling thread's looper.
        clickFirstItemWhenIdle(new Handler(), dateRecycler);
    }

    /**
     * Reads the display extras "docName", "specName", "hosName" and the optional "docNote"; the
     * note label and text are made visible only when a note is present, and otherwise keep the
     * visibility set by the layout.
     */
    private void showDoctorInfo() {
        docNote = getIntent().getStringExtra("docNote");
        docNameView.setText(getIntent().getStringExtra("docName"));
        specView.setText(getIntent().getStringExtra("specName"));
        hospitalView.setText(getIntent().getStringExtra("hosName"));
        if (docNote != null) {
            docNoteLabel.setVisibility(View.VISIBLE);
            docNoteView.setVisibility(View.VISIBLE);
            docNoteView.setText(docNote);
        }
    }

    /**
     * Builds the request from the "hosID", "docNo" and "specID" extras and posts it with the
     * account setting value at normal priority. The progress indicator is shown before the call
     * and hidden first thing in the callback, whatever the result.
     */
    private void loadDoctorSessions() {
        DoctorSessionRequest req = new DoctorSessionRequest();
        req.setHosId(getIntent().getStringExtra("hosID"));
        req.setDocNo(getIntent().getStringExtra("docNo"));
        req.setSpecID(getIntent().getStringExtra("specID"));

        String accessToken = app.getSettings().getAccessToken();
        String settings = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(req, app.getSettings().getDoctorSessionsUrl(), settings, new ResponseListener() {
            @Override
            public void onResponse(String response, int resultCode) {
                showProgress(false);
                if (resultCode == 200) {
                    try {
                        // The body is unwrapped in three layers: the outer response object, its
                        // responseObject read as a common e-channel response, and that response's
                        // list as a JSON array whose elements each carry one session date and its
                        // session array.
                        IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                        EChannelCommonResponse eChannelResponse = gson.fromJson(ipayResponse.getResponseObject().toString(), EChannelCommonResponse.class);
                        JSONArray eChannelList = new JSONArray(eChannelResponse.getList().toString());
                        sessionsByDate = new LinkedHashMap<>();
                        if (eChannelList.length() > 0) {
                            for (int i = 0; i < eChannelList.length(); i++) {
                                DoctorSessionResponse sessionResponse = gson.fromJson(eChannelList.get(i).toString(), DoctorSessionResponse.class);
                                sessionsByDate.put(sessionResponse.getSessionDate(), sessionResponse.getList());
                            }
                        }
                        ActDoctorSessions.this.showDates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                        IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            ActDoctorSessions.this.showInfoDialog(getString(R.string.oops), ActDoctorSessions.this.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, ActDoctorSessions.this.getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            ActDoctorSessions.this.showInfoDialog(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, 1057, ActDoctorSessions.this.getString(R.string.close));
                        } else {
                            ActDoctorSessions.this.showInfoDialog(getString(R.string.error), ActDoctorSessions.this.getString(R.string.error_server), MessageType.ERROR, 1057, ActDoctorSessions.this.getString(R.string.close));
                        }
                    }
                } else {
                    // Any status other than 200 is treated as a server error without reading the
                    // body.
                    ActDoctorSessions.this.showInfoDialog(getString(R.string.error), ActDoctorSessions.this.getString(R.string.error_server), MessageType.ERROR, 1057, ActDoctorSessions.this.getString(R.string.close));
                }

            }
        }, RequestPriority.NORMAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_doctor_sessions);

        AppToolBar toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.available_sessions));
            // The toolbar is optional in the layout; its back button routes through onBackPressed.
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    ActDoctorSessions.this.onBackPressed();
                    return null;
                }
            });
        }

        // gson must exist and the views must be bound before loadDoctorSessions, because the
        // response callback uses both.
        gson = new Gson();
        bindViews();
        showDoctorInfo();
        loadDoctorSessions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The specialization colour is resolved by resource name on every resume, so it follows
        // the current "theme" colour resource.
        specView.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
    }

    private void bindViews() {
        dateRecycler = (RecyclerView) findViewById(R.id.rvDates);
        sessionList = (ListView) findViewById(R.id.lvDoctorSessions);
        docNameView = (TextView) findViewById(R.id.tvDocName);
        specView = (TextView) findViewById(R.id.tvSpecialization);
        hospitalView = (TextView) findViewById(R.id.tvHospital);
        docNoteLabel = (TextView) findViewById(R.id.lblDocNote);
        docNoteView = (TextView) findViewById(R.id.tvDocNote);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Triggers back only for the left action-bar icon, and returns true for every view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Cached child views of one session row, stored as the row's tag.
     */
    class SessionViewHolder {
        TextView patientsText;
        TextView nextAptText;
        TextView sessionTimeText;
        TextView bookButton;
    }

    /**
     * Raw ArrayAdapter over the selected date's sessions, keeping its own reference to the list
     * for lookups by position.
     */
    class SessionAdapter extends ArrayAdapter {
        int layoutId;
        Context context;
        ArrayList<DoctorSession> sessions;

        public SessionAdapter(Context context, int layoutId, ArrayList<DoctorSession> sessions) {
            super(context, layoutId, sessions);
            this.context = context;
            this.layoutId = layoutId;
            this.sessions = sessions;
        }

        /**
         * Normalises a start time by parsing with "HH:mm" and formatting it again: "9:5" becomes
         * "09:05", and "14:30:00" becomes "14:30" because parsing stops after the minutes. An
         * unparseable value is returned unchanged.
         */
        private String formatTime(String time) {
            try {
                SimpleDateFormat dtf = new SimpleDateFormat("HH:mm");
                Date dt = Objects.requireNonNull(new SimpleDateFormat("HH:mm").parse(time));
                return dtf.format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
                return time;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SessionViewHolder holder;
            // Inflates a new row on every call without reusing convertView, so each row gets a
            // fresh holder and click listener.
            View view = ((Activity) context).getLayoutInflater().inflate(this.layoutId, parent, false);
            if (view != null) {
                holder = new SessionViewHolder();
                holder.patientsText = (TextView) view.findViewById(R.id.tvConfirmedPatients);
                holder.nextAptText = (TextView) view.findViewById(R.id.tvNextAptNo);
                holder.sessionTimeText = (TextView) view.findViewById(R.id.tvSessionTime);
                holder.bookButton = (TextView) view.findViewById(R.id.btnBook);
                view.setTag(holder);
            } else {
                holder = (SessionViewHolder) view.getTag();
            }

            // Shows nextNo minus one over maxPatient, with 0 kept as 0: nextNo 5 and maxPatient 20
            // give "4 / 20", and nextNo 0 gives "0 / 20".
            holder.nextAptText.setText(String.format(Locale.getDefault(), "%d / %d", sessions.get(position).getNextNo() == 0 ? 0 : (sessions.get(position).getNextNo() - 1), sessions.get(position).getMaxPatient()));
            holder.sessionTimeText.setText(formatTime(sessions.get(position).getStartTime()));
            holder.bookButton.setBackground(ContextCompat.getDrawable(ActDoctorSessions.this, getResourceId(ActDoctorSessions.this, "drawable", "bg_btn_solid_6dp")));
            holder.bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the header texts as displayed, plus the session's hospital and doctor
                    // ids, day, unformatted start time and date, to the registration screen.
                    Intent intent = new Intent(ActDoctorSessions.this, ActRegisterPatient.class);
                    intent.putExtra("docName", docNameView.getText());
                    intent.putExtra("specName", specView.getText());
                    intent.putExtra("hosName", hospitalView.getText());
                    intent.putExtra("hosId", sessions.get(position).getHosId());
                    intent.putExtra("docId", sessions.get(position).getDocNo());
                    intent.putExtra("theDay", sessions.get(position).getAppDay());
                    intent.putExtra("startTime", sessions.get(position).getStartTime());
                    intent.putExtra("theDate", sessions.get(position).getAppDate());
                    startActivity(intent);
                }
            });

            // Rows whose remarks are not exactly "AVAILABLE" are still built but hidden.
            if (!sessions.get(position).getRemarks().equals("AVAILABLE"))
                view.setVisibility(View.GONE);
            return view;
        }
    }
}
