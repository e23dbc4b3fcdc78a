/*
 * Summarizes one order: id, customer name, status, date, total kept as text, and the product count
 * as an int.
 */
package com.torvotix.android.DTO;

public class Order {

    public int order_id;
    public String name, status, date_added, total;
    public int products;

    @Override
    public String toString() {
        // Quotes only the string fields, so a null one prints as 'null' inside quotes while
        // order_id and products print bare.
        return "Order{" +
                "order_id=" + order_id +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", date_added='" + date_added + '\'' +
                ", total='" + total + '\'' +
                ", products=" + products +
                '}';
    }
}
