/*
 * Request body for the send call: target registration IDs and payload.
 */
package com.torvotix.android.NetworkAdditions;

public class SendData {

    public String[] registration_ids;
    public Data data;

}
