/*
 * Adds a fixed "new" shipping_address value to PaymentAddress's fields.
 */
package com.torvotix.android.DTO;

public class ShippingPaymentAddress extends PaymentAddress {

    public final String shipping_address = "new";

}
