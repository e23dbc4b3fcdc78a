/*
 * Lists the subcategories of the category passed in the intent, with their products read live from
 * the database under Products/<category name>. onCreate gates loading by login state and category
 * name. A name containing "Whole" loads only for a logged-in user whose wholesaler status is
 * "approved"; other such users get a toast and the screen finishes. A name containing "Special"
 * loads for anyone, and any other name loads nothing. Each database change rebuilds the list,
 * gives each subcategory the image at its position in the intent's image list, and sets a new
 * adapter; tapping a row opens the product screen with the category and the chosen subcategory.
 */
package com.torvotix.android.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torvotix.android.Adapter.ListSubCategoryAdapter;
import com.torvotix.android.DTO.Category;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DTO.SubCategory;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.R;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;

public class ListSubCategories extends ParentActivity {
    ArrayList<SubCategory> subCategories;
    ListSubCategoryAdapter listSubCategoryAdapter ;
    Category category;
    /**
     * Images from the intent, matched to subcategories by index: the i-th subcategory gets
     * images.get(i).
     */
    ArrayList<String> images;
    /**
     * Local store read for login status and saved user credentials.
     */
    DBOperation dbOperation = null;
    ListView listView ;
    /**
     * Both the reference and the listener are kept so onDestroy can unregister; they stay null
     * when loading never started.
     */
    DatabaseReference databaseReference;
    ValueEventListener subCategoryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_sub_categories);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dbOperation = new DBOperation(this);

        // Neither extra is null-checked; a missing category throws at category.name below.
        images = (ArrayList<String>)getIntent().getSerializableExtra("images");
        category = (Category)getIntent().getSerializableExtra("category");
        getSupportActionBar().setTitle(category.name);

        listView =(ListView)findViewById(R.id.listView);
        // Only login status 1 takes the logged-in branch; any other value takes the logged-out
        // branch.
        if(dbOperation.getUserLoginStatus()==1) {
            // "Whole" is tested before "Special", so a name containing both follows the wholesaler
            // rules.
            if (category.name.contains("Whole")) {
                String wholesalerStatus = dbOperation.getUserCred().wholesalerStatus;
                // Exact string match: "approved" loads, "requested" reports not approved, and any
                // other value asks the user to become a wholesaler; all but the first finish the
                // screen.
                if (wholesalerStatus.equals("approved")) {
                    getSubCategoriesWithProducts();

                } else if (wholesalerStatus.equals("requested")) {
                    Toast.makeText(this, "Your Status as wholesaler not approved", Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    Toast.makeText(this, "Please login or become wholesaler to view  this section ! ", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (category.name.contains("Special")) {
                getSubCategoriesWithProducts();
            }
        }
            else{
                if (category.name.contains("Whole")) {
                    Toast.makeText(this, "Please login and become wholesaler to view  this section ! ", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (category.name.contains("Special")) {
                    getSubCategoriesWithProducts();
                }

            }


    }
    void getSubCategoriesWithProducts(){
        // Created once per load and cleared at the start of each callback, so repeated changes do
        // not append duplicates.
        subCategories = new ArrayList<>();

        databaseReference = Utils.getDatabase().getReference("Products").child(category.name);
        // This listener stays registered until onDestroy and fires again on every change under
        // the node, rebuilding the list and the adapter each time.
        subCategoryListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                subCategories.clear();
                // Each child of the category node is one subcategory named by its key, and each of
                // its children is one product.
                for (DataSnapshot mainSnapShot : dataSnapshot.getChildren()) {
                    SubCategory subCategoryChild = new SubCategory();
                    subCategoryChild.name = mainSnapShot.getKey().toString();
                    ArrayList<Product> products = new ArrayList<>();

                    for (DataSnapshot productSnapShot : mainSnapShot.getChildren()) {
                        Log.e("Image key ",productSnapShot.getKey());
                        Log.e("Image child ",productSnapShot.getValue().toString());
                        Map<?,?> productValues = (Map) productSnapShot.getValue();
                        Product product = new Product();
                        // Product keys must be numeric; a non-numeric key throws
                        // NumberFormatException.
                        product.id = Integer.parseInt(productSnapShot.getKey().toString());

                        // Missing keys and empty strings are skipped. "description" is stored as
                        // manufacturer and "quantity" as weight_formated.
                        if(productValues.get("name") != null && !TextUtils.isEmpty(productValues.get("name").toString())){

                            product.name =  productValues.get("name").toString();
                        }

                        if(productValues.get("image") != null && !TextUtils.isEmpty(productValues.get("image").toString())){

                            product.image =  productValues.get("image").toString();
                        }

                        if(productValues.get("description") != null && !TextUtils.isEmpty(productValues.get("description").toString())){

                            product.manufacturer =  productValues.get("description").toString();
                        }

                        if(productValues.get("isDiscounted") != null && !TextUtils.isEmpty(productValues.get("isDiscounted").toString())){

                            // Boolean.parseBoolean gives true only for "true" in any case; any
                            // other text gives false.
                            product.isDiscounted =  Boolean.parseBoolean(productValues.get("isDiscounted").toString());
                        }

                        if(productValues.get("price") != null && !TextUtils.isEmpty(productValues.get("price").toString())){

                            // The price is parsed from its text form, so a non-numeric price
                            // throws NumberFormatException.
                            product.price =  Double.parseDouble(productValues.get("price").toString());
                        }

                        if(productValues.get("quantity") != null && !TextUtils.isEmpty(productValues.get("quantity").toString())){

                            product.weight_formated =  productValues.get("quantity").toString();
                        }
                        products.add(product);
                    }

                    subCategoryChild.products = products;
                    subCategories.add(subCategoryChild);
                    // Reassigns images to every subcategory collected so far on each pass, e.g.
                    // after the third one, images 0, 1 and 2 go to subcategories 0, 1 and 2. The
                    // list needs at least as many images as subcategories.
                    int i = 0;
                    for (SubCategory subCategory: subCategories) {
                        subCategory.image = images.get(i);
                        i++;
                    }


                }
                dismissProgressDialog();
                // A fresh adapter is built on every change rather than updating the old one.
                listSubCategoryAdapter = new ListSubCategoryAdapter(ListSubCategories.this,subCategories);
                listView.setAdapter(listSubCategoryAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The position indexes the same list the adapter was built from.
                        SubCategory subCategorySelected = subCategories.get(position);
                        Intent intent = new Intent(ListSubCategories.this, SpecialityStoreWholesalerProductViewActivity.class);

                        intent.putExtra("category", category);

                        intent.putExtra("subCategory", subCategorySelected);

                        startActivity(intent);

                    }
                });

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
        // The null check covers the paths that finish or load nothing, where no listener was
        // registered.
        if (subCategoryListener != null) {
            databaseReference.removeEventListener(subCategoryListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling.
        finish();
    }
}
