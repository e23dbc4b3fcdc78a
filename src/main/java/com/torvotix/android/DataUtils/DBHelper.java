/*
 * Creates and versions a local SQLite database with tables for cart products, cart amount, cart
 * count and login state. onCreate builds the tables and gives each single-value table a starting
 * row, and onUpgrade drops everything and rebuilds it.
 */
package com.torvotix.android.DataUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "buyngain.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which discards all
     * stored cart and login rows.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_CART_PRODUCT = "cart_product";
    public static final String TABLE_CART_AMOUNT = "cart_amount";
    public static final String TABLE_CART_COUNT = "cart_count";
    public static final String TABLE_CART_LOGIN = "login";

    /**
     * The database file is created or opened lazily on the first getReadableDatabase or
     * getWritableDatabase call, not in this constructor.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id primary key allows one row per product id; a second plain insert with the same id
        // violates the key.
        String CREATE_TABLE_CART_PRODUCT = " CREATE TABLE " + TABLE_CART_PRODUCT + "(id INTEGER PRIMARY KEY," +
                "qty INTEGER,price DOUBLE,total_price DOUBLE,name TEXT,manufacturer TEXT,image TEXT," +
                "price_formated TEXT,weight_formated TEXT)";
        String CREATE_TABLE_CART_AMOUNT = " CREATE TABLE " + TABLE_CART_AMOUNT + "(id INTEGER PRIMARY KEY," +
                "amount DOUBLE)";
        String CREATE_TABLE_CART_COUNT = " CREATE TABLE " + TABLE_CART_COUNT + "(id INTEGER PRIMARY KEY," +
                "count INTEGER)";
        String CREATE_TABLE_CART_LOGIN = " CREATE TABLE " + TABLE_CART_LOGIN + "(id TEXT PRIMARY KEY," +
                "sessionId TEXT,isLogin INTEGER,username TEXT," +
                "telephone TEXT,mobileNo TEXT,password TEXT,address TEXT,pincode TEXT,wholesalerStatus TEXT,emailAddress TEXT)";
        db.execSQL(CREATE_TABLE_CART_PRODUCT);
        db.execSQL(CREATE_TABLE_CART_AMOUNT);
        db.execSQL(CREATE_TABLE_CART_COUNT);
        db.execSQL(CREATE_TABLE_CART_LOGIN);
        // Seeds a row with id 0 in each single-value table, so amount, count and isLogin all start
        // at zero.
        db.execSQL("INSERT INTO " + TABLE_CART_AMOUNT + " (id,amount) VALUES (0,0.00) ");
        db.execSQL("INSERT INTO " + TABLE_CART_COUNT + " (id,count) VALUES (0,0) ");
        // Under the TEXT affinity of login.id, the numeric 0 is stored as the text '0'.
        db.execSQL("INSERT INTO " + TABLE_CART_LOGIN + " (id,isLogin) VALUES (0,0) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets each drop run even when the table is already gone; onCreate then rebuilds
        // and reseeds all four tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART_AMOUNT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART_COUNT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART_LOGIN);
        onCreate(db);
    }
}
