/*
 * Describes a category by id, position, name, image and availability, with child categories nested
 * in categories and sub-category names kept as strings in subCategories; Serializable lets a whole
 * nested tree be serialized at once.
 */
package com.torvotix.android.DTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Category implements Serializable {

    public int category_id, position;
    public String name, image;
    public boolean isAvailable;
    public ArrayList<String> subCategories;
    public List<Category> categories;


    @Override
    public String toString() {
        // Leaves out position and isAvailable, and prints each nested category through its own
        // toString, recursively.
        return "Category{" +
                "category_id=" + category_id +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", subCategories=" + subCategories +
                ", categories=" + categories +
                '}';
    }
}
