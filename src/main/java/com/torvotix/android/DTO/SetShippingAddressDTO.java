/*
 * Selects an existing address by id; shipping_address is fixed as "existing".
 */
package com.torvotix.android.DTO;

public class SetShippingAddressDTO {

    public final String shipping_address = "existing";
    public int address_id;

    public SetShippingAddressDTO(int address_id) {
        this.address_id = address_id;
    }
}
