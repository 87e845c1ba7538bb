/*
 * Shows a promotion screen with two controls. The vote button opens a fixed web address in an app
 * that handles ACTION_VIEW and then finishes, while the close icon only finishes. No result is
 * set, so a caller gets the default result either way.
 */
package com.dorbetor.mobile.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorbetor.mobile.R;

public class ActPromotion extends ActCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_promotion);

        Button btnVote = (Button) findViewById(R.id.btnVote);
        ImageView btnClose = (ImageView) findViewById(R.id.btnClose);
        btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://technnovation.lk/"));
                startActivity(intent);
                // Finishing right after startActivity takes this screen off the back stack, so
                // returning from the browser does not show it again.
                ActPromotion.this.finish();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActPromotion.this.finish();
            }
        });
    }
}
