/*
 * Adds the order detail payload to BasicResponse's success flag and error.
 */
package com.torvotix.android.DTO;

public class OrderDetail extends BasicResponse {

    public OrderDetailResponse data;
}
