/*
 * Signs a user in by looking up the entered telephone number in the users node of the Firebase
 * Realtime Database and comparing the stored password string with the one given. On a match it
 * saves the session and login details through DBOperation and opens the cart, the dashboard or
 * ListSubCategories, depending on the cart and the launching intent. The forgot-password dialog
 * runs the same lookup in getPassword and hands the found password to sendOTP, a Retrofit call
 * that sends it by SMS. Retrofit calls are tracked so that onPause can cancel them, and a pause
 * flag keeps their failure toasts from showing after the screen leaves the front.
 */
package com.torvotix.android.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvotix.android.DTO.LoginDTO;
import com.torvotix.android.DTO.User;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.NetworkAdditions.ServiceGenerator;
import com.torvotix.android.NetworkUtils.NetworkUtil;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends ParentActivity {

    WebServices.LoginUser loginUser = null;
    DBOperation dbOperation = null;
    /**
     * Read from the openListSubcategory extra, defaulting to 0; a value of 1 sends a successful
     * sign-in to ListSubCategories instead of the cart or dashboard.
     */
    int status;
    /**
     * These private fields hide the same-named ones that ShippingMethods inherits through
     * ParentActivity, so the callbacks, onPause and onResume in this class use their own copies.
     */
    private boolean mIsOnPausedCalled;
    private boolean mIsRequestIsInProcess;
    private WebServices.ResetPasswordService mResetPasswordService;
    private WebServices.OTPService mOTPService;
    /**
     * Holds each enqueued sendOTP call until its callback removes it, so onPause can cancel any
     * that are still pending.
     */
    private ArrayList<Call> mNetworkRequests = new ArrayList<>(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        findViewById(R.id.categoryName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        status = getIntent().getIntExtra("openListSubcategory", 0);
        dbOperation = new DBOperation(SignInActivity.this);


        // A stored status of 1 means a login was saved earlier: the saved number and password are
        // filled in and checked against Firebase at once, so a returning user is signed in without
        // pressing the button.
        int loginstatus = dbOperation.getUserLoginStatus();
        if (loginstatus == 1) {
            LoginDTO loginDTO = dbOperation.getUserLoginCred();

            EditText editText = (EditText) findViewById(R.id.EditText_user_email);
            editText.setText(loginDTO.mobileNo);

            EditText editText1 = (EditText) findViewById(R.id.EditText_password);
            editText1.setText(loginDTO.password);

            firebaseLoginUser(loginDTO);


        }

        findViewById(R.id.Button_create_new_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, VerifyPhoneNoActivity_New.class);
                // The typed mobile number is passed on to the registration screen and may be
                // empty.
                intent.putExtra("mobileNo", ((EditText) findViewById(R.id.EditText_user_email)).getText().toString().trim());
                startActivity(intent);
            }
        });

        findViewById(R.id.Button_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mbNo = ((EditText) findViewById(R.id.EditText_user_email)).getText().toString().trim();
                String password = ((EditText) findViewById(R.id.EditText_password)).getText().toString().trim();
                // The progress dialog shown here is dismissed in every outcome of
                // firebaseLoginUser: a match, a password mismatch, no account, or a cancelled
                // query.
                showProgressDialog();


                LoginDTO loginDTO = new LoginDTO(mbNo, password);

                firebaseLoginUser(loginDTO);




            }
        });

        findViewById(R.id.TextView_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                builder.setTitle(getResources().getString(R.string.reset_password));
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_box, null);
                builder.setView(dialogView);

                final EditText editText = (EditText) dialogView.findViewById(R.id.EditText_dialog);
                builder.setPositiveButton(R.string.label_reset_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // An entry that is empty after trimming sends nothing; any other text is
                        // used as the mobile number.
                        if (!editText.getText().toString().trim().isEmpty()) {
                            String mbNum = "";
                            try {
                                mbNum = editText.getText().toString().trim();
                            } catch (NumberFormatException e) {
                                Toast.makeText(getApplicationContext(), R.string.invalid_ph_number, Toast.LENGTH_SHORT).show();
                                mAlertDialog.dismiss();
                                return;
                            }
                            getPassword(mbNum);
                            mAlertDialog.dismiss();
                        }
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        mAlertDialog.dismiss();
                    }
                });

                // A dialog left over from an earlier tap is closed before mAlertDialog is
                // replaced, because both buttons dismiss through that field.
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                mAlertDialog = builder.create();
                mAlertDialog.show();
            }
        });

    }

    void firebaseLoginUser(final LoginDTO loginDTO) {

        // Matches each child of users whose telephone equals the given number exactly, so the
        // number must be stored in the same form in which it is typed.
        Query query = Utils.getDatabase().getReference().child("users").orderByChild("telephone").equalTo(loginDTO.mobileNo);

        // A single-value listener reads the matches once and then detaches, so later database
        // changes do not run this login again.
        query.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                long c = dataSnapshot.getChildrenCount();

                if (c > 0) {
                    User user = new User();
                    // Each matching record overwrites the same User, so when several records share
                    // a number, the one returned last is the one checked.
                    for (DataSnapshot mainsnap : dataSnapshot.getChildren()) {
                        Log.i("mainsnap key ", mainsnap.getKey());
                        Map map = (Map) mainsnap.getValue();
                        user.emailAddress = map.get("emailAddress").toString();
                        user.username = map.get("username").toString();
                        user.password = map.get("password").toString();
                        user.telephone = map.get("telephone").toString();
                        user.userId = map.get("userId").toString();
                        user.address_1 = map.get("address_1").toString();
                        user.pincode = map.get("pincode").toString();
                        user.wholesalerStatus = map.get("wholesalerStatus").toString();
                    }
                    dismissProgressDialog();
                    // An exact, case-sensitive comparison of the stored password string with
                    // loginDTO.password.
                    if (user.password.equals(loginDTO.password)) {
                        // The Firebase userId becomes the session id, and the login is saved with
                        // status 1, the value onCreate checks before signing in automatically.
                        dbOperation.updateSessionId(user.userId);
                        dbOperation.updateLogin(1, user.email, loginDTO.password, user.username, user.telephone, user.address_1, user.wholesalerStatus, user.pincode, user.emailAddress);


                        // For example, with status 0 and two items in the cart the user lands in
                        // CartActivity, and with an empty cart in DashBoardActivity; the category
                        // and images extras are forwarded only on the ListSubCategories path.
                        if (status != 1) {
                            if (dbOperation.getCartCount() > 0) {
                                startActivity(new Intent(SignInActivity.this, CartActivity.class));
                            } else {
                                startActivity(new Intent(SignInActivity.this, DashBoardActivity.class));
                            }
                            finish();
                        } else {
                            Intent intent = new Intent(SignInActivity.this, ListSubCategories.class);
                            intent.putExtra("category", getIntent().getSerializableExtra("category"));
                            intent.putExtra("images", getIntent().getSerializableExtra("images"));
                            startActivity(intent);
                            finish();

                        }
                    } else {
                        Toast.makeText(SignInActivity.this, "Passwords doesnot match !", Toast.LENGTH_SHORT).show();

                    }
                } else if (c != 1) {
                    dismissProgressDialog();
                    Toast.makeText(SignInActivity.this, "Account doesnot exists !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dismissProgressDialog();
                showNetworkFailurePopUp(false);
            }
        });
    }

    /**
     * Runs the same telephone lookup as firebaseLoginUser and, on a match, passes the last
     * matching record's password to sendOTP; the progress dialog is closed first because sendOTP
     * opens its own.
     */
    void getPassword(final String mobileNo) {
        Query query = Utils.getDatabase().getReference().child("users").orderByChild("telephone").equalTo(mobileNo);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                long c = dataSnapshot.getChildrenCount();

                if (c > 0) {
                    User user = new User();
                    for (DataSnapshot mainsnap : dataSnapshot.getChildren()) {
                        Log.i("mainsnap key ", mainsnap.getKey());
                        Map map = (Map) mainsnap.getValue();
                        user.username = map.get("username").toString();
                        user.password = map.get("password").toString();
                        user.telephone = map.get("telephone").toString();
                        user.userId = map.get("userId").toString();
                        user.address_1 = map.get("address_1").toString();
                        user.wholesalerStatus = map.get("wholesalerStatus").toString();
                    }
                    dismissProgressDialog();
                    sendOTP(mobileNo, user.password);
                } else if (c != 1) {
                    Toast.makeText(SignInActivity.this, "Account doesnot exists !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dismissProgressDialog();
                showNetworkFailurePopUp(false);
            }
        });
    }

    @SuppressLint("ShowToast")
    private void sendOTP(String mobileNo,String password) {
        // Only one SMS request runs at a time, and a tap made while one is pending is ignored
        // without notice.
        if (!mIsRequestIsInProcess) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                mIsRequestIsInProcess = false;
                Toast.makeText(getApplicationContext(), R.string.nw_not_available, Toast.LENGTH_SHORT).show();
            } else {
                mIsRequestIsInProcess = true;
                if (mOTPService == null) {
                    // Built by createServiceForOTP without this activity as context, and kept for
                    // reuse.
                    mOTPService = ServiceGenerator.createServiceForOTP(WebServices.OTPService.class);
                }
                showProgressDialog();


                // The message text is URL-encoded before it goes into the form map, using the
                // one-argument URLEncoder.encode, which encodes with the platform default charset.
                String message = "Your password is "+ password;
                HashMap<String,String> map = new HashMap<>();
                map.put("authkey","YOUR_SMS_AUTH_KEY");
                map.put("mobiles",mobileNo);
                map.put("message",URLEncoder.encode(message));
                map.put("route","template");
                map.put("sender", "YOUR_SENDER_ID");

                // Sends the stored password to the given mobile number by SMS
                final Call<Void> call = mOTPService.registerViaOTP(map);
                mNetworkRequests.add(call);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call1, Response<Void> response) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // Only status 200 counts as success, so a 201, though successful to
                        // Retrofit, still shows the error toast.
                        if (!response.isSuccess() || response.code() != 200) {
                            Toast.makeText(getApplicationContext(), " Something Went Wrong !!! ", Toast.LENGTH_SHORT).show();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<Void> call1, Throwable t) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // A call cancelled by onPause ends here with the pause flag already set,
                        // so its toast is skipped, but the progress dialog is still closed.
                        if (!mIsOnPausedCalled) {
                            Toast.makeText(getApplicationContext(), R.string.nw_error, Toast.LENGTH_SHORT).show();
                        }
                        dismissProgressDialog();
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        mIsOnPausedCalled = true;
        // The flag is set before cancelling, so each executed, not yet cancelled call that
        // Retrofit reports through onFailure already sees the screen as paused.
        for (Call call : mNetworkRequests) {
            if (call != null && !call.isCanceled() && call.isExecuted()) {
                call.cancel();
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared once the screen is in front again, so later failures show their toasts.
        mIsOnPausedCalled = false;

    }
}
