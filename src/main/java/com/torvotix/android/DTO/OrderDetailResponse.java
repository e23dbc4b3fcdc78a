/*
 * Holds one order's customer name, total, date, phone and shipping method, together with its line
 * items and its status histories.
 */
package com.torvotix.android.DTO;

import java.util.ArrayList;

public class OrderDetailResponse {
    public String firstname, lastname, total, date_added, telephone, shipping_method;
    public ArrayList<OrderDetailProduct> products;
    public ArrayList<Histories> histories;

    @Override
    public String toString() {
        // Leaves histories out; products print through OrderDetailProduct's inherited Object
        // toString, so each shows a class name and hash code rather than its fields.
        return "OrderDetailResponse{" +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", total='" + total + '\'' +
                ", date_added='" + date_added + '\'' +
                ", telephone='" + telephone + '\'' +
                ", shipping_method='" + shipping_method + '\'' +
                ", products=" + products +
                '}';
    }
}
