/*
 * Holds one session string.
 */
package com.torvotix.android.DTO;

public class SessionDto {
    public String session;
}
