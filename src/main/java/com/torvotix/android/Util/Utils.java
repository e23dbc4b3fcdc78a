package com.torvotix.android.Util;

import com.google.firebase.database.FirebaseDatabase;

public class Utils {

    /**
     * Cart amount below which delivery is charged.
     */
    public static final int MINIMUM_ORDER_AMOUNT = 500;

    /**
     * The app's one database instance.
     */
    public static FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }

    /**
     * True when the text is made of letters and digits only.
     */
    public static boolean isAlphaNumeric(String text) {
        return text.matches("[A-Za-z0-9]+");
    }
}
