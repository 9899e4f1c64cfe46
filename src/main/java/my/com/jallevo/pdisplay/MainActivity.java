package my.com.jallevo.pdisplay;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The app's start: makes sure the settings table holds its one row, lists the products handed in
 * by the starting Intent, and opens the settings screen.
 */
public class MainActivity extends AppCompatActivity {

    SQLiteDatabase myDB;
    Button main_button_setting;
    ListView main_listView_product;
    product_custom_listview main_product_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Tests open this same database name to read and change the settings row, so renaming it
        // breaks them.
        myDB = this.openOrCreateDatabase("pdisplay_db", MODE_PRIVATE, null);

        // "NA" marks an unset value; setting needs the one row with no nulls.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS t_pdisplay_setting (set_company_name TEXT, set_video TEXT, " +
                " set_facebook_link TEXT, set_video_load TEXT, set_tax_mode TEXT, set_tax_percent TEXT, " +
                " set_twitter_link TEXT, set_instagram_link TEXT, set_currency TEXT);");
        // Inserting only into an empty table creates the row once, so later starts keep saved
        // values and never add a second row.
        if (DatabaseUtils.queryNumEntries(myDB, "t_pdisplay_setting") == 0) {
            myDB.execSQL("INSERT INTO t_pdisplay_setting VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{"NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA", "NA"});
        }

        main_listView_product = findViewById(R.id.main_listView_product);
        // The four lists are passed by position: code, quantity, name, price. Keep this order in
        // step with the adapter's parameters.
        main_product_adapter = new product_custom_listview(product_list_extra("product_code_list"),
                product_list_extra("product_qty_list"), product_list_extra("product_name_list"),
                product_list_extra("product_price_list"), this);
        main_listView_product.setAdapter(main_product_adapter);

        main_button_setting = findViewById(R.id.main_button_setting);
        main_button_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent open_setting = new Intent(MainActivity.this, setting.class);
                startActivity(open_setting);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The adapter holds its own database handle, so both handles are closed before
        // super.onDestroy.
        main_product_adapter.myDB.close();
        myDB.close();
        super.onDestroy();
    }

    /**
     * Another app hands the products in as string array list extras; with none the list is empty.
     */
    private ArrayList<String> product_list_extra(String name) {
        ArrayList<String> product_list = getIntent().getStringArrayListExtra(name);
        return product_list == null ? new ArrayList<String>() : product_list;
    }
}
