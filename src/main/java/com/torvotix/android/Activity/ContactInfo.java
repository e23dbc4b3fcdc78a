/*
 * Reads the "appData" node once when the screen opens and shows its contact mobile number, email
 * and address in three text views. A progress dialog covers the read and is dismissed whether the
 * read succeeds or is cancelled.
 */
package com.torvotix.android.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torvotix.android.R;
import com.torvotix.android.Util.AppData;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the shop's contact number, email and address from "appData".
 */
public class ContactInfo extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        showProgressDialog();
        Utils.getDatabase().getReference("appData").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                AppData appData = dataSnapshot.getValue(AppData.class);
                // A missing "appData" node maps to null; the three views then keep their layout
                // text and only the dialog is closed.
                if (appData != null) {
                    ((TextView) findViewById(R.id.contactMobileNo)).setText(appData.contactMobileNo);
                    ((TextView) findViewById(R.id.contactEmail)).setText(appData.contactEmail);
                    ((TextView) findViewById(R.id.contactAddress)).setText(appData.contactAddress);
                }
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Without this the non-cancelable progress dialog would stay up after a failed
                // read.
                dismissProgressDialog();
            }
        });
    }
}
