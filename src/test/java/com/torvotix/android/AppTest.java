package com.torvotix.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.stubs.ShopServer;
import com.torvotix.stubs.SmsGateway;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it runs on a phone: from its launcher activity, over the database stand-in
 * filled with the data a test gives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected static ShopServer shop;
    protected static SmsGateway sms;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data("{}");
        startServers();
    }

    /**
     * The shop server and the SMS gateway on this machine, with the app pointed at them.
     */
    static void startServers() throws Exception {
        if (shop == null) {
            shop = ShopServer.start(0);
            sms = SmsGateway.start(0);
        }
        System.setProperty("shop.api.url", shop.url());
        System.setProperty("sms.api.url", sms.url());
    }

    /**
     * Gives the database stand-in this JSON (single quotes stand for double ones).
     */
    protected void data(String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_SETTING, file.getPath());
    }

    protected void seed() throws Exception {
        data(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work that ends on another thread.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch() throws Exception {
        return (T) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Starts the screen the app asked for last.
     */
    protected <T extends Activity> T next() throws Exception {
        Intent intent = nextStarted();
        assertNotNull("no screen was started", intent);
        return start(intent);
    }

    /**
     * Starts the screen the app asks for next, waiting for the server answer that leads to it.
     */
    protected <T extends Activity> T nextAfterServer() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void fit(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Lays one view (a list, say) out on a phone-sized screen so that its rows exist.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T laidOut(View root, int id) {
        T view = (T) root.findViewById(id);
        fit(view);
        return view;
    }

    protected static <T extends View> T laid(Activity activity, int id) {
        return laidOut(activity.getWindow().getDecorView(), id);
    }

    /**
     * Measures and lays out the whole screen, as a frame on a phone would.
     */
    protected static View layout(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        fit(screen);
        idle();
        return screen;
    }

    /**
     * Taps the dashboard tile of this category.
     */
    protected static void tapCategory(Activity dashboard, String name) {
        RecyclerView grid = laid(dashboard, R.id.dash_board_recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.TextView_category_name)).getText().toString().equals(name)) {
                tile.performClick();
                idle();
                return;
            }
        }
        fail("no tile " + name);
    }

    /**
     * Taps the drawer item with this title.
     */
    protected static void tapDrawer(Activity dashboard, String title) {
        View drawer = ((android.support.v7.app.AppCompatActivity) dashboard).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer).getView();
        RecyclerView items = laidOut(drawer, R.id.drawerList);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i).findViewById(R.id.TextView__nav_drawer_title)).getText().toString().equals(title)) {
                items.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("no drawer item " + title);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The login row the app writes after a sign-in.
     */
    protected void signedIn(String telephone, String wholesalerStatus) {
        DBOperation db = new DBOperation(app);
        db.updateSessionId("session-" + telephone);
        db.updateLogin(1, null, "secret1", "Asha", telephone, "4 Temple Street", wholesalerStatus, "560001", "asha@shop.example");
    }

    /**
     * A cart row as the product lists write it: quantity, row total and cart amount.
     */
    protected void inCart(int id, String name, double price, int qty) {
        DBOperation db = new DBOperation(app);
        Product product = new Product();
        product.id = id;
        product.name = name;
        product.price = price;
        product.image = "";
        product.weight_formated = "1 kg";
        db.insertProduct(product);
        db.updateProduct(id, qty, qty * price);
        db.increaseCartAmount(qty * price);
    }

    /**
     * Whether a visible text on the screen (dialogs and snackbars included) contains this.
     */
    protected static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * What the database holds at this path now.
     */
    protected static DataSnapshot read(String path) {
        final DataSnapshot[] value = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    /**
     * Changes one value in the database, as the shop's back office does while the app runs.
     */
    protected static void change(String path, final Object value) {
        FirebaseDatabase.getInstance().getReference(path).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                data.setValue(value);
                return Transaction.success(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
            }
        });
        idle();
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The texts of one view id across the rows of a list.
     */
    protected static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
