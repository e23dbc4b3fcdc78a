/*
 * Shows products in a RecyclerView. Each row displays the price and image and has a plus/minus
 * quantity control backed by the local cart store. The product list comes from the public
 * mProducts field, which must be set before the view is created because onCreateView hands it to
 * the adapter at that point. On each bind the row's quantity is re-read through DBOperation. The
 * plus and minus taps write the cart row and totals, update the in-memory Product, ask the hosting
 * ProductTabActivity to invalidate its views, and redraw the list. Tapping an image opens a dialog
 * that shows it larger.
 */
package com.torvotix.android.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotix.android.Activity.ProductTabActivity;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends Fragment {

    /**
     * Set by the caller before onCreateView; if it is still null then, the adapter starts with an
     * empty list.
     */
    public List<Product> mProducts;
    private RecyclerView mRecyclerView;
    private ProductAdapter mProductAdapter;
    private View mView;

    /**
     * Shared image loader; the options below show the same placeholder while loading, on failure
     * and for an empty URI, and cache images both in memory and on disk.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.category_loading)
            .showImageOnFail(R.drawable.category_loading)
            .showImageForEmptyUri(R.drawable.category_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();//Display options for the product images
    /**
     * Created by the adapter on its first onCreateViewHolder, using the parent view's context, and
     * then shared by all rows.
     */
    DBOperation dbOperation;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.recycler_view_common, container, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.product_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter keeps this list object itself, so later changes to the same list show up
        // after a notify call.
        mProductAdapter = new ProductAdapter((mProducts != null) ? mProducts : new ArrayList<Product>());
        mRecyclerView.setAdapter(mProductAdapter);

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds Product objects to product_row_nw rows; setProductList can swap the list reference
     * later.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

        /**
         * This initial empty list is replaced by the constructor argument, which may be null;
         * getItemCount and onBindViewHolder both handle null.
         */
        private List<Product> mProductList = new ArrayList<>();

        public ProductAdapter(List<Product> productList) {
            this.mProductList = productList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // dbOperation must exist before onBindViewHolder uses it; RecyclerView always creates
            // a holder before binding it.
            if(dbOperation== null)
                dbOperation = new DBOperation(parent.getContext());

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_row_nw, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemCount() {

            return (mProductList != null) ? mProductList.size() : 0;
        }

        @Override
        public void onBindViewHolder(final ViewHolder vh, final int position) {
            // Rows are recycled, so visibility is reset to VISIBLE before a null list or null
            // product can hide the row again.
            vh.mRootView.setVisibility(View.VISIBLE);
            if(mProductList != null) {


                final Product product = mProductList.get(position);

                if(product != null) {
                    //Update the quantity from DB
                    product.qty = dbOperation.productExistsReturnQuantity(product.id);

                    if(product.isDiscounted) {
                        vh.mIsDiscountedImage.setVisibility(View.VISIBLE);
                    }
                    else {
                        vh.mIsDiscountedImage.setVisibility(View.GONE);
                    }
                    vh.mTextView_product_name.setText(product.name);
                    // The manufacturer line appears only for a non-null, non-empty value that is
                    // not the literal text "Any Description".
                    if(product.manufacturer != null) {

                        if (product.manufacturer.length() > 0) {
                            if(!product.manufacturer.equals("Any Description")) {
                                vh.mTextView_product_manufacturer.setText(product.manufacturer);
                                vh.mTextView_product_manufacturer.setVisibility(View.VISIBLE);
                            }else{
                                vh.mTextView_product_manufacturer.setVisibility(View.GONE);
                            }
                        } else {
                            vh.mTextView_product_manufacturer.setVisibility(View.GONE);
                        }
                    }else {
                        vh.mTextView_product_manufacturer.setVisibility(View.GONE);
                    }
                    vh.mTextView_product_weight.setText(product.weight_formated);
                    vh.mTextView_product_discount_price.setText("\u20B9" + product.price);

                    vh.mTextView_product_actual_price.setText("\u20B9" + product.fakePrice);

                    vh.mTextView_product_no_of_items.setText(String.valueOf(product.qty));


                    // Rows that are not available hide the quantity control and show the
                    // out-of-stock panel instead.
                    if(product.available) {
                        vh.outOfStock.setVisibility(View.GONE);
                        vh.LinearLayout_product_no_of_items_increment.setVisibility(View.VISIBLE);
                    }else{
                        vh.LinearLayout_product_no_of_items_increment.setVisibility(View.GONE);
                        vh.outOfStock.setVisibility(View.VISIBLE);
                    }

                    //Set the background for color

                    if(product.qty > 0)
                        vh.LinearLayout_product_no_of_items_increment.setBackgroundColor(getActivity().getResources().getColor(R.color.light_green));
                    else
                        vh.LinearLayout_product_no_of_items_increment.setBackgroundColor(getActivity().getResources().getColor(R.color.white));



                    // Loads product.image into the row asynchronously, using the shared
                    // placeholder and caching options.
                    ImageAware imageAware = new ImageViewAware(vh.mImageView_product_image, false);
                    mImageLoader.displayImage(product.image, imageAware, mImageOptions);
                    // The listener captures this bind's product, so the dialog shows the image of
                    // the item currently bound to the row.
                    vh.mImageView_product_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Dialog builder = new Dialog(getContext());
                            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // A transparent window background leaves only the image visible inside
                            // the title-less dialog.
                            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    //nothing;
                                }
                            });


                            ImageView imageView = new ImageView(getContext());
                            ImageAware imageAware = new ImageViewAware(imageView, false);
                            mImageLoader.displayImage(product.image, imageAware, mImageOptions);

                            // The enlarged image is fixed at 750 by 750 pixels, whatever the
                            // screen size.
                            builder.addContentView(imageView, new RelativeLayout.LayoutParams(
                                    750, 750));
                            builder.show();
                        }
                    });


                    // Adds one item per tap, up to a cap of 10 per product; taps at 10 do nothing.
                    vh.mTextView_product_no_of_items_increment.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Starts from product.qty, which the last bind refreshed from the
                            // database.
                            int qty = product.qty;
                            if (qty < 10) {
                                qty = qty + 1;

                                Log.i("QTY INC",qty+"");

                                Log.i("Product Exists ",dbOperation.productExists(product.id)+"");

                                // On the first tap for a product, its row is inserted with
                                // whatever qty the product held and cart_count is bumped.
                                // updateProduct then overwrites qty and total, e.g. qty 1 and
                                // total 1 × 40.0 = 40.0.
                                if (!dbOperation.productExists(product.id)){
                                    vh.mTextView_product_no_of_items.setText("" + qty);
                                    dbOperation.insertProduct(product);
                                    dbOperation.increaseCartCount(1);
                                    dbOperation.updateProduct(product.id, qty, qty * product.price);
                                    dbOperation.increaseCartAmount(product.price);

                                }else{
                                    // An existing row gets the new qty and total, e.g. going from
                                    // 2 to 3 at 40.0 stores 120.0; in both branches the cart
                                    // amount grows by one unit price.
                                    dbOperation.updateProduct(product.id, qty, qty * product.price);
                                    dbOperation.increaseCartAmount(product.price);

                                }

                                // Writes the new qty back to the list item. The cast on the next
                                // line requires the host to be a ProductTabActivity. The following
                                // notify then redraws every row, not just this one.
                                mProductList.get(position).qty = qty;
                                ((ProductTabActivity) getActivity()).invalidateViews();
                                notifyDataSetChanged();

                            }
                        }
                    });

                    // Removes one item per tap; a tap at 0 does nothing.
                    vh.mTextView_product_no_of_items_decrement.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int qty = product.qty;
                            if (qty > 0) {
                                qty = qty - 1;
                                // Reaching 0 removes the cart line. decreaseCartCount runs before
                                // deleteProduct, so its base row count still includes this row,
                                // e.g. 3 rows minus 1 writes 2. The amount drops by one unit
                                // price.
                                switch (qty){
                                    case 0:
                                        dbOperation.decreaseCartCount(1);
                                        dbOperation.decreaseCartAmount(product.price);
                                        dbOperation.deleteProduct(product.id);
                                        vh.mTextView_product_no_of_items.setText("" + qty);

                                        mProductList.get(position).qty = qty;
                                        ((ProductTabActivity) getActivity()).invalidateViews();
                                        notifyDataSetChanged();
                                        break;
                                    // Above 0, the database row is updated only if it exists; the
                                    // counter text and the list item change either way.
                                    default:
                                        if (dbOperation.productExists(product.id)) {
                                            dbOperation.updateProduct(product.id, qty, qty * product.price);
                                            dbOperation.decreaseCartAmount(product.price);
                                            // Logs the totals after the change; getCartCount
                                            // reports rows in cart_product, not the cart_count
                                            // column.
                                            Log.i("Cart Amount",dbOperation.getCartAmount()+"");
                                            Log.i("Cart Count",dbOperation.getCartCount()+"");

                                        }
                                        vh.mTextView_product_no_of_items.setText("" + qty);

                                        mProductList.get(position).qty = qty;
                                        ((ProductTabActivity) getActivity()).invalidateViews();
                                        notifyDataSetChanged();
                                }

                            }
                        }
                    });
                }else
                {
                    // A null entry in the list hides its row instead of binding it.
                    vh.mRootView.setVisibility(View.GONE);
                }

            }
            else
            {
                // With no list at all, getItemCount already returns 0, so this branch hides any
                // row bound while the list is null.
                vh.mRootView.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces only the list reference and does not notify; callers must trigger a redraw
         * themselves.
         */
        public void setProductList(List<Product> productList){
            this.mProductList = productList;
        }

        /**
         * Looks up each row's views once per holder, so binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView mTextView_product_name;

            public TextView mTextView_product_discount_price;

            public TextView mTextView_product_actual_price;

            public ImageView mTextView_product_no_of_items_decrement;

            public TextView mTextView_product_no_of_items;

            public ImageView mTextView_product_no_of_items_increment;

            public TextView mTextView_product_weight;

            public TextView mTextView_product_manufacturer;

            public ImageView mImageView_product_image;

            public ImageView mIsDiscountedImage;

            /**
             * The container whose visibility flips with availability and whose background turns
             * light green when qty is above 0.
             */
            public LinearLayout LinearLayout_product_no_of_items_increment;
            public LinearLayout outOfStock;

            public LinearLayout mLinearLayout_qty_list;

            public View mRootView;

            public ViewHolder(View v) {
                super(v);

                mRootView = v;

                mTextView_product_name = (TextView) v.findViewById(R.id.TextView_product_name);

                mTextView_product_discount_price = (TextView) v.findViewById(R.id.TextView_product_discount_price);

                mTextView_product_actual_price = (TextView) v.findViewById(R.id.TextView_product_actual_price);

                mTextView_product_no_of_items_decrement = (ImageView) v.findViewById(R.id.TextView_product_no_of_items_decrement);

                mTextView_product_no_of_items = (TextView) v.findViewById(R.id.TextView_product_no_of_items);

                mTextView_product_no_of_items_increment = (ImageView) v.findViewById(R.id.TextView_product_no_of_items_increment);

                mTextView_product_weight = (TextView) v.findViewById(R.id.weight);

                mTextView_product_manufacturer = (TextView) v.findViewById(R.id.manufacturer);

                mLinearLayout_qty_list = (LinearLayout) v.findViewById(R.id.LinearLayout_qty_list);

                mImageView_product_image = (ImageView) v.findViewById(R.id.ImageView_product_image);

                mIsDiscountedImage = (ImageView) v.findViewById(R.id.isDiscountedImage);

                LinearLayout_product_no_of_items_increment = (LinearLayout) v.findViewById(R.id.LinearLayout_product_no_of_items_increment);

                outOfStock =  (LinearLayout) v.findViewById(R.id.outOfStock);


            }
        }
    }
}
