/*
 * Drives the cart screen from the dashboard's cart counter over a prepared cart and login row,
 * checking rows, totals, the free-delivery notice, the quantity buttons, row deletion and the
 * hand-off to checkout. openCart launches the app and opens whichever screen the counter starts,
 * which is the cart only when a login row exists.
 */
package com.torvotix.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.torvotix.android.Activity.CartActivity;
import com.torvotix.android.Activity.DashBoardActivity;
import com.torvotix.android.Activity.SignInActivity;
import com.torvotix.android.Activity.SummaryActivity;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DataUtils.DBOperation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CartTest extends AppTest {

    private CartActivity openCart() throws Exception {
        DashBoardActivity dashboard = launch();
        click(dashboard, R.id.TextView_cart_count);
        return next();
    }

    @Test
    public void cartShowsRowsTotalsAndFreeDeliveryNotice() throws Exception {
        signedIn("9000000001", "not_requested");
        inCart(1, "Apple", 150, 2);
        inCart(2, "Banana", 40, 1);

        CartActivity cart = openCart();

        RecyclerView rows = laid(cart, R.id.cart_recycler_view);
        assertEquals(Arrays.asList("Apple", "Banana"), texts(rows, R.id.TextView_product_name));
        assertEquals(Arrays.asList("2", "1"), texts(rows, R.id.TextView_product_no_of_items));
        // Total Items counts cart rows, not units: two rows here though there are three units.
        assertEquals("Total Items: 2", text(cart, R.id.TextView_cart_total_item));
        // 300.0 for two of Apple plus 40.0 for one Banana.
        assertEquals("Total Amount: \u20b9340.0", text(cart, R.id.TextView_cart_total_amt));
        // 500 − 340 = 160 still needed for free delivery.
        assertEquals("\u20b9160.0 more for free delivery", text(cart, R.id.notifyFreeDeliveryAmount));
    }

    @Test
    public void plusMinusAndDeleteChangeRowsAndTotals() throws Exception {
        signedIn("9000000001", "not_requested");
        inCart(1, "Apple", 150, 3);
        inCart(2, "Banana", 40, 1);
        CartActivity cart = openCart();
        DBOperation db = new DBOperation(app);

        RecyclerView rows = laid(cart, R.id.cart_recycler_view);
        row(rows, 0).findViewById(R.id.TextView_product_no_of_items_increment).performClick();
        // Three Apples become four, so the row total is 600.0 and the amount 640.0.
        assertEquals(4, db.productExistsReturnQuantity(1));
        assertEquals("Total Amount: \u20b9640.0", text(cart, R.id.TextView_cart_total_amt));
        // 640 reaches the 500 minimum, so the notice is hidden.
        assertFalse(cart.findViewById(R.id.notifyFreeDeliveryAmount).isShown());

        // Asking the list for its own id returns the list itself, so this lays it out again and
        // the rows match the adapter after the change.
        row(laidOut(rows, R.id.cart_recycler_view), 1).findViewById(R.id.TextView_product_no_of_items_decrement).performClick();
        // Minus on a row with quantity one removes the product rather than leaving it at zero.
        assertFalse(db.productExists(2));
        assertEquals("Total Items: 1", text(cart, R.id.TextView_cart_total_item));

        row(laidOut(rows, R.id.cart_recycler_view), 0).findViewById(R.id.ImageView_cart_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, db.getCartCount());
        assertEquals(0.0, db.getCartAmount(), 0.001);
        assertTrue(shows(cart, "No more Items in the cart"));
    }

    @Test
    public void checkoutOpensSummaryWhenSignedInAndSignInOtherwise() throws Exception {
        inCart(1, "Apple", 150, 2);
        click(launch(), R.id.TextView_cart_count);
        // Without a login row the cart counter leads to sign-in instead of the cart.
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());

        signedIn("9000000001", "not_requested");
        CartActivity cart = openCart();
        click(cart, R.id.RelativeLayout_cart_bottom_cantainer);
        SummaryActivity summary = next();

        @SuppressWarnings("unchecked")
        ArrayList<Product> products = (ArrayList<Product>) summary.getIntent().getSerializableExtra("products");
        assertEquals("Apple", products.get(0).name);
        // The summary row repeats the name, quantity and row total from the extra.
        assertTrue(shows(summary, "Apple  x 2  = \u20b9300.0"));
        assertTrue(cart.isFinishing());
    }
}
