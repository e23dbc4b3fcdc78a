/*
 * Wraps a list of Order summaries; toString delegates to each Order's own toString.
 */
package com.torvotix.android.DTO;

import java.util.ArrayList;

public class OrderList {

    public ArrayList<Order> orders;

    @Override
    public String toString() {
        return "OrderList{" +
                "orders=" + orders +
                '}';
    }
}
