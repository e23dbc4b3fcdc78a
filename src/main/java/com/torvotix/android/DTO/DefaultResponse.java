/*
 * Carries a list of Category entries with a success flag.
 */
package com.torvotix.android.DTO;

import java.util.List;

public class DefaultResponse {

    public List<Category> data;
    public boolean success;
}
