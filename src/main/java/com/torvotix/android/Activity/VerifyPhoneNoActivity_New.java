/*
 * Verifies a phone number by sending a four-digit one-time code through an SMS web service and
 * checking the code the user types. checkPermissions gates everything on READ_SMS: once it is
 * granted, it turns on SMSReceiver and calls findIfNewEntry, which looks the number up in the
 * Firebase "users" node and calls sendOTP unless exactly one account matches. sendOTP stores the
 * generated code in mOTP and swaps the number layout for the code layout when the service answers
 * 200. The static otp field lets receivedSMS fill the code box from outside the instance. A
 * matching code turns the receiver off and opens SignUpActivity with the number.
 */
package com.torvotix.android.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvotix.android.NetworkAdditions.ServiceGenerator;
import com.torvotix.android.NetworkUtils.NetworkUtil;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;
import com.torvotix.android.Util.SMSReceiver;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VerifyPhoneNoActivity_New extends ParentActivity {

    /**
     * mIsOnPausedCalled holds back the network error toast while the screen is paused.
     * mIsRequestIsInProcess is true from the moment a send is queued until its callback runs, so
     * repeated taps do not send a second code.
     */
    private boolean mIsLaunchSummaryOrderScreen, mIsOnPausedCalled, mIsRequestIsInProcess;

    private WebServices.OTPService mOTPService;
    /**
     * Code from the latest sendOTP; each send replaces it, so only the most recent code can match.
     */
    private String mOTP;
    String mbNum;
    private EditText mEditText_registered_ph_no;
    /**
     * Static so that receivedSMS, which has no instance, can reach the code box; it points at the
     * box of the most recently created screen and is cleared in onDestroy.
     */
    static EditText otp;

    /**
     * Calls still in flight: each is added when enqueued and removed in both callbacks, so onPause
     * only sees unfinished ones.
     */
    private ArrayList<Call> mNetworkRequests = new ArrayList<>(1);
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    int reqCode=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_ph_number);

        findViewById(R.id.categoryName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        otp = (EditText)findViewById(R.id.EditText_otp);

        mEditText_registered_ph_no = (EditText) findViewById(R.id.EditText_registered_ph_no);
        // The launching intent must carry a "mobileNo" extra; if it is absent, getStringExtra
        // returns null and toString throws.
        mEditText_registered_ph_no.setText(getIntent().getStringExtra("mobileNo").toString());
        // Runs the permission check at once, so with READ_SMS already granted the lookup and code
        // send start using the prefilled number.
        checkPermissions(otp);

        /**
         * Button click event verify number
         */
        findViewById(R.id.ImageView_verify_ph_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mEditText_registered_ph_no.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.enter_ph_no, Toast.LENGTH_SHORT).show();

                } else {
                    mbNum = mEditText_registered_ph_no.getText().toString().trim();

                    // Only input accepted by Patterns.PHONE re-runs the check; other input is
                    // ignored without any message.
                    if (Patterns.PHONE.matcher(mbNum).matches()) {
                        checkPermissions(otp);
                    }
                }
            }
        });

        findViewById(R.id.Button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions(otp);

            }
        });

        findViewById(R.id.ImageView_verify_otp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This local otp shadows the static field and holds the trimmed text of the code
                // box.
                String otp = ((EditText) findViewById(R.id.EditText_otp)).getText().toString().trim();
                if (otp.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.enter_otp, Toast.LENGTH_SHORT).show();
                } else if (otp.equals(mOTP)) {
                    // Turning the receiver off before leaving stops later SMS from writing into
                    // the code box.
                    disableBroadcastReceiver();
                    Long.parseLong(mEditText_registered_ph_no.getText().toString().replaceAll("[^0-9]", ""));
                    Intent intent = new Intent(VerifyPhoneNoActivity_New.this, SignUpActivity.class);
                    // SignUpActivity gets the trimmed typed number and the summary flag; finish
                    // removes this screen from the back stack.
                    intent.putExtra("telephone", mEditText_registered_ph_no.getText().toString().trim());
                    intent.putExtra("isLaunchSummaryOrderScreen", mIsLaunchSummaryOrderScreen);
                    startActivity(intent);
                    finish();
                } else
                    Toast.makeText(getApplicationContext(), "Otp Not Matched",
                            Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that is used for the SignUpActivity extra.
        outState.putBoolean("isLaunchSummaryOrderScreen", mIsLaunchSummaryOrderScreen);
    }

    /**
     * Runs a one-time query on "users" ordered by "telephone" and equal to mobileNo. Exactly one
     * match means the account exists, so a toast is shown and the screen closes. Zero or several
     * matches go on to sendOTP. A cancelled read shows the network failure popup instead.
     */
    void findIfNewEntry(final String mobileNo) {
        final Query query = Utils.getDatabase().getReference().child("users").orderByChild("telephone").equalTo(mobileNo);
        query.addListenerForSingleValueEvent(new
                                                     ValueEventListener() {
                                                         @Override
                                                         public void onDataChange(DataSnapshot dataSnapshot) {
                                                             long n = dataSnapshot.getChildrenCount();

                                                             if (n == 1) {
                                                                 Toast.makeText(VerifyPhoneNoActivity_New.this, "Account already exists", Toast.LENGTH_SHORT).show();
                                                                 finish();
                                                             } else if (n != 1) {
                                                                 sendOTP();
                                                             }
                                                         }

                                                         @Override
                                                         public void onCancelled(DatabaseError databaseError) {
                                                             showNetworkFailurePopUp(false);
                                                         }
                                                     }

        );


    }

    @SuppressLint("ShowToast")
    private void sendOTP() {
        // Guard against overlapping sends; a second call while a request is pending does nothing.
        if (!mIsRequestIsInProcess) {
          if (!NetworkUtil.isNetworkAvailable(this)) {
                mIsRequestIsInProcess = false;
                Toast.makeText(getApplicationContext(), R.string.nw_not_available, Toast.LENGTH_SHORT).show();
            } else {
                mIsRequestIsInProcess = true;
                if (mOTPService == null)
                    mOTPService = ServiceGenerator.createServiceForOTP(WebServices.OTPService.class);
                showProgressDialog();
                // A fresh code is made on every send before the message is built, so the stored
                // code and the texted code always agree.
                mOTP = getRandomOTP();
                String message = "Your OTP is " + mOTP;
                HashMap<String, String> otpToSendData = new HashMap<>();
                otpToSendData.put("authkey", "YOUR_AUTH_KEY");
                otpToSendData.put("mobiles", mEditText_registered_ph_no.getText().toString().trim());
                // URL-encoded, so "Your OTP is 3071" becomes "Your+OTP+is+3071".
                otpToSendData.put("message", URLEncoder.encode(message));
                otpToSendData.put("route", "template");
                otpToSendData.put("sender", "FHROTP");
                // Each map key becomes one parameter of the request that registerViaOTP builds.
                final Call<Void> otpCall = mOTPService.registerViaOTP(otpToSendData);
                mNetworkRequests.add(otpCall);
                otpCall.enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        mNetworkRequests.remove(otpCall);
                        mIsRequestIsInProcess = false;
                        // Only a successful response with status 200 advances to the code-entry
                        // layout; anything else leaves the number layout visible with an error
                        // toast.
                        if (response.isSuccess() && response.code() == 200) {
                            findViewById(R.id.LinearLayout_ph_num_registration).setVisibility(View.GONE);
                            findViewById(R.id.LinearLayout_otp_registration).setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getApplicationContext(), " Something Went Wrong !!! ", Toast.LENGTH_SHORT).show();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        mNetworkRequests.remove(otpCall);
                        mIsRequestIsInProcess = false;
                        // Calls cancelled by onPause also end here, so the toast is skipped while
                        // the screen is paused.
                        if (!mIsOnPausedCalled)
                            Toast.makeText(getApplicationContext(), R.string.nw_error, Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                    }
                });
            }
        }
    }




    @Override
    protected void onPause() {
        mIsOnPausedCalled = true;
        for (Call call : mNetworkRequests) {
            // Only calls that have started and are not already cancelled get cancelled; a
            // cancelled call reports through onFailure.
            if (call != null && !call.isCanceled() && call.isExecuted()) {
                call.cancel();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsOnPausedCalled = false;
    }

    /**
     * Shuffles the digits 0–9 with SecureRandom and joins the first four, so the code always has
     * four distinct digits and may start with zero; for example, a shuffle starting 3,0,7,1 gives
     * "3071".
     */
    private String getRandomOTP() {
        List<Integer> listOfNumbers = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            listOfNumbers.add(i);

        Collections.shuffle(listOfNumbers, new SecureRandom());
        String OTP = "";
        for (int i = 0; i < 4; i++) {
            OTP += listOfNumbers.get(i).toString();
        }
        return OTP;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Drops the static reference so it no longer holds this screen's view.
        otp = null;
        super.onDestroy();
    }


    /**
     * Writes into the box of the live screen; after onDestroy the field is null, so this must only
     * be called while an instance exists.
     */
    public static void receivedSMS(String OTP) {
        otp.setText(OTP);

    }

    /**
     * Disables SMSReceiver at the package level; the setting lasts across launches until
     * enableBroadcastReceiver runs, and DONT_KILL_APP keeps the process alive.
     */
    public  void  disableBroadcastReceiver()
    {
        //disable SMS receiver
        ComponentName receiver = new ComponentName(this, SMSReceiver.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * When READ_SMS is missing, only the request is made, and the lookup continues in
     * onRequestPermissionsResult once it is granted.
     */
    public void checkPermissions(View view) {
        // if permissions are not provided then request for permssions
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)!= PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {

            enableBroadcastReceiver();
            findIfNewEntry(mEditText_registered_ph_no.getText().toString().trim());
        }
    }

    private void requestPermission() {
        // if somehow user denied to provide the permissions then again ask permission with proper reason
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)) {
            // The indefinite snackbar stays until its OK action is tapped, and that tap asks for
            // the permission again.
            Snackbar.make(findViewById(R.id.LinearLayout_ph_num_registration),
                    "Please allow app to read incoming SMS  !" , Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(VerifyPhoneNoActivity_New.this, new String[]{Manifest.permission.READ_SMS},reqCode);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, reqCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == reqCode) {
            // An empty result means the request was interrupted; a denial does nothing more, so
            // the user has to tap retry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableBroadcastReceiver();
                findIfNewEntry(mEditText_registered_ph_no.getText().toString().trim());
            }
        }
    }

    /**
     * Re-enables SMSReceiver at the package level so incoming SMS can reach receivedSMS again.
     */
    public  void  enableBroadcastReceiver()
    {
        //enable SMS receiver
        ComponentName receiver = new ComponentName(this, SMSReceiver.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


}
