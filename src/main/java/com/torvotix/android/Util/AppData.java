/*
 * Plain holder of app-wide settings and contact details, read and written through public fields
 * with no checks.
 */
package com.torvotix.android.Util;

public class AppData {
    public String contactMobileNo;
    public String contactEmail;
    public String contactAddress;
    public boolean showAds;
    public boolean mustUpdate;
    public int deliveryCharge;
    public int minimumOrderValue;
    public int orderTime;
    public int playstoreVersion;

}
