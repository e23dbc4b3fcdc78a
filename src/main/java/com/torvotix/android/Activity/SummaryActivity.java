/*
 * Turns the products passed in the "products" extra into one text row each, shows the stored cart
 * amount as the total, and sends the user on to the payment address screen.
 */
package com.torvotix.android.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotix.android.Adapter.ItemAdapter;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.R;

import java.util.ArrayList;

/**
 * Lists the cart products handed in as "products" with the cart total, then goes on to the
 * payment address.
 */
public class SummaryActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        ArrayList<Product> products = (ArrayList<Product>) getIntent().getSerializableExtra("products");
        ArrayList<String> rows = new ArrayList<>();
        // The total below comes from DBOperation's stored cart amount, not from adding these rows.
        for (Product product : products) {
            // For two of Apple at 150.0 the row reads Apple  x 2  = ₹300.0.
            rows.add(product.name + "  x " + product.qty + "  = \u20B9" + product.totalPrice);
        }
        ((ListView) findViewById(R.id.summaryList)).setAdapter(new ItemAdapter(this, rows));
        ((TextView) findViewById(R.id.summaryTotal)).setText(getResources().getString(R.string.total_amt)
                + ": \u20B9" + new DBOperation(this).getCartAmount());

        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so back from the address screen returns here.
                startActivity(new Intent(SummaryActivity.this, SelectPaymentAddress.class));
            }
        });
    }
}
