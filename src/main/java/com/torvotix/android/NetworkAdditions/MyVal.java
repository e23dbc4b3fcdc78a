/*
 * Holds a single long value in one public field.
 */
package com.torvotix.android.NetworkAdditions;

public class MyVal {
    public long number;

}
