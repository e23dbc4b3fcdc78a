/*
 * Calls the local store behind the cart and login directly, through a fresh DBOperation on the
 * test application in each test. It checks the running cart amount, cart rows and their
 * quantities, the login row's fields and status, and the session id kept with the login. Each
 * write is followed by a read that pins its effect.
 */
package com.torvotix.android;

import com.torvotix.android.DTO.User;
import com.torvotix.android.DataUtils.DBOperation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class DbOperationTest extends AppTest {

    @Test
    public void cartAmountAddsSubtractsOverwritesAndEmpties() {
        DBOperation db = new DBOperation(app);
        // A fresh store reports 0. Increases add (50 + 25 = 75), decrease subtracts (75 - 25 =
        // 50), update replaces the value with 10, and empty resets it to 0.
        assertEquals(0.0, db.getCartAmount(), 0.001);
        db.increaseCartAmount(50);
        db.increaseCartAmount(25);
        assertEquals(75.0, db.getCartAmount(), 0.001);
        db.decreaseCartAmount(25);
        assertEquals(50.0, db.getCartAmount(), 0.001);
        db.updateCartAmount(10);
        assertEquals(10.0, db.getCartAmount(), 0.001);
        db.emptyCartAmount();
        assertEquals(0.0, db.getCartAmount(), 0.001);
    }

    @Test
    public void cartCountCountsProductRowsNotUnits() {
        DBOperation db = new DBOperation(app);
        inCart(1, "Apple", 150, 3);
        inCart(2, "Banana", 40, 1);
        // Apple with quantity 3 and Banana with quantity 1 count as 2 rows, not 4 units.
        assertEquals(2, db.getCartCount());
        assertEquals(3, db.productExistsReturnQuantity(1));
        // The first row's total is price times quantity: 150 * 3 = 450.
        assertEquals(450.0, db.getAllCartProducts().get(0).totalPrice, 0.001);

        db.deleteProduct(1);
        assertEquals(1, db.getCartCount());
        assertFalse(db.productExists(1));
        // Once a product is deleted, its quantity lookup returns 0 instead of failing.
        assertEquals(0, db.productExistsReturnQuantity(1));
        db.deleteAllProducts();
        assertEquals(0, db.getCartCount());
    }

    @Test
    public void loginRowKeepsTheUserUntilLogout() {
        DBOperation db = new DBOperation(app);
        assertEquals(0, db.getUserLoginStatus());

        // The first argument is the login status, and 1 marks the user as signed in.
        db.updateLogin(1, "9000000001", "secret1", "Asha", "9000000001", "4 Temple Street", "requested", "560001", "asha@shop.example");
        User user = db.getUserCred();
        assertEquals(1, db.getUserLoginStatus());
        assertEquals("Asha", user.username);
        assertEquals("9000000001", user.telephone);
        assertEquals("requested", user.wholesalerStatus);
        assertEquals("9000000001", user.email);
        assertEquals("560001", user.pincode);
        assertEquals("9000000001", db.getUserLoginCred().mobileNo);
        assertEquals("secret1", db.getUserLoginCred().password);

        db.updateAddress("7 Lake Road", "560002");
        assertEquals("7 Lake Road", db.getUserCred().address_1);
        // A status of 0 through updateOnlyLogin is enough to sign the user out.
        db.updateOnlyLogin(0, "", "");
        assertEquals(0, db.getUserLoginStatus());
    }

    @Test
    public void sessionIdIsKeptOnTheLoginRow() {
        DBOperation db = new DBOperation(app);
        // There is no session before any write. updateSessionId is expected to report 1 changed
        // row.
        assertNull(db.getUserSession());
        assertEquals(1, db.updateSessionId("-u1"));
        assertEquals("-u1", db.getUserSession());
    }
}
