/*
 * Shows a tip image in a dialog that closes only through its close icon: touches outside are
 * ignored and the back key is consumed. A tap on the icon calls the optional OnConfirmListener and
 * then dismisses the dialog.
 */
package app.tipdialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dorbetor.mobile.R;

public class TipDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Runs once for each tap on the close icon, before dismiss.
     */
    private OnConfirmListener listener;
    private float widthRatio = 0.8057f;

    private ImageView imgViewTip;
    private ImageView ivClose;


    public interface OnConfirmListener {
        public void onConfirm();
    }

    @Override
    public void onClick(View v) {

        setListener(listener);
        // With no listener set, for example once the dialog was recreated, a tap on the close
        // icon only dismisses the dialog.
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog gets its content view, so this
        // happens at the top of onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        View rootView = inflater.inflate(R.layout.dialog_tip, container);


        ivClose = rootView.findViewById(R.id.iv_x);
        bindClickListener();

        imgViewTip = (ImageView) rootView.findViewById(R.id.imgViewTip);
        // The tip image is decoded from bg_dialog_tip_1 into a new bitmap each time the view is
        // created.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_dialog_tip_1);

        imgViewTip.setImageBitmap(bm);

        return rootView;
    }

    private void bindClickListener() {

        ivClose.setOnClickListener(this);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for the back key consumes both its key-down and key-up events, so back
        // never closes the dialog; all other keys keep their default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }


}
