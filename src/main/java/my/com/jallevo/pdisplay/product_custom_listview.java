/*
 * Binds product rows to a list view, taking its data from four string lists that the caller
 * supplies and that are read together by row position. getView reuses or inflates a row layout and
 * fills in the code, quantity, name and price for that position. Each call to getView also reads
 * the currency text from the first row of t_pdisplay_setting in the app's own database. It stores
 * that text in currency_get and puts it in front of the price, which is formatted to two decimals.
 */
package my.com.jallevo.pdisplay;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class product_custom_listview extends BaseAdapter implements ListAdapter {

    /**
     * These four lists are parallel, so index i in each one describes the same product. They are
     * replaced by the constructor's arguments, which are kept as given.
     */
    private ArrayList<String> product_code_list = new ArrayList<>();
    private ArrayList<String> product_qty_list = new ArrayList<>();
    private ArrayList<String> product_name_list = new ArrayList<>();
    private ArrayList<String> product_price_list = new ArrayList<>();
    private Context context;
    SQLiteDatabase myDB;
    String currency_get;

    public product_custom_listview(ArrayList<String> product_code_list_array,ArrayList<String> product_qty_list_array,ArrayList<String> product_name_list_array,
                                   ArrayList<String> product_price_list_array, Context context) {
        product_code_list = product_code_list_array;
        product_qty_list = product_qty_list_array;
        product_name_list = product_name_list_array;
        product_price_list = product_price_list_array;
        this.context = context;

        // The handle opened here is used for every row; MainActivity closes it when it is destroyed.
        myDB = context.openOrCreateDatabase("pdisplay_db", Context.MODE_PRIVATE, null);
    }


    @Override
    public int getCount() {

        // The row count comes from the code list alone, so the qty, name and price lists must hold
        // at least this many entries or getView fails on get(position).
        return product_code_list.size() ;
    }

    @Override
    public Object getItem(int pos) {
        return product_code_list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already has the layout inflated, so only the text values are replaced
        // below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.product_custom_listview, null);
        }

        // This query runs again for every row drawn, so a currency changed on the settings screen
        // shows up on the next redraw. If the table has no row, currency_get keeps whatever value
        // it last held.
        Cursor cursor_setting = myDB.rawQuery("SELECT * FROM t_pdisplay_setting ", null);
        if (cursor_setting != null) {
            if (cursor_setting.moveToFirst()) {

                currency_get = cursor_setting.getString(cursor_setting.getColumnIndex("set_currency"));


            }
        }
        cursor_setting.close();

        TextView custom_product_textView_product_code = view.findViewById(R.id.custom_product_textView_product_code);
        custom_product_textView_product_code.setText(product_code_list.get(position));

        TextView custom_product_textView_product_qty = view.findViewById(R.id.custom_product_textView_product_qty);
        custom_product_textView_product_qty.setText("QTY: "+product_qty_list.get(position));

        TextView custom_product_textView_product_name = view.findViewById(R.id.custom_product_textView_product_name);
        custom_product_textView_product_name.setText(product_name_list.get(position));

        TextView custom_product_textView_product_price = view.findViewById(R.id.custom_product_textView_product_price);
        // The price text is parsed as a double and shown with two decimals, e.g. currency "$" and
        // price "12.5" give "$12.50". Text that is not a number makes Double.valueOf throw
        // NumberFormatException.
        custom_product_textView_product_price.setText(currency_get + String.format("%.2f", Double.valueOf(product_price_list.get(position))));


        return view;
    }

}
