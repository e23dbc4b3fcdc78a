/*
 * Pairs a success flag with an OrderList of order summaries.
 */
package com.torvotix.android.DTO;

public class OrderListResponse {
    public boolean success;
    public OrderList data;
}
