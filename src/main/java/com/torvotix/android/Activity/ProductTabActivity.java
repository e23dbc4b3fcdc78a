/*
 * Shows the products of one category in a tabbed pager, with one tab for each subcategory read
 * from the Firebase database under Products/<category name>. onCreate takes the Category from the
 * "category" extra and wires the title, the cart footer and the search bar. It then attaches a
 * lasting value listener. Each snapshot rebuilds subCategories, reverses it and hands it to
 * setProductFragments, which refills one shared ViewPagerAdapter with a ProductFragment per
 * subcategory. Cart figures and login state come from DBOperation, and onDestroy detaches the
 * listener.
 */
package com.torvotix.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvotix.android.DTO.Category;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DTO.SubCategory;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.Fragment.ProductFragment;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ProductTabActivity extends ParentActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;

    private WebServices.GetProductsForCategory getProductsForCategory;
    private WebServices.CategoryService mCategoryService;
    private ProductFragment productFragment;

    Category category;

    DatabaseReference databaseReference;
    ValueEventListener subCategoryListener;

    String categoryName;
    DBOperation dbOperation;
    TextView cartAmount, cartCount;
    ArrayList<SubCategory> subCategories;
    ArrayList<Product> productList;
    int subcategoriesSize = 0;

    int position = 0;

    /**
     * Routes by cart and login state. An empty cart shows a snackbar anchored to the cart count. A
     * non-empty cart opens CartActivity only when getUserLoginStatus returns 1, and SignInActivity
     * for any other value.
     */
    void checkout() {

        if (dbOperation.getCartCount() > 0) {
            if (dbOperation.getUserLoginStatus() == 1) {
                startActivity(new Intent(ProductTabActivity.this, CartActivity.class));
            } else {
                startActivity(new Intent(ProductTabActivity.this, SignInActivity.class));
            }
        } else {
            Snackbar.make(findViewById(R.id.TextView_cart_count), "NO products in the CART", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

    }

    /**
     * Refreshes the footer from the local cart store. dbOperation is created lazily if needed, but
     * cartCount and cartAmount must already be bound, so onCreate calls this only after
     * findViewById assigns them.
     */
    public void invalidateViews() {
        if (dbOperation == null) {
            dbOperation = new DBOperation(this);
        }
        cartCount.setText(dbOperation.getCartCount() + "");
        cartAmount.setText("\u20b9" + dbOperation.getCartAmount());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_tab);
        loadSearchModule();
        // The "category" extra is required: category.name is read on the next line, so a missing
        // extra fails here.
        category = (Category) getIntent().getSerializableExtra("category");
        categoryName = category.name;
        dbOperation = new DBOperation(this);
        ((TextView) findViewById(R.id.categoryName)).setText(categoryName);
        // Tapping the category title closes the screen.
        findViewById(R.id.categoryName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        cartAmount = (TextView) findViewById(R.id.cartAmount);
        cartCount = (TextView) findViewById(R.id.TextView_cart_count);
        // Tapping the cart count uses the same routing as checkout(): a snackbar for an empty
        // cart, otherwise CartActivity or SignInActivity depending on login status.
        cartCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dbOperation.getCartCount() > 0) {
                    if (dbOperation.getUserLoginStatus() == 1) {
                        startActivity(new Intent(ProductTabActivity.this, CartActivity.class));
                    } else {
                        startActivity(new Intent(ProductTabActivity.this, SignInActivity.class));
                    }
                } else {
                    Snackbar.make(findViewById(R.id.TextView_cart_count), "NO products in the CART", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        findViewById(R.id.checkoutLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
        // Order matters: the footer views are bound above, and the progress dialog opened here is
        // dismissed only by the listener's onDataChange or onCancelled.
        invalidateViews();
        showProgressDialog();
        getSubCategoriesWithProducts();

    }

    /**
     * subCategories is created once per call and reused by every snapshot the listener receives.
     */
    void getSubCategoriesWithProducts() {

        subCategories = new ArrayList<>();
        databaseReference = Utils.getDatabase().getReference("Products").child(category.name);
        // A value listener stays attached until onDestroy, so onDataChange runs for the first
        // snapshot and again, from an empty list, whenever anything under this category changes.
        subCategoryListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps repeated snapshots from appending a second copy of every
                // subcategory.
                subCategories.clear();

                // Each child of the category node is a subcategory keyed by its name, and each
                // grandchild is a product keyed by a numeric id.
                for (DataSnapshot mainSnapShot : dataSnapshot.getChildren()) {
                    SubCategory subCategoryChild = new SubCategory();
                    subCategoryChild.name = mainSnapShot.getKey().toString();
                    ArrayList<Product> products = new ArrayList<Product>();
                    for (DataSnapshot productSnapshot : mainSnapShot.getChildren()) {

                        Log.e("Image key ", productSnapshot.getKey());
                        Log.e("Image child ", productSnapshot.getValue().toString());
                        // The raw map overrides the mapped Product field by field, where a key is
                        // present and not empty.
                        Map<String, Object> productMap = (Map<String, Object>) productSnapshot.getValue();

                        Product product = new Product();
                        // The mapped object replaces the empty Product from the line above. The
                        // key must parse as an int, so a non-numeric key throws
                        // NumberFormatException.
                        product = productSnapshot.getValue(Product.class);
                        product.id = Integer.parseInt(productSnapshot.getKey().toString());

                        if (productMap.get("name") != null && !TextUtils.isEmpty(productMap.get("name").toString())) {
                            product.name = productMap.get("name").toString();
                        }
                        if (productMap.get("description") != null && !TextUtils.isEmpty(productMap.get("description").toString())) {
                            // The "description" value is stored in the manufacturer field.
                            product.manufacturer = productMap.get("description").toString();
                        }
                        if (productMap.get("image") != null && !TextUtils.isEmpty(productMap.get("image").toString())) {
                            product.image = productMap.get("image").toString();
                        }

                        if (productMap.get("isDiscounted") != null && !TextUtils.isEmpty(productMap.get("isDiscounted").toString())) {
                            product.isDiscounted = Boolean.parseBoolean(productMap.get("isDiscounted").toString());
                        }

                        if (productMap.get("fakePrice") != null && !TextUtils.isEmpty(productMap.get("fakePrice").toString())) {
                            // Parsing the string form accepts a stored number or numeric text; for
                            // example 12 or "12" both give 12.0, while other text throws.
                            product.fakePrice = Double.parseDouble(productMap.get("fakePrice").toString());
                        }


                        if (productMap.get("price") != null && !TextUtils.isEmpty(productMap.get("price").toString())) {
                            product.price = Double.parseDouble(productMap.get("price").toString());
                        }


                        if (productMap.get("quantity") != null && !TextUtils.isEmpty(productMap.get("quantity").toString())) {
                            // "quantity" is kept as display text in weight_formated, not as a
                            // number.
                            product.weight_formated = productMap.get("quantity").toString();
                        }

                        // Hidden products are dropped, but their subcategory is still added,
                        // possibly with an empty list, and still gets a tab.
                        if (product.visible)
                            products.add(product);

                    }
                    subCategoryChild.products = products;
                    subCategories.add(subCategoryChild);
                }
                dismissProgressDialog();
                // Firebase delivers children ordered by key, so reversing shows them in descending
                // key order; keys A, B, C become tabs C, B, A.
                Collections.reverse(subCategories);
                // Every snapshot rebuilds the pager at position 0, so any data change returns the
                // user to the first tab.
                setProductFragments(subCategories, 0);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dismissProgressDialog();
                showNetworkFailurePopUp(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both fields are assigned in getSubCategoriesWithProducts, so a non-null listener implies
        // databaseReference is set; removing it stops callbacks from touching this destroyed
        // activity.
        if (subCategoryListener != null) {
            databaseReference.removeEventListener(subCategoryListener);
        }
        super.onDestroy();
    }

    /**
     * Builds the tabs only when every subcategory has isResponseReceived set. An empty list passes
     * because the loop never clears the flag.
     */
    private void callSetProductFragment() {
        dismissProgressDialog();
        boolean inititateProductFragmentSetUp = true;
        for (SubCategory subCatListFragment : subCategories) {
            if (!subCatListFragment.isResponseReceived) {
                inititateProductFragmentSetUp = false;
                break;
            }
        }
        if (inititateProductFragmentSetUp) {
            setProductFragments(subCategories, 0);
        }
    }


    /**
     * The position parameter shadows the field of the same name, and a null list is treated as
     * empty.
     */
    private void setProductFragments(List<SubCategory> subCategoryList, int position) {

        if (subCategoryList == null)
            subCategoryList = new ArrayList<>();

        // The adapter is created once and then emptied and refilled on later calls, so the pager
        // keeps the same adapter instance.
        if (mAdapter == null) {
            mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        } else {
            mAdapter.clearAll();
        }

        for (SubCategory subCategory : subCategoryList) {
            if (subCategory != null) {
                productFragment = new ProductFragment();
                List<Product> products = subCategory.products;
                // A subcategory with a null product list gets no tab, while one with an empty list
                // still gets one.
                if (products != null) {
                    // Sorts the subcategory's own list in place with case-sensitive compareTo, so
                    // "Zinc" sorts before "apple", and a product with a null name would throw.
                    Collections.sort(products, new Comparator<Product>() {
                        @Override
                        public int compare(Product o1, Product o2) {
                            return o1.name.compareTo(o2.name);
                        }
                    });
                    productFragment.mProducts = products;
                    mAdapter.addFragment(productFragment, subCategory.name);
                }
            }
        }

        // Setting the adapter again after refilling makes the pager rebuild its pages from the new
        // list.
        mViewPager.setAdapter(mAdapter);
        // Tabs are linked only when there is at least one page.
        if (mAdapter.getCount() > 0) {
            mTabLayout.setupWithViewPager(mViewPager); // tabs take their titles from the adapter
        }
        mViewPager.setCurrentItem(position);
        mViewPager.invalidate();
        mTabLayout.invalidate();
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }




    /**
     * Keeps fragments and titles in two parallel lists that share indexes; addFragment and
     * clearAll change both together and notify the pager so getCount stays in step.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for a position instead of creating a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void clearAll() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
            notifyDataSetChanged();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //Search

    void loadSearchModule() {
        // Tapping the search field shows its cursor, which performSearch hides again after a
        // query.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText) findViewById(R.id.search)).setCursorVisible(true);
            }
        });

        findViewById(R.id.searchNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });


        ((EditText) findViewById(R.id.search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed. Other editor actions return false, so
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });

        findViewById(R.id.startSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((EditText) findViewById(R.id.search)).setFocusable(true);
                ((EditText) findViewById(R.id.search)).setCursorVisible(true);
                // Opening search swaps the toolbar for the search bar, focuses the field and asks
                // for the soft keyboard.
                findViewById(R.id.toolbar).setVisibility(View.GONE);
                findViewById(R.id.searchView).setVisibility(View.VISIBLE);
                EditText editText = (EditText) findViewById(R.id.search);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        findViewById(R.id.closeSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View focusedView = getCurrentFocus();

                // The keyboard is hidden only when some view holds focus; the toolbar is restored
                // either way.
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                findViewById(R.id.searchView).setVisibility(View.GONE);

            }
        });
    }


    void performSearch() {
        // getText().toString() does not return null, so in effect the query only has to be
        // non-empty.
        if (((EditText) findViewById(R.id.search)).getText().toString() != null && ((EditText) findViewById(R.id.search)).getText().toString().length() > 0) {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            Intent searchIntent = new Intent(ProductTabActivity.this, SpecialityStoreWholesalerProductViewActivity.class);
            searchIntent.putExtra("inputSearch", ((EditText) findViewById(R.id.search)).getText().toString());
            // Forwards the incoming "categories" extra under the key "category";
            // getSerializableExtra gives null when that extra is absent.
            searchIntent.putExtra("category", getIntent().getSerializableExtra("categories"));
            ((EditText) findViewById(R.id.search)).setCursorVisible(false);
            ((EditText) findViewById(R.id.search)).setText(null);
            findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            findViewById(R.id.searchView).setVisibility(View.GONE);
            startActivity(searchIntent);
        } else {
            Toast.makeText(this, "Please enter search text !", Toast.LENGTH_SHORT).show();
        }

    }
}
