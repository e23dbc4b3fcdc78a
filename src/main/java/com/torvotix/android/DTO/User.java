/*
 * Holds a user's contact, login and registration details as public, mutable strings.
 */
package com.torvotix.android.DTO;

public class User {

    public String city, address_1, password, telephone, username, userId, email, pincode, emailAddress,
            wholesalerStatus, dateOfRegistration;

    /**
     * Sets wholesalerStatus to "not_requested"; every other field stays null.
     */
    public User() {
        wholesalerStatus = "not_requested";
    }

    @Override
    public String toString() {
        return "User{" +
                "address_1='" + address_1 + '\'' +
                ", city='" + city + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
