/*
 * Carries a success flag and an Error holding a warning message; OrderDetail extends it.
 */
package com.torvotix.android.DTO;

public class BasicResponse {

    public boolean success;
    public Error error;
}
