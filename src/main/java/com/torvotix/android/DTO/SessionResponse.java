/*
 * Reports a session call with a success flag, a SessionDto payload and error text.
 */
package com.torvotix.android.DTO;

public class SessionResponse {

    public boolean success;
    public SessionDto data;
    public String error;
}
