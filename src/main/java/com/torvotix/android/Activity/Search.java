/*
 * Searches product names across all categories passed in the "category" extra as an ArrayList of
 * Category. onCreate builds the name list, wires the category and subcategory pickers and the
 * search button, then starts loadAllProducts. That method reads each subcategory node in turn,
 * gathers available products into products and sorts them by name when the walk ends. search()
 * filters that list in memory and opens SpecialityStoreWholesalerProductViewActivity with a
 * "Search Results" SubCategory, or shows a toast when nothing matches.
 * getSubCategoriesWithProducts instead reads one chosen node directly and filters it by keyword.
 */
package com.torvotix.android.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvotix.android.DTO.Category;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DTO.SubCategory;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class Search extends ParentActivity {
    TextView category, subCategory;
    ArrayList<Category> categories;
    private AlertDialog mAlertDialog;
    ArrayList<String> categoryList, subCategoryList;
    DatabaseReference databaseReference;
    /**
     * Set by the pickers; they stay null until the user picks a category or subcategory.
     */
    String categoryName = null, subCategoryName = null;
    EditText inputSearch;
    /**
     * Cursor of the load walk: maxSubCategory is the last subcategory index of the current
     * category, refreshed whenever subCategoryIndex is 0.
     */
    int currentCategoryIndex = 0, subCategoryIndex = 0, maxSubCategory = 0;

    /**
     * Accumulates products from every node the walk reads; search() reads it as it stands at that
     * moment.
     */
    ArrayList<Product> products;

    /**
     * Walks categories and subcategories one request at a time, issuing the next request from each
     * callback. The walk ends when currentCategoryIndex has passed the last category.
     */
    void loadAllProducts() {
        Log.i("Value", "Current Cat" + currentCategoryIndex + " Sub Cat" + subCategoryIndex + " maxSub" + maxSubCategory);

        // Reaching categories.size() ends the walk and goes to the sort branch.
        if (currentCategoryIndex < categories.size()) {
            // A category without subcategories has nothing to fetch, so the walk moves on.
            if (categories.get(currentCategoryIndex).subCategories.isEmpty()) {
                currentCategoryIndex++;
                // The skip recurses synchronously, so a run of empty categories deepens the call
                // stack without waiting on any read.
                loadAllProducts();
                return;
            }
            // For example, 3 subcategories give maxSubCategory 2, so indexes 0, 1 and 2 are read
            // before moving to the next category.
            if (subCategoryIndex == 0)
                maxSubCategory = categories.get(currentCategoryIndex).subCategories.size() - 1;

            // Subcategories are stored as plain names, which form the path
            // Products/<category>/<subcategory>.
            databaseReference = Utils.getDatabase().getReference("Products")
                    .child(categories.get(currentCategoryIndex).name).child(categories.get(currentCategoryIndex).subCategories.get(subCategoryIndex));
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // An empty node adds nothing but still lets the walk advance below.
                    if (dataSnapshot.getChildrenCount() > 0) {
                        for (DataSnapshot productSnapshot : dataSnapshot.getChildren()) {

                            Log.e("Image key ", productSnapshot.getKey());
                            Log.e("Image child ", productSnapshot.getValue().toString());
                            Map<String, Object> productMap = (Map<String, Object>) productSnapshot.getValue();

                            // Products are mapped from the snapshot and then overridden by
                            // non-empty raw map fields, and the numeric key becomes the id.
                            Product product = productSnapshot.getValue(Product.class);
                            product.id = Integer.parseInt(productSnapshot.getKey().toString());

                            if (productMap.get("name") != null && !TextUtils.isEmpty(productMap.get("name").toString())) {
                                product.name = productMap.get("name").toString();
                            }
                            if (productMap.get("description") != null && !TextUtils.isEmpty(productMap.get("description").toString())) {
                                product.manufacturer = productMap.get("description").toString();
                            }

                            if (productMap.get("image") != null && !TextUtils.isEmpty(productMap.get("image").toString())) {
                                product.image = productMap.get("image").toString();
                            }

                            if (productMap.get("isDiscounted") != null && !TextUtils.isEmpty(productMap.get("isDiscounted").toString())) {
                                product.isDiscounted = Boolean.parseBoolean(productMap.get("isDiscounted").toString());
                            }

                            if (productMap.get("price") != null && !TextUtils.isEmpty(productMap.get("price").toString())) {
                                product.price = Double.parseDouble(productMap.get("price").toString());
                            }


                            if (productMap.get("quantity") != null && !TextUtils.isEmpty(productMap.get("quantity").toString())) {
                                product.weight_formated = productMap.get("quantity").toString();
                            }
                            // Only products whose available flag is set join the search pool.
                            if (product.available)
                                products.add(product);

                        }

                    }
                    // The next read is issued from inside this callback, so reads run strictly one
                    // after another.
                    if (subCategoryIndex < maxSubCategory) {
                        subCategoryIndex++;
                        loadAllProducts();
                    } else {
                        currentCategoryIndex++;
                        subCategoryIndex = 0;
                        loadAllProducts();
                    }
                }

                // A cancelled read stops the walk at that point and tells the user.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    dismissProgressDialog();
                    showNetworkFailurePopUp(false);
                }
            });
        } else {
            dismissProgressDialog();
            // Sorting happens once, after the last read; it is case-sensitive and uses getName.
            Collections.sort(products, new Comparator<Product>() {
                public int compare(Product o1, Product o2) {

                    return o1.getName().compareTo(o2.getName());
                }
            });

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        products = new ArrayList<>();
        // The unchecked cast expects a non-null list, since the loop below iterates it right away.
        categories = (ArrayList<Category>) getIntent().getSerializableExtra("category");
        inputSearch = (EditText) findViewById(R.id.search);
        category = (TextView) findViewById(R.id.category);
        subCategory = (TextView) findViewById(R.id.subcategory);
        categoryList = new ArrayList<>();
        // categoryList holds names in the same order as categories, which launchCategory relies
        // on.
        for (Category category : categories
                ) {
            categoryList.add(category.name);
        }

        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCategory(categoryList);
            }
        });
        subCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subCategoryList stays null until a category is picked, so the subcategory picker
                // opens only after that.
                if (subCategoryList != null) {

                    launchSubCategory();
                }
            }
        });


        findViewById(R.id.ic_Search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query shows a toast, and only non-empty text runs the in-memory search.
                if (inputSearch.getText() != null) {
                    if (inputSearch.getText().toString().length() > 0) {
                        search();
                    } else {
                        Toast.makeText(Search.this, "Please enter the product to be searched !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Search.this, "Please enter the product to be searched !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dialog stays up until the walk finishes or a read is cancelled.
        showProgressDialog();
        loadAllProducts();
    }


    /**
     * The picked position indexes both categoryNames and categories. This works because categoryList
     * was built from categories in the same order.
     */
    void launchCategory(final ArrayList<String> categoryNames) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Category");

        builder.setItems(categoryNames.toArray(new String[categoryNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // A new category changes the subcategory choices, so the subcategory label is
                // reset to its prompt.
                subCategory.setText("Select Sub Category");
                category.setText(categoryNames.get(position));
                categoryName = categoryNames.get(position);

                subCategoryList = categories.get(position).subCategories;

                mAlertDialog.dismiss();
            }

        });

        // Both pickers share mAlertDialog, so any dialog still showing is dismissed before the new
        // one replaces it.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Requires subCategoryList to be set; the caller in onCreate checks for null first.
     */
    void launchSubCategory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select SubCategory");

        builder.setItems(subCategoryList.toArray(new String[subCategoryList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {

                subCategory.setText(subCategoryList.get(position));
                subCategoryName = subCategoryList.get(position);

                mAlertDialog.dismiss();

            }

        });

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    void getSubCategoriesWithProducts(final String mCategoryName, final String mSubCategoryName, String mKeyword) {

        // The keyword is lowercased and copied to a final local so the callback can read it.
        mKeyword = mKeyword.toLowerCase();
        final String finalKeyword = mKeyword;


        Log.i("Param", mCategoryName + " " + mSubCategoryName + " " + finalKeyword);
        databaseReference = Utils.getDatabase().getReference("Products").child(mCategoryName).child(mSubCategoryName);
        // Read once, so a later change under the node does not open the results screen again.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<Product> products = new ArrayList<Product>();
                if (dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot productSnapshot : dataSnapshot.getChildren()) {

                        Log.e("Image key ", productSnapshot.getKey());
                        Log.e("Image child ", productSnapshot.getValue().toString());
                        Map<String, Object> productMap = (Map<String, Object>) productSnapshot.getValue();

                        // Here the Product is filled only from the raw map, without the object
                        // mapping used in loadAllProducts, so fields absent from the map keep
                        // their defaults.
                        Product product = new Product();
                        product.id = Integer.parseInt(productSnapshot.getKey().toString());

                        if (productMap.get("name") != null && !TextUtils.isEmpty(productMap.get("name").toString())) {
                            product.name = productMap.get("name").toString();
                        }
                        if (productMap.get("description") != null && !TextUtils.isEmpty(productMap.get("description").toString())) {
                            product.manufacturer = productMap.get("description").toString();
                        }

                        if (productMap.get("image") != null && !TextUtils.isEmpty(productMap.get("image").toString())) {
                            product.image = productMap.get("image").toString();
                        }

                        if (productMap.get("isDiscounted") != null && !TextUtils.isEmpty(productMap.get("isDiscounted").toString())) {
                            product.isDiscounted = Boolean.parseBoolean(productMap.get("isDiscounted").toString());
                        }

                        if (productMap.get("price") != null && !TextUtils.isEmpty(productMap.get("price").toString())) {
                            product.price = Double.parseDouble(productMap.get("price").toString());
                        }


                        if (productMap.get("quantity") != null && !TextUtils.isEmpty(productMap.get("quantity").toString())) {
                            product.weight_formated = productMap.get("quantity").toString();
                        }



                        // Matching is a case-insensitive substring test; for example "Rice"
                        // becomes "rice" and matches "Basmati Rice".
                        if (product.name.toLowerCase().contains(finalKeyword))
                            products.add(product);

                    }
                    // The results screen opens whenever the node had children, even if no name
                    // matched; the toast appears only for an empty node.
                    SubCategory subCategory1 = new SubCategory();
                    subCategory1.name = "Search Results";
                    subCategory1.products = products;
                    Intent intent = new Intent(Search.this, SpecialityStoreWholesalerProductViewActivity.class);
                    intent.putExtra("category", mCategoryName);
                    intent.putExtra("subCategory", subCategory1);
                    startActivity(intent);
                } else {
                    Toast.makeText(Search.this, "Sorry no product found !", Toast.LENGTH_SHORT).show();
                }

                // The progress dialog is dismissed after either branch.
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dismissProgressDialog();
                showNetworkFailurePopUp(false);
            }
        });
    }

    /**
     * Runs without a network call, filtering the products gathered by loadAllProducts; for example
     * "oil" matches "Olive Oil".
     */
    void search() {
        ArrayList<Product> searchProducts = new ArrayList<>();
        String input = inputSearch.getText().toString().toLowerCase();
        for (Product product : products) {
            if (product.name.toLowerCase().contains(input)) {
                searchProducts.add(product);
            }
        }
        if (searchProducts.size() > 0) {
            SubCategory subCategory = new SubCategory();
            subCategory.name = "Search Results";
            subCategory.products = searchProducts;
            Intent intent = new Intent(Search.this, SpecialityStoreWholesalerProductViewActivity.class);
            // Passes the picked category name, which is null if no category was chosen.
            intent.putExtra("category", categoryName);
            intent.putExtra("subCategory", subCategory);
            startActivity(intent);
        } else {
            Toast.makeText(Search.this, "No Product Found !", Toast.LENGTH_SHORT).show();
        }
    }
}
