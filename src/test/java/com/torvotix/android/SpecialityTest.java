/*
 * Exercises the category screens on one tree from catalogue(). The tree holds Speciality Store
 * with Imported and Organic, Wholesale Market with Pulses and Rice, five products, and one user
 * -u1 whose wholesaler status each test sets. Speciality Store goes from the dashboard to the
 * subcategory list and on to a product pager whose grid adds to the cart. Wholesale Market passes
 * through sign-in, and its list stays open only for an approved wholesaler; otherwise it toasts
 * and finishes.
 */
package com.torvotix.android;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.torvotix.android.Activity.ListSubCategories;
import com.torvotix.android.Activity.SignInActivity;
import com.torvotix.android.Activity.SpecialityStoreWholesalerProductViewActivity;
import com.torvotix.android.DTO.Category;
import com.torvotix.android.DataUtils.DBOperation;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SpecialityTest extends AppTest {

    /**
     * Builds one product as single-quoted JSON under its id. Every product costs 50 against a fake
     * price of 60, which is why one item makes the cart ₹50.0.
     */
    private static String product(String id, String name) {
        return "'" + id + "':{'name':'" + name + "','description':'d','image':'','isDiscounted':false,'fakePrice':60,'price':50,'quantity':'1 kg'}";
    }

    /**
     * Each category node lists its subcategory names as keys beside position, isAvailable and url,
     * each name mapped to an image. Products is keyed by category, then subcategory, then product
     * id.
     */
    private static String catalogue(String wholesalerStatus) {
        return "{'categories':{"
                + "'Speciality Store':{'position':1,'isAvailable':true,'url':'','Imported':'assets://i.png','Organic':'assets://o.png'},"
                + "'Wholesale Market':{'position':2,'isAvailable':true,'url':'','Pulses':'assets://p.png','Rice':'assets://r.png'}},"
                + "'Products':{'Speciality Store':{'Imported':{" + product("1", "Olive Oil") + "},'Organic':{"
                + product("2", "Organic Honey") + "," + product("3", "Organic Jaggery") + "}},"
                + "'Wholesale Market':{'Pulses':{" + product("4", "Toor Dal") + "},'Rice':{" + product("5", "Basmati Rice") + "}}},"
                + "'users':{'-u1':{'username':'Asha','password':'secret1','telephone':'9000000001','userId':'-u1',"
                + "'address_1':'4 Temple Street','pincode':'560001','emailAddress':'a@b.in','wholesalerStatus':'" + wholesalerStatus + "'}}}";
    }

    private static java.util.List<String> rows(ListSubCategories list) {
        return texts(laid(list, R.id.listView), R.id.textView);
    }

    /**
     * Signs in on the sign-in screen the wholesale tile opens.
     */
    private void openWholesaleSignedIn() throws Exception {
        tapCategory(launch(), "Wholesale Market");
        SignInActivity signIn = next();
        type(signIn, R.id.EditText_user_email, "9000000001");
        type(signIn, R.id.EditText_password, "secret1");
        click(signIn, R.id.Button_signin);
    }

    @Test
    public void specialityStoreListsSubcategoriesAndShowsTheTappedOnesProducts() throws Exception {
        data(catalogue("not_requested"));
        click(launch(), R.id.specialityStore);
        ListSubCategories list = next();
        assertEquals(Arrays.asList("Imported", "Organic"), rows(list));
        // A live price change must leave the rows the same, neither duplicated nor reordered.
        change("Products/Speciality Store/Imported/1/price", 55);
        assertEquals(Arrays.asList("Imported", "Organic"), rows(list));

        ListView rows = laid(list, R.id.listView);
        // Position 1 is Organic, so the product screen shows that subcategory alone with its two
        // products.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        SpecialityStoreWholesalerProductViewActivity products = next();

        layout(products);
        ViewPager pager = (ViewPager) products.findViewById(R.id.viewpager);
        assertEquals("Organic", text(products, R.id.categoryName));
        assertEquals("Organic", pager.getAdapter().getPageTitle(0));
        RecyclerView grid = laidOut(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView(), R.id.product_recycler_view);
        assertEquals(Arrays.asList("Organic Honey", "Organic Jaggery"), texts(grid, R.id.TextView_product_name));

        // One increment on Organic Honey (id 2, price 50) gives cart count 1, amount ₹50.0 and a
        // stored quantity of 1 for product 2.
        row(grid, 0).findViewById(R.id.TextView_product_no_of_items_increment).performClick();
        assertEquals("1", text(products, R.id.TextView_cart_count));
        assertEquals("\u20b950.0", text(products, R.id.cartAmount));
        assertEquals(1, new DBOperation(app).productExistsReturnQuantity(2));
    }

    @Test
    public void approvedWholesalerSignsInAndSeesWholesaleSubcategories() throws Exception {
        data(catalogue("approved"));

        openWholesaleSignedIn();
        ListSubCategories list = next();

        assertEquals(Arrays.asList("Pulses", "Rice"), rows(list));
        assertTrue(!list.isFinishing());
    }

    @Test
    public void requestedAndOtherStatusesAreRefused() throws Exception {
        data(catalogue("requested"));
        openWholesaleSignedIn();
        ListSubCategories list = next();
        assertEquals("Your Status as wholesaler not approved", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());

        data(catalogue("not_requested"));
        // The stored login is reset with updateOnlyLogin before signing in again under the
        // not_requested data. This refusal text says "or" where the signed-out one says "and".
        new DBOperation(app).updateOnlyLogin(0, "", "");
        openWholesaleSignedIn();
        list = next();
        assertEquals("Please login or become wholesaler to view  this section ! ", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }

    @Test
    public void signedOutWholesaleIsRefused() throws Exception {
        data(catalogue("approved"));
        // While signed out, the wholesale tile starts only SignInActivity. The list is then
        // started directly with the category and images extras that intent carried, to show the
        // list itself refuses a signed-out user.
        tapCategory(launch(), "Wholesale Market");
        Intent signIn = nextStarted();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertNull(nextStarted());

        Intent direct = new Intent(app, ListSubCategories.class)
                .putExtra("category", (Category) signIn.getSerializableExtra("category"))
                .putExtra("images", (ArrayList<?>) signIn.getSerializableExtra("images"));
        ListSubCategories list = start(direct);
        assertEquals("Please login and become wholesaler to view  this section ! ", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }
}
