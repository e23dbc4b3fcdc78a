/*
 * Opens a category from the dashboard and checks the product tab screen. It checks one pager tab
 * per subcategory, products listed by name, an unavailable category that only toasts, and the plus
 * and minus buttons driving the cart row, amount and badge. products() lays the screen out, moves
 * the pager to the page, lays out again, and reads the recycler view from that page's fragment.
 */
package com.torvotix.android;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvotix.android.Activity.DashBoardActivity;
import com.torvotix.android.Activity.ProductTabActivity;
import com.torvotix.android.DataUtils.DBOperation;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProductTabTest extends AppTest {

    /**
     * Vegetables has Leafy under key 0 and Roots under key 1, and Roots holds two products. Dairy
     * is marked unavailable.
     */
    private static final String CATALOGUE = "{'categories':{"
            + "'Vegetables':{'position':1,'isAvailable':true,'url':'','0':'Leafy','1':'Roots'},"
            + "'Dairy':{'position':2,'isAvailable':false,'url':'','0':'Milk'}},"
            + "'Products':{'Vegetables':{"
            + "'Leafy':{'101':{'name':'Spinach','description':'d','image':'','isDiscounted':false,'fakePrice':30,'price':25,'quantity':'250 g'}},"
            + "'Roots':{'103':{'name':'Carrot','description':'d','image':'','isDiscounted':false,'fakePrice':60,'price':50,'quantity':'1 kg'},"
            + "'104':{'name':'Beetroot','description':'d','image':'','isDiscounted':true,'fakePrice':45,'price':40,'quantity':'1 kg'}}}}}";

    private RecyclerView products(ProductTabActivity tabs, int page) {
        layout(tabs);
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        // The second layout lets the pager build the selected page before its fragment's view is
        // read.
        layout(tabs);
        Fragment fragment = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
        return laidOut(fragment.getView(), R.id.product_recycler_view);
    }

    @Test
    public void regularCategoryOpensOneTabPerSubcategoryWithProductsByName() throws Exception {
        data(CATALOGUE);
        tapCategory(launch(), "Vegetables");

        ProductTabActivity tabs = next();

        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        assertEquals("Vegetables", text(tabs, R.id.categoryName));
        assertEquals(2, pager.getAdapter().getCount());
        // Tabs are expected as Roots then Leafy, the reverse of their keys 0 and 1. Inside Roots,
        // Beetroot comes before Carrot.
        assertEquals("Roots", pager.getAdapter().getPageTitle(0));
        assertEquals("Leafy", pager.getAdapter().getPageTitle(1));
        assertEquals(Arrays.asList("Beetroot", "Carrot"), texts(products(tabs, 0), R.id.TextView_product_name));

        // A later price change in the data must leave the tab count and titles as they were.
        change("Products/Vegetables/Roots/103/price", 45);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Roots", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void unavailableCategoryOnlyToasts() throws Exception {
        data(CATALOGUE);
        tapCategory(launch(), "Dairy");

        assertEquals("Will be available soon !", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void plusAndMinusKeepCartRowCountAndAmountUpToTen() throws Exception {
        data(CATALOGUE);
        tapCategory(launch(), "Vegetables");
        ProductTabActivity tabs = next();
        DBOperation db = new DBOperation(app);

        RecyclerView list = products(tabs, 0);
        // Row 1 is Carrot, priced 50.
        View carrot = row(list, 1);
        carrot.findViewById(R.id.TextView_product_no_of_items_increment).performClick();
        // Before each further click, the list is laid out again and the row fetched afresh, so the
        // click reaches the row as rebound after the cart changed.
        row(laidOut(list, R.id.product_recycler_view), 1).findViewById(R.id.TextView_product_no_of_items_increment).performClick();

        assertEquals(2, db.productExistsReturnQuantity(103));
        assertEquals(1, db.getCartCount());
        // Two increments give quantity 2 in a single cart row and an amount of 2 * 50 = 100. The
        // badge counts rows, so it reads "1".
        assertEquals(100.0, db.getCartAmount(), 0.001);
        assertEquals("1", text(tabs, R.id.TextView_cart_count));
        assertEquals("\u20b9100.0", text(tabs, R.id.cartAmount));

        // Ten more clicks would reach 12, but the quantity is expected to stop at 10 and the
        // amount at 10 * 50 = 500.
        for (int i = 0; i < 10; i++) {
            row(laidOut(list, R.id.product_recycler_view), 1).findViewById(R.id.TextView_product_no_of_items_increment).performClick();
        }
        assertEquals(10, db.productExistsReturnQuantity(103));
        assertEquals(500.0, db.getCartAmount(), 0.001);

        // Ten decrements from 10 reach 0, which removes the row, so the count, amount and badge
        // all return to zero.
        for (int i = 0; i < 10; i++) {
            row(laidOut(list, R.id.product_recycler_view), 1).findViewById(R.id.TextView_product_no_of_items_decrement).performClick();
        }
        assertEquals(0, db.getCartCount());
        assertEquals(0.0, db.getCartAmount(), 0.001);
        assertEquals("0", text(tabs, R.id.TextView_cart_count));
    }
}
