/*
 * Pairs a product id with a quantity in two public, mutable int fields.
 */
package com.torvotix.android.DTO;

public class CartDTO {

    public int product_id;
    public int quantity;
}
