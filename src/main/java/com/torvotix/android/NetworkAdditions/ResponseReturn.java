/*
 * Result counts returned by the send call, filled from JSON by Gson.
 */
package com.torvotix.android.NetworkAdditions;

public class ResponseReturn {
    public int success;
    public int failure;
    public int Status;




}
