/*
 * Pairs a success flag and error text with a wrapped list of addresses.
 */
package com.torvotix.android.DTO;

public class AddressResponse {

    public boolean success;
    public DataAddressResponse data;
    public String error;
}
