/*
 * Edits the app's settings, which are held in t_pdisplay_setting, where the text "NA" marks a
 * value that has not been set. onCreate reads the first row into the String fields, fills the edit
 * texts and builds three spinners whose first entry is the saved choice or "Please Select".
 * Spinner listeners store the current choices in shared fields and show or hide the views that go
 * with them. The save button reads every input, turns placeholder values back into "NA", and
 * checks them in order. Once all checks pass, one UPDATE rewrites the settings and MainActivity is
 * started again.
 */
package my.com.jallevo.pdisplay;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class setting extends AppCompatActivity {

    SQLiteDatabase myDB;
    Button setting_button_save;
    EditText setting_editText_company_name, setting_editText_facebook_link, setting_editText_youtube_link, setting_editText_tax_percent
            , setting_editText_currency_use;

    TextView setting_editText_instagram_link, setting_editText_twitter_link,setting_textView_local_video, setting_textView_local_video_info,setting_textView_youtube_link, setting_textView_tax_percent;
    Spinner setting_spinner_video_name, setting_spinner_video_from, setting_spinner_tax_mode;
    /**
     * These lists back the video name, video source and tax mode spinners. In each one the first
     * element is the saved value or a placeholder, so that element is the spinner's starting
     * selection.
     */
    List<String> video_name_get, video_load_location_list, tax_mode_list;
    String company_name_get, video_get, facebook_link_get, instagram_link_get, twitter_link_get, video_load_location, currency_get;
    /**
     * The selected_* fields are written by the spinner listeners and read by the save click
     * handler; tax_percent_get is written by onCreate, the tax listener and the save handler.
     */
    String selected_video_name, selected_video_from_location, selected_tax_mode, tax_mode_get, tax_percent_get;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Setting");

        // This handle stays open while the activity lives and is closed in onDestroy.
        myDB = this.openOrCreateDatabase("pdisplay_db", MODE_PRIVATE, null);

        // Only the first row is read. The UPDATE on save has no WHERE clause, so it writes the
        // same values to every row.
        Cursor cursor_setting = myDB.rawQuery("SELECT * FROM t_pdisplay_setting ", null);
        if (cursor_setting != null) {
            if (cursor_setting.moveToFirst()) {
                company_name_get = cursor_setting.getString(cursor_setting.getColumnIndex("set_company_name"));
                video_get = cursor_setting.getString(cursor_setting.getColumnIndex("set_video"));
                facebook_link_get = cursor_setting.getString(cursor_setting.getColumnIndex("set_facebook_link"));
                video_load_location = cursor_setting.getString(cursor_setting.getColumnIndex("set_video_load"));
                tax_mode_get = cursor_setting.getString(cursor_setting.getColumnIndex("set_tax_mode"));

                // The percentage is read as an integer and kept as text, e.g. a stored 6 becomes
                // "6". The tax listener overwrites it for GST and No Tax.
                tax_percent_get = String.valueOf(cursor_setting.getInt(cursor_setting.getColumnIndex("set_tax_percent")));

                twitter_link_get = cursor_setting.getString(cursor_setting.getColumnIndex("set_twitter_link"));
                instagram_link_get = cursor_setting.getString(cursor_setting.getColumnIndex("set_instagram_link"));
                currency_get = cursor_setting.getString(cursor_setting.getColumnIndex("set_currency"));
            }
        }
        cursor_setting.close();

        setting_editText_company_name = findViewById(R.id.setting_editText_company_name);
        setting_editText_facebook_link = findViewById(R.id.setting_editText_facebook_link);
        setting_button_save = findViewById(R.id.setting_button_save);
        video_name_get = new ArrayList<>();
        video_load_location_list = new ArrayList<>();
        setting_spinner_video_name = findViewById(R.id.setting_spinner_video_name);

        setting_editText_youtube_link = findViewById(R.id.setting_editText_youtube_link);
        setting_spinner_video_from = findViewById(R.id.setting_spinner_video_from);

        setting_textView_local_video = findViewById(R.id.setting_textView_local_video);
        setting_textView_local_video_info = findViewById(R.id.setting_textView_local_video_info);
        setting_textView_youtube_link = findViewById(R.id.setting_textView_youtube_link);

        setting_spinner_tax_mode = findViewById(R.id.setting_spinner_tax_mode);
        setting_textView_tax_percent = findViewById(R.id.setting_textView_tax_percent);
        setting_editText_tax_percent = findViewById(R.id.setting_editText_tax_percent);

        tax_mode_list = new ArrayList<>();
        setting_editText_instagram_link = findViewById(R.id.setting_editText_instagram_link);
        setting_editText_twitter_link = findViewById(R.id.setting_editText_twitter_link);
        setting_editText_currency_use = findViewById(R.id.setting_editText_currency_use);



        //disable view
        setting_spinner_video_name.setVisibility(View.GONE);
        setting_editText_youtube_link.setVisibility(View.GONE);
        setting_textView_local_video.setVisibility(View.GONE);
        setting_textView_local_video_info.setVisibility(View.GONE);
        setting_textView_youtube_link.setVisibility(View.GONE);
        setting_textView_tax_percent.setVisibility(View.GONE);
        setting_editText_tax_percent.setVisibility(View.GONE);


        // set saved values to the views
        if (company_name_get.equals("NA")){
            setting_editText_company_name.setText("");
        }else {
            setting_editText_company_name.setText(company_name_get);
        }

        if (currency_get.equals("NA")){
            setting_editText_currency_use.setText("");
        }else {
            setting_editText_currency_use.setText(currency_get);
        }




        // An unset social link is shown as the site's root address. On save that exact root is
        // turned back into "NA", so an untouched field stays unset.
        if (facebook_link_get.equals("NA")){
            setting_editText_facebook_link.setText("https://www.facebook.com/");
        }else{
            setting_editText_facebook_link.setText(facebook_link_get);
        }

        // The saved mode goes first so the spinner opens on it. The fixed options added later then
        // list it a second time, e.g. a saved "Tax" gives [Tax, GST, Tax, No Tax].
        if(tax_mode_get.equals("NA")){
            tax_mode_list.add("Please Select");
        }else{
            tax_mode_list.add(tax_mode_get);
        }

        if (instagram_link_get.equals("NA")) {
            setting_editText_instagram_link.setText ("https://www.instagram.com/");
        } else {
            setting_editText_instagram_link.setText (instagram_link_get);
        }

        if (twitter_link_get.equals("NA")){
            setting_editText_twitter_link.setText("https://twitter.com/");
        }else{
            setting_editText_twitter_link.setText(twitter_link_get);
        }




        tax_mode_list.add("GST");
        tax_mode_list.add("Tax");
        tax_mode_list.add("No Tax");

        //set video load location and matching views
        if (video_load_location.equals("NA")){
            video_load_location_list.add("Please Select");
        }else{
            video_load_location_list.add(video_load_location);

            if (video_load_location.equals("Local Storage")){
                setting_spinner_video_name.setVisibility(View.VISIBLE);
                setting_textView_local_video.setVisibility(View.VISIBLE);
                setting_textView_local_video_info.setVisibility(View.VISIBLE);
            }else if (video_load_location.equals("Youtube")){
                setting_editText_youtube_link.setVisibility(View.VISIBLE);
                setting_textView_youtube_link.setVisibility(View.VISIBLE);
            }else if (video_load_location.equals("No Video")){
                setting_spinner_video_name.setVisibility(View.GONE);
                setting_textView_local_video.setVisibility(View.GONE);
                setting_textView_local_video_info.setVisibility(View.GONE);
                setting_editText_youtube_link.setVisibility(View.GONE);
                setting_textView_youtube_link.setVisibility(View.GONE);
            }

        }

        // "Demo Video" has no views of its own, so choosing it falls to the listener's else branch
        // and hides every video input.
        video_load_location_list.add("Local Storage");
        video_load_location_list.add("Youtube");
        video_load_location_list.add("Demo Video");
        video_load_location_list.add("No Video");


        // set_video is read according to the source: a file name for Local Storage and a link for
        // Youtube. For any other source it is not shown.
        if (video_load_location.equals("Local Storage") ){
            if (video_get.equals("NA")){
                video_name_get.add("Please Select");
            }else{
                video_name_get.add(video_get);
            }
        }else if (video_load_location.equals("Youtube")){
            if (video_get.equals("NA")){
                setting_editText_youtube_link.setText("");
            }else{
                setting_editText_youtube_link.setText(video_get);
            }
        }else if (video_load_location.equals("No Video")){
            setting_spinner_video_name.setVisibility(View.GONE);
            setting_textView_local_video.setVisibility(View.GONE);
            setting_textView_local_video_info.setVisibility(View.GONE);
            setting_editText_youtube_link.setVisibility(View.GONE);
            setting_textView_youtube_link.setVisibility(View.GONE);
        }



        // Every plain file in Pdisplay_video under external storage is added after the saved
        // entry, and subfolders are skipped. With files a.mp4 and b.mp4 and a saved "a.mp4", the
        // list becomes [a.mp4, a.mp4, b.mp4].
        File sdCardRoot = Environment.getExternalStorageDirectory();
        Log.d ("Temporary", String.valueOf (sdCardRoot));

        File yourDir = new File(sdCardRoot, "/Pdisplay_video/");
        File[] files = yourDir.listFiles();

        // listFiles() returns null when the folder does not exist
        if (files != null) {
            for (File f: files){
                if (f.isFile()) {
                    video_name_get.add(f.getName());
                }
            }
        }

        ArrayAdapter<String> tax_mode_adaptor = new ArrayAdapter<>(this,
                R.layout.my_spinner_item, tax_mode_list);
        tax_mode_adaptor.setDropDownViewResource(R.layout.spinner_dropdown_item);

        setting_spinner_tax_mode.setAdapter (tax_mode_adaptor);

        // A Spinner also reports its starting selection through this listener, so
        // selected_tax_mode holds a value once the screen is laid out.
        setting_spinner_tax_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // On selecting a spinner item
                selected_tax_mode = setting_spinner_tax_mode.getSelectedItem().toString();

                if (selected_tax_mode.equals("GST")) {
                    // GST sets the rate to 6 and No Tax sets it to 0 without asking. Only "Tax"
                    // shows the percent field, which is then read at save time. "Please Select"
                    // changes nothing here.
                    tax_percent_get = "6";
                    setting_textView_tax_percent.setVisibility(View.GONE);
                    setting_editText_tax_percent.setVisibility(View.GONE);
                }else if (selected_tax_mode.equals("Tax")) {
                    setting_textView_tax_percent.setVisibility(View.VISIBLE);
                    setting_editText_tax_percent.setVisibility(View.VISIBLE);
                }else if(selected_tax_mode.equals("No Tax")){
                    tax_percent_get = "0";
                    setting_textView_tax_percent.setVisibility(View.GONE);
                    setting_editText_tax_percent.setVisibility(View.GONE);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        ArrayAdapter<String> video_from_location_adaptor = new ArrayAdapter<>(this,
                R.layout.my_spinner_item, video_load_location_list);
        video_from_location_adaptor.setDropDownViewResource(R.layout.spinner_dropdown_item);

        setting_spinner_video_from.setAdapter (video_from_location_adaptor);

        // Selecting a source shows its inputs and hides the other source's inputs, and this also
        // runs for the starting selection.
        setting_spinner_video_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // On selecting a spinner item
                selected_video_from_location = setting_spinner_video_from.getSelectedItem().toString();

                if (selected_video_from_location.equals("Local Storage")) {
                    setting_spinner_video_name.setVisibility(View.VISIBLE);
                    setting_textView_local_video.setVisibility(View.VISIBLE);
                    setting_textView_local_video_info.setVisibility(View.VISIBLE);

                    setting_editText_youtube_link.setVisibility(View.GONE);
                    setting_textView_youtube_link.setVisibility(View.GONE);

                }else if (selected_video_from_location.equals("Youtube")){
                    setting_editText_youtube_link.setVisibility(View.VISIBLE);
                    setting_textView_youtube_link.setVisibility(View.VISIBLE);

                    setting_spinner_video_name.setVisibility(View.GONE);
                    setting_textView_local_video.setVisibility(View.GONE);
                    setting_textView_local_video_info.setVisibility(View.GONE);

                }else {
                    setting_spinner_video_name.setVisibility(View.GONE);
                    setting_editText_youtube_link.setVisibility(View.GONE);
                    setting_textView_local_video.setVisibility(View.GONE);
                    setting_textView_local_video_info.setVisibility(View.GONE);
                    setting_textView_youtube_link.setVisibility(View.GONE);

                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When the saved source is not Local Storage, this list holds only the file names found on
        // storage and no placeholder entry.
        ArrayAdapter<String> video_name_data_adaptor = new ArrayAdapter<>(this,
                R.layout.my_spinner_item, video_name_get);
        video_name_data_adaptor.setDropDownViewResource(R.layout.spinner_dropdown_item);

        setting_spinner_video_name.setAdapter (video_name_data_adaptor);

        // The inputs are read, placeholder values become "NA", and then the company name,
        // currency, tax mode and (for "Tax") percentage are checked in that order. The first one
        // missing shows a toast and nothing is written.
        setting_button_save.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                company_name_get = setting_editText_company_name.getText().toString();

                facebook_link_get = setting_editText_facebook_link.getText().toString();

                instagram_link_get = setting_editText_instagram_link.getText ().toString ();
                twitter_link_get =setting_editText_twitter_link.getText ().toString ();
                currency_get = setting_editText_currency_use.getText().toString();

                // For Demo Video and "Please Select", selected_video_name keeps whatever it last
                // held, or becomes "NA" below if it held nothing.
                if (selected_video_from_location.equals("Local Storage")) {
                    // With no video files the spinner is empty and nothing is selected.
                    Object selected_video = setting_spinner_video_name.getSelectedItem();
                    // The spinner's selection is used directly, so picking the duplicated first
                    // entry saves the same name.
                    selected_video_name = selected_video == null ? "NA" : selected_video.toString();

                }else if (selected_video_from_location.equals("Youtube")){
                    selected_video_name = setting_editText_youtube_link.getText().toString();

                }
                //normalize video name, video location and social links
                if (selected_video_from_location.equals("Local Storage")){
                    // The placeholder is stored as "NA" so the table never holds "Please Select"
                    // as a file name.
                    if (selected_video_name.equals("Please Select")){
                        selected_video_name = "NA";
                    }
                }else if (selected_video_from_location.equals("No Video") || selected_video_name == null){
                    selected_video_name = "NA";
                }

                if (facebook_link_get.equals("https://www.facebook.com/")){
                    facebook_link_get = "NA";
                }

                // A source that was never chosen is saved as "NA", the same mark onCreate checks
                // for.
                if (selected_video_from_location.equals("Please Select")){
                    selected_video_from_location = "NA";
                }

                if (instagram_link_get.equals ("https://www.instagram.com/")) {
                    instagram_link_get = "NA";
                }

                if (twitter_link_get.equals("https://twitter.com/")){
                    twitter_link_get = "NA";
                }

                // Each check shows its own toast and leaves the activity open, so the user can
                // correct the field and tap save again.
                if (company_name_get.equals("") || company_name_get.isEmpty()){
                    Toast.makeText(setting.this,"Please Insert Company Name",Toast.LENGTH_LONG).show();
                }else {
                    if (currency_get.equals ("") || currency_get.isEmpty ()) {
                        Toast.makeText(setting.this,"Please Insert Currency",Toast.LENGTH_LONG).show();
                    }else {
                        // E.g. choosing GST skips the percent field and saves "6", while choosing
                        // Tax with an empty field stops here with a toast.
                        if (selected_tax_mode.equals("Please Select")) {
                            Toast.makeText (setting.this, "Please Select Tax Mode", Toast.LENGTH_LONG).show ();
                        }else if (selected_tax_mode.equals("Tax")) {
                            tax_percent_get = setting_editText_tax_percent.getText ().toString ();
                            if (tax_percent_get.equals ("") || tax_percent_get.isEmpty ()) {
                                Toast.makeText (setting.this, "Please Insert the Percentage", Toast.LENGTH_LONG).show ();
                            } else {
                                // The percentage is stored exactly as typed.
                                myDB.execSQL ("UPDATE t_pdisplay_setting SET set_company_name=?, " +
                                        " set_video=?, " +
                                        " set_facebook_link=?, " +
                                        " set_video_load=?, " +
                                        " set_tax_mode=?, " +
                                        " set_tax_percent=?, " +
                                        " set_twitter_link=?, " +
                                        " set_instagram_link=?, " +
                                        " set_currency=? ;",
                                        new Object[]{company_name_get, selected_video_name, facebook_link_get, selected_video_from_location,
                                                selected_tax_mode, tax_percent_get, twitter_link_get,
                                                instagram_link_get, currency_get});

                                Toast.makeText (setting.this, "Setting Saved", Toast.LENGTH_LONG).show ();
                                // The screen closes and a fresh MainActivity is started, so the
                                // main screen is rebuilt with the values just saved.
                                setting.this.finish ();
                                Intent back_main = new Intent (setting.this, MainActivity.class);
                                startActivity (back_main);
                            }
                        } else {
                            // For GST and No Tax, tax_percent_get comes from the listener ("6" or
                            // "0"). The ? placeholders bind the nine values in column order.
                            myDB.execSQL ("UPDATE t_pdisplay_setting SET set_company_name=?, " +
                                    " set_video=?, " +
                                    " set_facebook_link=?, " +
                                    " set_video_load=?, " +
                                    " set_tax_mode=?, " +
                                    " set_tax_percent=?, " +
                                    " set_twitter_link=?, " +
                                    " set_instagram_link=?, " +
                                    " set_currency=? ;",
                                    new Object[]{company_name_get, selected_video_name, facebook_link_get,
                                            selected_video_from_location, selected_tax_mode, tax_percent_get,
                                            twitter_link_get, instagram_link_get, currency_get});

                            Toast.makeText (setting.this, "Setting Saved", Toast.LENGTH_LONG).show ();
                            setting.this.finish ();
                            Intent back_main = new Intent (setting.this, MainActivity.class);
                            startActivity (back_main);
                        }
                    }
                }


            }
        });

        // The hint shows the full external storage path that the file scan above reads from.
        setting_textView_local_video_info.setText("Please place your video file(s) at "+Environment.getExternalStorageDirectory()+"/Pdisplay_video/");

    }

    /**
     * Back leaves without saving, and MainActivity is started again just as it is after a save.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        Intent back_main = new Intent(this, MainActivity.class);
        startActivity(back_main);
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate before the activity is torn down.
        myDB.close();
        super.onDestroy();
    }
}
