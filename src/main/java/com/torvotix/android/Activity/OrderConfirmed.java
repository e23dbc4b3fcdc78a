/*
 * Builds an order record from the signed-in user and the local cart, writes it under a freshly
 * pushed key in "orders", and only then clears the cart. onCreate wires the home button and calls
 * placeOrder straight away, so the write starts as soon as the screen opens. The delivery charge
 * depends on how the cart amount compares with Utils.MINIMUM_ORDER_AMOUNT, and the stored total
 * includes it. The progress dialog stays up until the write completes, and a failed write leaves
 * the cart as it was.
 */
package com.torvotix.android.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvotix.android.DTO.OrderFirebase;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DTO.User;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Places the local cart as an order under "orders" and empties the cart once it is stored.
 */
public class OrderConfirmed extends ParentActivity {

    /**
     * What PaymentMethods adds below Utils.MINIMUM_ORDER_AMOUNT.
     */
    static final double DELIVERY_CHARGE = 30.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmed);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderConfirmed.this, DashBoardActivity.class);
                // Clearing the task drops the checkout screens, so back from the dashboard does
                // not lead here again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        placeOrder();
    }

    void placeOrder() {
        showProgressDialog();
        final DBOperation dbOperation = new DBOperation(this);
        User user = dbOperation.getUserCred();
        Date now = new Date();

        final OrderFirebase order = new OrderFirebase();
        // push() makes the key on the device, so the order can carry its own id before anything is
        // written.
        final DatabaseReference db_ref = Utils.getDatabase().getReference().child("orders").push();
        order.orderId = db_ref.getKey();
        order.userId = user.userId;
        order.username = user.username;
        order.mobileNo = user.telephone;
        order.address = user.address_1 + " - " + user.pincode;
        order.orderPlacedDate = new SimpleDateFormat("dd-MMM-yyyy").format(now);
        order.deliveryDate = order.orderPlacedDate;
        order.timeSlot = new SimpleDateFormat("hh:mm a").format(now);
        order.status = "Processed";
        // Gives dd-MMM-yyyy_Processed, one string to query by delivery date and status together.
        order.filter = order.deliveryDate + "_" + order.status;
        order.productAmount = dbOperation.getCartAmount();
        // For a 300.0 cart: 300 < 500, so the charge is 30.0, the type is "flat.flat" and the
        // total is 330.0; a 600.0 cart gets 0, "free.free" and 600.0.
        order.deliveryCharges = order.productAmount < Utils.MINIMUM_ORDER_AMOUNT ? DELIVERY_CHARGE : 0;
        order.deliveryType = order.deliveryCharges > 0 ? "flat.flat" : "free.free";
        order.totalAmount = order.productAmount + order.deliveryCharges;

        // Each product is stored with the keys the order list reads back.
        final ArrayList<Map<String, Object>> items = new ArrayList<>();
        for (Product product : dbOperation.getAllCartProducts()) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", product.name);
            item.put("image", product.image);
            item.put("weight", product.weight_formated);
            item.put("totalPrice", product.totalPrice);
            item.put("quantity", product.qty);
            items.add(item);
        }

        db_ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // The whole order is set first; setting the products child after it keeps the list
                // from being replaced by the order's own fields.
                mutableData.setValue(order);
                mutableData.child("products").setValue(items);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                dismissProgressDialog();
                // On error the cart rows and the cart amount are kept, so the same cart can be
                // ordered again.
                if (databaseError != null) {
                    Toast.makeText(getApplicationContext(), "Something went Wrong !!! Retry ", Toast.LENGTH_LONG).show();
                } else {
                    // Both the product rows and the stored amount are reset, since screens read
                    // the total from the amount rather than summing the rows.
                    dbOperation.deleteAllProducts();
                    dbOperation.emptyCartAmount();
                    ((TextView) findViewById(R.id.orderStatus)).setText("Order placed: " + order.orderId);
                }
            }
        });
    }
}
