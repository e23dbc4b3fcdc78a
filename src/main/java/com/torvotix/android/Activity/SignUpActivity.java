/*
 * Runs a sign-up screen that collects a customer's name, password, email, city, area pincode and
 * sub-area, checks each field, and saves the result as a new user record in Firebase. On start it
 * reads a telephone number from the launching intent and loads area pincodes from the database to
 * offer in a picker dialog. Text watchers check fields as the user types, and the sign-up button
 * runs the checks again in a fixed order before building a User. The record is written under a key
 * made by push(). On success the login is also stored locally, and the app goes to the cart or the
 * dashboard on a cleared task.
 */
package com.torvotix.android.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.torvotix.android.DTO.User;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Field state is shared between the UI callbacks, the Firebase listeners and the lifecycle
 * methods, all of which run on the main thread.
 */
public class SignUpActivity extends ParentActivity {
    private Toolbar mToolbar;
    private EditText mEditText_user_first_name, mEditText_user_last_name,
            mEditText_user_password, mEditText_user_confirm_password,
            mEditText_user_address, mEditText_user_city,
            mEditText_user_area, mEditText_user_sub_area;

    private TextInputLayout mTextInputLayout_user_first_name, mTextInputLayout_user_last_name,
            mTextInputLayout_user_password, mTextInputLayout_user_confirm_password,
            mTextInputLayout_user_address, mTextInputLayout_user_city,
            mTextInputLayout_user_area, mTextInputLayout_user_sub_area;

    private Button mButton_signup;
    private AlertDialog mAlertDialog;
    private WebServices.RegisterNewCustomer mUserRegistrationService;
    /**
     * Cancelled in onPause; nothing in this class adds calls to it.
     */
    private ArrayList<Call> mNetworkRequests = new ArrayList<Call>(1);
    private boolean mIsRequestIsInProcess;
    private boolean mIsLaunchSummaryOrderScreen;
    /**
     * Set to true in onPause and cleared in onResume.
     */
    private boolean mIsOnPausedCalled;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;
    private EditText emailAddressText;
    /**
     * The eye icons next to the two password fields; each click flips the matching show flag
     * below.
     */
    ImageView confirmPasswordImg,enterPasswordImg;
    boolean showEnterPassword=false,showConfirmPassword=false;
    /**
     * Filled by getPincode from every database record in order, and read by position in
     * showListInDialog.
     */
    ArrayList<String>pincodes;
    int reqCode =0;
    /**
     * Gates submitForm in the sign-up click handler; the area dialog sets it to true when an item
     * is chosen.
     */
    boolean isAreaSelected = true;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back, so the flag survives recreation such
        // as a rotation.
        outState.putBoolean("isLaunchSummaryOrderScreen", mIsLaunchSummaryOrderScreen);
    }
    /**
     * Comes only from the launching intent's "telephone" extra and is copied into the User
     * unchanged; it stays null if the extra is absent.
     */
    String telephone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state takes priority over the intent for the launch flag; the intent is read
        // only on first creation.
        if (savedInstanceState != null) {
            mIsLaunchSummaryOrderScreen = savedInstanceState.getBoolean("isLaunchSummaryOrderScreen");
        } else {
            if (getIntent() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    mIsLaunchSummaryOrderScreen = bundle.getBoolean("isLaunchSummaryOrderScreen");
                    mIsLaunchSummaryOrderScreen = true;
                    telephone= bundle.getString("telephone");
                }
            }
        }

        setContentView(R.layout.activity_sign_up);

        // The extras are read again whatever the saved state was, so telephone is filled in after
        // recreation too, since onSaveInstanceState does not store it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsLaunchSummaryOrderScreen = bundle.getBoolean("isLaunchSummaryOrderScreen");
            mIsLaunchSummaryOrderScreen = true;
            telephone= bundle.getString("telephone");
        }

        radioSexGroup = (RadioGroup) findViewById(R.id.radioGroup);

        mTextInputLayout_user_first_name = (TextInputLayout) findViewById(R.id.TextInputLayout_user_first_name);
        mTextInputLayout_user_last_name = (TextInputLayout) findViewById(R.id.TextInputLayout_user_last_name);
        mTextInputLayout_user_password = (TextInputLayout) findViewById(R.id.TextInputLayout_user_password);
        mTextInputLayout_user_confirm_password = (TextInputLayout) findViewById(R.id.TextInputLayout_user_confirm_password);
        mTextInputLayout_user_address = (TextInputLayout) findViewById(R.id.TextInputLayout_user_address);
        mTextInputLayout_user_city = (TextInputLayout) findViewById(R.id.TextInputLayout_user_city);
        mTextInputLayout_user_area = (TextInputLayout) findViewById(R.id.TextInputLayout_user_area);
        mTextInputLayout_user_sub_area = (TextInputLayout) findViewById(R.id.TextInputLayout_user_sub_area);

        mEditText_user_first_name = (EditText) findViewById(R.id.EditText_user_first_name);
        mEditText_user_last_name = (EditText) findViewById(R.id.EditText_user_last_name);
        mEditText_user_address = (EditText) findViewById(R.id.EditText_user_address);
        mEditText_user_city = (EditText) findViewById(R.id.EditText_user_city);
        mEditText_user_area = (EditText) findViewById(R.id.EditText_user_area);
        mEditText_user_sub_area = (EditText) findViewById(R.id.EditText_user_sub_area);
        // This looks up the same view id as mEditText_user_address, so emailAddressText and
        // mEditText_user_address are the same EditText.
        emailAddressText=(EditText)findViewById(R.id.EditText_user_address);

        mButton_signup = (Button) findViewById(R.id.Button_signup);

        enterPasswordImg=(ImageView)findViewById(R.id.ImageView_EnterPassword);
        confirmPasswordImg=(ImageView)findViewById(R.id.ImageView_ConfirmPassword);
        mEditText_user_password = (EditText) findViewById(R.id.EditText_user_password);
        mEditText_user_confirm_password = (EditText) findViewById(R.id.EditText_user_confirm_password);

        mEditText_user_first_name.addTextChangedListener(new CustomTextWatcher(mEditText_user_first_name));
        mEditText_user_last_name.addTextChangedListener(new CustomTextWatcher(mEditText_user_last_name));
        mEditText_user_password.addTextChangedListener(new CustomTextWatcher(mEditText_user_password));
        mEditText_user_confirm_password.addTextChangedListener(new CustomTextWatcher(mEditText_user_confirm_password));
        mEditText_user_address.addTextChangedListener(new CustomTextWatcher(mEditText_user_address));
        // Because emailAddressText is the same view as the address field, that field gets two
        // watchers and validateEmailAddress runs twice per edit.
        emailAddressText.addTextChangedListener(new CustomTextWatcher(emailAddressText));

        // Toggle between hidden and visible password text
        confirmPasswordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag records the current mode, so each tap alternates: the first tap shows
                // the text, the second masks it again.
                if(showConfirmPassword){
                    showConfirmPassword =false;
                    mEditText_user_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the current text.
                    mEditText_user_confirm_password.setSelection(mEditText_user_confirm_password.length());
                }else{
                    showConfirmPassword=true;
                    mEditText_user_confirm_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEditText_user_confirm_password.setSelection(mEditText_user_confirm_password.length());
                }
            }
        });

        // Same toggle as the confirm-password icon, applied to the main password field with its
        // own flag.
        enterPasswordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showEnterPassword){
                    showEnterPassword =false;
                    mEditText_user_password.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEditText_user_password.setSelection(mEditText_user_password.length());
                }else{
                    showEnterPassword=true;
                    mEditText_user_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEditText_user_password.setSelection(mEditText_user_password.length());
                }
            }
        });

        mButton_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(isAreaSelected) {
                   submitForm();
               }else{
                   Toast.makeText(SignUpActivity.this,"Please select the Area !",Toast.LENGTH_SHORT).show();
               }

            }
        });


        // Tapping this view closes the screen without saving anything.
        findViewById(R.id.categoryName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Started last, once the area field exists, because the listener writes into it and
        // attaches its click handler.
        getPincode();

    }

    /**
     * Shows a progress dialog and builds a new pincodes list from the "pincodes" node; the success
     * and the cancel callbacks each dismiss that dialog.
     */
    void getPincode() {
        showProgressDialog();
        pincodes = new ArrayList<>();
        DatabaseReference mDatabase = Utils.getDatabase().getReference()
                .child("pincodes");
        // Read once, so a later change cannot reset the area the user picked.
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot ds : dataSnapshot.getChildren())
                {
                    Map<String, Object> pincodeRecord = (Map<String, Object>) ds.getValue();
                    // "codes" holds a comma-separated list of pincodes; every record adds its own
                    if(pincodeRecord.get("codes") != null && !TextUtils.isEmpty(pincodeRecord.get("codes").toString())){
                        // The regex splits on commas and drops the spaces around them, so "560001
                        // , 560002" gives two codes; spaces at the very start or end of the string
                        // stay.
                        List<String> codes= Arrays.asList(pincodeRecord.get("codes").toString().split("\\s*,\\s*"));
                        pincodes.addAll(codes);
                    }
                    // Runs after each record, so the field keeps showing the first code collected
                    // overall. For example, records "A, B" and "C" give the list [A, B, C] and the
                    // field shows A.
                    if (!pincodes.isEmpty()) {
                        mEditText_user_area.setText(pincodes.get(0));
                    }
                    // The click handler is attached again for every record, and each one opens the
                    // same dialog over the shared list.
                    mEditText_user_area.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            showListInDialog();
                        }
                    });
                }
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dismissProgressDialog();
                // On a cancelled read the list stays empty and the area field gets no click
                // handler.
                showNetworkFailurePopUp(false);
            }

        });


    }


    /**
     * The dialog items are built from pincodes in list order, so the clicked position indexes
     * straight back into the same list.
     */
    void showListInDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select your Area");
        builder.setItems(pincodes.toArray(new String[pincodes.size()]), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                mEditText_user_area.setText(pincodes.get(position));
                isAreaSelected =true;
            }
        });
        // An earlier dialog is dismissed before the field is overwritten, so mAlertDialog always
        // refers to the one on screen and onPause can close it.
        if(mAlertDialog!=null) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Validating form
     */
    private void submitForm() {

        // Checks stop at the first failing field, so only one error is shown per press. The order
        // is last name, password, confirmation, email, city, area, sub-area.
        if (!validateLastName()) {
            return;
        }
        if(!validatePassword()){
            return;
        }
        if(!validateConfirmedPasswordForFormSubmit())
        {
            return;
        }
        if(!validateEmailAddress())
        {
            return;
        }

        if (!validateCity()) {
            return;
        }

        if (!validateArea()) {
            return;
        }
        if (!validateSubArea()) {
            return;
        }


        // email and emailAddress are both read from the same view, and only emailAddress is
        // trimmed. The username is taken from the last-name field.
        User customer = new User();
        customer.pincode= mEditText_user_area.getText().toString().trim();
        customer.username=mEditText_user_last_name.getText().toString().trim();
        customer.password=mEditText_user_password.getText().toString().trim();
        customer.telephone=telephone;
        customer.email=mEditText_user_address.getText().toString();
        customer.address_1=""+mEditText_user_sub_area.getText().toString().trim();
        customer.city=mEditText_user_city.getText().toString().trim();
        customer.emailAddress=emailAddressText.getText().toString().trim();

        registerUser(customer);
    }


    /**
     * Called only from the text watcher. An empty or all-space name sets an error and moves focus;
     * otherwise the error area is turned off.
     */
    private boolean validateFirstName() {

        if (mEditText_user_first_name.getText().toString().trim().isEmpty()) {
            mTextInputLayout_user_first_name.setError(getResources().getString(R.string.invalid_name));
            requestFocus(mEditText_user_first_name);
            return false;
        } else {

            mTextInputLayout_user_first_name.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateLastName() {

        if (mEditText_user_last_name.getText().toString().trim().isEmpty()) {
            mTextInputLayout_user_last_name.setError(getResources().getString(R.string.invalid_name));
            requestFocus(mEditText_user_last_name);
            return false;
        } else {

            mTextInputLayout_user_last_name.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checked in order: empty, then Utils.isAlphaNumeric, then length. The text is trimmed first,
     * so " abc12 " becomes "abc12", which has 5 characters and is rejected, while "abc123" passes.
     */
    private boolean validatePassword() {
        String password_string = mEditText_user_password.getText().toString().trim();
        if (password_string.isEmpty()) {
            mTextInputLayout_user_password.setError(getResources().getString(R.string.invalid_password));
            requestFocus(mEditText_user_password);
            return false;
        } else if (!Utils.isAlphaNumeric(password_string)) {
            mTextInputLayout_user_password.setError(getResources().getString(R.string.password_contains_only));
            requestFocus(mEditText_user_password);
            return false;

        } else if (password_string.length() < 6) {
            mTextInputLayout_user_password.setError("Password must be alteast 6 characters");
            requestFocus(mEditText_user_password);
            return false;

        } else {

            mTextInputLayout_user_password.setErrorEnabled(false);
        }


        return true;
    }

    /**
     * Used while typing. Both values are trimmed before the exact, case-sensitive comparison, and
     * an empty main password is reported on the password field, not on the confirmation.
     */
    private boolean validateConfirmedPassword() {
        String confirmed_password = mEditText_user_confirm_password.getText().toString().trim();
        String password = mEditText_user_password.getText().toString().trim();

        if (password.isEmpty()) {
            mTextInputLayout_user_password.setError(getResources().getString(R.string.invalid_password));
            requestFocus(mEditText_user_password);
            return false;

        } else if (confirmed_password.isEmpty()) {
            mTextInputLayout_user_confirm_password.setError(getResources().getString(R.string.invalid_password));
            requestFocus(mEditText_user_confirm_password);
            return false;
        } else if (!password.equals(confirmed_password)) {
            mTextInputLayout_user_confirm_password.setError(getResources().getString(R.string.password_not_matched));
            requestFocus(mEditText_user_confirm_password);
            return false;
        } else {
            mTextInputLayout_user_confirm_password.setErrorEnabled(false);
        }


        return true;
    }

    /**
     * Same checks as validateConfirmedPassword, but a mismatch also shows a Snackbar that stays
     * until dismissed. Its Change action clears the confirmation and moves focus there.
     */
    private boolean validateConfirmedPasswordForFormSubmit() {
        String confirmed_password = mEditText_user_confirm_password.getText().toString().trim();
        String password = mEditText_user_password.getText().toString().trim();

        if (password.isEmpty()) {
            mTextInputLayout_user_password.setError(getResources().getString(R.string.invalid_password));
            requestFocus(mEditText_user_password);
            return false;

        } else if (confirmed_password.isEmpty()) {
            mTextInputLayout_user_confirm_password.setError(getResources().getString(R.string.invalid_password));
            requestFocus(mEditText_user_confirm_password);
            return false;
        } else if (!password.equals(confirmed_password)) {
            Snackbar.make(mButton_signup, "New and Confirm Passwords Don't Match !", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.parseColor("#4caf50"))
                    .setAction("Change", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mEditText_user_confirm_password.setText(null);
                            requestFocus(mEditText_user_confirm_password);
                        }
                    }).show();
            mTextInputLayout_user_confirm_password.setError(getResources().getString(R.string.password_not_matched));
            requestFocus(mEditText_user_confirm_password);
            return false;
        } else {
            mTextInputLayout_user_confirm_password.setErrorEnabled(false);
        }


        return true;
    }

    private boolean validateAddress() {

        if (mEditText_user_address.getText().toString().trim().isEmpty()) {
            mTextInputLayout_user_address.setError(getResources().getString(R.string.invalid_address));
            requestFocus(mEditText_user_address);
            return false;
        } else {

            mTextInputLayout_user_address.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * City, area and sub-area set their error without asking for focus, unlike the name and
     * password checks.
     */
    private boolean validateCity() {

        if (mEditText_user_city.getText().toString().trim().isEmpty()) {
            mTextInputLayout_user_city.setError(getResources().getString(R.string.invalid_city));
            return false;
        } else {

            mTextInputLayout_user_city.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateArea() {

        if (mEditText_user_area.getText().toString().trim().isEmpty()) {
            mTextInputLayout_user_area.setError(getResources().getString(R.string.invalid_area));
            return false;
        } else {

            mTextInputLayout_user_area.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateSubArea() {

        if (mEditText_user_sub_area.getText().toString().trim().isEmpty()) {
            mTextInputLayout_user_sub_area.setError(getResources().getString(R.string.invalid_subarea));
            return false;
        } else {

            mTextInputLayout_user_sub_area.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateEmailAddress() {


        if (emailAddressText.getText().toString().trim().isEmpty()) {
            emailAddressText.setError("Enter email Id ");

            return false;
        }else{
            if(isEmailValid(emailAddressText.getText().toString())){
                TextInputLayout outlinedTextField = (TextInputLayout)findViewById(R.id.TextInputLayout_user_address);
                outlinedTextField.setErrorEnabled(false);
            }else{
                TextInputLayout outlinedTextField = (TextInputLayout)findViewById(R.id.TextInputLayout_user_address);
                outlinedTextField.setError("Enter Valid Email");
                return false;
            }



        }



        return true;
    }
    public static boolean isEmailValid(String email) {
        String regExpn =
                "^[\\w\\.-]+@"
                        +"([\\w\\-]+\\.)+[A-Z]{2,4}$";

        Pattern pattern = Pattern.compile(regExpn,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        if(matcher.matches())
            return true;
        else
            return false;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * push() makes a unique child key on the client, so userId can be set on the User before
     * anything is written.
     */
    private void registerUser(User customer) {
        showProgressDialog();
        DatabaseReference mDatabase = Utils.getDatabase().getReference()
                .child("users");
        DatabaseReference blankRecordReference = mDatabase;
        final DatabaseReference db_ref = blankRecordReference.push();
        String ordersPushedKey = db_ref.getKey();
        Log.e("oushed key ", ordersPushedKey);
        Calendar c = Calendar.getInstance();
        // Stored as day, short month name and four-digit year, using the device's default locale
        // and time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDate = df.format(c.getTime());
        customer.dateOfRegistration=currentDate;
        customer.userId=ordersPushedKey;
        // The transaction always replaces whatever is at the new key with the whole customer
        // object and always reports success, so it behaves as a single write.
        db_ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                mutableData.setValue(customer);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // On error the progress dialog is dismissed and the form stays filled in, so the
                // user can press sign-up again. Each retry pushes a fresh key.
                if (databaseError != null) {
                    Log.d("Msg", databaseError.toString());
                    Toast.makeText(getApplicationContext(), "Something went Wrong !!! Retry ", Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                } else {
                    DBOperation objDBOperation = new DBOperation(SignUpActivity.this);
                    // The first argument 1 is passed straight to DBOperation.updateLogin, along
                    // with the credentials just registered.
                    objDBOperation.updateLogin(1, customer.email, customer.password, customer.username, customer.telephone, customer.address_1, customer.wholesalerStatus,
                            customer.pincode,customer.emailAddress);
                    Toast.makeText(SignUpActivity.this, " Account Created Successfully !! ", Toast.LENGTH_LONG).show();
                    int count=new DBOperation(SignUpActivity.this).getCartCount();
                    // A non-empty local cart sends the user to the cart, otherwise to the
                    // dashboard. Both clear the task, so Back cannot return to this form.
                    if(count>0){
                        Intent intent = new Intent(SignUpActivity.this, CartActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(SignUpActivity.this, DashBoardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });




    }







    /**
     * One watcher per field. The view it holds chooses which check runs after each edit, and ids
     * that have no case, such as city, are ignored.
     */
    private class CustomTextWatcher implements TextWatcher {

        private View view;

        private CustomTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.EditText_user_first_name:
                    validateFirstName();
                    break;
                case R.id.EditText_user_last_name:
                    validateLastName();
                    break;
                case R.id.EditText_user_password:
                    validatePassword();
                    break;
                case R.id.EditText_user_confirm_password:
                    validateConfirmedPassword();
                    break;
                case R.id.EditText_user_address:
                    validateEmailAddress();
                    break;
            }
        }
    }


    @Override
    protected void onPause() {
        mIsOnPausedCalled = true;
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        // Only calls that have started and are not yet cancelled are cancelled; null entries are
        // skipped.
        for (Call call : mNetworkRequests) {
            if (call != null && !call.isCanceled()) {
                if (call.isExecuted()) {
                    call.cancel();
                }
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsOnPausedCalled = false;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Dismisses any progress dialog still open, for example when finish() follows a successful
     * sign-up.
     */
    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

}
