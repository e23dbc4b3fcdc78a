/*
 * Reads and writes the local SQLite store behind a shopping cart and one logged-in user, using
 * database handles obtained from DBHelper. Cart lines live in cart_product, keyed by product id.
 * Running totals live in cart_amount and cart_count, and user details live in login; every update
 * to those three tables targets the row whose id is 0. Each method opens its own handle into the
 * shared db field before use. Several updates read the current value first (getCartAmount,
 * getCartCount) and write back the adjusted result, so a change is applied relative to what is
 * stored.
 */
package com.torvotix.android.DataUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvotix.android.DTO.LoginDTO;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DTO.User;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DBOperation {
    /**
     * Source of readable and writable database handles, created once per instance in the
     * constructor.
     */
    private DBHelper dbH;
    /**
     * Reassigned by every database method to the handle it just opened; insertProduct and
     * getAllCartProducts close it before returning, the other methods leave it open.
     */
    private SQLiteDatabase db;
    /**
     * Only insertProduct fills this shared field; the other writers build a local ContentValues
     * instead.
     */
    private ContentValues values;
    /**
     * Reused by getAllCartProducts as its loop variable, so after a fetch it refers to the last
     * row read.
     */
    Product product = null;
    ArrayList<Product> productList = null;
    private Gson gson = null;

    /**
     * Creates the Gson instance on the first call and returns that same instance on later calls.
     */
    public Gson getGson(){
        if(gson == null)
            gson = new Gson();
        return  gson;
    }


    public DBOperation(Context context) {
        dbH = new DBHelper(context);
    }

    /**
     * Empties cart_product, exactly as deleteAllProducts does; the login table is not touched.
     */
    public void deleteAllUsers(){
        db = dbH.getWritableDatabase();
        db.execSQL("delete from cart_product");

    }

    /*Product*/
    //insert
    public boolean insertProduct(Product product){
        // Copies each cart column from the product: totalPrice goes to total_price, and the two
        // _formated strings are stored as given.
        db = dbH.getWritableDatabase();
        values = new ContentValues();
        values.put("id",product.id);
        values.put("price",product.price);
        values.put("name",product.name);
        values.put("manufacturer",product.manufacturer);
        values.put("price_formated",product.price_formated);
        values.put("qty",product.qty);
        values.put("total_price",product.totalPrice);
        values.put("weight_formated",product.weight_formated);
        values.put("image",product.image);


        // insert returns the new row id, or -1 on failure, which the method reports as false.
        int rowId = (int) db.insert("cart_product",null,values);
        Log.i("Id Inserted",String.valueOf(rowId));
        db.close();
        return rowId != -1;
    }

    //productExists
    public boolean productExists(int productId){
        // The id is appended as a number, so id 42 gives WHERE id = 42; the method returns true as
        // soon as at least one row matches.
        db = dbH.getReadableDatabase();
        String selectQuery = "SELECT  * FROM cart_product WHERE id = "+productId ;
        Cursor c = db.rawQuery(selectQuery, null);
        // A null or empty cursor means the product is not in the cart; the cursor is closed before
        // returning false.
        if (c == null || c.getCount()==0) {
            if (c != null) c.close();
            return false;
        }
        c.moveToFirst();
        // Logs the name of the first match, so the row must have a name column.
        Log.i("Product Exisit Fetch",c.getString(c.getColumnIndex("name")));
        c.close();
        return true;
    }
    //quantity of the product in cart, 0 if not present
    public int productExistsReturnQuantity(int productId){
        // Same lookup as productExists, but returns the qty of the first matching row;
        // ProductFragment calls this on every bind to refresh a row's quantity.
        db = dbH.getReadableDatabase();
        String selectQuery = "SELECT  * FROM cart_product WHERE id = "+productId ;
        Cursor c = db.rawQuery(selectQuery, null);
        int quantity = 0;
        if (c == null || c.getCount()==0) {
            if (c != null) c.close();
            return quantity;
        }
        c.moveToFirst();
        quantity = c.getInt(c.getColumnIndex("qty"));
        Log.i("Product Exisit Fetch",c.getString(c.getColumnIndex("name")));
        c.close();
        return quantity;
    }

    //Update returns the number of rows updated
    public int updateProduct(int productId,int qty, double totalPrice){
        // Overwrites qty and total_price for rows with this id; the caller computes the total,
        // e.g. qty 3 at price 40.0 stores 120.0. Returns 0 when no row matches, because an update
        // never creates the row.
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("qty", qty);
        values.put("total_price", totalPrice);
        // updating row
        int res = db.update("cart_product", values, "id = ?",
                new String[] { String.valueOf(productId) });
        return res;
    }

    //Delete
    public void deleteProduct(int productId){
        // Removes every row with this id; cart_amount and cart_count are not adjusted here, so
        // callers change them separately.
        db = dbH.getWritableDatabase();
        db.delete("cart_product", "id = ?",
                new String[] { String.valueOf(productId) });
    }

    //fetch
    public ArrayList<Product> getAllCartProducts() {
        // Maps each cart_product row to a new Product in cursor order; an empty table gives an
        // empty list. Fields with no column, such as isDiscounted, available and fakePrice, are
        // not set here.
        ArrayList<Product> products = new ArrayList<Product>();
        String selectQuery = "SELECT  * FROM cart_product" ;
        db = dbH.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty result, which skips the loop entirely.
        if (c.moveToFirst()) {
            do {
                product = new Product();
                product.id = c.getInt((c.getColumnIndex("id")));
                product.qty = c.getInt((c.getColumnIndex("qty")));
                product.price = c.getDouble((c.getColumnIndex("price")));
                product.totalPrice = c.getDouble((c.getColumnIndex("total_price")));
                product.image = c.getString(c.getColumnIndex("image"));
                product.name = c.getString(c.getColumnIndex("name"));
                product.manufacturer = c.getString(c.getColumnIndex("manufacturer"));
                product.weight_formated = c.getString(c.getColumnIndex("weight_formated"));
                product.price_formated = c.getString(c.getColumnIndex("price_formated"));
                products.add(product);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return products;
    }

    public void deleteAllProducts(){
        db = dbH.getWritableDatabase();
        db.execSQL("delete from cart_product");
    }

    //CART_AMOUNT
    public double getCartAmount(){
        // Reads amount from the first row of cart_amount whatever its id is; the table is expected
        // to hold at least one row, because the value is read right after moveToFirst.
        db = dbH.getReadableDatabase();
        double cartAmount = 0.0;
        String selectQuery = "SELECT  * FROM cart_amount";

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null)
            c.moveToFirst();
        cartAmount= c.getDouble((c.getColumnIndex("amount")));
        c.close();
        return cartAmount;
    }

    //increase
    public int increaseCartAmount(double amount) {
        // Reads the stored total and then writes total plus delta, e.g. 120.0 stored plus 40.0
        // writes 160.0 to the id-0 row. Returns the number of rows updated, which is 0 if there is
        // no id-0 row.
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("amount", (getCartAmount()+amount));
        // updating row
        int res = db.update("cart_amount", values, "id = ?",
                new String[] { String.valueOf(0) });
        return res;
    }

    //update Cart Amount
    public int updateCartAmount(double amount) {
        // Sets the total outright instead of adding to the stored value.
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("amount", amount);
        // updating row
        int res = db.update("cart_amount", values, "id = ?",
                new String[] { String.valueOf(0) });
        return res;
    }
    //decrease
    public int decreaseCartAmount(double totalPrice) {
        // Subtracts from the stored total, e.g. 160.0 minus 40.0 writes 120.0.
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("amount", (getCartAmount() - totalPrice));
        // updating row
        int res = db.update("cart_amount", values, "id = ?",
                new String[] { String.valueOf(0) });
        return res;
    }

    //empty
    public int emptyCartAmount() {
        // Resets the id-0 total to 0 without touching any cart_product rows.
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        double finalCartAmount = 0;
        values.put("amount", (finalCartAmount));
        // updating row
        int res = db.update("cart_amount", values,
                "id = ?",
                new String[] { String.valueOf(0) });
        return res;
    }

    //get the count (no of products in cart)
    public int getCartCount() {
        // Counts rows in cart_product, which is the number of distinct products, not the sum of
        // their qty values; the cart_count table is not read here.
        db = dbH.getReadableDatabase();
        int cartCount = 0;
        String selectQuery = "SELECT  * FROM cart_product";

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            cartCount = c.getCount();
            c.close();
        }
        Log.i("Cart COunt",""+cartCount);
        return cartCount;
    }

    //increase
    public int increaseCartCount(int qty) {
        // The base value is the live cart_product row count from getCartCount, not the stored
        // count column, e.g. 3 rows and qty 1 write 4 into cart_count.
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        Log.i("QTY",""+(getCartCount() + qty));
        values.put("count", (getCartCount() + qty));
        // updating row
        int res = db.update("cart_count", values, "id = ?",
                new String[] { String.valueOf(0) });
        return res;
    }

    //decrease
    public int decreaseCartCount(int qty) {
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Also based on the live row count, e.g. 3 rows and qty 1 write 2.
        values.put("count", (getCartCount() - qty));

        // updating row
        int res = db.update("cart_count", values, "id = ?",
                new String[] { String.valueOf(0) });
        return res;
    }


    /*User Management*/
    public int getUserLoginStatus(){
        // Reads isLogin from the first login row; the result stays 0 only when the cursor is null.
        db = dbH.getReadableDatabase();
        int login = 0;
        String selectQuery = "SELECT  * FROM login";

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
            login = c.getInt((c.getColumnIndex("isLogin")));
            c.close();
        }
        return login;
    }
    public String getUserSession(){
        // Returns sessionId from the first login row, or null when the cursor is null.
        db = dbH.getReadableDatabase();
        String session = null;
        String selectQuery = "SELECT  * FROM login";

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
            session = c.getString((c.getColumnIndex("sessionId")));
            c.close();
        }
        return session;
    }

    public LoginDTO getUserLoginCred(){
        db = dbH.getReadableDatabase();
        // mobileNo is filled from the telephone column, not from the mobileNo column.
        LoginDTO login = new LoginDTO();
        String selectQuery = "SELECT  * FROM login";

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
            String password = c.getString((c.getColumnIndex("password")));
            String mobileNo = c.getString((c.getColumnIndex("telephone")));
            login.mobileNo = mobileNo;
            login.password = password;
            c.close();
        }
        return login;
    }

    public User getUserCred(){
        // Maps login columns onto User with some renames: the mobileNo column goes to email,
        // sessionId to userId, and address to address_1.
        db = dbH.getReadableDatabase();
        User user = new User();
        String selectQuery = "SELECT  * FROM login";

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
            String password = c.getString((c.getColumnIndex("password")));
            String mobileNo = c.getString((c.getColumnIndex("mobileNo")));
            String userId = c.getString((c.getColumnIndex("sessionId")));
            String username = c.getString((c.getColumnIndex("username")));
            String telephone = c.getString((c.getColumnIndex("telephone")));
            user.email = mobileNo;
            user.userId = userId;
            user.password = password;
            user.telephone = telephone;
            user.emailAddress = c.getString((c.getColumnIndex("emailAddress")));
            user.address_1 = c.getString((c.getColumnIndex("address")));
            user.pincode = c.getString((c.getColumnIndex("pincode")));
            user.wholesalerStatus = c.getString((c.getColumnIndex("wholesalerStatus")));
            user.username = username;
            Log.i("GL Pincode",""+user.pincode);
            c.close();
        }
        return user;
    }

    /**
     * Overwrites the profile columns of the id-0 login row and leaves sessionId unchanged;
     * updateSessionId sets that column on its own.
     */
    public int updateLogin(int isLogin, String mobileNo,String password, String username,String telephone,String address,String wholesaleStatus,String pincode,String emailAddress) {
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isLogin", isLogin);
        values.put("mobileNo", mobileNo);
        values.put("password", password);
        values.put("username", username);
        values.put("telephone", telephone);
        values.put("address", address);
        values.put("wholesalerStatus", wholesaleStatus);
        Log.i("UL Pincode",""+pincode);
        values.put("pincode", pincode);
        values.put("emailAddress", emailAddress);

        // updating row
        int res = db.update("login", values, "id = ?",
                new String[]{String.valueOf(0)});
        return res;
    }

    /**
     * Changes only address and pincode on the id-0 login row.
     */
    public int updateAddress(String address,String pincode) {
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("pincode", pincode);

        // updating row
        int res = db.update("login", values, "id = ?",
                new String[]{String.valueOf(0)});
        return res;
    }


    /**
     * Changes only isLogin, mobileNo and password, leaving the other profile columns unchanged.
     */
    public int updateOnlyLogin(int isLogin, String mobileNo,String password) {
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isLogin", isLogin);
        values.put("mobileNo", mobileNo);
        values.put("password", password);

        // updating row
        int res = db.update("login", values, "id = ?",
                new String[]{String.valueOf(0)});
        return res;
    }


    /**
     * Writes only sessionId; getUserCred later returns this value as userId.
     */
    public int updateSessionId(String session) {
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sessionId", session);

        // updating row
        int res = db.update("login", values, "id = ?",
                new String[] { String.valueOf(0) });
        return res;
    }

}
