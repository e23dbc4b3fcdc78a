/*
 * Has the same shape as OrderListResponse: a success flag and an OrderList.
 */
package com.torvotix.android.DTO;

public class OrderResponse {
    public boolean success;
    public OrderList data;
}
