package com.torvotix.android;

import android.support.v7.widget.RecyclerView;

import com.torvotix.android.Activity.DashBoardActivity;
import com.torvotix.android.DTO.Product;
import com.torvotix.android.DataUtils.DBOperation;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class DashboardTest extends AppTest {

    @Test
    public void startShowsCategoriesByPositionAndCartCount() throws Exception {
        data("{'categories':{"
                + "'Beta':{'position':2,'isAvailable':true,'url':'','0':'B1'},"
                + "'Alpha':{'position':3,'isAvailable':true,'url':'','0':'A1'},"
                + "'Gamma':{'position':1,'isAvailable':true,'url':'','0':'G1'}}}");
        Product product = new Product();
        product.id = 7;
        product.name = "Tea";
        new DBOperation(app).insertProduct(product);

        DashBoardActivity dashboard = launch();

        RecyclerView grid = laidOut(dashboard.getWindow().getDecorView(), R.id.dash_board_recycler_view);
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), texts(grid, R.id.TextView_category_name));
        assertEquals("1", text(dashboard, R.id.TextView_cart_count));
    }
}
