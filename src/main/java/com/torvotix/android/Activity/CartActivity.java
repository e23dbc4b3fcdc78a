/*
 * Shows the products stored in the local cart database as a list, lets the user change quantities
 * or delete items, and leads on to checkout. onCreate loads the cart rows through DBOperation into
 * productLists, gives that list to ProductAdapter and calls renderBottomCartView, which fills the
 * totals bar from the database's count and amount. Each adapter click handler writes to
 * DBOperation first and then redraws the bar from the database, so the stored values, not the
 * in-memory list, drive the totals. The bottom bar sends a logged-in user to SummaryActivity and
 * anyone else to SignInActivity.
 */
package com.torvotix.android.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotix.android.DTO.Product;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends ParentActivity {

    private RecyclerView recyclerView;
    private AlertDialog mAlertDialog;
    private int mTotalDy = 0;
    /**
     * Created in onCreate and shared by the adapter's click handlers, which can only fire after
     * onCreate has run.
     */
    private DBOperation dbOperation = null;
    /**
     * Loaded in onCreate for the adapter, and loaded again just before checkout so the summary
     * receives the current rows.
     */
    ArrayList<Product>productLists ;

    WebServices.GetCart getCart = null;
    WebServices.EmptyCart emptyCart = null;
    WebServices.LoginUser loginUser = null;
    WebServices.AddProductsToCart addProductsToCart = null;

    @Override
    public void showProgressDialog() {
        super.showProgressDialog();
    }

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Shared by every row image. The same placeholder drawable is shown while loading, on failure
     * and for an empty URI, and loaded images are cached both in memory and on disk.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.category_loading)
            .showImageOnFail(R.drawable.category_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.category_loading)
            .build();

    double totalAmount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // The categoryName view acts as a back control. It finishes without calling setResult, so
        // the caller gets RESULT_CANCELED, unlike the back key handled in onBackPressed.
        findViewById(R.id.categoryName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.cart_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (dbOperation == null) {
            dbOperation = new DBOperation(this);
        }
        productLists = dbOperation.getAllCartProducts();

        ProductAdapter productAdapter = new ProductAdapter(productLists);
        recyclerView.setAdapter(productAdapter);

        // A login status of exactly 1 counts as logged in. In that case the list is reloaded just
        // before it goes into the "products" extra, and the cart screen finishes. Any other status
        // opens sign-in with isLaunchSummaryOrderScreen set to true and keeps the cart screen
        // underneath.
        findViewById(R.id.RelativeLayout_cart_bottom_cantainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Cart CLicked",""+dbOperation.getUserLoginStatus());
                if (dbOperation.getUserLoginStatus() == 1) {

                    Intent intent = new Intent(CartActivity.this, SummaryActivity.class);
                    productLists = dbOperation.getAllCartProducts();
                    intent.putExtra("products", productLists);
                    startActivity(intent);
                    CartActivity.this.finish();

                } else {
                    Intent intent = new Intent(CartActivity.this, SignInActivity.class);
                    intent.putExtra("isLaunchSummaryOrderScreen",true);
                    startActivity(intent);
                }
            }
        });
        renderBottomCartView(productLists);


    }

    /**
     * Reads the count and amount from DBOperation each time. With items, it shows the list and the
     * bar with the item count and a rupee total. Below Utils.MINIMUM_ORDER_AMOUNT it also shows
     * the shortfall: a minimum of 500 and an amount of 320 shows the rupee sign, 180 and the
     * free-delivery text. At or above the minimum, the notice is hidden.
     */
    private void renderBottomCartView(List<Product> productLists) {
        if (dbOperation.getCartCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.RelativeLayout_cart_bottom_cantainer).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.TextView_cart_total_item)).setText(getResources().getString(R.string.total_items) + ": " + dbOperation.getCartCount());
            ((TextView) findViewById(R.id.TextView_cart_total_amt)).setText(getResources().getString(R.string.total_amt) + ": " + "\u20B9" + dbOperation.getCartAmount());
            if (dbOperation.getCartAmount() < Utils.MINIMUM_ORDER_AMOUNT) {

                ((TextView) findViewById(R.id.notifyFreeDeliveryAmount)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.notifyFreeDeliveryAmount)).setText("\u20B9" + (Utils.MINIMUM_ORDER_AMOUNT - dbOperation.getCartAmount()) + " " + getResources().getString(R.string.free_delivery));

            }else{
                ((TextView) findViewById(R.id.notifyFreeDeliveryAmount)).setVisibility(View.GONE);
            }
        } else {
            // Forces the stored amount to 0 whenever the count is 0, so an empty cart never shows
            // a leftover amount. The bar is made INVISIBLE, which keeps its space, and the
            // indefinite snackbar stays until it is dismissed.
            dbOperation.updateCartAmount(0);
            findViewById(R.id.RelativeLayout_cart_bottom_cantainer).setVisibility(View.INVISIBLE);
            Snackbar.make(findViewById(R.id.RelativeLayout_cart_bottom_cantainer), "No more Items in the cart", Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    @Override
    protected void onPause() {
        // Dismisses any open delete confirmation, so it is not left showing while the activity is
        // paused.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        // Closes the progress dialog inherited from ParentActivity before the activity is torn
        // down.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sends RESULT_OK back with the launching intent whenever the user leaves with the back
        // key.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }

    /**
     * Binds Product rows and holds the quantity and delete handlers. mProductList starts as the
     * activity's productLists and is replaced with a fresh database read after each quantity
     * change.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

        private List<Product> mProductList;

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View mRootView;
            public TextView mTextView_product_name;
            public TextView mTextView_product_discount_price;
            public TextView mTextView_product_actual_price;
            public TextView mTextView_product_no_of_items_decrement;
            public TextView mTextView_product_no_of_items;
            public TextView mTextView_product_no_of_items_increment;
            public TextView mTextView_product_total_qty;
            public TextView mTextView_total_variation_qty;
            public TextView mTextView_product_total_price;
            public TextView manufacturer;
            public TextView weight;
            public LinearLayout mLinearLayout_qty_list;
            public ImageView mImageView_product_image;
            public ImageView mImageView_cart_delete;
            public ImageView mIsDiscountedImage;

            public ViewHolder(View v) {
                super(v);
                mRootView = v;
                manufacturer = (TextView) v.findViewById(R.id.manufacturer);
                weight = (TextView) v.findViewById(R.id.weight);
                mTextView_product_name = (TextView) v.findViewById(R.id.TextView_product_name);
                mTextView_product_discount_price = (TextView) v.findViewById(R.id.TextView_product_discount_price);
                mTextView_product_actual_price = (TextView) v.findViewById(R.id.TextView_product_actual_price);
                mTextView_product_no_of_items_decrement = (TextView) v.findViewById(R.id.TextView_product_no_of_items_decrement);
                mTextView_product_no_of_items = (TextView) v.findViewById(R.id.TextView_product_no_of_items);
                mTextView_product_no_of_items_increment = (TextView) v.findViewById(R.id.TextView_product_no_of_items_increment);
                mTextView_product_total_qty = (TextView) v.findViewById(R.id.TextView_product_total_qty);
                mTextView_total_variation_qty = (TextView) v.findViewById(R.id.TextView_total_variation_qty);
                mTextView_product_total_price = (TextView) v.findViewById(R.id.TextView_product_total_price);
                mLinearLayout_qty_list = (LinearLayout) v.findViewById(R.id.LinearLayout_qty_list);
                mImageView_product_image = (ImageView) v.findViewById(R.id.ImageView_product_image);
                mImageView_cart_delete = (ImageView) v.findViewById(R.id.ImageView_cart_delete);
                mIsDiscountedImage = (ImageView) v.findViewById(R.id.isDiscountedImage);
            }
        }

        public ProductAdapter(List<Product> productList) {
            mProductList = productList;
        }

        @Override
        public ProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_row_cart, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the list shows no rows instead of failing.
            return mProductList != null ? mProductList.size() : 0;
        }

        /**
         * A null list or a null product hides the row instead of binding it. Each bind installs
         * new handlers that capture this product and position, replacing the handlers from the
         * holder's previous bind.
         */
        @Override
        public void onBindViewHolder(final ViewHolder vh, final int position) {
            vh.mRootView.setVisibility(View.VISIBLE);
            if (mProductList != null) {
                final Product product = mProductList.get(position);
                if (product != null) {
                    vh.mTextView_product_name.setText(product.name);
                    vh.mTextView_product_no_of_items.setText("" + product.qty);
                    vh.manufacturer.setText(product.manufacturer);
                    vh.weight.setText(product.weight_formated);
                    // The discount-price view shows the product's unit price; the row total
                    // appears further down, and only when the quantity is non-zero.
                    vh.mTextView_product_discount_price.setText("" + product.price);

                    ImageAware imageAware = new ImageViewAware(vh.mImageView_product_image, false);
                    // Loads product.image into the row with the shared placeholder and caching
                    // options.
                    mImageLoader.displayImage(product.image, imageAware, mImageOptions);

                    // At quantity 0 the total-quantity and total-price lines are hidden; otherwise
                    // they show the quantity and the rupee total.
                    if (product.qty == 0) {
                        vh.mTextView_product_total_qty.setVisibility(View.GONE);
                        vh.mTextView_product_total_price.setVisibility(View.GONE);
                    } else {
                        vh.mTextView_product_total_qty.setVisibility(View.VISIBLE);
                        vh.mTextView_product_total_price.setVisibility(View.VISIBLE);
                        vh.mTextView_product_total_qty.setText(getResources().getString(R.string.qty) + " " + product.qty);
                        vh.mTextView_product_total_price.setText("\u20B9" + product.totalPrice);
                    }


                    vh.mTextView_product_no_of_items_increment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Caps the quantity at 10, so a click at 10 does nothing. For example,
                            // qty 3 at price 50 becomes 4: the row total of 200 is written to both
                            // the list entry and the database, and the cart amount grows by one
                            // unit price, 50. The cart count is left alone because the product is
                            // already counted.
                            if (product.qty < 10) {
                                int qty = product.qty;
                                qty = qty + 1;

                                /*set count*/
                                mProductList.get(position).qty = qty;
                                mProductList.get(position).totalPrice = qty * product.price;
                                dbOperation.updateProduct(product.id, qty, qty * product.price);
                                dbOperation.increaseCartAmount(product.price);
                                vh.mTextView_product_no_of_items.setText("" + qty);
                                // After notifying the adapter, the list is swapped for a fresh
                                // database read, so later binds show the stored rows, and the bar
                                // is redrawn from the new totals.
                                notifyDataSetChanged();
                                mProductList = dbOperation.getAllCartProducts();
                                renderBottomCartView(mProductList);
                            }
                        }
                    });
                    vh.mTextView_product_no_of_items_decrement.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // At quantity 0 nothing changes. Going from 1 to 0 removes the
                            // product: the count drops by 1, the amount drops by one price, and
                            // the row is deleted and taken out of the list. Otherwise, for example
                            // 4 at 50 becomes 3 with a total of 150. The database row and the
                            // amount (down 50) change only if the product still exists there,
                            // while the list entry and displayed count update regardless.
                            int qty = product.qty;
                            if (qty > 0) {
                                qty = product.qty - 1;
                                switch (qty) {
                                    case 0:
                                        dbOperation.decreaseCartCount(1);
                                        dbOperation.decreaseCartAmount(product.price);
                                        dbOperation.deleteProduct(product.id);
                                        mProductList.remove(position);
                                        break;
                                    default:
                                        /*if product is in database need to update*/
                                        if (dbOperation.productExists(product.id)) {
                                            vh.mTextView_product_total_price.setText("" + (qty * product.price));
                                            vh.mTextView_product_total_qty.setText("" + qty);
                                            dbOperation.updateProduct(product.id, qty, qty * product.price);
                                            dbOperation.decreaseCartAmount(product.price);
                                            Log.i("Cart Amount",""+dbOperation.getCartAmount());
                                            Log.i("Cart Count",""+dbOperation.getCartCount());
                                        }
                                        mProductList.get(position).totalPrice = qty * product.price;
                                        vh.mTextView_product_no_of_items.setText("" + qty);
                                        /*set count*/
                                        mProductList.get(position).qty = qty;
                                        break;
                                }
                            }
                            // Runs after every click, even when the quantity was already 0, so the
                            // list and bar are always re-read from the database.
                            notifyDataSetChanged();
                            mProductList = dbOperation.getAllCartProducts();
                            renderBottomCartView(mProductList);
                        }
                    });

                    // Shows a confirmation held in mAlertDialog. Any earlier dialog is dismissed
                    // before the new one is built, so at most one is shown at a time.
                    vh.mImageView_cart_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
                            builder.setTitle(R.string.delete_item);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Subtracts the price times the quantity; for example, 3 at 50
                                    // removes 150 from the amount. The row is then deleted by the
                                    // id found at this position and dropped from the list before
                                    // the bar is redrawn.
                                    dbOperation.decreaseCartAmount(product.price * product.qty);
                                    dbOperation.deleteProduct(mProductList.get(position).id);

                                    mProductList.remove(position);

                                    renderBottomCartView(mProductList);
                                    notifyDataSetChanged();

                                    mAlertDialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int position) {
                                    // Only closes the dialog; the cart is left unchanged.
                                    mAlertDialog.dismiss();
                                }
                            });

                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                            }

                            mAlertDialog = builder.create();
                            mAlertDialog.show();
                        }
                    });
                } else {
                    vh.mRootView.setVisibility(View.GONE);
                }
            } else {
                vh.mRootView.setVisibility(View.GONE);
            }

        }

        /**
         * Replaces the list without notifying the adapter, so the caller must call
         * notifyDataSetChanged for the change to show.
         */
        public void setProductList(List<Product> productList) {
            mProductList = productList;
        }
    }
}
