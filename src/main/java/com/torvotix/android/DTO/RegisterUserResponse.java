/*
 * Has the same shape as LoginResponse: a success flag, User data and error text.
 */
package com.torvotix.android.DTO;

public class RegisterUserResponse {

    public boolean success;
    public User data;
    public String error;

}
