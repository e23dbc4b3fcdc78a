/*
 * Fixes the payment method, agreement flag and comment as final values on every instance.
 */
package com.torvotix.android.DTO;

public class PaymentMethod {

    public final String payment_method = "cod";
    public final int agree = 1;
    public final String comment = "Test Comment";

}
