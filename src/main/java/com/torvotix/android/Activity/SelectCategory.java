/*
 * Shows the categories passed in the launching Intent as an expandable list, with each category's
 * subcategory names as children. Tapping a child records the chosen category and subcategory.
 * After that, each change to the search box runs a Firebase query for product names under
 * Products/category/subcategory that start with the typed text. When a reply arrives and the box
 * still holds the same text, its products are parsed into one "Search Results" SubCategory and
 * handed to SpecialityStoreWholesalerProductViewActivity. Until a child has been tapped, typing
 * does nothing.
 */
package com.torvotix.android.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.torvotix.android.DTO.Category;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DTO.SubCategory;
import com.torvotix.android.R;
import com.torvotix.android.Util.ExpandableListAdapter;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCategory extends ParentActivity {
    ArrayList<Category> categories;

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    DatabaseReference databaseReference;
    ArrayList<SubCategory> subCategories;
    EditText inputSearch;
    /**
     * Set by the child click listener and read by the search box listener. Both stay null until
     * the first child tap.
     */
    String categoryName=null;
    String categorySub=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        expListView =(ExpandableListView) findViewById(R.id.lvExp);
        // The "category" extra must hold an ArrayList of Category, because the list is used right
        // away by the log line and the loop below.
        categories= (ArrayList<Category>) getIntent().getSerializableExtra("category");
        inputSearch=(EditText)findViewById(R.id.search);
        Log.i("categories",categories.toString());
        listDataHeader=new ArrayList<>();
        listDataChild=new HashMap<>();
        for (Category category : categories )
        {
            String catName = category.name;
            listDataHeader.add(catName);
            // A category with a null or empty subcategory list gets a header but no entry in
            // listDataChild, so its group shows no children.
            if(category.subCategories!=null&&category.subCategories.size()>0){
                // Entries are keyed by name, so two categories with the same name share one slot
                // and the later list replaces the earlier one.
                listDataChild.put(catName,category.subCategories);
            }
        }
        Log.i("Data",listDataChild.toString());
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);
        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves the click to the list itself, so the group still expands
                // and collapses.
                return false;
            }
        });

        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                Toast.makeText(getApplicationContext(),
                        listDataHeader.get(groupPosition) + " Expanded",
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                Toast.makeText(getApplicationContext(),
                        listDataHeader.get(groupPosition) + " Collapsed",
                        Toast.LENGTH_SHORT).show();

            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                categoryName = listDataHeader.get(groupPosition);
                // Only groups that have an entry in listDataChild show children to click, so this
                // lookup finds a list.
                categorySub = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                // Returning false does not consume the click, so the list's own handling still
                // runs.
                return false;
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                SelectCategory.this.getSubCategoriesWithProducts(categoryName,categorySub,cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }
    void getSubCategoriesWithProducts(final String category,String subCategory,final String searchString) {

        // Nothing to search until a subcategory has been picked
        if (category == null || subCategory == null) {
            return;
        }

        subCategories = new ArrayList<SubCategory>();
        // The path is built fresh from the current pick on each call, so tapping another child
        // redirects the next search.
        databaseReference = Utils.getDatabase().getReference("Products").child(category).child(subCategory);
        // The query sorts by the name field and keeps names from searchString up to searchString
        // followed by U+F8FF, a code point above common characters. For "ap" this keeps "apple"
        // and "apricot" but not "banana". Ordering is by raw string, so "Apple" is not matched.
        Query query = databaseReference.orderByChild("name").startAt(searchString).endAt(searchString + "\uf8ff");
        // One read per keystroke. Only the answer for the text still in the box opens the product
        // view.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // For example, typing "a", "ap", "app" sends three queries. A reply for "ap" that
                // arrives after the box holds "app" returns here without opening anything.
                if (!searchString.equals(inputSearch.getText().toString())) {
                    return;
                }

                final ArrayList<Product> products = new ArrayList<Product>();
                        Iterable<DataSnapshot> child=dataSnapshot.getChildren();

                        for (DataSnapshot productSnapshot:child) {
                            Log.e("Image key ", productSnapshot.getKey());
                            Log.e("Image child ", productSnapshot.getValue().toString());
                            Map<?, ?> value = (Map) productSnapshot.getValue();
                            Product product = new Product();

                            // Each key must parse as an int. Missing or empty fields keep their
                            // defaults.
                            product.id = Integer.parseInt(productSnapshot.getKey().toString());
                            if (value.get("name") != null && !TextUtils.isEmpty(value.get("name").toString())) {
                                product.name = value.get("name").toString();
                            }
                            if(value.get("description") != null && !TextUtils.isEmpty(value.get("description").toString())){
                                // The description field is stored as the product's manufacturer,
                                // and quantity is stored as weight_formated further down.
                                product.manufacturer=value.get("description").toString();
                            }
                            if(value.get("image") != null && !TextUtils.isEmpty(value.get("image").toString())){
                                product.image=value.get("image").toString();
                            }
                            if(value.get("isDiscounted") != null && !TextUtils.isEmpty(value.get("isDiscounted").toString())){
                                // parseBoolean gives true only for "true" in any letter case. Any
                                // other non-empty text becomes false.
                                product.isDiscounted=Boolean.parseBoolean(value.get("isDiscounted").toString());
                            }
                            if(value.get("price") != null && !TextUtils.isEmpty(value.get("price").toString())){
                                // A price such as "2.50" becomes 2.5. Text that is not a number
                                // throws NumberFormatException.
                                product.price=Double.parseDouble(value.get("price").toString());
                            }
                            if(value.get("quantity") != null && !TextUtils.isEmpty(value.get("quantity").toString())){
                                product.weight_formated=value.get("quantity").toString();
                            }
                            products.add(product);

                        }
                SubCategory subCategoryChild= new SubCategory();
                // All matches go into one synthetic subcategory under a fixed label, whatever
                // subcategory was searched.
                subCategoryChild.name = "Search Results";
                subCategoryChild.products = products;
                Intent intent = new Intent(SelectCategory.this,SpecialityStoreWholesalerProductViewActivity.class);
                intent.putExtra("category",category);
                // The product view receives the parsed results under "subCategory" and the
                // category name under "category". An empty match list still opens it.
                intent.putExtra("subCategory",subCategoryChild);
                startActivity(intent);
                dismissProgressDialog();

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                dismissProgressDialog();
                showNetworkFailurePopUp(false);
            }
        });

    }


}
