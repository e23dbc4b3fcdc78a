/*
 * Shows one order's detail from the OrderFirebase object passed as the "order" extra. onCreate
 * sets up the toolbar and shows the coupon code row only when a coupon was applied. It shows the
 * payment status icon when the pay type contains "suc", binds the view fields and then calls
 * setView. setView fills in the saved user's name and phone, the delivery date, a status track
 * like the list row's and the amounts. renderItems then adds one inflated row per product.
 */
package com.torvotix.android.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotix.android.DTO.OrderFirebase;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DTO.User;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class OrderDetailActivity1 extends ParentActivity{
    /**
     * TextView_order_id_value
     */
    public TextView mTextView_order_id_value;
    /**
     * TextView_order_date_value
     */
    public TextView mTextView_order_date_value;
    /** TextView_amount_order_row */
    public TextView mTextView_amount_order_row;
    /** TextView_payable_order_row */
    public TextView mTextView_payable_order_row;
    /** TextView_packed */
    public TextView mTextView_packed;
    /** TextView_dispatched */
    public TextView mTextView_dispatched;
    /** TextView_delivered */
    public TextView mTextView_delivered;
    /** ImageView_packed */
    public ImageView mImageView_packed;
    /** ImageView_dispatched */
    public ImageView mImageView_dispatched;
    /** ImageView_delivered */
    public ImageView mImageView_delivered;
    /** LinearLayout Order Detail Items */
    public LinearLayout mOrder_detail_items;

    /**
     * orderId's starting value is replaced in onCreate by the "orderId" extra; Bundle.getInt
     * returns 0 when that key is missing or not an int.
     */
    int orderId = 145; double orderAmount = 0.0;
    private WebServices.OrderDetailService mOrderDetailService;
    /**
     * Shared loader instance used for product images.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    OrderFirebase orderFirebase;

    /**
     * Shows the loading drawable while loading, on failure and for an empty URI, and caches images
     * in memory and on disk.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.category_loading)
            .showImageOnFail(R.drawable.category_loading)
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.category_loading).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order Detail");

        // getExtras returns null when the intent carries no extras, and then the getInt call below
        // throws.
        Bundle bundle = getIntent().getExtras();
        orderFirebase = (OrderFirebase)getIntent().getSerializableExtra("order");

        orderId = bundle.getInt("orderId");

        mOrder_detail_items = (LinearLayout)findViewById(R.id.order_detail_items);
        // The coupon code and its label are both shown or both hidden.
        if(orderFirebase.isCouponApplied){
            ((TextView) findViewById(R.id.couponCode)).setText(orderFirebase.couponApplied);
            ((TextView) findViewById(R.id.couponCode)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.couponCodeText)).setVisibility(View.VISIBLE);
        }

        else {

            ((TextView) findViewById(R.id.couponCode)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.couponCodeText)).setVisibility(View.GONE);
        }

        // Case-sensitive substring test, e.g. a pay type "success" shows the icon and "SUCCESS"
        // does not; a null payType throws.
        if(orderFirebase.payType.contains("suc") ){
            ((ImageView)findViewById(R.id.paymentStatus)).setVisibility(View.VISIBLE);
        }else{
            ((ImageView)findViewById(R.id.paymentStatus)).setVisibility(View.INVISIBLE);
        }
        /** TextView_order_id_value */
        mTextView_order_id_value = (TextView)findViewById(R.id.TextView_order_id_value);
        /** TextView_order_date_value */
       mTextView_order_date_value = (TextView)findViewById(R.id.TextView_order_date_value); /** TextView_amount_order_row */
        mTextView_amount_order_row = (TextView)findViewById(R.id.TextView_amount_order_row);/** TextView_payable_order_row */
       mTextView_payable_order_row = (TextView)findViewById(R.id.TextView_payable_order_row);/** TextView_packed */
        mTextView_packed = (TextView)findViewById(R.id.TextView_packed);/** TextView_dispatched */
        mTextView_dispatched = (TextView)findViewById(R.id.TextView_dispatched);/** TextView_delivered */
        mTextView_delivered = (TextView)findViewById(R.id.TextView_delivered);
        mImageView_packed = (ImageView)findViewById(R.id.ImageView_packed);
        mImageView_dispatched = (ImageView)findViewById(R.id.ImageView_dispatched);
        mImageView_delivered = (ImageView)findViewById(R.id.ImageView_delivered);
        // All view fields must be bound before setView, which writes to them.
        setView(orderFirebase);


    }

    void setView(OrderFirebase orderFirebase){

// The customer shown is the user saved on this device, read again on each call, not a user stored
// in the order.
User user = new DBOperation(OrderDetailActivity1.this).getUserCred();
        // The views named for order id and date show the user's name and telephone; the view named
        // payable shows the delivery date.
        mTextView_order_id_value.setText(user.username);
        mTextView_order_date_value.setText(user.telephone);
        mTextView_payable_order_row.setText(orderFirebase.deliveryDate);
            String status = orderFirebase.status;
            Log.i("Order Status",status);
            // Exact match on the status string; other values leave the icons as the layout sets
            // them, and a null status throws.
            if(status.equals("Processed")){
                mImageView_packed.setImageResource(R.drawable.order_status_done);
            }

            else if(status.equals("Dispatched")){
                mImageView_packed.setImageResource(R.drawable.order_status_done);
                mImageView_dispatched.setImageResource(R.drawable.order_status_done);
            }

            else if(status.equals("Delivered")){
                mImageView_packed.setImageResource(R.drawable.order_status_done);
                mImageView_dispatched.setImageResource(R.drawable.order_status_done);
                mImageView_delivered.setImageResource(R.drawable.order_status_done);
            }

            else if(status.equals("Cancelled")){
                mImageView_packed.setImageResource(R.drawable.order_status_cancel);
                mImageView_dispatched.setImageResource(R.drawable.order_status_cancel);
                mImageView_delivered.setImageResource(R.drawable.order_status_cancel);
            }




        ArrayList<Product> products = orderFirebase.products;


                   // Amounts are shown as their raw values with "₹" in front and no formatting
                   // applied.
                   String total = "₹"+orderFirebase.totalAmount;
        String deliveryCharges = "₹"+orderFirebase.deliveryCharges;
            ((TextView)findViewById(R.id.deliveryChargesAmount)).setText(deliveryCharges);
            ((TextView)findViewById(R.id.TextView_total_value)).setText(total);
        ((TextView)findViewById(R.id.couponDiscount)).setText("₹"+orderFirebase.couponDiscount);

            // A null product list hides the item card; an empty list shows the card with no rows.
            if (products == null){
                findViewById(R.id.CardView_item_details).setVisibility(View.GONE);

            }
            else {
                findViewById(R.id.CardView_item_details).setVisibility(View.VISIBLE);
                renderItems(products);
            }
        }

    /**
     * Rebuilds the item rows from scratch; removing old views first keeps a repeated call from
     * doubling the rows.
     */
    private void renderItems(ArrayList<Product> products) {
        mOrder_detail_items.removeAllViews();
        if (products == null)
            return;

            for(Product product : products){
                // Null entries are skipped rather than drawn as empty rows.
                if (product == null)
                    continue;
                // Inflating with a null parent drops the row root's layout params; addView below
                // gives it the container's defaults.
                View v = LayoutInflater.from(OrderDetailActivity1.this).inflate(R.layout.order_detail_items_row, null, false);

                TextView mTextView_product_name = (TextView)v.findViewById(R.id.TextView_product_name);

                TextView mTextView_cart_total = (TextView)v.findViewById(R.id.TextView_cart_total);

                TextView mTextView_cart_weight = (TextView)v.findViewById(R.id.TextView_cart_weight);
                TextView TextView_product_weight = (TextView)v.findViewById(R.id.TextView_product_weight);

                ImageView mImageView_product_image = (ImageView)v.findViewById(R.id.ImageView_product_image);

                mTextView_product_name.setText(product.name);
                TextView_product_weight.setText(product.weight_formated);
                ImageAware imageAware = new ImageViewAware(mImageView_product_image, false);

                // The loader fills the image asynchronously, showing the configured placeholders
                // while it loads, on failure and for an empty URI.
                mImageLoader.displayImage(product.image, imageAware, mImageOptions);
                // The weight label shows the product's qty, and the total label its totalPrice,
                // each after a localized caption.
                mTextView_cart_weight.setText(getResources().getString(R.string.total_weight)+" : "+product.qty);
                mTextView_cart_total.setText(getResources().getString(R.string.total_amt)+" : ₹"+product.totalPrice);
                mOrder_detail_items.addView(v);
            }
    }

}
