/*
 * Shows the cart total and payable amount, then runs two chained requests before letting the user
 * continue to order confirmation. getPaymentMethods fetches a CartResponse and, on success, calls
 * selectPaymentMethod, which posts a PaymentMethod. Only when that succeeds is the ok button made
 * visible, and it leads to OrderConfirmed. An unsuccessful answer shows the retry button, which
 * restarts from the first request, while network problems in the first request show a pop-up
 * instead. Both requests share mIsRequestIsInProcess, so only one runs at a time, and register
 * their calls in mNetworkRequests so a pause can cancel them.
 */
package com.torvotix.android.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvotix.android.DTO.CartResponse;
import com.torvotix.android.DTO.DefaultResponse;
import com.torvotix.android.DTO.PaymentMethod;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.NetworkAdditions.ServiceGenerator;
import com.torvotix.android.NetworkUtils.NetworkUtil;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentMethods extends ParentActivity {
    private DBOperation dbOperation = null;

    private AlertDialog mAlertDialog;
    /**
     * Service stubs are created on first use and reused on every retry.
     */
    WebServices.GetCart getCart = null;
    WebServices.SetPaymentMethod setPaymentMethod = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);
        dbOperation = new DBOperation(this);
        // Example: a cart of 420 that is below the minimum shows "Rs. 420.0" as the total and 420
        // plus OrderConfirmed.DELIVERY_CHARGE as the payable amount.
        double cartAmount = dbOperation.getCartAmount();
        ((TextView)findViewById(R.id.TextView_pay_total_val)).setText("Rs. "+cartAmount);
        // Delivery charge applies to carts below Rs. 500
        if(cartAmount<Utils.MINIMUM_ORDER_AMOUNT){
            ((TextView)findViewById(R.id.deliveryCharges)).setText("Rs. 30.0");
            // Only the payable label includes the delivery charge, because the total label was
            // already set from the plain cart amount.
            cartAmount = OrderConfirmed.DELIVERY_CHARGE+cartAmount;
        }
        ((TextView)findViewById(R.id.TextView_payable_label_value)).setText("Rs. "+cartAmount);
        getPaymentMethods();

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Proceeds to OrderConfirmed and finishes, so back does not return to this screen.
                startActivity(new Intent(PaymentMethods.this, OrderConfirmed.class));
                finish();
    }
        });

        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides itself before restarting from the first request; a failing answer
                // shows it again.
                findViewById(R.id.retry).setVisibility(View.GONE);
                getPaymentMethods();
            }
        });
    }

    @SuppressLint("ShowToast")
    private void getPaymentMethods(){
        // The flag keeps a second tap from starting a parallel request; both callbacks clear it,
        // since otherwise every later call would be ignored.
        if(!mIsRequestIsInProcess) {
            if (!NetworkUtil.isNetworkAvailable(PaymentMethods.this)) {
                mIsRequestIsInProcess = false;
                noNetworkPopUp(false);
            } else {
                mIsRequestIsInProcess = true;

                if (getCart == null) {
                    getCart = ServiceGenerator.createService(WebServices.GetCart.class, this);
                }

                showProgressDialog();

                // Sends the stored user session, a fixed value and the payment path.
                final Call<CartResponse> call = getCart.getCart(dbOperation.getUserSession(), "12345", "rest/payment_method/payments");
                // The call is tracked so onPause can cancel it, and each callback removes it
                // again.
                mNetworkRequests.add(call);
                call.enqueue(new Callback<CartResponse>() {
                    @Override
                    public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                        mNetworkRequests.remove(call);
                        // The flag is cleared before selectPaymentMethod runs, because that method
                        // checks the same flag and would return without sending anything if it
                        // were still set.
                        mIsRequestIsInProcess = false;
                        // Closed first, so the dialog of the second request stays up while it runs.
                        dismissProgressDialog();
                        CartResponse default_res = response.body();
                        if (null != default_res && default_res.success) {
                            Log.d("jordan","result "+default_res.success);
                            selectPaymentMethod();

                        } else {
                            findViewById(R.id.retry).setVisibility(View.VISIBLE);
                            Log.i("False", "Something Went wrong");
                        }
                    }

                    @Override
                    public void onFailure(Call<CartResponse> call, Throwable t) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // While paused, no dialog or pop-up is touched, but the flag is still
                        // cleared so a later retry can run.
                        if(!mIsOnPausedCalled) {
                            dismissProgressDialog();
                            showNetworkFailurePopUp(false);
                        }
                    }
                });
            }
        }

    }

    private void selectPaymentMethod(){
        if(!mIsRequestIsInProcess) {
            if (!NetworkUtil.isNetworkAvailable(PaymentMethods.this)) {
                mIsRequestIsInProcess = false;
                // Without network, the flow stops here with a toast and the retry button, which
                // sends the user back through getPaymentMethods.
                Toast.makeText(getApplicationContext(), R.string.nw_not_available, Toast.LENGTH_SHORT).show();
                findViewById(R.id.retry).setVisibility(View.VISIBLE);
            } else {
                mIsRequestIsInProcess = true;
                if (setPaymentMethod == null) {
                    setPaymentMethod = ServiceGenerator.createService(WebServices.SetPaymentMethod.class,PaymentMethods.this);
                }

                showProgressDialog();

                // Posts a newly constructed PaymentMethod together with the session, the same
                // fixed value and the same path as the cart request.
                final Call<DefaultResponse> call = setPaymentMethod.setPaymentMethod(new DBOperation(PaymentMethods.this).getUserSession(),
                        "12345",new PaymentMethod() ,"rest/payment_method/payments");
                mNetworkRequests.add(call);
                call.enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // Only a 200 status with success counts; any other answer offers retry.
                        DefaultResponse default_res = response.body();
                        if (response.isSuccess() && response.code() == 200 && null != default_res && default_res.success) {
                            // The ok button appears only here, after both requests have succeeded
                            // in order.
                            findViewById(R.id.ok).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.retry).setVisibility(View.VISIBLE);
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        if(!mIsOnPausedCalled) {
                            Toast.makeText(getApplicationContext(), R.string.nw_error, Toast.LENGTH_SHORT).show();
                            findViewById(R.id.retry).setVisibility(View.VISIBLE);
                        }
                        // Unlike the failure path in getPaymentMethods, the dialog is dismissed
                        // here even while paused.
                        dismissProgressDialog();
                    }
                });
            }
        }
    }
}
