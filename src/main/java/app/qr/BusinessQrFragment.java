/*
 * Shows the user's own payment QR code, fetched from the server as a Base64 image when the user
 * type differs from the default, with a bundled drawable as fallback. onCreateView binds the views
 * and the host activity and then calls loadQrImage, whose listener writes the result into
 * qrImageView.
 */
package app.qr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.network.ResponseListener;

import org.json.JSONObject;

public class BusinessQrFragment extends Fragment {
    TextView descriptionView;
    TextView paymentQrView;
    ActCommon activity;
    ImageView qrImageView;

    public void loadQrImage() {
        // For the default user type nothing is requested, and the image view keeps whatever the
        // layout defines.
        if (activity.app.getSettings().getUserType() != activity.app.getSettings().getDefaultUserType()) {
            // The name is URL-encoded into the query string, with amount fixed at 0 and type C.
            String qrurl = activity.app.getSettings().getQrCodeBaseUrl() + "type=C&upid="
                    + activity.app.getSettings().getUpid() + "&amount=0&name=" + Uri.encode(activity.app.getSettings().getName());
            String qrToken = account.AccountHelper.getSettingValue(activity);
            activity.showProgress(true);
            activity.app.getApiClient(activity).get(null, qrurl, qrToken, new ResponseListener() {
                @Override
                public void onResponse(String response, int status) {
                    activity.showProgress(false);
                    // A non-200 status and any parsing or decoding exception both end on the
                    // bundled pay_qrcode_normal drawable.
                    if (status == 200)
                        try {
                            JSONObject object = new JSONObject(response);
                            // The "qrcode" field holds Base64 image bytes.
                            byte[] byteImage = Base64.decode(object.getString("qrcode"), Base64.DEFAULT);
                            Bitmap bitmapImage;
                            // decodeByteArray returns null rather than throwing for bytes that are
                            // not an image, which leaves the view blank instead of reaching the
                            // fallback.
                            bitmapImage = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);
                            qrImageView.setImageBitmap(bitmapImage);
                        } catch (Exception e) {
                            qrImageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.pay_qrcode_normal));
                        }
                    else {
                        qrImageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.pay_qrcode_normal));
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_business_qr, container, false);
        descriptionView = (TextView) view.findViewById(R.id.tvDescription);
        paymentQrView = (TextView) view.findViewById(R.id.tvPaymentQR);
        qrImageView = (ImageView) view.findViewById(R.id.ivQr);
        // The activity must be set before loadQrImage, which reads its app, settings and progress
        // methods; a host that is not an ActCommon fails this cast.
        activity = (ActCommon) getActivity();
        descriptionView.setText(getString(R.string.myqr_header));
        paymentQrView.setVisibility(View.VISIBLE);
        loadQrImage();
        return view;
    }
}
