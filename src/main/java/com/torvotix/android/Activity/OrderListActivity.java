/*
 * Shows the signed-in user's orders by listening to the Firebase orders node, filtered on the
 * stored telephone number, and rebuilding the list on every change. onCreate wires the toolbar and
 * views, then getOrders attaches the listener. Its onDataChange turns each order snapshot into an
 * OrderFirebase with its products, merges it into two parallel lists keyed by orderId, and hands
 * them to a ListOrderAdapter on the ListView. onDestroy detaches the listener. onPause cancels any
 * Retrofit calls kept in mNetworkRequests and raises a paused flag that onResume clears.
 */
package com.torvotix.android.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvotix.android.DTO.OrderFirebase;
import com.torvotix.android.DTO.OrderParentDTO;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import retrofit2.Call;

public class OrderListActivity extends ParentActivity {

    DBOperation dbOperation;
    ListView listView;
    /**
     * Orders in display order; index i pairs with orderIds at index i, and getOrders keeps that
     * pairing by updating both lists together on every set, add and reverse.
     */
    ArrayList<OrderFirebase> orderFirebaseArrayList;
    ArrayList<String> orderIds;
    DatabaseReference databaseReference;
    Query query;
    ValueEventListener ordersListener;
    /**
     * Retrofit calls this screen tracks so onPause can cancel them; the capacity of 1 is only a
     * starting size, and the list grows as needed.
     */
    private ArrayList<Call> mNetworkRequests = new ArrayList<>(1);
    /**
     * mIsOnPausedCalled is true from onPause until the next onResume.
     */
    private boolean mIsOnPausedCalled,mIsRequestIsInProcess;
    private RecyclerView mRecyclerView;
    private ListOrderAdapter mOrderAdapter;
    private TextView mTextView_refresh;
    /**
     * The first onDataChange clears this, so the list reversal runs once; later snapshots keep the
     * order set at that point.
     */
    boolean loadOneTime = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        dbOperation = new DBOperation(this);
        listView = (ListView) findViewById(R.id.orders);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView)findViewById(R.id.product_recycler_view);
        mTextView_refresh = (TextView)findViewById(R.id.TextView_refresh);
        // The RecyclerView gets a vertical layout manager, but orders are shown through listView.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTextView_refresh.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            }
        });

        // getOrders runs from onCreate, so the listener is attached once per activity instance and
        // lives until onDestroy.
        getOrders();
    }

    @Override
    protected void onPause(){
        mIsOnPausedCalled = true;
        for(Call call : mNetworkRequests){
            // Retrofit marks a call executed once it has been enqueued or executed, so this
            // cancels requests that were started and are not yet cancelled.
            if(call != null && !call.isCanceled() && call.isExecuted()){
                call.cancel();
            }
        }
        super.onPause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        mIsOnPausedCalled = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back opens DashBoardActivity, and finish drops this screen from the stack.
        startActivity(new Intent(this, DashBoardActivity.class));

        finish();
    }


    void getOrders(){


        // Both lists are created once per getOrders call and outlive each callback, so later
        // snapshots merge into them rather than starting over.
        orderFirebaseArrayList = new ArrayList<>();
        orderIds = new ArrayList<>();
        DatabaseReference database = Utils.getDatabase().getReference();
        // Matches children of orders whose mobileNo equals the telephone in the stored user
        // credentials; a separate DBOperation is created just for this lookup.
        query = database.child("orders").orderByChild("mobileNo").equalTo(new DBOperation(this).getUserCred().telephone);
        // Fires once with the current data and again on every change under the query, until
        // onDestroy removes it.
        ordersListener = query.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // Each callback brings the full set of matching orders, not only the changed one,
                // so every order is rebuilt here and merged by orderId below.
                for (DataSnapshot mainSnapShot : dataSnapshot.getChildren()) {

                    OrderFirebase orderFirebase = new OrderFirebase();
                    Map<?,?> orderMap = (Map) mainSnapShot.getValue();
                    // The same child is read twice: it is mapped onto OrderParentDTO for the
                    // coupon fields and read as a raw map for the rest.
                    OrderParentDTO orderParent = mainSnapShot.getValue(OrderParentDTO.class);
                    orderFirebase.couponApplied = orderParent.couponApplied;
                    orderFirebase.couponDiscount = orderParent.couponDiscount;
                    orderFirebase.isCouponApplied = orderParent.isCouponApplied;
                    orderFirebase.key = mainSnapShot.getKey();


                    // Each text field is copied only when its string form is non-empty, so an
                    // empty value leaves the OrderFirebase default in place.
                    if(!TextUtils.isEmpty(orderMap.get("address").toString())){
                        orderFirebase.address = orderMap.get("address").toString();
                    }
                    if(!TextUtils.isEmpty(orderMap.get("timeSlot").toString())){
                        orderFirebase.timeSlot = orderMap.get("timeSlot").toString();
                    }
                    if(!TextUtils.isEmpty(orderMap.get("payType").toString())){
                        orderFirebase.payType = orderMap.get("payType").toString();
                    }
                    if(!TextUtils.isEmpty(orderMap.get("deliveryType").toString())){
                        orderFirebase.deliveryType = orderMap.get("deliveryType").toString();
                    }
                    if(!TextUtils.isEmpty(orderMap.get("deliveryDate").toString())) {
                        orderFirebase.deliveryDate = orderMap.get("deliveryDate").toString();
                    }
                    if(!TextUtils.isEmpty(orderMap.get("address").toString())) {
                        orderFirebase.address = orderMap.get("address").toString();
                    }
                    if(!TextUtils.isEmpty(orderMap.get("deliveryCharges").toString())) {
                        // Amounts are parsed from their string form, so a stored 45 or "45" both
                        // become 45.0.
                        orderFirebase.deliveryCharges = Double.parseDouble(orderMap.get("deliveryCharges").toString());
                    }
                    if(!TextUtils.isEmpty(orderMap.get("totalAmount").toString())) {
                        orderFirebase.totalAmount = Double.parseDouble(orderMap.get("totalAmount").toString());
                    }
                    if(!TextUtils.isEmpty(orderMap.get("productAmount").toString())) {
                        orderFirebase.productAmount = Double.parseDouble(orderMap.get("productAmount").toString());
                    }
                    if(!TextUtils.isEmpty(orderMap.get("mobileNo").toString())) {
                        orderFirebase.mobileNo = orderMap.get("mobileNo").toString();
                    }
                    if(!TextUtils.isEmpty(orderMap.get("orderId").toString())) {
                        orderFirebase.orderId = orderMap.get("orderId").toString();
                    }
                    if(!TextUtils.isEmpty(orderMap.get("status").toString())) {
                        orderFirebase.status = orderMap.get("status").toString();
                    }
                    ArrayList<Product> products = new ArrayList<>();
                    // Products come from the order's products children in snapshot order, one
                    // Product per child.
                    for (DataSnapshot childSnapshot: mainSnapShot.child("products").getChildren()) {
                        Log.e("Image key ",childSnapshot.getKey());
                        Log.e("Image child ",childSnapshot.getValue().toString());
                        Map<?,?> productMap = (Map) childSnapshot.getValue();
                        Product product = new Product();

                        if(!TextUtils.isEmpty(productMap.get("name").toString())) {
                            product.name = productMap.get("name").toString();
                        }

                        if(!TextUtils.isEmpty(productMap.get("image").toString())) {
                            product.image = productMap.get("image").toString();
                        }

                        if(!TextUtils.isEmpty(productMap.get("weight").toString())){
                            product.weight_formated = productMap.get("weight").toString();
                        }

                        if(!TextUtils.isEmpty(productMap.get("totalPrice").toString())) {
                            product.totalPrice = Double.parseDouble(productMap.get("totalPrice").toString());
                        }

                        if(!TextUtils.isEmpty(productMap.get("quantity").toString())) {
                            // Quantity is parsed as an int; for example, a stored 2 yields qty 2.
                            product.qty = Integer.parseInt(productMap.get("quantity").toString());
                        }
                        products.add(product);

                    }

                    orderFirebase.products = products;

                    // Replace an order already listed, otherwise append it
                    if(orderIds.contains(orderFirebase.orderId)){
                        // Example: with orderIds [C, B, A], a changed B is found at index 1 and
                        // replaces the order at position 1, while a new D is appended, giving [C,
                        // B, A, D]. Entries are only replaced or appended, never removed.
                        int pos = orderIds.indexOf(orderFirebase.orderId);
                        orderFirebaseArrayList.set(pos,orderFirebase);
                    }else{
                        orderIds.add(orderFirebase.orderId);
                        orderFirebaseArrayList.add(orderFirebase);
                    }
                }
                // Newest orders first, only on the first load
                if(loadOneTime){
                    loadOneTime = false;
                    // Both lists are reversed together so the index pairing holds; for example,
                    // [A, B, C] becomes [C, B, A] in each. Orders first seen in later callbacks go
                    // to the end without reversal.
                    Collections.reverse(orderFirebaseArrayList);
                    Collections.reverse(orderIds);
                }
                dismissProgressDialog();
                if(orderFirebaseArrayList.size()>0){
                    // The adapter is built once; later callbacks pass the merged list to
                    // dataUpdate and set the adapter again.
                    if(mOrderAdapter == null){
                        mOrderAdapter = new ListOrderAdapter(OrderListActivity.this, orderFirebaseArrayList);
                        listView.setAdapter(mOrderAdapter);
                    }else{
                        mOrderAdapter.dataUpdate(orderFirebaseArrayList);
                        listView.setAdapter(mOrderAdapter);
                    }
                }else{
                    // This is reached only while no order has ever been added, because the list
                    // never shrinks.
                    Toast.makeText(OrderListActivity.this,"No Orders...Please Place Order",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // When Firebase cancels the listener, the progress dialog is dismissed and the
                // failure pop-up is shown; this query sends no further updates after that.
                dismissProgressDialog();
                showNetworkFailurePopUp(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching stops callbacks that would touch this activity's list and views after it is
        // destroyed.
        if (ordersListener != null) {
            query.removeEventListener(ordersListener);
        }
        super.onDestroy();
    }

}
