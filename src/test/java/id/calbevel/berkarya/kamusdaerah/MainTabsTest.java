/*
 * Robolectric tests of MainActivity's bottom navigation, its double-press back exit and its
 * denied-permission prompt. Each test builds its own activity with openMain and keeps it in main,
 * which openTab needs. Bookmarks and logs are written straight through AppDatabaseHelper. The tab
 * is then selected again so that it reads them, because a list loaded before the writes still
 * shows the empty view.
 */
package id.calbevel.berkarya.kamusdaerah;

import static id.calbevel.berkarya.kamusdaerah.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.calbevel.berkarya.kamusdaerah.utils.AppDatabaseHelper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    MainActivity main;

    void openTab(int id) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(id);
        // The 100 ms idle lets the tab switch and its list loading run before the caller reads any
        // view.
        idle(100);
    }

    @Test
    public void bookmarkAndHistoryTabsListTheirEntriesWithDates() {
        main = openMain(true);
        openTab(R.id.navigation_bookmark);
        assertEquals("Bookmark", text(main, R.id.toolbar_title));
        // No rows exist yet, so the empty view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());

        AppDatabaseHelper db = new AppDatabaseHelper(main);
        db.saveBookmark("saya", "nyak", "INDONESIA", "LAMPUNG DIALEK O");
        db.saveTranslationLog("saya roti", "nyak roti", "INDONESIA", "LAMPUNG DIALEK O");
        // This word appears on the history tab's second page, the one for words not found.
        db.saveClickableWords(Collections.singletonList("roti"), "INDONESIA", "LAMPUNG DIALEK O");
        // Selecting the tab again reloads it, which hides the empty view and shows the bookmark
        // just saved.
        openTab(R.id.navigation_bookmark);
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals("nyak", text(main, R.id.text_timeline_ke));
        assertEquals("INDONESIA → LAMPUNG DIALEK O", text(main, R.id.text_timeline_lang));
        // The date is a 12-hour time with AM or PM and a comma, then a two-digit day, a
        // three-letter month and a four-digit year joined by hyphens.
        assertTrue(text(main, R.id.text_timeline_date).matches("\\d\\d:\\d\\d [AP]M, \\d\\d-[A-Z][a-z]{2}-\\d{4}"));

        openTab(R.id.navigation_history);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals("Diterjemahkan", pager.getAdapter().getPageTitle(0));
        assertEquals("Tidak ditemukan", pager.getAdapter().getPageTitle(1));
        // Both pages are attached as children at once: index 0 is the translated log and index 1
        // the words not found.
        RecyclerView translated = pager.getChildAt(0).findViewById(R.id.recycle_view);
        RecyclerView notFound = pager.getChildAt(1).findViewById(R.id.recycle_view);
        assertEquals(Arrays.asList("saya roti", "nyak roti", "roti"), Arrays.asList(
                text(translated, R.id.text_timeline_title), text(translated, R.id.text_timeline_title_translate),
                text(notFound, R.id.text_timeline_title)));

        openTab(R.id.navigation_info);
        assertEquals("Versi 1.0", text(main, R.id.tv_version));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        main = openMain(true);
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // A press 2000 ms after the first counts as too late, so it only warns again. The press
        // right after it exits.
        idle(2000);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deniedPermissionsAskToOpenTheSettings() {
        // openMain(false) is the denied case, and its rationale dialog is the first one shown.
        MainActivity denied = openMain(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Beberapa fitur diperlukan untuk aplikasi ini. Kamu Setujui di pengaturan.",
                text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button opens this app's details page in the system settings, started for a
        // result.
        Intent settings = shadowOf(denied).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:id.calbevel.berkarya.kamusdaerah", settings.getData().toString());
    }
}
