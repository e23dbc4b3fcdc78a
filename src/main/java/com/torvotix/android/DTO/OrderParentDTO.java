/*
 * Holds the order fields that subclasses share: ids, dates, customer, delivery and coupon details
 * as strings, and money amounts as doubles.
 */
package com.torvotix.android.DTO;

import java.io.Serializable;

public class OrderParentDTO implements Serializable {

    public String orderId, orderPlacedDate, userId, username, mobileNo, status, deliveryDate, timeSlot, address, pincode, couponApplied,
            payType, deliveryType, key, filter;
    public double productAmount = 0, deliveryCharges = 0, totalAmount = 0, couponDiscount = 0;
    public boolean isCouponApplied = false;

    /**
     * Starts every order with payType "cod"; all four amounts begin at 0 and isCouponApplied at
     * false.
     */
    public OrderParentDTO() {
        payType = "cod";
    }
}
