/*
 * Reports a cart call's outcome as a success flag plus error text.
 */
package com.torvotix.android.DTO;

public class CartResponse {

    public boolean success;
    public String error;

}
