/*
 * Runs checkout end to end against the shop server and the database, from the summary through the
 * address, shipping and payment screens to the placed order and My Orders. Helpers open the
 * summary for a signed-in number, wait for list rows and views that appear only after a server
 * answer, and walk the address and shipping steps. Other tests cover the delivery-charge
 * threshold, a missing shipping address, server error statuses and a lost network.
 */
package com.torvotix.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.torvotix.android.Activity.AddAddressActivity;
import com.torvotix.android.Activity.CartActivity;
import com.torvotix.android.Activity.DashBoardActivity;
import com.torvotix.android.Activity.OrderConfirmed;
import com.torvotix.android.Activity.OrderListActivity;
import com.torvotix.android.Activity.PaymentMethods;
import com.torvotix.android.Activity.SelectPaymentAddress;
import com.torvotix.android.Activity.SelectShippingAddress;
import com.torvotix.android.Activity.ShippingMethods;
import com.torvotix.android.Activity.SummaryActivity;
import com.torvotix.android.DataUtils.DBOperation;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends AppTest {

    /**
     * Each test passes its own telephone number; the shop server is started once and shared by all
     * tests in the run.
     */
    private SummaryActivity summary(String telephone) throws Exception {
        signedIn(telephone, "not_requested");
        DashBoardActivity dashboard = launch();
        click(dashboard, R.id.TextView_cart_count);
        CartActivity cart = next();
        click(cart, R.id.RelativeLayout_cart_bottom_cantainer);
        return next();
    }

    private static void pick(ListView list, int position) throws Exception {
        // Rows arrive with a server answer, so the list is polled until it has the wanted
        // position; the position is also passed as the row id.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
    }

    private static void waitVisible(View view) throws Exception {
        waitFor(() -> view.getVisibility() == View.VISIBLE);
    }

    /**
     * From the summary: addresses (adding one when there is none), shipping and payment.
     */
    private PaymentMethods throughAddressesAndShipping(SummaryActivity summary) throws Exception {
        click(summary, R.id.proceed);
        SelectPaymentAddress payment = next();
        // No address exists yet for this number, so the address list is expected to open the
        // add-address screen after the server replies.
        AddAddressActivity add = nextAfterServer();
        type(add, R.id.EditText_user_first_name, "Asha");
        type(add, R.id.EditText_user_lastname, "K");
        type(add, R.id.EditText_user_address1, "4 Temple Street");
        type(add, R.id.EditText_user_address2, "Near Market");
        type(add, R.id.EditText_user_city, "Bengaluru");
        click(add, R.id.Button_add_address);
        waitFor(add::isFinishing);
        // Activities built here are not linked the way the system links them, so the add screen's
        // result code is handed to the address list by hand.
        shadowOf(payment).receiveResult(new Intent(payment, AddAddressActivity.class), shadowOf(add).getResultCode(), null);

        // The new address is the first row once the list reloads.
        pick((ListView) payment.findViewById(R.id.paymentAddressList), 0);
        SelectShippingAddress shipping = nextAfterServer();
        assertTrue(payment.isFinishing());
        ListView shippingList = (ListView) shipping.findViewById(R.id.paymentAddressList);
        pick(shippingList, 0);
        ShippingMethods methods = nextAfterServer();
        // The OK button becomes visible only after the shipping methods have loaded.
        waitVisible(methods.findViewById(R.id.ok));
        click(methods, R.id.ok);
        return next();
    }

    @Test
    public void checkoutPlacesTheOrderEmptiesTheCartAndMyOrdersShowsIt() throws Exception {
        inCart(1, "Apple", 150, 2);
        SummaryActivity summary = summary("9000000001");
        // Two Apples at 150.0 make 300.0, below the 500 minimum.
        assertTrue(shows(summary, "Total Amount: \u20b9300.0"));

        PaymentMethods payment = throughAddressesAndShipping(summary);
        assertEquals("Rs. 300.0", text(payment, R.id.TextView_pay_total_val));
        // Below 500 a 30.0 charge is added: 300.0 + 30.0 = 330.0 payable.
        assertEquals("Rs. 30.0", text(payment, R.id.deliveryCharges));
        assertEquals("Rs. 330.0", text(payment, R.id.TextView_payable_label_value));
        waitVisible(payment.findViewById(R.id.ok));
        click(payment, R.id.ok);
        OrderConfirmed confirmed = next();

        DataSnapshot orders = read("orders");
        // Each test starts from an empty database, so this order is the only one.
        assertEquals(1, orders.getChildrenCount());
        DataSnapshot order = orders.getChildren().iterator().next();
        assertEquals("9000000001", order.child("mobileNo").getValue());
        assertEquals("Processed", order.child("status").getValue());
        assertEquals(order.child("deliveryDate").getValue() + "_Processed", order.child("filter").getValue());
        // The whole-number total reads back as a Long.
        assertEquals(330L, order.child("totalAmount").getValue());
        // Products are stored as a list, so the first item sits under index 0.
        assertEquals("Apple", order.child("products/0/name").getValue());
        assertEquals(2L, order.child("products/0/quantity").getValue());
        assertTrue(shows(confirmed, "Order placed: " + order.getKey()));
        DBOperation db = new DBOperation(app);
        assertEquals(0, db.getCartCount());
        assertEquals(0.0, db.getCartAmount(), 0.001);

        // Home clears the task and opens the dashboard, whose drawer leads to the user's orders.
        click(confirmed, R.id.home);
        DashBoardActivity dashboard = next();
        tapDrawer(dashboard, "My Orders");
        OrderListActivity myOrders = next();
        assertEquals(Arrays.asList(order.getKey()), texts(laid(myOrders, R.id.orders), R.id.TextView_order_id_value));
    }

    @Test
    public void cartFromFiveHundredGoesFreeOfDeliveryCharge() throws Exception {
        // 600 is at least 500, so no delivery charge is added.
        inCart(1, "Basmati Rice", 600, 1);
        PaymentMethods payment = throughAddressesAndShipping(summary("9000000002"));

        assertEquals("Rs. 600.0", text(payment, R.id.TextView_payable_label_value));
        waitVisible(payment.findViewById(R.id.ok));
        click(payment, R.id.ok);
        next();

        DataSnapshot order = read("orders").getChildren().iterator().next();
        // A charge of 0 reads back as 0L, and the type switches to free.free.
        assertEquals(0L, order.child("deliveryCharges").getValue());
        assertEquals("free.free", order.child("deliveryType").getValue());
    }

    @Test
    public void shippingMethodsWithoutAShippingAddressOffersRetry() throws Exception {
        signedIn("9000000003", "not_requested");
        launch();
        // The screen is opened directly, skipping address selection, so no shipping address has
        // been chosen.
        ShippingMethods methods = start(new Intent(app, ShippingMethods.class));

        waitVisible(methods.findViewById(R.id.retry));
        assertTrue(shows(methods, "Something Went Wrong"));
        // OK stays hidden, so the user cannot go on without an address.
        assertTrue(!methods.findViewById(R.id.ok).isShown());
    }

    @Test
    public void serverErrorStatusOffersRetryOnShippingAndPayment() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Every request gets status 503; -1 means no response body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        // Points the app at the failing server; the next test's setup sets the property back to
        // the shop server.
        System.setProperty("shop.api.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        try {
            signedIn("9000000005", "not_requested");
            launch();
            ShippingMethods methods = start(new Intent(app, ShippingMethods.class));
            waitVisible(methods.findViewById(R.id.retry));
            PaymentMethods payment = start(new Intent(app, PaymentMethods.class));
            waitVisible(payment.findViewById(R.id.retry));
        } finally {
            // Stopped with no delay whether or not the waits passed.
            failing.stop(0);
        }
    }

    @Test
    public void noNetworkShowsThePopUp() throws Exception {
        inCart(1, "Apple", 150, 2);
        SummaryActivity summary = summary("9000000004");
        // No active network makes NetworkUtil report the network as unavailable.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        click(summary, R.id.proceed);
        // The address screen opens and is expected to show the no-network popup instead of
        // loading.
        next();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.nw_not_available)));
    }
}
