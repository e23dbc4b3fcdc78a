/*
 * Lets the user pick a shipping address. It fetches the user's shipping addresses, lists each as
 * name, two address lines and city, and posts the tapped address id as a SetShippingAddressDTO. A
 * successful reply opens ShippingMethods and finishes this screen. An unsuccessful fetch opens
 * AddAddressActivity, whose RESULT_OK return triggers a fresh fetch. ParentActivity's
 * mIsRequestIsInProcess flag keeps the fetch and the selection from running at the same time.
 */
package com.torvotix.android.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torvotix.android.Adapter.ItemAdapter;
import com.torvotix.android.DTO.Address;
import com.torvotix.android.DTO.AddressResponse;
import com.torvotix.android.DTO.DefaultResponse;
import com.torvotix.android.DTO.SetShippingAddressDTO;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.NetworkAdditions.ServiceGenerator;
import com.torvotix.android.NetworkUtils.NetworkUtil;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectShippingAddress extends ParentActivity {
    ListView listView;
    /**
     * The payment-address service interface is reused for the fetch. Only the path passed with
     * each call makes it return shipping addresses.
     */
    WebServices.GetPaymentAddress getPaymentAddress=null;
    WebServices.SetShippingAddress setShippingAddress=null;

    /**
     * This list is replaced by each successful fetch. Row positions index it directly.
     */
    List<Address> addresses;
    /**
     * This request code marks results from AddAddressActivity.
     */
    private static final int ADD_ADDRESS = 1;

    /**
     * An address added on AddAddressActivity is fetched with the rest of the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_ADDRESS && resultCode == RESULT_OK) {
            getShippingAddress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shipping_address);
        listView=(ListView)findViewById(R.id.paymentAddressList);
        // The fetch starts before the click listener is set. This is harmless, because the reply
        // arrives on a later callback and no rows exist until then.
        getShippingAddress();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows were built from addresses in the same order, so the position selects the
                // matching address id.
                selectShippingAddress(addresses.get(position).address_id);
            }
        });
    }

    @SuppressLint("ShowToast")
    private void getShippingAddress() {
        // A call is already running, so this fetch is dropped rather than queued.
        if (mIsRequestIsInProcess) {

        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                mIsRequestIsInProcess = false;
                noNetworkPopUp(false);
            } else {
                mIsRequestIsInProcess = true;
                if(getPaymentAddress==null) {
                    getPaymentAddress = ServiceGenerator.createService(WebServices.GetPaymentAddress.class, this);
                }
                showProgressDialog();
                DBOperation dbOperation = new DBOperation(this);
                // Same service and arguments as the payment list, but with the shipping_address
                // path.
                final Call<AddressResponse> call = getPaymentAddress.getPaymentAddress(dbOperation.getUserSession(),"12345","rest/shipping_address/shippingaddress");
                // Both callbacks remove the call from mNetworkRequests.
                mNetworkRequests.add(call);
                call.enqueue(new Callback<AddressResponse>() {
                    @Override
                    public void onResponse(Call<AddressResponse> call, Response<AddressResponse> response) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // Retrofit gives a null body for a non-2xx reply, so an HTTP error only
                        // closes the dialog.
                        AddressResponse addressResponse = response.body();
                        if (addressResponse != null) {
                            if (addressResponse.success) {
                                Log.d("devlog", "result " + addressResponse.success);
                                addresses= addressResponse.data.addresses;
                                ArrayList<String> addressArray= new ArrayList<String>();

                                for (Address address: addresses)
                                {
                                    // Fields are joined with spaces and newlines. For firstname
                                    // "A", lastname "B", address_1 "X", address_2 "Y" and city
                                    // "Z", the row reads "A B", "X", "Y", "Z". A null field prints
                                    // as "null".
                                    String addressString = address.firstname+" "+address.lastname+"\n"+address.address_1+"\n"+address.address_2+"\n"+address.city;
                                    addressArray.add(addressString);
                                }
                                ItemAdapter itemAdapter = new ItemAdapter(SelectShippingAddress.this,addressArray);
                                listView.setAdapter(itemAdapter);


                            }
                            else{
                                // success false sends the user to add an address. When that
                                // returns RESULT_OK, onActivityResult fetches the list again.
                                startActivityForResult(new Intent(SelectShippingAddress.this,AddAddressActivity.class), ADD_ADDRESS);
                                Log.i("False", "Something Went wrong");
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<AddressResponse> call, Throwable t) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // When mIsOnPausedCalled is set, the dialog and popup are skipped and only
                        // the request state is reset.
                        if (!mIsOnPausedCalled) {
                            dismissProgressDialog();
                            showNetworkFailurePopUp(false);

                        }
                    }
                });
            }
        }
    }
    private void selectShippingAddress(int addressId) {
        // A tap made while the list is still loading, or during another selection, is ignored.
        if (mIsRequestIsInProcess) {

        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                mIsRequestIsInProcess = false;
                Toast.makeText(getApplicationContext(), R.string.nw_not_available, Toast.LENGTH_SHORT).show();
            }else
            {
                mIsRequestIsInProcess=true;
                if(setShippingAddress == null) {
                    // Created once and reused.
                    setShippingAddress = ServiceGenerator.createService(WebServices.SetShippingAddress.class, this);
                }
                showProgressDialog();
                DBOperation dbOperation = new DBOperation(this);

                // The chosen id is posted in a SetShippingAddressDTO body to the same path that
                // returned the list.
                final Call<DefaultResponse> call = setShippingAddress.setShippingAddress(dbOperation.getUserSession(),"12345",new SetShippingAddressDTO(addressId),"rest/shipping_address/shippingaddress");
                mNetworkRequests.add(call);
                call.enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // This needs both a successful response and status 200. Any other outcome
                        // keeps the user on the list with the dialog closed.
                        if (response.isSuccess()&&response.code()==200) {
                            DefaultResponse addressSet = response.body();
                            if (addressSet != null) {
                                if(addressSet.success) {
                                    startActivity(new Intent(SelectShippingAddress.this,ShippingMethods.class));
                                    // finish removes this screen from the back stack, so going
                                    // back from ShippingMethods skips it.
                                    finish();
                                }
                            }
                        }
                        dismissProgressDialog();

                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        if (!mIsOnPausedCalled) {
                            // The toast is skipped while paused, but the dialog is dismissed
                            // either way.
                            Toast.makeText(getApplicationContext(), R.string.nw_error, Toast.LENGTH_SHORT).show();
                        }
                        dismissProgressDialog();
                    }
                });
            }
        }
    }
}
