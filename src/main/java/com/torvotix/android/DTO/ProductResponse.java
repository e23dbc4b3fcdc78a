/*
 * Carries a list of Product entries with a success flag.
 */
package com.torvotix.android.DTO;

import java.util.List;

public class ProductResponse {

    public List<Product> data;
    public boolean success;

}
