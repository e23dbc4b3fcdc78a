/*
 * Holds a single warning message, used as BasicResponse's error field.
 */
package com.torvotix.android.DTO;

public class Error {

    public String warning;
}
