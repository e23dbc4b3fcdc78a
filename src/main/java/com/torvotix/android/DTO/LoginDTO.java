/*
 * Holds a mobile number and password; the empty constructor leaves both null for later assignment.
 */
package com.torvotix.android.DTO;

public class LoginDTO {

    public String mobileNo, password;

    public LoginDTO() {
    }

    public LoginDTO(String mobileNo, String password) {
        this.mobileNo = mobileNo;
        this.password = password;
    }


}
