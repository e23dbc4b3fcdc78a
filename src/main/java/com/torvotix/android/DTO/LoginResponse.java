/*
 * Reports a login outcome with a success flag, the User data and error text.
 */
package com.torvotix.android.DTO;

public class LoginResponse {

    public boolean success;
    public User data;
    public String error;
}
