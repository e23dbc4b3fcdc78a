/*
 * Holds one address record's names, street lines, city and numeric id as public fields.
 */
package com.torvotix.android.DTO;

public class Address {

    public String firstname, lastname, address_1, address_2, city;
    public int address_id;
}
