/*
 * Collects a name and address from the form and posts it to the server as a payment address,
 * closing the screen with RESULT_OK when the server reports success. A button click runs
 * submitForm, which reads the EditText fields by id into a PaymentAddress and passes it to
 * addPaymentAddress. That method checks connectivity, creates the Retrofit service on first use,
 * shows the progress dialog and enqueues an asynchronous call. The mIsRequestIsInProcess flag and
 * the mNetworkRequests list are shared by both request methods: the flag blocks a second submit
 * while a call is pending, and each callback clears the flag and removes its call.
 * addShippingAddress follows the same path but copies the fields into a ShippingPaymentAddress and
 * posts to a different endpoint path.
 */
package com.torvotix.android.Activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvotix.android.DTO.Address;
import com.torvotix.android.DTO.DefaultResponse;
import com.torvotix.android.DTO.PaymentAddress;
import com.torvotix.android.DTO.ShippingPaymentAddress;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.NetworkAdditions.ServiceGenerator;
import com.torvotix.android.NetworkUtils.NetworkUtil;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAddressActivity extends ParentActivity {

    // ToolBar
    private Toolbar mToolbar;

    // Others
    private boolean mIsRequestIsInProcess;
    private boolean mIsAddAddress;
    /**
     * When true, the failure callbacks of both request methods skip the network-error toast; the
     * progress dialog is still dismissed.
     */
    private boolean mIsOnPausedCalled;
    private Address mAddress;
    private AlertDialog mAlertDialog;
    /**
     * Holds calls that have been enqueued but not yet answered. Each callback removes its own
     * call, so the list is empty whenever no request is pending. The capacity of 1 matches the
     * single-request guard.
     */
    private ArrayList<Call> mNetworkRequests = new ArrayList<Call>(1);

    // Views
    private TextInputLayout mTextInputLayout_user_address;
    private TextInputLayout mTextInputLayout_user_city;
    private TextInputLayout mTextInputLayout_user_area;
    private TextInputLayout mTextInputLayout_user_sub_area;

    private EditText mEditText_user_address;
    private EditText mEditText_user_area;
    private EditText mEditText_user_city;
    private EditText mEditText_user_sub_area;
    private Button mButton_add_address;

    //WebServices
    WebServices.AddPaymentAddress paymentAddress = null;
    WebServices.LoginUser loginUser = null;
    /**
     * Like paymentAddress, this is created by its request method on the first request and reused
     * for every later request.
     */
    WebServices.AddShippingAddress shippingAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address_activity);

        // Caches the input layouts that the validators write errors into. submitForm does not use
        // these references; it looks up each field it sends by id at submit time, so it always
        // reads the current text.
        mTextInputLayout_user_address = (TextInputLayout) findViewById(R.id.TextInputLayout_user_address);
        mTextInputLayout_user_city = (TextInputLayout) findViewById(R.id.TextInputLayout_user_city);
        mTextInputLayout_user_area = (TextInputLayout) findViewById(R.id.TextInputLayout_user_area);
        mTextInputLayout_user_sub_area = (TextInputLayout) findViewById(R.id.TextInputLayout_user_sub_area);

        mEditText_user_city = (EditText) findViewById(R.id.EditText_user_city);
        mEditText_user_sub_area = (EditText) findViewById(R.id.EditText_user_sub_area);
        mButton_add_address = (Button) findViewById(R.id.Button_add_address);

        // Each click goes straight to addPaymentAddress. Clicks that arrive while a request is
        // still pending are dropped there by the in-process flag.
        mButton_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitForm();
            }
        });

    }

    /**
     * Builds a PaymentAddress from five fields, each trimmed of leading and trailing whitespace.
     * An empty field is sent as an empty string.
     */
    private void submitForm() {

        PaymentAddress address = new PaymentAddress();
        address.firstname = ((EditText) findViewById(R.id.EditText_user_first_name)).getText().toString().trim();
        address.lastname = ((EditText) findViewById(R.id.EditText_user_lastname)).getText().toString().trim();
        address.address_1 = ((EditText) findViewById(R.id.EditText_user_address1)).getText().toString().trim();
        address.address_2 = ((EditText) findViewById(R.id.EditText_user_address2)).getText().toString().trim();
        address.city = ((EditText) findViewById(R.id.EditText_user_city)).getText().toString().trim();

        addPaymentAddress(address);
    }


    /**
     * Treats whitespace-only text as empty. In that case it shows the invalid-address error on the
     * layout, moves focus to the field and returns false; otherwise it clears the error state and
     * returns true.
     */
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
     * Uses the same empty check as validateAddress, but for the sub-area field, and it does not
     * move focus.
     */
    private boolean validateSubArea() {
        if (mEditText_user_sub_area.getText().toString().trim().isEmpty()) {
            mTextInputLayout_user_sub_area.setError(getResources().getString(R.string.invalid_subarea));
            return false;
        } else {
            mTextInputLayout_user_sub_area.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Forces the soft keyboard to show only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Starts at most one request at a time: while mIsRequestIsInProcess is true, the method
     * returns without doing anything. With no network it shows a toast and leaves the flag false,
     * so the user can tap again.
     */
    private void addPaymentAddress(final PaymentAddress mAddress) {
        if (!mIsRequestIsInProcess) {
            boolean status = NetworkUtil.isNetworkAvailable(this);
            if (!status) {
                mIsRequestIsInProcess = false;
                Toast.makeText(getApplicationContext(), R.string.nw_not_available, Toast.LENGTH_SHORT).show();
            } else {
                mIsRequestIsInProcess = true;
                if (paymentAddress == null) {
                    paymentAddress = ServiceGenerator.createService(WebServices.AddPaymentAddress.class, this);
                }

                showProgressDialog();
                // Passes the stored user session, the fixed string "12345", the address and the
                // endpoint path. The call is added to mNetworkRequests before enqueueing, so it is
                // tracked from the moment it can complete.
                final Call<DefaultResponse> call = paymentAddress.addPaymentAddress(new DBOperation(this).getUserSession(), "12345", mAddress, "rest/payment_address/paymentaddress");
                mNetworkRequests.add(call);

                call.enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> responseCall, Response<DefaultResponse> response) {
                        // Cleanup runs before the result check, so every response, successful or
                        // not, releases the in-process flag.
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // Only an HTTP 200 whose body has success set closes the screen with
                        // RESULT_OK. Any other status, a null body or success false leaves the
                        // form open and shows no message.
                        if (response.isSuccess() && response.code() == 200) {

                            final DefaultResponse defaultResponse = response.body();

                            if (defaultResponse != null && defaultResponse.success) {
                                setResult(RESULT_OK);
                                AddAddressActivity.this.finish();
                            }
                        }

                        // Runs on every response path, including after finish() on success.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> responseCall, Throwable throwable) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        if (!mIsOnPausedCalled) {
                            Toast.makeText(getApplicationContext(), R.string.nw_error, Toast.LENGTH_SHORT).show();
                        }

                        dismissProgressDialog();
                    }
                });
            }
        }
    }


    /**
     * Uses the same guard, flag handling and callbacks as addPaymentAddress, but sends a
     * ShippingPaymentAddress to the shipping-address path.
     */
    private void addShippingAddress(final PaymentAddress mAddress) {
        if (!mIsRequestIsInProcess) {
            boolean status = NetworkUtil.isNetworkAvailable(this);
            if (!status) {

                mIsRequestIsInProcess = false;
                Toast.makeText(getApplicationContext(), R.string.nw_not_available, Toast.LENGTH_SHORT).show();
            } else {

                mIsRequestIsInProcess = true;
                if (shippingAddress == null) {
                    shippingAddress = ServiceGenerator.createService(WebServices.AddShippingAddress.class, this);
                }

                showProgressDialog();
                // Copies field by field, so only these five fields reach the request; any other
                // PaymentAddress field is not carried over unless it is copied here.
                ShippingPaymentAddress address = new ShippingPaymentAddress() ;
                address.address_1 = mAddress.address_1;
                address.address_2 = mAddress.address_2;
                address.firstname = mAddress.firstname;
                address.lastname = mAddress.lastname;
                address.city = mAddress.city;

                final Call<DefaultResponse> call = shippingAddress.addShippingAddress(new DBOperation(this).getUserSession(), "12345", address,"rest/shipping_address/shippingaddress");
                mNetworkRequests.add(call);

                call.enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> responseCall, Response<DefaultResponse> response) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // The nested checks accept exactly the same cases as the combined
                        // condition in addPaymentAddress: success, then status 200, then a
                        // non-null body with success set.
                        if (response.isSuccess()) {
                            if (response.code() == 200) {

                                final DefaultResponse defaultResponse = response.body();

                                if (defaultResponse != null && defaultResponse.success) {
                                    setResult(RESULT_OK);
                                    AddAddressActivity.this.finish();
                                }
                            }

                        }

                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> responseCall, Throwable throwable) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        if (!mIsOnPausedCalled) {
                            Toast.makeText(getApplicationContext(), R.string.nw_error, Toast.LENGTH_SHORT).show();
                        }

                        dismissProgressDialog();
                    }
                });

            }
        }
    }

    /**
     * TextWatcher bound to one view. It acts only in afterTextChanged, switching on the id of the
     * view it was constructed with.
     */
    private class CustomTextWatcher implements TextWatcher {

        private View view;

        private CustomTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.EditText_user_address:

                    break;
            }
        }
    }

}
