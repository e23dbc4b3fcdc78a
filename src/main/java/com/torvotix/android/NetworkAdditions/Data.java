/*
 * Payload fields carried in the data part of a SendData request.
 */
package com.torvotix.android.NetworkAdditions;

public class Data {
    public String message;
    public String title;
    public String image;
    public String AnotherActivity;
    public String id;

}
