/*
 * Selects an existing address by id; payment_address is fixed as "existing".
 */
package com.torvotix.android.DTO;

public class SetPaymentDTO {

    public final String payment_address = "existing";
    public int address_id;

    public SetPaymentDTO(int address_id) {
        this.address_id = address_id;
    }
}
