/*
 * Wraps the list of Address entries carried inside AddressResponse.
 */
package com.torvotix.android.DTO;

import java.util.List;

public class DataAddressResponse {
    public List<Address> addresses;
}
