/*
 * Shows the act_link_test layout and nothing more; this activity has no behaviour beyond setting
 * its content view.
 */
package com.dorbetor.mobile.ui.link;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbetor.mobile.R;

public class ActLinkTest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_link_test);
    }
}
