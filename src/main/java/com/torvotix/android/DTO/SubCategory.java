/*
 * Extends Category with its own product list and an isResponseReceived flag.
 */
package com.torvotix.android.DTO;

import java.util.ArrayList;

public class SubCategory extends Category {

    /**
     * These hide Category's same-named fields, so Category.toString and any Category-typed
     * reference read the parent's copies instead.
     */
    public int category_id;
    public String name, image;
    public ArrayList<Product> products;
    public boolean isResponseReceived;

    public SubCategory() {
    }

    public SubCategory(int category_id, String name, String image) {
        this.category_id = category_id;
        this.name = name;
        this.image = image;
    }
}
