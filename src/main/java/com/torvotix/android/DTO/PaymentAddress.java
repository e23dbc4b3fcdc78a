/*
 * Adds fixed company, zone, postcode and country values to Address; because they are final, they
 * are identical on every instance.
 */
package com.torvotix.android.DTO;

public class PaymentAddress extends Address {

    public final String company = "Samplestore";
    public final String company_id = "samplestore_id";
    public final int zone_id = 1233;
    public final String postcode = "12345";
    public final String country_id = "99";
}
