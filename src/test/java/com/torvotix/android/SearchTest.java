/*
 * Checks product search from each entry point: the dashboard box, the boxes on the product tab and
 * results screens, the Search screen with its category and subcategory pickers, and
 * SelectCategory's search by name start. A search that finds products starts the results screen
 * with a single "Search Results" tab, and results() reads the names from it. The catalogue
 * includes a category with no subcategories and puts matches in the last category, so a search
 * must get past the first and reach the end.
 */
package com.torvotix.android;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.torvotix.android.Activity.DashBoardActivity;
import com.torvotix.android.Activity.ProductTabActivity;
import com.torvotix.android.Activity.Search;
import com.torvotix.android.Activity.SearchActivity;
import com.torvotix.android.Activity.SelectCategory;
import com.torvotix.android.Activity.SpecialityStoreWholesalerProductViewActivity;
import com.torvotix.android.DTO.Category;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SearchTest extends AppTest {

    private static String product(String id, String name) {
        // Builds one product entry. Only the id and name vary, and the price is always 50.
        return "'" + id + "':{'name':'" + name + "','description':'d','image':'','isDiscounted':false,'fakePrice':60,'price':50,'quantity':'1 kg'}";
    }

    static final String CATALOGUE = "{'categories':{"
            + "'Fruits':{'position':1,'isAvailable':true,'url':'','0':'Fresh'},"
            + "'Dairy':{'position':2,'isAvailable':true,'url':''},"
            + "'Exotic':{'position':3,'isAvailable':true,'url':'','0':'Imported','1':'Local'}},"
            + "'Products':{'Fruits':{'Fresh':{" + product("1", "Banana") + "," + product("2", "Grapes") + "}},"
            + "'Exotic':{'Imported':{" + product("3", "Mango") + "},'Local':{"
            + product("4", "Apple").replace("'description':'d',", "") + "}}}}";

    /**
     * The names on the results screen's single "Search Results" tab.
     */
    private static List<String> results(SpecialityStoreWholesalerProductViewActivity screen) {
        layout(screen);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // Asserts exactly one tab before reading the list from the pager's first item.
        assertEquals(1, pager.getAdapter().getCount());
        RecyclerView list = laidOut(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView(), R.id.product_recycler_view);
        return texts(list, R.id.TextView_product_name);
    }

    private SpecialityStoreWholesalerProductViewActivity searchFromDashboard(String text) throws Exception {
        DashBoardActivity dashboard = launch();
        type(dashboard, R.id.search, text);
        click(dashboard, R.id.searchNow);
        return next();
    }

    @Test
    public void dashboardSearchFindsMatchesInEveryCategoryIncludingTheLast() throws Exception {
        data(CATALOGUE);

        SpecialityStoreWholesalerProductViewActivity screen = searchFromDashboard("an");

        assertEquals("Product with 'an'", text(screen, R.id.categoryName));
        // "an" appears inside Banana in Fruits and Mango in Exotic, the last category, but in
        // neither Grapes nor Apple.
        assertEquals(Arrays.asList("Banana", "Mango"), results(screen));
        assertEquals("Search Results", ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getPageTitle(0));
    }

    @Test
    public void noMatchOrNoCategoriesSaysNoProductsFound() throws Exception {
        data(CATALOGUE);
        searchFromDashboard("kiwi");
        assertEquals("No products found", ShadowToast.getTextOfLatestToast());

        // A tree with no categories at all must give the same toast.
        data("{}");
        searchFromDashboard("kiwi");
        assertEquals("No products found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptySearchTextOnlyToasts() throws Exception {
        DashBoardActivity dashboard = launch();
        // With the search box left empty, tapping search only toasts and starts nothing.
        click(dashboard, R.id.searchNow);

        assertEquals("Please enter search text !", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void productTabsAndResultsScreenStartNewSearches() throws Exception {
        data(CATALOGUE);
        tapCategory(launch(), "Fruits");
        ProductTabActivity tabs = next();
        click(tabs, R.id.startSearch);
        type(tabs, R.id.search, "ap");
        click(tabs, R.id.searchNow);
        SpecialityStoreWholesalerProductViewActivity screen = next();
        // Searching "ap" from the Fruits tabs still covers every category: Apple comes from
        // Exotic/Local and Grapes from Fruits. Lower-case "ap" matching Apple means case is
        // ignored.
        assertEquals(Arrays.asList("Apple", "Grapes"), results(screen));

        click(screen, R.id.startSearch);
        type(screen, R.id.search, "mango");
        click(screen, R.id.searchNow);

        // The same results screen object updates its title and list for the new search.
        assertEquals("Product with 'mango'", text(screen, R.id.categoryName));
        assertEquals(Arrays.asList("Mango"), results(screen));
    }

    /**
     * Builds Category objects that mirror Fruits and Exotic in the catalogue, taking each row's
     * entries after the first as subcategories.
     */
    private static ArrayList<Category> categories() {
        ArrayList<Category> categories = new ArrayList<>();
        for (String[] c : new String[][]{{"Fruits", "Fresh"}, {"Exotic", "Imported", "Local"}}) {
            Category category = new Category();
            category.name = c[0];
            category.subCategories = new ArrayList<>(Arrays.asList(c).subList(1, c.length));
            categories.add(category);
        }
        return categories;
    }

    @Test
    public void searchScreenPicksCategoriesAndSearchesAllLoadedProducts() throws Exception {
        data(CATALOGUE);
        launch();
        ArrayList<Category> categories = categories();
        Category dairy = new Category();
        dairy.name = "Dairy";
        dairy.subCategories = new ArrayList<>();
        // Inserting Dairy at index 1 moves Exotic to index 2, which is the picker position clicked
        // below. Local is subcategory index 1 of Exotic.
        categories.add(1, dairy);
        Search search = start(new Intent(app, Search.class).putExtra("category", categories));

        click(search, R.id.category);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals("Exotic", text(search, R.id.category));
        click(search, R.id.subcategory);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Local", text(search, R.id.subcategory));

        // Upper-case "APP" still finds Apple under the picked Exotic/Local.
        type(search, R.id.search, "APP");
        click(search, R.id.ic_Search);
        SpecialityStoreWholesalerProductViewActivity screen = next();
        assertEquals(Arrays.asList("Apple"), results(screen));

        type(search, R.id.search, "kiwi");
        click(search, R.id.ic_Search);
        // The Search screen uses its own toast wording, which differs from the dashboard's.
        assertEquals("No Product Found !", ShadowToast.getTextOfLatestToast());
        type(search, R.id.search, "");
        click(search, R.id.ic_Search);
        assertEquals("Please enter the product to be searched !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectCategoryFindsNamesStartingWithTheTextUnderThePickedSubcategory() throws Exception {
        // Adds Apricot to Exotic/Local, so two names there start with "Ap".
        data(CATALOGUE.replace("'Local':{", "'Local':{" + product("5", "Apricot") + ","));
        launch();
        ArrayList<Category> categories = categories();
        Category empty = new Category();
        empty.name = "Empty";
        categories.add(empty);
        SelectCategory select = start(new Intent(app, SelectCategory.class).putExtra("category", categories));
        ExpandableListView groups = laid(select, R.id.lvExp);
        // There are three groups. Exotic has two children, and Empty, which has no subcategory
        // list set, has none.
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(2));

        groups.expandGroup(1);
        laid(select, R.id.lvExp);
        // With only group 1 expanded, flat positions run Fruits 0, Exotic 1, Imported 2 and Local
        // 3, so position 3 picks Local.
        groups.performItemClick(groups.getChildAt(3), 3, 0);
        // Typing alone starts the search, with no button tap. "Apr" matches Apricot but not Apple.
        type(select, R.id.search, "Apr");
        idle();

        SpecialityStoreWholesalerProductViewActivity screen = next();
        assertEquals("Search Results", text(screen, R.id.categoryName));
        assertEquals(Arrays.asList("Apricot"), results(screen));
        // A later data change must not start another results screen.
        change("Products/Exotic/Local/5/price", 55);
        assertNull(nextStarted());
    }

    @Test
    public void searchActivityOpens() throws Exception {
        launch();
        SearchActivity screen = start(new Intent(app, SearchActivity.class));
        // SearchActivity is only checked to open without finishing.
        assertFalse(screen.isFinishing());
    }
}
