/*
 * Reads the dashboard's navigation drawer, which lives in its own fragment, for signed-out and
 * signed-in users. It checks the menu order and the header, then taps each item to check what
 * follows: sign-in, the orders list, the contact screen, a share chooser, a rate dialog, and
 * logout. drawer() finds the fragment's view, and menu() returns the item titles in list order.
 */
package com.torvotix.android;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvotix.android.Activity.ContactInfo;
import com.torvotix.android.Activity.DashBoardActivity;
import com.torvotix.android.Activity.OrderListActivity;
import com.torvotix.android.Activity.SignInActivity;
import com.torvotix.android.DataUtils.DBOperation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTest {

    private static View drawer(DashBoardActivity dashboard) {
        // The menu list is looked up under the fragment's own view, since the drawer is a fragment
        // inside the dashboard.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
    }

    private static List<String> menu(DashBoardActivity dashboard) {
        return texts(laidOut(drawer(dashboard), R.id.drawerList), R.id.TextView__nav_drawer_title);
    }

    @Test
    public void signedOutDrawerOffersLoginWhichOpensSignIn() throws Exception {
        DashBoardActivity dashboard = launch();

        // Signed out, Login heads the list, the header shows the placeholder name "Shop", and the
        // phone line is hidden.
        assertEquals(Arrays.asList("Login", "Home", "Contact Us", "Share", "Rate"), menu(dashboard));
        assertEquals("Shop", text(dashboard, R.id.TextView_nav_drawer_user_name));
        assertFalse(dashboard.findViewById(R.id.TextView_nav_drawer_user_ph_no).isShown());

        tapDrawer(dashboard, "Login");
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedInDrawerShowsUserAndItsItemsDoTheirJobs() throws Exception {
        signedIn("9000000001", "approved");
        DashBoardActivity dashboard = launch();

        // Signed in, Login is replaced by My Orders and Logout, and the header shows the stored
        // name and number.
        assertEquals(Arrays.asList("Home", "My Orders", "Logout", "Contact Us", "Share", "Rate"), menu(dashboard));
        assertEquals("Asha", text(dashboard, R.id.TextView_nav_drawer_user_name));
        assertEquals("9000000001", text(dashboard, R.id.TextView_nav_drawer_user_ph_no));

        tapDrawer(dashboard, "My Orders");
        assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapDrawer(dashboard, "Contact Us");
        assertEquals(ContactInfo.class.getName(), nextStarted().getComponent().getClassName());
        tapDrawer(dashboard, "Share");
        // Share goes through a chooser that wraps an ACTION_SEND intent, so the inner intent is
        // read from EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tapDrawer(dashboard, "Rate");
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(shows(rate.getWindow().getDecorView(), "Please rate us"));
        // Robolectric's activity checking is on only around the positive click, so any activity
        // that click starts must resolve. Checking is switched off again before the next taps.
        shadowOf(app).checkActivities(true);
        ((android.support.v7.app.AlertDialog) rate).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(app).checkActivities(false);
        assertFalse(rate.isShowing());

        tapDrawer(dashboard, "Logout");
        // Logout sets the stored login status back to 0.
        assertEquals(0, new DBOperation(app).getUserLoginStatus());
    }

    @Test
    public void contactUsShowsTheShopsContactFields() throws Exception {
        // The three contact fields come from appData and must appear unchanged on the contact
        // screen.
        data("{'appData':{'contactMobileNo':'+91 80 4000 1234','contactEmail':'care@shop.example','contactAddress':'12 Market Road'}}");
        tapDrawer(launch(), "Contact Us");

        ContactInfo contact = next();

        assertEquals("+91 80 4000 1234", text(contact, R.id.contactMobileNo));
        assertEquals("care@shop.example", text(contact, R.id.contactEmail));
        assertEquals("12 Market Road", text(contact, R.id.contactAddress));
    }
}
