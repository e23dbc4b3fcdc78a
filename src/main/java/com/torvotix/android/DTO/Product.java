/*
 * Describes a product with its catalog details, price, weight and cart state such as qty and
 * totalPrice; Serializable lets it travel inside OrderFirebase's product list.
 */
package com.torvotix.android.DTO;

import java.io.Serializable;

public class Product implements Serializable {

    public int id;
    public int qty;
    public String name, manufacturer, image, weight_class, price_formated, description,weight_formated;
    public double weight, price, fakePrice, total;
    public boolean isDiscounted;
    public boolean available;
    public boolean visible;
    public double totalPrice;

    /**
     * Starts a product with qty 0, not discounted, available and visible, and totalPrice 0.
     */
    public Product() {
        qty = 0;
        isDiscounted = false;
        available = true;
        visible = true;
        totalPrice = 0;
    }

    /**
     * Sets the catalog fields from its arguments and the same flag defaults as the empty
     * constructor; image, description, fakePrice, total and totalPrice keep Java defaults (null or
     * 0.0).
     */
    public Product(int id, String name, String manufacturer, double weight, String weight_class, double price, String price_formated) {
        this.id = id;
        this.name = name;
        this.manufacturer = manufacturer;
        this.weight = weight;
        this.weight_class = weight_class;
        this.price = price;
        this.price_formated = price_formated;
        this.available = true;
        this.visible = true;
        this.qty = 0;
        this.isDiscounted = false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    @Override
    public String toString() {
        // Omits description, fakePrice, total, totalPrice, weight_formated and all boolean flags.
        return "Product{" +
                "id=" + id +
                ", qty=" + qty +
                ", name='" + name + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", image='" + image + '\'' +
                ", weight=" + weight +
                ", weight_class='" + weight_class + '\'' +
                ", price=" + price +
                ", price_formated='" + price_formated + '\'' +
                '}';
    }
}
