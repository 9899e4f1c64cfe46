/*
 * Checks with Robolectric that a first start of MainActivity seeds t_pdisplay_setting with one row
 * of nine "NA" values, and that a second start given four parallel string-list extras lists one
 * product per row without adding a second settings row. A currency written into the row between
 * the two starts must appear in each price, which ties the product list to the stored settings.
 */
package my.com.jallevo.pdisplay;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The README's start command: MainActivity opens, as the launcher opens it. */
    @Test
    public void start_creates_the_setting_row_and_lists_the_given_products() {
        // A start with no extras; opening the same database name afterwards reads the table this
        // start created.
        Robolectric.buildActivity(MainActivity.class).setup();

        SQLiteDatabase myDB = RuntimeEnvironment.getApplication().openOrCreateDatabase("pdisplay_db", Context.MODE_PRIVATE, null);
        // The seeded defaults: exactly one row, all nine columns, each holding "NA".
        Cursor cursor_setting = myDB.rawQuery("SELECT * FROM t_pdisplay_setting ", null);
        assertEquals(1, cursor_setting.getCount());
        assertEquals(9, cursor_setting.getColumnCount());
        cursor_setting.moveToFirst();
        for (int i = 0; i < 9; i++) {
            assertEquals("NA", cursor_setting.getString(i));
        }
        cursor_setting.close();
        // Written before the second start so the expected price text below can carry this currency
        // prefix.
        myDB.execSQL("UPDATE t_pdisplay_setting SET set_currency=?", new Object[]{"RM"});

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putStringArrayListExtra("product_code_list", new ArrayList<>(Arrays.asList("P001", "P002")))
                .putStringArrayListExtra("product_qty_list", new ArrayList<>(Arrays.asList("3", "10")))
                .putStringArrayListExtra("product_name_list", new ArrayList<>(Arrays.asList("Coffee", "Tea")))
                .putStringArrayListExtra("product_price_list", new ArrayList<>(Arrays.asList("12.5", "4")));
        // Still one row after a second start, so the seed insert only runs on an empty table.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(1, DatabaseUtils.queryNumEntries(myDB, "t_pdisplay_setting"));

        ListView main_listView_product = main.findViewById(R.id.main_listView_product);
        ListAdapter adapter = main_listView_product.getAdapter();
        assertEquals(2, adapter.getCount());
        // Quantity gets a "QTY: " prefix and each price shows the currency and two decimals, so
        // "12.5" becomes "RM12.50" and "4" becomes "RM4.00".
        String[][] rows = {{"P001", "QTY: 3", "Coffee", "RM12.50"}, {"P002", "QTY: 10", "Tea", "RM4.00"}};
        for (int i = 0; i < 2; i++) {
            // Passing no view to reuse makes the adapter build each row fresh.
            View row = adapter.getView(i, null, main_listView_product);
            assertEquals(rows[i][0], text(row, R.id.custom_product_textView_product_code));
            assertEquals(rows[i][1], text(row, R.id.custom_product_textView_product_qty));
            assertEquals(rows[i][2], text(row, R.id.custom_product_textView_product_name));
            assertEquals(rows[i][3], text(row, R.id.custom_product_textView_product_price));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
