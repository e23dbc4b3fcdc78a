/*
 * Reads the whole "Products" tree from the Firebase database and regroups it as a list of
 * subcategories: one per top-level key, each holding a Product for every child key under it. The
 * listener stays registered, so each change at that location rebuilds subCategories from scratch.
 * The progress dialog from ParentActivity is dismissed after each rebuild.
 */
package com.torvotix.android.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torvotix.android.DTO.Product;
import com.torvotix.android.DTO.SubCategory;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;

public class SearchActivity extends ParentActivity  {
    /**
     * Holds one entry per top-level child of "Products", in the order the snapshot returns them.
     * It is rebuilt on every data change.
     */
    ArrayList<SubCategory> subCategories;

    DatabaseReference databaseReference;
    ArrayList<Product> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }
    void loadProducts() {
    }

    void getSubCategoriesWithProducts() {

        subCategories = new ArrayList<SubCategory>();
        databaseReference = Utils.getDatabase().getReference("Products");
        // addValueEventListener keeps listening after the first read, so the callback below runs
        // again on every change until the listener is removed.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated, so the list starts empty each time.
                subCategories.clear();

                Iterable<DataSnapshot> mainchilds=dataSnapshot.getChildren();
                for (DataSnapshot mainSnapShot:mainchilds)
                {
                    SubCategory subCategoryChild= new SubCategory();
                    // The child's key becomes the subcategory name as it stands.
                    subCategoryChild.name = mainSnapShot.getKey().toString();
                    ArrayList<Product> products = new ArrayList<Product>();
                    Iterable<DataSnapshot> child=mainSnapShot.getChildren();

                    for (DataSnapshot productSnapshot:child) {
                        Log.e("Image key ", productSnapshot.getKey());
                        Log.e("Image child ", productSnapshot.getValue().toString());
                        // Each product node must hold child fields, because its value is cast to a
                        // Map of field name to value.
                        Map<?, ?> value = (Map) productSnapshot.getValue();
                        Product product = new Product();

                        // Product keys must be numeric strings. Key "42" gives id 42, while a
                        // non-numeric key throws NumberFormatException and ends this callback
                        // before the dialog is dismissed.
                        product.id = Integer.parseInt(productSnapshot.getKey().toString());
                        // A missing or empty name leaves product.name at its default.
                        if (value.get("name") != null && !TextUtils.isEmpty(value.get("name").toString())) {
                            product.name = value.get("name").toString();
                        }
                        products.add(product);

                    }
                    subCategoryChild.products = products;
                    subCategories.add(subCategoryChild);
                }

                dismissProgressDialog();

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
            }
        });

    }

}
