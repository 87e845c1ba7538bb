/*
 * Launches the card scanning screen with a fixed set of options, then shows what it returns: the
 * captured image and a text label for the detected card type. scan starts PhotoActivity for a
 * result with request code 1. onActivityResult reads the outcome from PhotoActivity's static last
 * result, not from the returned Intent, so it relies on that screen having stored the result
 * before returning RESULT_OK.
 */
package com.talrenex.mykad.detector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.scan.LayoutIds;
import app.scan.ViewIds;

public class MainActivity extends Activity {


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("FINISHED","END");

        // Only request code 1, the one scan uses, is handled, and only on RESULT_OK; a cancelled
        // scan leaves the earlier image and text in place.
        if(requestCode == 1)
        {
            if(resultCode == Activity.RESULT_OK) {

                ImageView image = findViewById(ViewIds.COUNTDOWN_ID);
                image.setImageBitmap(PhotoActivity.getLastResult().image);
                TextView view = findViewById(ViewIds.PREVIEW_ID);
                // Each detector outcome maps to a fixed label; a value outside these cases leaves
                // the text unchanged.
                switch (PhotoActivity.getLastResult().result)
                {
                    case OLD_DRL:
                        view.setText("OLD DRIVER'S LICENCE");
                        break;
                    case NEW_DRL:
                        view.setText("NEW DRIVER'S LICENCE");
                        break;
                    case OLD_NIC:
                        view.setText("OLD NIC");
                        break;
                    case NEW_NIC:
                        view.setText("NEW NIC");
                        break;
                    case BACK:
                        Log.d("IS BACK","true");
                        view.setText("BACK");
                        break;
                    case INVALID:
                        view.setText("INVALID");
                        break;
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.SCAN_LAYOUT);


    }
    /**
     * Click handler. Options not put here, such as timeout, width or scanBack, fall back to the
     * defaults PhotoActivity reads in onCreate.
     */
    public void scan(View view)
    {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("showError", true);
        intent.putExtra("clarityCheck", true);
        intent.putExtra("brightnessCheck", true);
        intent.putExtra("spotCheck", false);
        intent.putExtra("detectedCardBorderWidth", 3);
        intent.putExtra("showTimeout", true);
        startActivityForResult(intent, 1);
    }
}
