/*
 * Backs the order list: each row shows an order's pay type, id, delivery date and time slot,
 * total, product count and a three-step status track, plus a cancel action. getView reuses
 * recycled rows through a Holder kept in the view tag, resets the status widgets to their
 * defaults, then applies the order's status. Tapping a row opens the order detail screen with the
 * order object. Tapping cancel runs updateOrderStatus, a database transaction on the order's node
 * under "orders" that writes the new status and a combined date_status "filter" field. dataUpdate
 * swaps in a new list and redraws.
 */
package com.torvotix.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvotix.android.DTO.OrderFirebase;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListOrderAdapter extends BaseAdapter {

    ImageViewAware imageViewAware;

    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.category_loading)
            .showImageOnFail(R.drawable.category_loading_failed)
            .showImageForEmptyUri(R.drawable.category_loading_failed)
            .cacheInMemory(true)
            .cacheOnDisk(true).build();

    /**
     * Row view cache, created once per inflated row and stored as the view's tag, so a recycled
     * convertView hands back the same Holder.
     */
    public class Holder {
        public View mRootView;
        /** TextView_order_id_value */
        public TextView mTextView_order_id_value;
        /** TextView_order_date_value */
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
        //ImageView_packed
        public ImageView mImageView_packed;
        //ImageView_dispatched
        public ImageView mImageView_dispatched;
        //ImageView_delivered
        public ImageView mImageView_delivered;
        /**
         * Shows the order's payType.
         */
        public TextView deliveryType;

        /**
         * A TextView used as the cancel button; its visibility depends on the order status.
         */
        public TextView cancelOrder;

    }

    /**
     * List Items Object
     */
    private List<OrderFirebase> mOrders = new ArrayList<>();

    /**
     * LayoutInflater
     */
    private LayoutInflater inflater= null;

    /**
     * Used for resources, toasts and starting the detail activity.
     */
    Context context;
    /**
     * The given list is kept by reference, not copied, so later changes to it show after
     * notifyDataSetChanged. Each adapter keeps its own inflater.
     */
    public ListOrderAdapter(Context c, ArrayList<OrderFirebase> ordersList) {
        this.mOrders = ordersList;
        this.context = c;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null, or this call throws.
        return mOrders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the order; callers that need the order read it from the
        // list by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;

        View v;

        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves the ListView to attach it.
        if (convertView == null) {
            v = inflater.inflate(R.layout.order_list_row, parent, false);

            holder = new Holder();
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (Holder) v.getTag();
        }

        // Position indexes the list directly, so it must stay in range of the list the ListView
        // last saw through getCount.
        final OrderFirebase order = mOrders.get(position);

        holder.mTextView_order_id_value = (TextView)v.findViewById(R.id.TextView_order_id_value);
        holder.mTextView_order_date_value = (TextView)v.findViewById(R.id.TextView_order_date_value);
        holder.mTextView_amount_order_row = (TextView)v.findViewById(R.id.TextView_amount_order_row);
        holder.mTextView_payable_order_row = (TextView)v.findViewById(R.id.TextView_payable_order_row);
        holder.deliveryType = (TextView)v.findViewById(R.id.deliveryType);
        holder.cancelOrder = (TextView)v.findViewById(R.id.cancelOrder);
        holder.mTextView_packed = (TextView)v.findViewById(R.id.TextView_packed);
        holder.mTextView_dispatched = (TextView)v.findViewById(R.id.TextView_dispatched);
        holder.mTextView_delivered = (TextView)v.findViewById(R.id.TextView_delivered);
        holder.mImageView_packed = (ImageView)v.findViewById(R.id.ImageView_packed);
        holder.mImageView_dispatched = (ImageView)v.findViewById(R.id.ImageView_dispatched);
        holder.mImageView_delivered = (ImageView)v.findViewById(R.id.ImageView_delivered);


        // Every bind writes every field, so no text from a row's previous order survives
        // recycling.
        holder.deliveryType.setText(order.payType);

        holder.mTextView_order_id_value.setText(order.orderId);
        // Date and time slot go on two lines of one view.
        holder.mTextView_order_date_value.setText(order.deliveryDate+"\n"+order.timeSlot);
        holder.mTextView_amount_order_row.setText("₹"+order.totalAmount);
        // The view named payable shows the product count, e.g. an order with three products shows
        // "3"; products must be non-null.
        holder.mTextView_payable_order_row.setText(""+order.products.size());
        // Defaults for every status widget; without this reset a recycled row that last showed a
        // Delivered order would keep its done icons.
        holder.mImageView_packed.setImageResource(R.drawable.order_status);
        holder.mImageView_dispatched.setImageResource(R.drawable.order_status);
        holder.mImageView_delivered.setImageResource(R.drawable.order_status);
        holder.mTextView_packed.setVisibility(View.VISIBLE);
        holder.mTextView_delivered.setVisibility(View.VISIBLE);
        holder.mTextView_dispatched.setTextColor(context.getResources().getColor(R.color.gray_dark));
        holder.mTextView_dispatched.setText(R.string.dispatched);
        // Exact, case-sensitive match on the status string; a null status throws here, and any
        // value other than the four listed leaves the defaults set above.
        if(order.status.equals("Processed")) {
            holder.cancelOrder.setVisibility(View.VISIBLE);

            // Processed marks only the first step done and keeps cancel visible.
            holder.mImageView_packed.setImageResource(R.drawable.order_status_done);
        }

        else if(order.status.equals("Dispatched")) {
            // Dispatched marks the first two steps done.
            holder.mImageView_packed.setImageResource(R.drawable.order_status_done);
            holder.mImageView_dispatched.setImageResource(R.drawable.order_status_done);
            holder.cancelOrder.setVisibility(View.VISIBLE);
        }

            else if (order.status.equals("Delivered")) {
                // Delivered marks all three steps done and hides cancel.
                holder.mImageView_packed.setImageResource(R.drawable.order_status_done);
                holder.mImageView_dispatched.setImageResource(R.drawable.order_status_done);
                holder.mImageView_delivered.setImageResource(R.drawable.order_status_done);
                holder.cancelOrder.setVisibility(View.GONE);
            }

            else if(order.status.equals("Cancelled")) {

                // Cancelled shows the cancel icon on all three steps and hides cancel.
                holder.mImageView_packed.setImageResource(R.drawable.order_status_cancel);
                holder.mImageView_dispatched.setImageResource(R.drawable.order_status_cancel);
                holder.mImageView_delivered.setImageResource(R.drawable.order_status_cancel);
                holder.cancelOrder.setVisibility(View.GONE);
            }




        // The listener is set again on every bind so it captures the order now shown in this row,
        // not the one it held before recycling.
        holder.cancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "Cancelled" to the "status" field of orders/<key> as a string; since
                // parseToInt is false, "filter" is also set, to the delivery date followed by
                // "_Cancelled".
                updateOrderStatus("orders",order.key,"Cancelled","status",false,context,order.deliveryDate);


            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, OrderDetailActivity1.class);
                // The whole order travels as a serializable extra, so OrderFirebase and its fields
                // must be serializable.
                myIntent.putExtra("order",order);

                myIntent.putExtra("orderId",order.orderId);
                context.startActivity(myIntent);
            }
        });



        return v;
    }

    public void dataUpdate(ArrayList<OrderFirebase> orders)
    {
        // Keeps the given list by reference in place of the old one; notifyDataSetChanged makes
        // the ListView call getCount and getView again.
        mOrders = orders;
        notifyDataSetChanged();
    }
    /**
     * Runs a transaction on parentNode/childNode that sets updateParam to updateValueParam unless
     * the stored status is already final. With parseToInt the value is written as an int;
     * otherwise it is written as a string and "filter" becomes date + "_" + value. The outcome is
     * reported by toasts on the given context.
     */
    public void updateOrderStatus(String parentNode, String childNode,final String updateValueParam,final String updateParam,final boolean parseToInt,final Context context,final String date){
        FirebaseDatabase fb_db_instance = Utils.getDatabase();
        DatabaseReference db_ref_Main = fb_db_instance.getReference(parentNode).child(childNode);

        db_ref_Main.runTransaction(new Transaction.Handler() {

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // The value is null when the node does not exist yet; then the status check is
                // skipped and the writes create the fields.
                Map current = (Map<String, Object>)mutableData.getValue();
                // An order already delivered or cancelled keeps its status.
                if (current != null && ("Delivered".equals(current.get("status")) || "Cancelled".equals(current.get("status")))) {
                    return Transaction.abort();
                }

                if (parseToInt){
                    // Integer.parseInt throws NumberFormatException on text such as "Cancelled",
                    // so parseToInt is only for numeric values.
                    mutableData.child(updateParam).setValue(Integer.parseInt(updateValueParam));
                }else{
                    mutableData.child(updateParam).setValue(updateValueParam);
                    // The filter field pairs date and value, e.g. date D and value "Dispatched"
                    // give "D_Dispatched".
                    mutableData.child("filter").setValue(date+"_"+updateValueParam);
                }
                // The database may call doTransaction more than once with the latest value, so the
                // writes here depend only on the arguments and the status read.
                return Transaction.success(mutableData); //we can also abort by calling Transaction.abort()
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                //This method will be called once with the results of the transaction.
                if(databaseError != null) {
                    // A failed write is printed and shown; the success toast appears only when the
                    // write was made.
                    System.out.println("could not establish onDisconnect event:" + databaseError.getMessage());
                    // Uses the context passed in to this method, not the adapter's field.
                    Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (committed) {
                    Toast.makeText(context, "Status Updated", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


}
