/*
 * Shows a list of products in a three-column grid and lets the user change how many of each
 * product are in the cart. mProducts must be set before onCreateView, which wraps it in
 * ProductAdapter. On every bind, the adapter reads each product's stored quantity from
 * DBOperation. The plus and minus buttons write the new quantity, the product row, the cart count
 * and the cart amount through DBOperation. They then ask the host activity to refresh its views
 * and redraw the whole grid. The host must be a SpecialityStoreWholesalerProductViewActivity,
 * because the click handlers cast getActivity() to that type.
 */
package com.torvotix.android.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotix.android.Activity.SpecialityStoreWholesalerProductViewActivity;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class ProductFragmentSpecial extends Fragment {
    /**
     * Read only in onCreateView, so reassigning it afterwards does not reach the adapter, which
     * keeps the list reference it was given.
     */
    public List<Product> mProducts;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Shared by every row: the same loading drawable shows while an image loads, when loading
     * fails and when the URI is empty, and images are cached both in memory and on disk.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.category_loading)
            .showImageOnFail(R.drawable.category_loading).showImageForEmptyUri(R.drawable.category_loading)
            .cacheInMemory(true).cacheOnDisk(true).build();
    private ProductAdapter mProductAdapter;
    private View mView;
    private RecyclerView mRecyclerView;
    /**
     * Created lazily in onCreateViewHolder, which runs before any bind, so onBindViewHolder and
     * the click handlers can use it without a null check.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.recycler_view_common, container, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.product_recycler_view);
        // Three products per grid row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // A null mProducts gives an empty grid instead of a failure.
        mProductAdapter = new ProductAdapter(mProducts != null ? mProducts : new ArrayList());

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



    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
        private List<Product> mProductList = new ArrayList<>();

        public ProductAdapter(List<Product> productList) {
            mProductList = productList;
        }

        @Override
        public ProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Built from the first parent's context and then reused for every row and click
            // handler.
            if (dbOperation == null) {
                dbOperation = new DBOperation(parent.getContext());

            }

            return new ProductAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_row_nw_grid_1, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mProductList != null ? mProductList.size() : 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // A recycled holder may have been hidden by an earlier bind of a null product, so
            // visibility is reset before anything else.
            viewHolder.mRootView.setVisibility(View.VISIBLE);
            if (mProductList != null) {

                final Product product = mProductList.get(position);


                if (product != null) {
                    // The stored cart quantity replaces whatever qty the product carried, so the
                    // grid shows what the database holds, and the click handlers compute from this
                    // value.
                    product.qty = dbOperation.productExistsReturnQuantity(product.id);
                    if (product.isDiscounted) {
                        viewHolder.mIsDiscountedImage.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.mIsDiscountedImage.setVisibility(View.GONE);
                    }
                    viewHolder.mTextView_product_name.setText(product.name);
                    viewHolder.mTextView_product_weight.setText(product.weight_formated);
                    viewHolder.mTextView_product_discount_price.setText("₹" + product.price);
                    viewHolder.mTextView_product_actual_price.setText("₹" + product.fakePrice);
                    viewHolder.mTextView_product_no_of_items.setText(String.valueOf(product.qty));
                    // A light green background marks products that are already in the cart, and
                    // white marks the rest.
                    if (product.qty > 0)
                        viewHolder.LinearLayout_product_no_of_items_increment.setBackgroundColor(getActivity().getResources().getColor(R.color.light_green));
                    else {
                        viewHolder.LinearLayout_product_no_of_items_increment.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    }

                    ImageAware imageAware = new ImageViewAware(viewHolder.mImageView_product_image, false);
                    mImageLoader.displayImage(product.image, imageAware, mImageOptions);
                    viewHolder.mTextView_product_actual_price.setText("₹" + product.fakePrice);

                    // Adds one up to a maximum of 10, and at 10 a click does nothing. A product
                    // not yet in the cart is inserted and counted as one more cart line. In both
                    // cases its row gets the new quantity and total, and the cart amount grows by
                    // one unit price. Example: qty 2 at price 50 becomes qty 3 with a row total of
                    // 150, and the cart amount rises by 50.
                    viewHolder.mTextView_product_no_of_items_increment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (product.qty < 10) {
                                int qty = product.qty + 1;
                                Log.i("QTY INC", qty + "");
                                Log.i("Product Exists ", dbOperation.productExists(product.id) + "");
                                if (!dbOperation.productExists(product.id)) {
                                    // Only this branch sets the text directly; both branches rely
                                    // on the notifyDataSetChanged call below to redraw the count.
                                    viewHolder.mTextView_product_no_of_items.setText(qty + "");
                                    dbOperation.insertProduct(product);
                                    dbOperation.increaseCartCount(1);
                                    dbOperation.updateProduct(product.id, qty, qty * product.price);
                                    dbOperation.increaseCartAmount(product.price);

                                } else {
                                    dbOperation.updateProduct(product.id, qty, qty * product.price);
                                    dbOperation.increaseCartAmount(product.price);

                                }
                                // Keeps the in-memory product in step, although the next bind
                                // reloads the quantity from the database anyway.
                                mProductList.get(position).qty = qty;
                                ((SpecialityStoreWholesalerProductViewActivity) getActivity()).invalidateViews();
                                // Rebinding every row re-reads all quantities and reattaches the
                                // listeners, so the counts shown by the other rows and their
                                // colours stay current.
                                notifyDataSetChanged();
                            }
                        }
                    });

                    // Does nothing when the quantity is zero. Going from 1 to 0 removes the
                    // product row and takes one off the cart count. Higher quantities only rewrite
                    // the row and lower the cart amount by one unit price. Example: qty 3 at price
                    // 50 becomes qty 2 with a row total of 100, and the cart amount drops by 50.
                    viewHolder.mTextView_product_no_of_items_decrement.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int qty = product.qty;
                            if (qty > 0) {
                                qty = product.qty - 1;
                                switch (qty) {
                                    case 0:
                                        // The count and amount are lowered before the row is
                                        // deleted, so the last unit's price leaves the cart total
                                        // along with the line.
                                        dbOperation.decreaseCartCount(1);
                                        dbOperation.decreaseCartAmount(product.price);
                                        dbOperation.deleteProduct(product.id);
                                        viewHolder.mTextView_product_no_of_items.setText(qty + "");
                                        mProductList.get(position).qty = qty;
                                        ((SpecialityStoreWholesalerProductViewActivity) getActivity()).invalidateViews();
                                        notifyDataSetChanged();
                                        break;

                                    default:
                                        // The row is rewritten only while it still exists, but the
                                        // count shown on screen drops either way.
                                        if (dbOperation.productExists(product.id)) {
                                            dbOperation.updateProduct(product.id, qty, qty * product.price);

                                            dbOperation.decreaseCartAmount(product.price);
                                            Log.i("Cart Amount", dbOperation.getCartAmount() + "");
                                            Log.i("Cart Count", dbOperation.getCartCount() + "");

                                        }
                                        viewHolder.mTextView_product_no_of_items.setText(qty + "");
                                        mProductList.get(position).qty = qty;
                                        ((SpecialityStoreWholesalerProductViewActivity) getActivity()).invalidateViews();
                                        notifyDataSetChanged();
                                        break;

                                }
                            }
                        }
                    });
                } else {
                    // A null entry keeps its slot in the grid but is hidden.
                    viewHolder.mRootView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mRootView.setVisibility(View.GONE);
            }
        }


        /**
         * Swaps the list reference without notifying the RecyclerView, so the caller has to call
         * notifyDataSetChanged for the grid to show the new list.
         */
        public void setProductList(List<Product> productList) {
            mProductList = productList;
        }

        /**
         * Looks up the row's child views once per holder, so binding a recycled row needs no
         * further findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View mRootView;
            public TextView mTextView_product_name;
            public TextView mTextView_product_discount_price;
            public TextView mTextView_product_actual_price;
            public ImageView mIsDiscountedImage;
            public ImageView mTextView_product_no_of_items_decrement, mTextView_product_no_of_items_increment;
            public TextView mTextView_product_weight, mTextView_product_manufacturer;
            public TextView mTextView_product_no_of_items;
            public LinearLayout mLinearLayout_qty_list;
            public ImageView mImageView_product_image;
            public LinearLayout LinearLayout_product_no_of_items_increment;

            /**
             * Every lookup uses an id from the inflated product_row_nw_grid_1 layout, and each
             * cast must match the view type declared there.
             */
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
                // The container around the increment button, whose background colour shows whether
                // the product is in the cart.
                LinearLayout_product_no_of_items_increment = (LinearLayout) v.findViewById(R.id.LinearLayout_product_no_of_items_increment);

            }
        }

    }
}
