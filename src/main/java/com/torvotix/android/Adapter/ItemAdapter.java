/*
 * Shows each string of the list as one row in the platform's single-text list item layout.
 */
package com.torvotix.android.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One string a row.
 */
public class ItemAdapter extends ArrayAdapter<String> {

    public ItemAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
