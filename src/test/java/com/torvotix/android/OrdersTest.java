/*
 * Builds an orders tree with three orders, two for the signed-in number and one for another
 * number. It checks the My Orders screen: which orders are listed and in what order, the
 * status-track images on each row, the detail screen's amounts, and cancelling. myOrders() signs
 * in, opens My Orders from the drawer and returns the screen it starts. image() reports which
 * drawable resource an ImageView was loaded from.
 */
package com.torvotix.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvotix.android.Activity.DashBoardActivity;
import com.torvotix.android.Activity.OrderDetailActivity1;
import com.torvotix.android.Activity.OrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTest {

    /**
     * Builds one order entry keyed by its id. filter joins the delivery date and status with an
     * underscore, and the amounts are fixed: 300 of products plus 30 delivery gives 330.
     */
    private static String order(String id, String phone, String status, String product) {
        return "'" + id + "':{'orderId':'" + id + "','mobileNo':'" + phone + "','status':'" + status + "',"
                + "'address':'4 Temple Street','timeSlot':'10:00 AM','payType':'cod','deliveryType':'flat.flat',"
                + "'deliveryDate':'16-Dec-2026','deliveryCharges':30,'totalAmount':330,'productAmount':300,"
                + "'filter':'16-Dec-2026_" + status + "',"
                + "'products':{'0':{'name':'" + product + "','image':'','weight':'1 kg','totalPrice':300,'quantity':2}}}";
    }

    /**
     * -A3 uses another number, so it must not appear in the signed-in user's list.
     */
    private static final String ORDERS = "{'orders':{" + order("-A1", "9000000001", "Processed", "Apple") + ","
            + order("-A2", "9000000001", "Dispatched", "Banana") + "," + order("-A3", "9000000002", "Processed", "Carrot") + "}}";

    private OrderListActivity myOrders() throws Exception {
        signedIn("9000000001", "not_requested");
        tapDrawer(launch(), "My Orders");
        return next();
    }

    private static int image(View row, int id) {
        // getCreatedFromResId gives the resource id the drawable came from, so rows can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myOrdersListsTheUsersOrdersNewestFirstWithStatusTrack() throws Exception {
        data(ORDERS);

        OrderListActivity orders = myOrders();

        ListView list = laid(orders, R.id.orders);
        // Only the user's two orders are listed, -A2 before -A1.
        assertEquals(Arrays.asList("-A2", "-A1"), texts(list, R.id.TextView_order_id_value));
        View dispatched = list.getChildAt(0), processed = list.getChildAt(1);
        // The dispatched row marks dispatched as done and delivered as pending. The processed row
        // marks packed as done and dispatched as pending, and it offers a cancel button.
        assertEquals(R.drawable.order_status_done, image(dispatched, R.id.ImageView_dispatched));
        assertEquals(R.drawable.order_status, image(dispatched, R.id.ImageView_delivered));
        assertEquals(R.drawable.order_status_done, image(processed, R.id.ImageView_packed));
        assertEquals(R.drawable.order_status, image(processed, R.id.ImageView_dispatched));
        assertTrue(processed.findViewById(R.id.cancelOrder).isShown());
    }

    @Test
    public void tappingAnOrderShowsItsItemsAndAmounts() throws Exception {
        data(ORDERS);
        OrderListActivity orders = myOrders();

        laid(orders, R.id.orders);
        ((ListView) orders.findViewById(R.id.orders)).getChildAt(1).performClick();
        OrderDetailActivity1 detail = next();

        assertTrue(shows(detail, "Apple"));
        // Amounts are shown with the rupee sign and one decimal: products 300.0, total 330.0,
        // delivery 30.0.
        assertTrue(shows(detail, "Total Amount : \u20b9300.0"));
        assertEquals("\u20b9330.0", text(detail, R.id.TextView_total_value));
        assertEquals("\u20b930.0", text(detail, R.id.deliveryChargesAmount));
    }

    @Test
    public void cancelMarksTheOrderCancelledAndTheListShowsIt() throws Exception {
        data(ORDERS);
        OrderListActivity orders = myOrders();

        ListView list = laid(orders, R.id.orders);
        // Cancelling -A1 must rewrite both status and filter, so filter stays in date_status form.
        // After the list is laid out again, the row shows the cancel image on the packed step and
        // hides its cancel button.
        list.getChildAt(1).findViewById(R.id.cancelOrder).performClick();
        idle();

        assertEquals("Cancelled", read("orders/-A1/status").getValue());
        assertEquals("16-Dec-2026_Cancelled", read("orders/-A1/filter").getValue());
        assertEquals("Status Updated", ShadowToast.getTextOfLatestToast());
        View row = ((ListView) laid(orders, R.id.orders)).getChildAt(1);
        assertEquals(R.drawable.order_status_cancel, image(row, R.id.ImageView_packed));
        assertTrue(!row.findViewById(R.id.cancelOrder).isShown());
    }
}
