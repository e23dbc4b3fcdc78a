/*
 * Pairs a product id and quantity, set through its constructor and visible only within the
 * package.
 */
package com.torvotix.android.DTO;

public class CartProduct {

    int product_id, quantity;

    public CartProduct(int product_id, int quantity) {
        this.product_id = product_id;
        this.quantity = quantity;
    }
}
