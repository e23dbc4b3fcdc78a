/*
 * Records one order history entry: added date, status and comment, all as strings.
 */
package com.torvotix.android.DTO;

public class Histories {
    public String date_added;
    public String status;
    public String comment;
}
