/*
 * Holds one ordered line item; quantity, price and total are kept as strings, not numbers.
 */
package com.torvotix.android.DTO;

public class OrderDetailProduct {

    public String name, model, quantity, price, total;
}
