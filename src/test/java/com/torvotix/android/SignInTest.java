/*
 * Checks the sign-in screen against a users tree. A right password should store the login row and
 * session, then open the dashboard, or the cart if it holds items. A wrong password or an unknown
 * number should only toast and store nothing. A stored login should be filled in again when a
 * wholesale category is opened, and a forgotten password should be sent by SMS. signInScreen()
 * reaches the screen through the drawer's Login item. signIn() fills both fields, taps the button
 * and idles so the lookup's result is handled.
 */
package com.torvotix.android;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.torvotix.android.Activity.CartActivity;
import com.torvotix.android.Activity.DashBoardActivity;
import com.torvotix.android.Activity.ListSubCategories;
import com.torvotix.android.Activity.SignInActivity;
import com.torvotix.android.DataUtils.DBOperation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {

    /**
     * The single user is keyed by -u1, and the tests expect that key to become the stored session
     * id.
     */
    static final String USERS = "{'users':{'-u1':{'username':'Asha','password':'secret1','telephone':'9000000001',"
            + "'userId':'-u1','address_1':'4 Temple Street','pincode':'560001','emailAddress':'asha@shop.example',"
            + "'wholesalerStatus':'approved'}}}";

    private SignInActivity signInScreen() throws Exception {
        tapDrawer(launch(), "Login");
        return next();
    }

    private void signIn(SignInActivity screen, String phone, String password) {
        type(screen, R.id.EditText_user_email, phone);
        type(screen, R.id.EditText_password, password);
        click(screen, R.id.Button_signin);
        idle();
    }

    @Test
    public void rightPasswordStoresLoginAndOpensDashboard() throws Exception {
        data(USERS);
        SignInActivity screen = signInScreen();

        signIn(screen, "9000000001", "secret1");

        DBOperation db = new DBOperation(app);
        assertEquals(1, db.getUserLoginStatus());
        assertEquals("-u1", db.getUserSession());
        assertEquals("9000000001", db.getUserCred().telephone);
        assertEquals("approved", db.getUserCred().wholesalerStatus);
        assertEquals(DashBoardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signInWithItemsInCartOpensCart() throws Exception {
        data(USERS);
        // One cart row is expected to send a successful sign-in to the cart instead of the
        // dashboard.
        inCart(1, "Apple", 150, 1);
        SignInActivity screen = signInScreen();

        signIn(screen, "9000000001", "secret1");

        assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndUnknownNumberAreRefused() throws Exception {
        data(USERS);
        SignInActivity screen = signInScreen();

        signIn(screen, "9000000001", "wrong");
        // A wrong password on a known number and a right password on an unknown number give
        // different toasts. Neither sets the login status or starts a screen.
        assertEquals("Passwords doesnot match !", ShadowToast.getTextOfLatestToast());
        signIn(screen, "9111111111", "secret1");
        assertEquals("Account doesnot exists !", ShadowToast.getTextOfLatestToast());

        assertEquals(0, new DBOperation(app).getUserLoginStatus());
        assertNull(nextStarted());
    }

    @Test
    public void storedLoginIsFilledInAndSignedInAgain() throws Exception {
        // substring(1) drops the users tree's opening brace, so its entry joins the categories
        // object as one tree. The tree holds a Wholesale Market category with Rice under it.
        data("{'categories':{'Wholesale Market':{'position':1,'isAvailable':true,'url':'','Rice':''}},"
                + USERS.substring(1));
        signedIn("9000000001", "approved");
        // For a signed-in approved user, tapping Wholesale Market is expected to open sign-in with
        // the stored credentials filled in. Sign-in then moves on to ListSubCategories.
        tapCategory(launch(), "Wholesale Market");

        SignInActivity screen = next();

        assertEquals("9000000001", text(screen, R.id.EditText_user_email));
        assertEquals("secret1", text(screen, R.id.EditText_password));
        assertEquals(ListSubCategories.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsSentToTheNumberBySms() throws Exception {
        data(USERS);
        SignInActivity screen = signInScreen();

        // Counts the messages already sent to the number, so only the one this tap adds is
        // checked.
        int sent = sms.messagesTo("9000000001").size();
        click(screen, R.id.TextView_forget_password);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_dialog)).setText("9000000001");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits until the count grows by one instead of relying on a single idle.
        waitFor(() -> sms.messagesTo("9000000001").size() == sent + 1);
        // The message body is URL-encoded, so it is decoded as UTF-8 before comparing.
        assertEquals("Your password is secret1", URLDecoder.decode(sms.messagesTo("9000000001").get(sent), "UTF-8"));
    }
}
