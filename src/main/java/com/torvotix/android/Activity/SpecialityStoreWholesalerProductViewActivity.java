/*
 * Shows products in scrollable tabs, either one sub-category handed in by the starting Intent or
 * the results of a name search across every sub-category of the given categories, read from the
 * Firebase "Products" tree. onCreate reads the extras, wires the cart and search views, then
 * either builds the tabs at once or starts loadAllProducts. loadAllProducts reads one sub-category
 * at a time, and each read's callback starts the next, tracked by the fields currentCategoryIndex,
 * subCategoryIndex and maxSubCategory. Matches build up in products, which end in a single "Search
 * Results" tab built by setProductFragments. performSearch resets those fields and the list before
 * restarting the walk.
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
import android.support.v7.app.AlertDialog;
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
import com.torvotix.android.Fragment.ProductFragmentSpecial;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SpecialityStoreWholesalerProductViewActivity extends ParentActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    ArrayList<String> categoryList;
    ArrayList<String> subCategoryList;
    ArrayList<Category> categories;
    ArrayList<SubCategory> subCategories;
    /**
     * Receives the search matches during a walk; replaced with a new list in onCreate and in
     * performSearch before each walk.
     */
    ArrayList<Product> products;
    ArrayList<Product> productList;

    int subcategoriesSize = 0;
    int position = 0;
    String inputSearch = null, categoryName = null, subCategoryName = null;
    /**
     * Cursor of the walk: currentCategoryIndex points into categories, subCategoryIndex into that
     * category's subCategories, and maxSubCategory holds the last valid index of the latter, set
     * when subCategoryIndex is 0.
     */
    int currentCategoryIndex = 0, subCategoryIndex = 0, maxSubCategory = 0;
    TextView category, subCategory;
    private WebServices.GetProductsForCategory getProductsForCategory;
    /**
     * Holds the last fragment created by setProductFragments; cleared in onDestroy.
     */
    private ProductFragmentSpecial productFragment;
    private WebServices.CategoryService mCategoryService;
    private AlertDialog mAlertDialog;
    DBOperation dbOperation;
    TextView cartCount, cartAmount;

    /**
     * Refreshes the cart badge and total from the local DBOperation store, creating it if needed;
     * cartCount and cartAmount must already have been found in onCreate, or the setText calls
     * fail.
     */
    public void invalidateViews() {
        if (dbOperation == null) {
            dbOperation = new DBOperation(this);
        }
        cartCount.setText("" + dbOperation.getCartCount());
        // The amount is shown with a rupee sign in front of the stored total.
        cartAmount.setText("₹" + dbOperation.getCartAmount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        productFragment = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_tab_speciality);
        findViewById(R.id.categoryName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        inputSearch = getIntent().getStringExtra("inputSearch");
        // A search start hands in the category list. A "subCategory" start hands in the products to
        // show, with its category (searched by a new search here) or a name.
        SubCategory givenSubCategory = (SubCategory) getIntent().getSerializableExtra("subCategory");
        Serializable categoryExtra = getIntent().getSerializableExtra("category");
        // Without a sub-category, the category extra is read as the whole category list to search.
        if (givenSubCategory == null) {
            categories = (ArrayList<Category>) categoryExtra;
        } else {
            categories = new ArrayList<>();
            // The instanceof check means a missing or non-Category extra leaves categories empty,
            // so a later search ends at once with "No products found".
            if (categoryExtra instanceof Category) {
                categories.add((Category) categoryExtra);
            }
        }
        categoryList = new ArrayList<>();
        dbOperation = new DBOperation(this);
        ((TextView) findViewById(R.id.categoryName)).setText(givenSubCategory != null ? givenSubCategory.name : "Product with '" + inputSearch + "'");
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        cartAmount = (TextView) findViewById(R.id.cartAmount);
        cartCount = (TextView) findViewById(R.id.TextView_cart_count);
        // With items in the cart, a logged-in user (status 1) goes to the cart and anyone else to
        // sign-in; an empty cart shows an indefinite snackbar instead.
        cartCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dbOperation.getCartCount() > 0) {
                    if (dbOperation.getUserLoginStatus() == 1) {
                        startActivity(new Intent(SpecialityStoreWholesalerProductViewActivity.this, CartActivity.class));
                    } else {
                        startActivity(new Intent(SpecialityStoreWholesalerProductViewActivity.this, SignInActivity.class));
                    }
                } else {
                    Snackbar.make(findViewById(R.id.TextView_cart_count), "NO products in the CART", Snackbar.LENGTH_INDEFINITE).setAction("Action", null).show();
                }
            }
        });
        // The search bar is wired before any products load, so a new search works in both start
        // modes.
        loadSearchModule();
        // products must exist before loadAllProducts, because its callbacks add to this list.
        products = new ArrayList<>();
        if (givenSubCategory != null) {
            invalidateViews();
            // One tab for the given sub-category; setProductFragments sorts its product list in
            // place.
            setProductFragments(Collections.singletonList(givenSubCategory), 0);
        } else {
            // The dialog stays up until the walk ends or a read is cancelled.
            showProgressDialog();
            loadAllProducts();
        }
    }

    /**
     * Builds one tab per non-null sub-category whose products list is non-null; others are
     * skipped, so tab indexes can differ from indexes in the list passed in. An existing adapter
     * is cleared and reused rather than replaced.
     */
    private void setProductFragments(List<SubCategory> subCategories, int tabPosition) {
        if (subCategories == null) {
            subCategories = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        } else {
            mAdapter.clearAll();
        }
        for (SubCategory subCategory : subCategories) {
            if (subCategory != null) {
                productFragment = new ProductFragmentSpecial();
                List<Product> products = subCategory.products;
                if (products != null) {
                    // Sorts the caller's list in place with String.compareTo, which is
                    // case-sensitive: "Zinc" comes before "apple".
                    Collections.sort(products, new Comparator<Product>() {
                        @Override
                        public int compare(final Product product1, final Product product2) {
                            return product1.name.compareTo(product2.name);
                        }
                    });
                    productFragment.mProducts = products;
                    mAdapter.addFragment(productFragment, (subCategory).name);
                }
            }
        }
        mViewPager.setAdapter(mAdapter);
        // The tab strip is linked to the pager only when there is at least one tab.
        if (mAdapter.getCount() > 0) {
            mTabLayout.setupWithViewPager(mViewPager);
        }
        // tabPosition refers to the tabs actually added, not to the input list.
        mViewPager.setCurrentItem(tabPosition);
        mViewPager.invalidate();
        mTabLayout.invalidate();
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Keeps fragments and their titles in two parallel lists; addFragment and clearAll change both
     * together, so index i of one always matches index i of the other, which getPageTitle relies
     * on.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * notifyDataSetChanged lets the pager drop pages that no longer exist.
         */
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

    /**
     * Reference of the most recent read in the walk, overwritten at each step.
     */
    DatabaseReference databaseReference;

    // Walks the categories one sub-category at a time, each callback triggering the next load,
    // and shows the matching products once the walk is done.
    void loadAllProducts() {
        Log.i("Value", "Current Cat" + currentCategoryIndex + " Sub Cat" + subCategoryIndex + " maxSub" + maxSubCategory);
        // The walk ends once currentCategoryIndex has passed the last category; only then are the
        // progress dialog dismissed and the results shown.
        if (currentCategoryIndex < categories.size()) {
            // A category without sub-categories has nothing to fetch, so the walk moves on.
            if (categories.get(currentCategoryIndex).subCategories.isEmpty()) {
                currentCategoryIndex = currentCategoryIndex + 1;
                loadAllProducts();
                return;
            }
            if (subCategoryIndex == 0) {
                // For a category with three sub-categories this gives 2, so indexes 0, 1 and 2 are
                // read before the walk moves to the next category.
                maxSubCategory = categories.get(currentCategoryIndex).subCategories.size() - 1;
            }
            // Reads the node Products/<category name>/<sub-category entry>.
            databaseReference = Utils.getDatabase().getReference("Products").child(categories.get(currentCategoryIndex).name).child(categories.get(currentCategoryIndex).subCategories.get(subCategoryIndex));
            // A single-value listener delivers one snapshot and then detaches, so each step reads
            // once.
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getChildrenCount() > 0) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            Log.e("Image key ", snapshot.getKey());
                            Log.e("Image child ", snapshot.getValue().toString());
                            Map<?, ?> valueMap = (Map<?, ?>) snapshot.getValue();
                            Product product = snapshot.getValue(Product.class);
                            // The snapshot key becomes the numeric product id; a non-numeric key
                            // makes parseInt throw.
                            product.id = Integer.parseInt(snapshot.getKey().toString());
                            // Map values that are present and not empty overwrite what
                            // getValue(Product.class) filled in. "description" lands in
                            // manufacturer and "quantity" in weight_formated.
                            if (valueMap.get("name") != null && !TextUtils.isEmpty(valueMap.get("name").toString()))
                                product.name = valueMap.get("name").toString();
                            // An empty or missing field leaves whatever getValue(Product.class)
                            // set.
                            if (valueMap.get("description") != null && !TextUtils.isEmpty(valueMap.get("description").toString()))
                                product.manufacturer = valueMap.get("description").toString();
                            if (valueMap.get("image") != null && !TextUtils.isEmpty(valueMap.get("image").toString()))
                                product.image = valueMap.get("image").toString();
                            if (valueMap.get("isDiscounted") != null && !TextUtils.isEmpty(valueMap.get("isDiscounted").toString()))
                                product.isDiscounted = Boolean.parseBoolean(valueMap.get("isDiscounted").toString());
                            // The price text must parse as a double, or parseDouble throws.
                            if (valueMap.get("price") != null && !TextUtils.isEmpty(valueMap.get("price").toString()))
                                product.price = Double.parseDouble(valueMap.get("price").toString());
                            if (valueMap.get("quantity") != null && !TextUtils.isEmpty(valueMap.get("quantity").toString()))
                                product.weight_formated = valueMap.get("quantity").toString();
                            // Only available products whose name contains the search text,
                            // ignoring case, are kept: "Basmati Rice" matches a search for "ric".
                            if (product.available) {
                                if (product.name.toLowerCase().contains(inputSearch.toLowerCase())) {
                                    products.add(product);
                                }
                            }
                        }
                    }
                    // Advances the cursor and starts the next read. With maxSubCategory 2, after
                    // index 2 the category index moves on and subCategoryIndex goes back to 0, so
                    // the next call recomputes maxSubCategory for the new category.
                    if (subCategoryIndex < maxSubCategory) {
                        subCategoryIndex = subCategoryIndex + 1;
                        loadAllProducts();
                    } else {
                        currentCategoryIndex = currentCategoryIndex + 1;
                        subCategoryIndex = 0;
                        loadAllProducts();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a cancelled read the walk stops, no further reads start, and the matches
                    // gathered so far are not shown.
                    dismissProgressDialog();
                    showNetworkFailurePopUp(false);
                }
            });
        } else {
            // The walk is over: every category has been passed.
            dismissProgressDialog();
            if (products != null && products.size() > 0) {
                Collections.sort(products, new Comparator<Product>() {
                    @Override
                    public int compare(final Product one, final Product other) {
                        return one.getName().compareTo(other.getName());
                    }
                });
                // All matches go into one tab titled "Search Results".
                SubCategory subCategory = new SubCategory();
                subCategory.name = "Search Results";
                subCategory.products = products;
                subCategories = new ArrayList<>();
                subCategories.add(subCategory);
                invalidateViews();
                setProductFragments(subCategories, 0);
            } else {
                // With no matches, the tabs already on screen stay as they were.
                Toast.makeText(SpecialityStoreWholesalerProductViewActivity.this, "No products found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wires the search bar: startSearch swaps the toolbar for the search view, closeSearch swaps
     * back, and the search button or the keyboard's search action runs performSearch.
     */
    void loadSearchModule() {
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText) findViewById(R.id.search)).setCursorVisible(true);
            }
        });
        findViewById(R.id.searchNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });
        ((EditText) findViewById(R.id.search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action runs a search; returning false for other
                // actions lets the system handle them.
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
                // Shows the search view in place of the toolbar, focuses the field and asks for
                // the soft keyboard.
                findViewById(R.id.toolbar).setVisibility(View.GONE);
                findViewById(R.id.searchView).setVisibility(View.VISIBLE);
                final EditText searchET = (EditText) findViewById(R.id.search);
                searchET.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchET, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        findViewById(R.id.closeSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden only when some view has focus; the clicked view's window
                // token is used to hide it.
                View v = getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                findViewById(R.id.searchView).setVisibility(View.GONE);
            }
        });
        ((EditText) findViewById(R.id.search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Starts a new search from the text in the search field, or shows a toast when the field is
     * empty.
     */
    void performSearch() {
        // The list is replaced before the emptiness check, so even an empty search drops earlier
        // matches; tabs already shown keep the old list they were given.
        products = new ArrayList<>();
        // The text is saved here because the field is cleared before the walk reads inputSearch.
        inputSearch = ((EditText) findViewById(R.id.search)).getText().toString();
        if (((EditText) findViewById(R.id.search)).getText().toString() != null && ((EditText) findViewById(R.id.search)).getText().toString().length() > 0) {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            ((TextView) findViewById(R.id.categoryName)).setText("Product with '" + inputSearch + "'");
            ((EditText) findViewById(R.id.search)).setCursorVisible(false);
            ((EditText) findViewById(R.id.search)).setText(null);
            findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            findViewById(R.id.searchView).setVisibility(View.GONE);
            // Resetting the cursor makes the walk start at the first category; without it, a
            // second search would begin past the end and report results at once.
            currentCategoryIndex = 0;
            subCategoryIndex = 0;
            maxSubCategory = 0;
            // The dialog is dismissed at the end of the walk in loadAllProducts or when a read is
            // cancelled.
            showProgressDialog();
            loadAllProducts();
        } else {
            Toast.makeText(SpecialityStoreWholesalerProductViewActivity.this, "Please enter search text !", Toast.LENGTH_SHORT).show();
        }
    }
}
