/*
 * Shows the activity_current_version_expire layout and nothing else; everything on screen comes
 * from that layout.
 */
package com.torvotix.android.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torvotix.android.R;

public class CurrentVersionExpire extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_version_expire);
    }
}
