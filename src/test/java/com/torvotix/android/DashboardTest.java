/*
 * Drives the dashboard screen from a seeded JSON tree and checks what it shows. It covers category
 * tiles ordered by their position field, and their reordering when a position changes. It also
 * covers the cart badge, a required-update redirect to the version-expiry screen, and the two
 * image sliders. Each test passes JSON to data(...), calls launch(), then reads views back, and
 * re-lays out a view after a change before reading it again.
 */
package com.torvotix.android;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.torvotix.android.Activity.CurrentVersionExpire;
import com.torvotix.android.Activity.DashBoardActivity;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DataUtils.DBOperation;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {

    @Test
    public void startShowsCategoriesByPositionAndCartCount() throws Exception {
        // Positions 2, 3 and 1 are given out of name and key order, so the expected Gamma, Beta,
        // Alpha order can only come from sorting by position.
        data("{'categories':{"
                + "'Beta':{'position':2,'isAvailable':true,'url':'','0':'B1'},"
                + "'Alpha':{'position':3,'isAvailable':true,'url':'','0':'A1'},"
                + "'Gamma':{'position':1,'isAvailable':true,'url':'','0':'G1'}}}");
        Product product = new Product();
        product.id = 7;
        product.name = "Tea";
        // One product row is stored before launch, so the cart badge is expected to read "1".
        new DBOperation(app).insertProduct(product);

        DashBoardActivity dashboard = launch();

        RecyclerView grid = laid(dashboard, R.id.dash_board_recycler_view);
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), texts(grid, R.id.TextView_category_name));
        assertEquals("1", text(dashboard, R.id.TextView_cart_count));

        // Moving Beta to position 4 puts it after Alpha at 3, giving Gamma (1), Alpha (3), Beta
        // (4). The grid is laid out again so the change is read back.
        change("categories/Beta/position", 4);
        grid = laid(dashboard, R.id.dash_board_recycler_view);
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), texts(grid, R.id.TextView_category_name));
    }

    @Test
    public void requiredNewerVersionOpensVersionExpiryInsteadOfDashboard() throws Exception {
        // With mustUpdate true, version 2 is expected to finish the dashboard and start
        // CurrentVersionExpire, while version 1 in the next test is not.
        data("{'appData':{'mustUpdate':true,'playstoreVersion':2}}");

        DashBoardActivity dashboard = launch();

        assertEquals(CurrentVersionExpire.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void sameVersionOrNoRequiredUpdateKeepsDashboard() throws Exception {
        // Both cases must leave the dashboard running and start nothing: a required update at
        // version 1, and a higher version with mustUpdate false.
        data("{'appData':{'mustUpdate':true,'playstoreVersion':1}}");
        assertFalse(launch().isFinishing());
        data("{'appData':{'mustUpdate':false,'playstoreVersion':5}}");
        assertFalse(launch().isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void slidersShowTheirSlidesApartFromTheStillImageAndTurn() throws Exception {
        // Slider key 0 is expected to be left out of the turning slides, so only keys 1 and 2
        // should appear. The offer slider holds the single key 7.
        data("{'slider_urls':{'0':'assets://still.png','1':'assets://slide1.png','2':'assets://slide2.png'},"
                + "'offer_urls':{'7':'assets://offer1.png'}}");
        DashBoardActivity dashboard = launch();
        SliderLayout slider = (SliderLayout) dashboard.findViewById(R.id.slider);

        String first = shown(slider);
        // Advancing the main looper by 4 seconds lets the slider turn once, so the two reads cover
        // both slides. They are compared as sets because either slide may come first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        String second = shown(slider);

        assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(Arrays.asList(first, second)));
        assertEquals("7", shown((SliderLayout) dashboard.findViewById(R.id.sliderOffer)));
    }

    /**
     * Returns the text of the first TextView child, or null if the slider has none. The assertions
     * expect that text to equal the slide's key.
     */
    private static String shown(SliderLayout slider) {
        for (int i = 0; i < slider.getChildCount(); i++) {
            if (slider.getChildAt(i) instanceof TextView) {
                return ((TextView) slider.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }
}
