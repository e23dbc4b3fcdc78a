/*
 * Defaults the shipping method to "free.free", which can be reassigned, and fixes the comment.
 */
package com.torvotix.android.DTO;

public class ShippingMethod {

    public String shipping_method = "free.free";
    public final String comment = "Test Comment";

}
