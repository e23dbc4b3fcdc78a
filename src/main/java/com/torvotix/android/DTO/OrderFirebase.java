/*
 * Extends the shared order fields with the full Product list and stays Serializable like its
 * parent.
 */
package com.torvotix.android.DTO;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderFirebase extends OrderParentDTO implements Serializable {

    public ArrayList<Product> products;

}
