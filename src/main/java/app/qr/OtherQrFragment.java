/*
 * Lists the user's other QR codes in a grid, reloading them from the server each time the fragment
 * resumes. loadQrCodes fetches the list, maps each entry to an OtherQrCode and keeps them in
 * qrCodes; showQrCodes then installs a new adapter and a click handler that opens ActViewQR with
 * the tapped position and the whole list. An empty list swaps the grid for the empty view, and a
 * body that fails to parse as an array is read as an error reply instead. The host activity must
 * be an ActQR.
 */
package app.qr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.OtherQrCode;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.profile.ActQR;
import com.dorbetor.mobile.ui.profile.ActViewQR;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

import java.util.ArrayList;

import org.json.JSONArray;

public class OtherQrFragment extends Fragment {
    private ActQR activity;
    private GridView gridView;
    private RelativeLayout emptyView;
    /**
     * Replaced by a new list on each 200 reply; the click handler reads this field rather than the
     * adapter's list.
     */
    ArrayList<OtherQrCode> qrCodes;

    private void loadQrCodes() {
        String url = activity.app.getSettings().getOtherQrCodesUrl();
        String token = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                activity.showProgress(false);
                if (status == 200) {
                    Gson gson = new Gson();
                    try {
                        // The reply wraps a JSON array in its response object; converting it with
                        // toString lets org.json walk the entries one by one.
                        IpayResponseArray res = gson.fromJson(response, IpayResponseArray.class);
                        qrCodes = new ArrayList<>();
                        JSONArray array = new JSONArray(res.getResponseObject().toString());
                        // Visibility is set both ways, so a reload that finds items again hides an
                        // empty view shown earlier.
                        if (array.length() > 0) {
                            emptyView.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            // data present
                            for (int i = 0; i < array.length(); i++) {
                                // Each element is turned back into JSON text and mapped by Gson to
                                // an OtherQrCode, keeping server order.
                                OtherQrCode qrCode = gson.fromJson(array.get(i).toString(), OtherQrCode.class);
                                qrCodes.add(qrCode);
                            }
                            showQrCodes(qrCodes);
                        } else {
                            // empty data
                            emptyView.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Reached when the array parse fails, for example when the response object
                        // is a JSON object rather than an array; the same body is then read as an
                        // IpayError.
                        e.printStackTrace();
                        IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                        IpayError errorObject = gson.fromJson(ipayResponseObject.getResponseObject().toString(),
                                IpayError.class);
                        // Error code 504 shows the connection dialog with request code 1012; a
                        // server message or the generic server error otherwise goes through
                        // showMessage.
                        if ("504".equalsIgnoreCase(errorObject.getErrorCode()))
                            activity.showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, getString(R.string.close));
                        else if (errorObject.getErrorMessage() != null) {
                            activity.showMessage(getString(R.string.error), errorObject.getErrorMessage(),
                                    MessageType.ERROR, getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Non-200 replies leave the grid and empty view as they were and show only the
                    // generic error.
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    private void showQrCodes(ArrayList<OtherQrCode> bankArrayList) {
        // A new adapter is built for every load, so the grid shows the latest list.
        QrGridAdapter addAdapter = new QrGridAdapter(getActivity(), R.layout.bank_grid_item, bankArrayList);
        gridView.setAdapter(addAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(activity, ActViewQR.class);
                intent.putExtra("position", position);
                // The list goes through the Serializable overload of putExtra, so OtherQrCode must
                // be serializable for the intent to be delivered.
                intent.putExtra("qrCodes", qrCodes);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_other_qr, container, false);
        // loadQrCodes runs only from onResume, after this cast and the view lookups below have
        // filled the fields it uses.
        activity = (ActQR) getActivity();
        emptyView = v.findViewById(R.id.empty);

        gridView = v.findViewById(R.id.gridView);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the grid whenever the fragment comes back into view, such as
        // after ActViewQR closes.
        loadQrCodes();
    }

    class QrGridAdapter extends ArrayAdapter {
        private final int layoutId;
        private final Context context;
        private final ArrayList<OtherQrCode> items;


        public QrGridAdapter(Context context, int layoutId, ArrayList<OtherQrCode> items) {
            super(context, layoutId, items);
            this.layoutId = layoutId;
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and reused with their ViewHolder in the tag, so findViewById
            // runs only for new views.
            if (convertView == null) {
                // The adapter's context is cast to Activity to reach its inflater; showQrCodes
                // passes getActivity().
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutId,
                        parent, false);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(R.id.text);
                holder.icon = convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OtherQrCode data = items.get(position);
            holder.label.setText(data.getQrTitle());

            // With no image path, any pending load is cleared and the icon emptied, so a recycled
            // view does not keep the previous item's image.
            if (data.getImagePath() != null) {
                // Glide is bound to the fragment's host activity, so image loads follow that
                // activity's lifecycle.
                com.bumptech.glide.Glide.with(getActivity())
                        .load(data.getImagePath())
                        .into(holder.icon);
            } else {
                com.bumptech.glide.Glide.with(getActivity()).clear(holder.icon);
                holder.icon.setImageDrawable(null);
            }

            return convertView;
        }

        class ViewHolder {
            TextView label;
            ImageView icon;
        }
    }
}
