/*
 * Lets the user pick a payment address. On creation it fetches the user's addresses from the REST
 * endpoint and lists them, each formatted as name, two address lines and city. Tapping an entry
 * posts that address id to the same path. A successful reply opens SelectShippingAddress and
 * finishes this screen. New addresses come from AddAddressActivity, and a RESULT_OK return reloads
 * the list. Both requests share ParentActivity's mIsRequestIsInProcess flag, so only one runs at a
 * time.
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
import com.torvotix.android.DTO.SetPaymentDTO;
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

public class SelectPaymentAddress extends ParentActivity {
    ListView listView;
    /**
     * Retrofit service proxies, each built on first use and reused for later calls.
     */
    WebServices.SetPaymentAddress setPaymentAddress =null;
    WebServices.GetPaymentAddress getPaymentAddress=null;
    /**
     * This list is replaced by each successful fetch. Row positions index it directly.
     */
    List<Address> addresses;
    /**
     * This request code marks results from AddAddressActivity, whether it was opened from the
     * button or after an unsuccessful fetch.
     */
    private static final int ADD_ADDRESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_address);
        listView=(ListView)findViewById(R.id.paymentAddressList);
        findViewById(R.id.addAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(SelectPaymentAddress.this,AddAddressActivity.class), ADD_ADDRESS);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // addressArray is built from addresses in the same order, so the tapped row's
                // position picks the matching address id.
                selectPaymentAddress(addresses.get(position).address_id);
            }
        });
        getPaymentAddress();
    }

    /**
     * An address added on AddAddressActivity is fetched with the rest of the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_ADDRESS && resultCode == RESULT_OK) {
            getPaymentAddress();
        }
    }

    @SuppressLint("ShowToast")
    private void getPaymentAddress() {
        // A call is already running, so this request is dropped rather than queued.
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
                // The call sends the session from DBOperation, a fixed second argument and the
                // endpoint path. Because the path is passed per call, the endpoint is chosen here,
                // not by the interface.
                final Call<AddressResponse> call = getPaymentAddress.getPaymentAddress(dbOperation.getUserSession(),"12345","rest/payment_address/paymentaddress");
                // The call is tracked in mNetworkRequests, and both callbacks remove it when it
                // ends.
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
                                    // For firstname "A", lastname "B", address_1 "X", address_2
                                    // "Y" and city "Z", the row reads "A B", "X", "Y", "Z" on four
                                    // lines. A null field prints as "null".
                                    String addressString = address.firstname+" "+address.lastname+"\n"+address.address_1+"\n"+address.address_2+"\n"+address.city;
                                    addressArray.add(addressString);
                                }
                                ItemAdapter itemAdapter = new ItemAdapter(SelectPaymentAddress.this,addressArray);
                                listView.setAdapter(itemAdapter);


                            }
                            else{
                                // An unsuccessful reply sends the user to add an address. If that
                                // returns RESULT_OK, onActivityResult fetches again.
                                startActivityForResult(new Intent(SelectPaymentAddress.this,AddAddressActivity.class), ADD_ADDRESS);
                                Log.i("False", "Something Went wrong");
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<AddressResponse> call, Throwable t) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // When mIsOnPausedCalled is set, the dialog and popup are left untouched.
                        // Only the request state is reset.
                        if (!mIsOnPausedCalled) {
                            dismissProgressDialog();
                            showNetworkFailurePopUp(false);

                        }
                    }
                });
            }
        }
    }
    private void selectPaymentAddress(int addressId) {
        // A tap made while the list is still loading, or while a previous selection is in flight,
        // is ignored.
        if (mIsRequestIsInProcess) {

        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                mIsRequestIsInProcess = false;
                Toast.makeText(getApplicationContext(), R.string.nw_not_available, Toast.LENGTH_SHORT).show();
            }else
            {
                mIsRequestIsInProcess=true;
                if(setPaymentAddress == null) {
                    setPaymentAddress = ServiceGenerator.createService(WebServices.SetPaymentAddress.class, this);
                }
                showProgressDialog();
                DBOperation dbOperation = new DBOperation(this);

                // The chosen id travels in a SetPaymentDTO body to the same path that returned the
                // list.
                final Call<DefaultResponse> call = setPaymentAddress.setPaymentAddress(dbOperation.getUserSession(),"12345",new SetPaymentDTO(addressId),"rest/payment_address/paymentaddress");
                mNetworkRequests.add(call);
                call.enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        mNetworkRequests.remove(call);
                        mIsRequestIsInProcess = false;
                        // This needs both a successful response and status 200. Any other status,
                        // a null body or success false leaves the user on the list with the dialog
                        // closed.
                        if (response.isSuccess()&&response.code()==200) {
                            DefaultResponse paymentSet = response.body();
                            if (paymentSet != null) {
                                if(paymentSet.success) {
                                    startActivity(new Intent(SelectPaymentAddress.this,SelectShippingAddress.class));
                                    // finish removes this screen from the back stack, so going
                                    // back from the next screen does not return here.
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
                            Toast.makeText(getApplicationContext(), R.string.nw_error, Toast.LENGTH_SHORT).show();
                        }
                        dismissProgressDialog();
                    }
                });
            }
        }
    }

}
