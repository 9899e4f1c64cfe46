/*
 * Drives the settings screen through Robolectric, always reaching it through MainActivity's
 * Setting button, and checks what it shows, how its two spinners show and hide fields, what Save
 * refuses and which values land in the single row of t_pdisplay_setting. Before each test
 * start_main launches MainActivity, which leaves that row filled with "NA". A test either edits
 * the row directly before opening the screen or fills the screen and clicks Save, then reads
 * columns back. Helpers pick spinner items by their text, type into fields, match the latest toast
 * and read one stored column.
 */
package my.com.jallevo.pdisplay;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class settingTest {

    private MainActivity main;
    /**
     * A second handle on the same database file, used to preset the row and to read saved values
     * back.
     */
    private SQLiteDatabase myDB;

    /** Starts the app as the launcher does, which leaves the settings row with "NA" values. */
    @Before
    public void start_main() {
        // setup() runs onCreate, so the table and its seed row exist before any test touches myDB.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        myDB = main.openOrCreateDatabase("pdisplay_db", Context.MODE_PRIVATE, null);
    }

    @Test
    public void opens_from_main_with_unset_values_as_placeholders() {
        setting screen = open_setting();

        assertEquals("Setting", screen.getSupportActionBar().getTitle());
        // With every stored value "NA", text fields come up empty, each social link field shows
        // its site's base address, and both spinners rest on "Please Select".
        assertEquals("", text(screen, R.id.setting_editText_company_name));
        assertEquals("", text(screen, R.id.setting_editText_currency_use));
        assertEquals("https://www.facebook.com/", text(screen, R.id.setting_editText_facebook_link));
        assertEquals("https://www.instagram.com/", text(screen, R.id.setting_editText_instagram_link));
        assertEquals("https://twitter.com/", text(screen, R.id.setting_editText_twitter_link));
        assertEquals("Please Select", selected(screen, R.id.setting_spinner_tax_mode));
        assertEquals("Please Select", selected(screen, R.id.setting_spinner_video_from));
    }

    @Test
    public void opens_with_saved_values_as_saved() {
        // Written before the screen opens, since the screen fills its fields from the row when it
        // starts.
        myDB.execSQL("UPDATE t_pdisplay_setting SET set_company_name=?, set_currency=?, set_facebook_link=?, set_tax_mode=?, "
                        + "set_video_load=?, set_video=?",
                new Object[]{"Jallevo", "RM", "https://www.facebook.com/jallevo", "No Tax", "Youtube", "https://youtu.be/abc"});
        setting screen = open_setting();

        assertEquals("Jallevo", text(screen, R.id.setting_editText_company_name));
        assertEquals("RM", text(screen, R.id.setting_editText_currency_use));
        assertEquals("https://www.facebook.com/jallevo", text(screen, R.id.setting_editText_facebook_link));
        assertEquals("No Tax", selected(screen, R.id.setting_spinner_tax_mode));
        assertEquals("Youtube", selected(screen, R.id.setting_spinner_video_from));
        assertEquals("https://youtu.be/abc", text(screen, R.id.setting_editText_youtube_link));
        // A stored Youtube source must also leave the link field visible, not just select the
        // spinner item.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_editText_youtube_link).getVisibility());
    }

    @Test
    public void tax_mode_sets_the_stored_percentage() {
        // GST stores 6 and No Tax stores 0, both with the percentage field hidden; only Tax shows
        // the field and stores the typed value.
        assertEquals("6", save_with_tax_mode("GST", null));
        assertEquals("0", save_with_tax_mode("No Tax", null));
        assertEquals("8.5", save_with_tax_mode("Tax", "8.5"));
    }

    @Test
    public void video_source_shows_its_own_fields() throws Exception {
        // A subfolder plus one file; the one-item list checked below shows that only files are
        // offered as videos.
        assertTrue(new File(video_folder(), "old").mkdirs());
        assertTrue(new File(video_folder(), "intro.mp4").createNewFile());
        setting screen = open_setting();
        Spinner video_name = screen.findViewById(R.id.setting_spinner_video_name);
        View youtube_link = screen.findViewById(R.id.setting_editText_youtube_link);

        // Local Storage shows the file picker and a hint naming the folder, and hides the link
        // field.
        select(screen, R.id.setting_spinner_video_from, "Local Storage");
        assertEquals(View.VISIBLE, video_name.getVisibility());
        assertEquals(1, video_name.getAdapter().getCount());
        assertEquals("intro.mp4", video_name.getAdapter().getItem(0));
        assertEquals("Please place your video file(s) at " + Environment.getExternalStorageDirectory() + "/Pdisplay_video/",
                text(screen, R.id.setting_textView_local_video_info));
        assertEquals(View.GONE, youtube_link.getVisibility());

        // Each source hides the other source's field; Demo Video hides both.
        select(screen, R.id.setting_spinner_video_from, "Youtube");
        assertEquals(View.VISIBLE, youtube_link.getVisibility());
        assertEquals(View.GONE, video_name.getVisibility());

        select(screen, R.id.setting_spinner_video_from, "Demo Video");
        assertEquals(View.GONE, youtube_link.getVisibility());
        assertEquals(View.GONE, video_name.getVisibility());
    }

    @Test
    public void save_with_tax_keeps_the_chosen_local_video() throws Exception {
        // One video in the folder so the Local Storage picker has an item to choose.
        assertTrue(video_folder().mkdirs());
        assertTrue(new File(video_folder(), "intro.mp4").createNewFile());
        setting screen = open_setting();
        type_company_and_currency(screen);
        select(screen, R.id.setting_spinner_video_from, "Local Storage");
        select(screen, R.id.setting_spinner_video_name, "intro.mp4");
        // Tax is picked after the video so the test shows a later choice does not lose the chosen
        // file.
        select(screen, R.id.setting_spinner_tax_mode, "Tax");
        type(screen, R.id.setting_editText_tax_percent, "6");
        save_expecting(screen, "Setting Saved");

        assertEquals("intro.mp4", stored("set_video"));
        // Reopening shows the saved file selected again, read back from the row.
        assertEquals("intro.mp4", selected(open_setting(), R.id.setting_spinner_video_name));
    }

    @Test
    public void save_with_local_storage_and_no_video_files_stores_na() {
        // The required values are preset in the row so Save passes without typing; the video
        // source starts as Youtube and is then switched.
        myDB.execSQL("UPDATE t_pdisplay_setting SET set_company_name=?, set_currency=?, set_tax_mode=?, set_video_load=?",
                new Object[]{"Jallevo", "RM", "No Tax", "Youtube"});
        setting screen = open_setting();
        select(screen, R.id.setting_spinner_video_from, "Local Storage");
        save_expecting(screen, "Setting Saved");

        assertEquals("Local Storage", stored("set_video_load"));
        // With no video file to pick, the chosen file is stored as "NA".
        assertEquals("NA", stored("set_video"));
    }

    @Test
    public void save_refuses_each_missing_value_and_writes_nothing() {
        setting screen = open_setting();
        // Each click reports the first missing value in this order: company name, currency, tax
        // mode, then the percentage once Tax is chosen.
        save_expecting(screen, "Please Insert Company Name");
        type(screen, R.id.setting_editText_company_name, "Jallevo");
        save_expecting(screen, "Please Insert Currency");
        type(screen, R.id.setting_editText_currency_use, "RM");
        save_expecting(screen, "Please Select Tax Mode");
        select(screen, R.id.setting_spinner_tax_mode, "Tax");
        save_expecting(screen, "Please Insert the Percentage");

        // Refused saves leave the row untouched and keep the screen open.
        assertEquals("NA", stored("set_company_name"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void save_writes_the_row_and_opens_main() {
        setting screen = open_setting();
        type_company_and_currency(screen);
        type(screen, R.id.setting_editText_twitter_link, "https://twitter.com/jallevo");
        select(screen, R.id.setting_spinner_tax_mode, "GST");
        select(screen, R.id.setting_spinner_video_from, "No Video");
        save_expecting(screen, "Setting Saved");

        assertEquals("Jallevo", stored("set_company_name"));
        assertEquals("RM", stored("set_currency"));
        assertEquals("https://twitter.com/jallevo", stored("set_twitter_link"));
        // A link field left at its base address is stored as "NA", and No Video stores "NA" as the
        // file.
        assertEquals("NA", stored("set_facebook_link"));
        assertEquals("GST", stored("set_tax_mode"));
        assertEquals("No Video", stored("set_video_load"));
        assertEquals("NA", stored("set_video"));
        // A successful save closes the screen and starts MainActivity again.
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void back_opens_main() {
        setting screen = open_setting();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens setting as a user does, through main's Setting button. */
    private setting open_setting() {
        // The click only queues MainActivity's Intent; it is taken from the queue, checked and
        // built into a real setting activity.
        main.findViewById(R.id.main_button_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(setting.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(setting.class, next).setup().get();
    }

    private String save_with_tax_mode(String tax_mode, String typed_percent) {
        setting screen = open_setting();
        type_company_and_currency(screen);
        select(screen, R.id.setting_spinner_tax_mode, tax_mode);
        View tax_percent = screen.findViewById(R.id.setting_editText_tax_percent);
        // A null percentage means the mode must hide the field; otherwise the field must show and
        // is filled before saving.
        assertEquals(typed_percent == null ? View.GONE : View.VISIBLE, tax_percent.getVisibility());
        if (typed_percent != null) {
            type(screen, R.id.setting_editText_tax_percent, typed_percent);
        }
        save_expecting(screen, "Setting Saved");
        return stored("set_tax_percent");
    }

    private static void type_company_and_currency(setting screen) {
        type(screen, R.id.setting_editText_company_name, "Jallevo");
        type(screen, R.id.setting_editText_currency_use, "RM");
    }

    /**
     * Save reports through a toast, so its latest text tells success apart from each refusal.
     */
    private static void save_expecting(setting screen, String toast) {
        screen.findViewById(R.id.setting_button_save).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void select(setting screen, int spinner_id, String item) {
        Spinner spinner = screen.findViewById(spinner_id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        // Idling the main looper lets the spinner's selection callback run so dependent fields
        // update; the assert fails if no item matched.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, spinner.getSelectedItem());
    }

    private static void type(setting screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static String text(setting screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Object selected(setting screen, int spinner_id) {
        return ((Spinner) screen.findViewById(spinner_id)).getSelectedItem();
    }

    /** The folder that setting lists local videos from. */
    private static File video_folder() {
        // The folder the screen names in its hint and lists local videos from.
        return new File(Environment.getExternalStorageDirectory(), "Pdisplay_video");
    }

    private String stored(String column) {
        // Reads the named column from the first row; the table is expected to hold just one.
        Cursor cursor_setting = myDB.rawQuery("SELECT * FROM t_pdisplay_setting ", null);
        cursor_setting.moveToFirst();
        String value = cursor_setting.getString(cursor_setting.getColumnIndex(column));
        cursor_setting.close();
        return value;
    }
}
