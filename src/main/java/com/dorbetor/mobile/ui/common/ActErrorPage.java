package com.dorbetor.mobile.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetor.mobile.R;

/**
 * A full-screen outcome page: the "title" and "message" extras, and a button labelled by the "btn"
 * extra that closes the page. "type" is the MessageType name of the outcome.
 */
public class ActErrorPage extends ActCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_error_page);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tvMessage)).setText(getIntent().getStringExtra("message"));
        Button button = findViewById(R.id.btnContinue);
        button.setText(getIntent().getStringExtra("btn"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
