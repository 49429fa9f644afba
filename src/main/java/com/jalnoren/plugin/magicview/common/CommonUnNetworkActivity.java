/*
 * Builds its layout in code rather than from a layout file: one TextView with the tip string and
 * centred text, set as the whole content view.
 */
package com.jalnoren.plugin.magicview.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnoren.plugin.magicview.R;

/**
 * The no-network page: a notice that closes on a tap.
 */
public class CommonUnNetworkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView notice = new TextView(this);
        notice.setGravity(Gravity.CENTER);
        notice.setText(R.string.common_un_network_tip);
        // setContentView gives the TextView the full window, so a tap anywhere finishes the page.
        notice.setOnClickListener(v -> finish());
        setContentView(notice);
    }
}
