/*
 * Carries one email address, set through its only constructor.
 */
package com.torvotix.android.DTO;

public class ForgottenDTO {

    public String email;

    public ForgottenDTO(String email) {
        this.email = email;
    }
}
