/*
 * Runs the shipping step of checkout as two chained server calls: getShippingMethods asks the
 * shipping_method endpoint with the stored user session, and only a successful reply leads to
 * selectShippingMethod, which posts a ShippingMethod. A success there reveals the ok button, which
 * opens PaymentMethods and closes this screen. A failure at either step reveals the retry button,
 * which restarts from the first call. Both calls share the inherited mIsRequestIsInProcess flag,
 * so only one request runs at a time, and each in-flight Call stays in mNetworkRequests until one
 * of its callbacks removes it.
 */
package com.torvotix.android.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torvotix.android.DTO.BasicResponse;
import com.torvotix.android.DTO.ShippingMethod;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.NetworkAdditions.ServiceGenerator;
import com.torvotix.android.NetworkUtils.NetworkUtil;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShippingMethods extends ParentActivity {

    private DBOperation dbOperation = null;
    /**
     * Retrofit service proxies are built by ServiceGenerator on first use and then reused for
     * every later attempt, retries included.
     */
    WebServices.GetShippingMethods getShippingMethods = null;
    WebServices.SetShippingMethod setShippingMethod = null;
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_methods);
        // Created before getShippingMethods runs, since both requests read the user session from
        // it and selectShippingMethod also reads the cart amount.
        dbOperation = new DBOperation(this);
        getShippingMethods();

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShippingMethods.this, PaymentMethods.class));
                finish();
            }
        });
        // The button hides itself before retrying so it cannot be pressed twice, and it only
        // reappears if a step fails again.
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.retry).setVisibility(View.GONE);
                getShippingMethods();
            }
        });


    }

    @SuppressLint("ShowToast")
    private void getShippingMethods() {
        // While any request of this screen is running, a second call does nothing, so the snackbar
        // action and the retry button cannot start duplicate requests.
        if (!mIsRequestIsInProcess) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                // The flag stays false so the next retry can pass the guard.
                mIsRequestIsInProcess = false;
                noNetworkPopUp(false);
            } else {
                mIsRequestIsInProcess = true;
                if (getShippingMethods == null) {
                    getShippingMethods = ServiceGenerator.createService(WebServices.GetShippingMethods.class, this);
                }
                showProgressDialog();
                final Call<BasicResponse> call = getShippingMethods.getShippingMethods(dbOperation.getUserSession(), "12345", "rest/shipping_method/shippingmethods");
                // The call is tracked until either callback removes it, and both callbacks also
                // release the in-process flag.
                mNetworkRequests.add(call);
                call.enqueue(new Callback<BasicResponse>() {
                    @Override
                    public void onResponse(Call<BasicResponse> call1, Response<BasicResponse> response) {
                        mNetworkRequests.remove(call);
                        // The flag must be cleared before selectShippingMethod is called below,
                        // otherwise its own guard would see a running request and return without
                        // doing anything.
                        mIsRequestIsInProcess = false;
                        // Closed first, so the dialog of the second request stays up while it runs.
                        dismissProgressDialog();
                        BasicResponse responseObject = response.body();
                        // Retrofit leaves body() null for an unsuccessful status, so a non-2xx
                        // reply takes the failure branch just as a reply with success false does.
                        if (responseObject != null && responseObject.success) {
                            Log.d("Get Shipping Method", "result " + responseObject.success);
                            selectShippingMethod();
                        } else {
                            // The indefinite snackbar, anchored on the thanks view, and the retry
                            // button both lead back to getShippingMethods, which restarts from the
                            // first call.
                            Snackbar.make(findViewById(R.id.thanks), "Something Went Wrong", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.parseColor(("#4caf50"))).setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getShippingMethods();

                                }
                            }).show();
                            findViewById(R.id.retry).setVisibility(View.VISIBLE);
                            Log.i("False", "Something Went wrong");
                        }
                    }

                    @Override
                    public void onFailure(Call<BasicResponse> call1, Throwable t) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // While the screen is paused, the progress dialog and the failure popup
                        // are both left alone, so nothing is shown over a screen that is no longer
                        // in front.
                        if (!mIsOnPausedCalled) {
                            dismissProgressDialog();

                            showNetworkFailurePopUp(false);
                        }
                    }
                });
            }
        }
    }

    private void selectShippingMethod() {
        // Called from a successful getShippingMethods reply after the flag has been cleared, and
        // guarded by the same flag.
        if (!mIsRequestIsInProcess) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                mIsRequestIsInProcess = false;
                Toast.makeText(getApplicationContext(), R.string.nw_not_available, Toast.LENGTH_SHORT).show();
                // Without network the retry button is shown, so the user can start the two-step
                // flow again from the first call.
                findViewById(R.id.retry).setVisibility(View.VISIBLE);
            } else {
                mIsRequestIsInProcess = true;
                if (setShippingMethod == null) {
                    setShippingMethod = ServiceGenerator.createService(WebServices.SetShippingMethod.class, this);
                }
                showProgressDialog();
                // When the cart amount is at or above Utils.MINIMUM_ORDER_AMOUNT, no method is set
                // here, so the object is sent with whatever shipping_method value ShippingMethod
                // holds by default.
                ShippingMethod shippingMethod = new ShippingMethod();
                // Carts under 500 use the flat-rate shipping method
                if (dbOperation.getCartAmount() < Utils.MINIMUM_ORDER_AMOUNT){
                    shippingMethod.shipping_method = "flat.flat";
                }
                final Call<BasicResponse> call = setShippingMethod.setShippingMethod(new DBOperation(ShippingMethods.this).getUserSession(), "12345", shippingMethod, "rest/shipping_method/shippingmethods");
                mNetworkRequests.add(call);
                call.enqueue(new Callback<BasicResponse>() {
                    @Override
                    public void onResponse(Call<BasicResponse> call1, Response<BasicResponse> response) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        BasicResponse responseObject = response.body();
                        if (responseObject != null && responseObject.success) {
                            Log.d("Set Shipping Method", "result "+responseObject.success);
                            // Revealing ok is the only way forward to PaymentMethods.
                            findViewById(R.id.ok).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.retry).setVisibility(View.VISIBLE);
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<BasicResponse> call1, Throwable t) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // Unlike the first call, this one closes the progress dialog even while
                        // paused; only the toast and the retry button depend on the screen being
                        // in front.
                        if (!mIsOnPausedCalled) {
                            Toast.makeText(getApplicationContext(), R.string.nw_error, Toast.LENGTH_SHORT).show();
                            findViewById(R.id.retry).setVisibility(View.VISIBLE);
                        }
                        dismissProgressDialog();
                    }
                });
            }
        }
    }
}
