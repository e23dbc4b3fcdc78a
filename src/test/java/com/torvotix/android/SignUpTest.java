/*
 * Drives phone-number sign-up under Robolectric. A number typed on the sign-in screen opens the
 * verification screen. That screen refuses a registered number, or texts a four-digit OTP through
 * the test gateway sms. Entering that OTP opens the sign-up form, which writes the user into the
 * database tree and signs in. Every test seeds one user, -u1, so users starts with one child.
 */
package com.torvotix.android;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.torvotix.android.Activity.DashBoardActivity;
import com.torvotix.android.Activity.SignInActivity;
import com.torvotix.android.Activity.SignUpActivity;
import com.torvotix.android.Activity.VerifyPhoneNoActivity_New;
import com.torvotix.android.DataUtils.DBOperation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

    private static final String DATA = "{'pincodes':{'city':{'codes':'560001, 560002'}},"
            + "'users':{'-u1':{'username':'Asha','password':'secret1','telephone':'9000000011','userId':'-u1',"
            + "'address_1':'x','pincode':'560001','emailAddress':'a@b.in','wholesalerStatus':'approved'}}}";

    /**
     * Sign-in screen, number typed, "Create New Account" tapped.
     */
    private VerifyPhoneNoActivity_New verifyScreen(String number) throws Exception {
        // READ_SMS is granted first, because otpSmsFillsTheOtpField relies on incoming SMS
        // reaching the screen this helper returns.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        tapDrawer(launch(), "Login");
        SignInActivity signIn = next();
        type(signIn, R.id.EditText_user_email, number);
        click(signIn, R.id.Button_create_new_account);
        return next();
    }

    /**
     * Waits for at least one message to the number, takes the newest and URL-decodes it. It then
     * requires exactly "Your OTP is" plus four digits and returns those digits:
     * "Your%20OTP%20is%204821" decodes to "Your OTP is 4821" and gives "4821".
     */
    private String otpSentTo(String number) throws Exception {
        waitFor(() -> !sms.messagesTo(number).isEmpty());
        String message = URLDecoder.decode(sms.messagesTo(number).get(sms.messagesTo(number).size() - 1), "UTF-8");
        assertTrue(message, message.matches("Your OTP is \\d{4}"));
        return message.substring(message.length() - 4);
    }

    @Test
    public void existingAccountIsRefused() throws Exception {
        data(DATA);

        // 9000000011 belongs to seeded user -u1, so no OTP may be sent to it.
        VerifyPhoneNoActivity_New verify = verifyScreen("9000000011");

        assertEquals("Account already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
        assertTrue(sms.messagesTo("9000000011").isEmpty());
    }

    @Test
    public void otpBySmsThenSignUpFormWritesTheUserAndSignsIn() throws Exception {
        data(DATA);
        VerifyPhoneNoActivity_New verify = verifyScreen("9000000005");
        String otp = otpSentTo("9000000005");
        waitFor(() -> verify.findViewById(R.id.LinearLayout_otp_registration).getVisibility() == View.VISIBLE);

        // This code is sure to be wrong: it is "0123", or "3210" when the real OTP is "0123".
        type(verify, R.id.EditText_otp, otp.equals("0123") ? "3210" : "0123");
        click(verify, R.id.ImageView_verify_otp);
        assertEquals("Otp Not Matched", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.EditText_otp, otp);
        click(verify, R.id.ImageView_verify_otp);
        SignUpActivity form = next();
        assertEquals("9000000005", form.getIntent().getStringExtra("telephone"));

        // The field starts at the first seeded code. Position 1 of the two-item picker is
        // "560002", which is later stored as the pincode.
        assertEquals("560001", text(form, R.id.EditText_user_area));
        click(form, R.id.EditText_user_area);
        AlertDialog areas = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, areas.getListView().getAdapter().getCount());
        areas.getListView().performItemClick(null, 1, 1);
        assertEquals("560002", text(form, R.id.EditText_user_area));

        type(form, R.id.EditText_user_last_name, "Ravi");
        type(form, R.id.EditText_user_password, "ravi123");
        type(form, R.id.EditText_user_confirm_password, "ravi123");
        type(form, R.id.EditText_user_address, "ravi@shop.com");
        type(form, R.id.EditText_user_city, "Bengaluru");
        type(form, R.id.EditText_user_sub_area, "7 Lake Road");
        click(form, R.id.Button_signup);

        // The new key is generated, so the user is found by telephone, and 2 children means -u1
        // plus this one. If no child matches, user stays null and the test fails.
        DataSnapshot users = read("users");
        assertEquals(2, users.getChildrenCount());
        DataSnapshot user = null;
        for (DataSnapshot child : users.getChildren()) {
            if ("9000000005".equals(child.child("telephone").getValue())) {
                user = child;
            }
        }
        assertEquals(user.getKey(), user.child("userId").getValue());
        assertEquals("Ravi", user.child("username").getValue());
        assertEquals("560002", user.child("pincode").getValue());
        assertEquals("not_requested", user.child("wholesalerStatus").getValue());
        DBOperation db = new DBOperation(app);
        // Login status 1 and the stored telephone show a local sign-in before DashBoardActivity
        // starts.
        assertEquals(1, db.getUserLoginStatus());
        assertEquals("9000000005", db.getUserCred().telephone);
        assertEquals(DashBoardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void numberWrittenWithSpacesIsVerifiedToo() throws Exception {
        data(DATA);
        // The spaced number serves both the screen and the gateway lookup.
        VerifyPhoneNoActivity_New verify = verifyScreen("90000 00008");
        type(verify, R.id.EditText_otp, otpSentTo("90000 00008"));
        click(verify, R.id.ImageView_verify_otp);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static String error(SignUpActivity form, int layout) {
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void signUpFormRulesStopTheSubmit() throws Exception {
        data(DATA);
        launch();
        // The form is started directly with a telephone extra, which skips OTP verification.
        SignUpActivity form = start(new Intent(app, SignUpActivity.class).putExtra("telephone", "9000000006"));

        // Each submit breaks exactly one rule, in the form's checking order. "ravi!1" has six
        // characters but a '!', so the character rule fires first; "ravi1" then fails on length at
        // five.
        click(form, R.id.Button_signup);
        assertEquals("Please enter your name", error(form, R.id.TextInputLayout_user_last_name));
        type(form, R.id.EditText_user_last_name, "Ravi");
        type(form, R.id.EditText_user_password, "ravi!1");
        click(form, R.id.Button_signup);
        assertEquals("Password may contain only letters and digits", error(form, R.id.TextInputLayout_user_password));
        type(form, R.id.EditText_user_password, "ravi1");
        click(form, R.id.Button_signup);
        assertEquals("Password must be alteast 6 characters", error(form, R.id.TextInputLayout_user_password));
        type(form, R.id.EditText_user_password, "ravi123");
        type(form, R.id.EditText_user_confirm_password, "ravi124");
        click(form, R.id.Button_signup);
        assertEquals("Passwords do not match", error(form, R.id.TextInputLayout_user_confirm_password));
        type(form, R.id.EditText_user_confirm_password, "ravi123");
        type(form, R.id.EditText_user_address, "ravi@shop");
        click(form, R.id.Button_signup);
        assertEquals("Enter Valid Email", error(form, R.id.TextInputLayout_user_address));
        type(form, R.id.EditText_user_address, "ravi@shop.com");
        click(form, R.id.Button_signup);
        assertEquals("Please enter your city", error(form, R.id.TextInputLayout_user_city));
        type(form, R.id.EditText_user_city, "Bengaluru");
        click(form, R.id.Button_signup);
        assertEquals("Please enter your locality", error(form, R.id.TextInputLayout_user_sub_area));

        // users still holds only -u1, and nothing was started.
        assertEquals(1, read("users").getChildrenCount());
        assertNull(nextStarted());
    }

    /**
     * A GSM SMS-DELIVER PDU from a number (0x91 international, 0x81 national), with a 7-bit body.
     */
    private static byte[] pdu(int numberType, String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // There is no service-centre address (length 0).
        out.write(0x00);
        // SMS-DELIVER with TP-MMS set, meaning no more messages are waiting.
        out.write(0x04);
        // The address length counts digits, not octets.
        out.write(sender.length());
        out.write(numberType);
        // Digits go two per octet as swapped-nibble BCD, and an odd count is padded with F:
        // "56161174" starts 0x65, 0x61.
        for (int i = 0; i < sender.length(); i += 2) {
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            out.write((high << 4) | (sender.charAt(i) - '0'));
        }
        // Protocol id 0 and data coding 0 select the GSM 7-bit default alphabet, whose codes equal
        // ASCII for the letters, digits and spaces used here.
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[]{0x62, 0x21, 0x71, 0x41, 0x00, 0x00, 0x00}, 0, 7);
        // For 7-bit data the length counts characters, not octets.
        out.write(body.length());
        // Septets are packed from the low bit up and whole bytes are flushed. "Yo" (0x59, 0x6F)
        // gives first byte 0x59 | 0x80 = 0xD9, leaving 0x37 with six bits pending.
        int bits = 0, buffer = 0;
        for (char c : body.toCharArray()) {
            buffer |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(buffer & 0xFF);
                buffer >>= 8;
                bits -= 8;
            }
        }
        // The last 1 to 7 bits go out in one byte with zero high bits.
        if (bits > 0) {
            out.write(buffer & 0xFF);
        }
        return out.toByteArray();
    }

    @Test
    public void otpSmsFillsTheOtpField() throws Exception {
        data(DATA);
        VerifyPhoneNoActivity_New verify = verifyScreen("9000000007");
        otpSentTo("9000000007");

        // First comes an international sender with "Your OTP is 4821", then a national one with a
        // six-digit code placed first. Each fills the field, the second replaces the first, and
        // the screen stays open.
        receive(pdu(0x91, "9156161174", "Your OTP is 4821"));
        assertEquals("4821", text(verify, R.id.EditText_otp));
        receive(pdu(0x81, "56161174", "735190 is your OTP"));
        assertEquals("735190", text(verify, R.id.EditText_otp));
        assertFalse(verify.isFinishing());
    }

    /**
     * Delivers the PDU as an incoming SMS broadcast (SMS_RECEIVED with a pdus array and 3gpp
     * format), then calls idle() before the caller asserts.
     */
    private void receive(byte[] pdu) {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu})
                .putExtra("format", "3gpp"));
        idle();
    }
}
