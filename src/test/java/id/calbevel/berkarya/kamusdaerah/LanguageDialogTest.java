/*
 * Drives the language dialog on MainActivity against the local server: listing languages in use
 * and all languages, choosing one, downloading and deleting its dictionary, failing and cancelling
 * a download, and replacing the bundled list with a refreshed one. Each test starts from a freshly
 * opened MainActivity with permissions granted and reads the dialog through Robolectric's
 * latest-dialog shadows. Downloads run off the main thread, so assertions on their outcome wait
 * for the matching toast first.
 */
package id.calbevel.berkarya.kamusdaerah;

import static id.calbevel.berkarya.kamusdaerah.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import id.calbevel.berkarya.kamusdaerah.utils.AppDatabaseHelper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.DictionaryServer;

@RunWith(RobolectricTestRunner.class)
public class LanguageDialogTest extends AppHost {
    /**
     * A fresh activity for each test, set in setUp.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = openMain(true);
    }

    /** Opens the language dialog; its rows, headers included, as shown. */
    List<View> openDialog() {
        // Tapping the target language label opens the dialog; idling lets its list lay out before
        // the rows are read.
        main.findViewById(R.id.lang2).performClick();
        idle(100);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        List<View> rows = new ArrayList<>();
        // A RecyclerView has children only for laid-out rows, so this is what is on screen, not
        // the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String name(View row) {
        TextView name = row.findViewById(R.id.tv_lang_name);
        // Header rows have no tv_lang_name and are TextViews themselves, so their own text is used
        // instead.
        return name != null ? name.getText().toString() : ((TextView) row).getText().toString();
    }

    static void clickButton(String text) {
        // getTouchables returns the clickable descendants of the dialog's content, which include
        // its buttons.
        ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        for (View button : buttons.getTouchables()) {
            if (button instanceof Button && ((Button) button).getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        // Fails the test when no button carries that exact text.
        throw new AssertionError("no button " + text);
    }

    @Test
    public void listsInUseAndAllThenChoosingSetsTheLanguage() throws Exception {
        List<View> rows = openDialog();
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            names.add(name(row));
        }
        // A header, the language in use, a second header, then every language; LAMPUNG DIALEK O
        // appears twice because it is both in use and in the full list.
        assertEquals(Arrays.asList("Digunakan", "LAMPUNG DIALEK O", "Semua Bahasa", "JAWA", "LAMPUNG DIALEK O"), names);
        // Only the row of the language in use shows the check mark, even though the same language
        // appears again further down.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.btn_action_checked_ok).getVisibility());
        assertEquals(View.GONE, rows.get(3).findViewById(R.id.btn_action_checked_ok).getVisibility());
        // The row description is the word count with the text "kosa kata".
        assertEquals("18 kosa kata", ((TextView) rows.get(3).findViewById(R.id.tv_lang_desc)).getText().toString());

        // Choosing a row closes the dialog, saves lang_key in the "Lang" preferences, relabels
        // lang2 and records the code in active_language.
        rows.get(3).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("jawa", main.getSharedPreferences("Lang", Context.MODE_PRIVATE).getString("lang_key", null));
        assertEquals("JAWA", text(main, R.id.lang2));
        try (Cursor c = new AppDatabaseHelper(main)
                .getReadableDatabase().rawQuery("SELECT code FROM active_language", null)) {
            // There must be exactly one row for moveToFirst to land on, the one setActiveLanguage
            // just wrote.
            assertTrue(c.moveToFirst());
            assertEquals("jawa", c.getString(0));
        }

        // Swapping the sides puts JAWA as the source language, so the text below is translated
        // from Jawa into Indonesian.
        main.findViewById(R.id.langSwipe).performClick();
        assertEquals("JAWA", text(main, R.id.lang1));
        assertEquals("INDONESIA", text(main, R.id.lang2));
        ((EditText) main.findViewById(R.id.sourceText)).setText("aku mangan");
        main.findViewById(R.id.translateButton).performClick();
        TextView translation = main.findViewById(R.id.targetTextTerjemah);
        // The translation is built off the main thread, so the test waits until the view has text.
        waitFor(() -> translation.length() > 0);
        assertEquals("saya makan", translation.getText().toString());
        // The log stores the shown name JAWA, not the key jawa, as the source language.
        assertEquals("JAWA", new AppDatabaseHelper(main).getTranslationLogs().get(0).sourceLanguage);

        // Each tap on the label reopens the dialog; the view button on the JAWA row starts the
        // word list for that key.
        openDialog().get(3).findViewById(R.id.btn_action_view).performClick();
        Intent words = shadowOf(main).getNextStartedActivity();
        assertEquals(KataActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("jawa", words.getStringExtra("bahasa_id"));
    }

    @Test
    public void downloadThenDeleteTheDictionary() throws Exception {
        View row = openDialog().get(3);
        row.findViewById(R.id.btn_action_dl).performClick();
        Dialog offline = ShadowDialog.getLatestDialog();
        // The confirmation shows name, size and word count; the size goes through formatSize,
        // which gives 1.1 KB here.
        assertEquals("JAWA (1.1 KB) (18 kata)", ((TextView) offline.findViewById(R.id.tv_lang_size)).getText().toString());
        assertTrue(((TextView) offline.findViewById(R.id.tv_lang_storage)).getText().toString().startsWith("Ruang tersedia: "));
        // Confirming closes the dialog and turns the row's progress view on at once, before any
        // bytes arrive.
        clickButton("Unduh");
        assertFalse(offline.isShowing());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_action_dl_progress_layout).getVisibility());
        File file = new File(main.getFilesDir(), "jawa.json");
        // The completion toast is posted only when the download has ended, so the file is checked
        // after it.
        waitFor(() -> main.getString(R.string.lang_dl_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.exists());
        // A finished download swaps the download button for the delete control.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_action_dl_del_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_action_dl).getVisibility());

        row.findViewById(R.id.btn_action_dl_del).performClick();
        clickButton("Hapus");
        // The delete is confirmed with Hapus and removes the file straight away.
        assertFalse(file.exists());
        assertEquals(main.getString(R.string.lang_dl_delete), ShadowToast.getTextOfLatestToast());

        // A second delete with no file left shows the empty-language message instead.
        row.findViewById(R.id.btn_action_dl_del).performClick();
        clickButton("Hapus");
        assertEquals(main.getString(R.string.text_lang_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadShowsRetry() throws Exception {
        View row = openDialog().get(3);
        // Stopping the server after the dialog opens makes the download itself fail.
        server.stop(0);
        row.findViewById(R.id.btn_action_dl).performClick();
        clickButton("Unduh");
        waitFor(() -> main.getString(R.string.lang_dl_failed).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the row returns to its download button and hides the progress view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_action_dl).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_action_dl_progress_layout).getVisibility());
        // A failed download leaves no file behind.
        assertFalse(new File(main.getFilesDir(), "jawa.json").exists());
    }

    @Test
    public void cancelAsksThenStopsTheDownload() throws Exception {
        View row = openDialog().get(3);
        // A socket that accepts but never answers keeps the download waiting in the middle of its
        // request.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("kamusdaerah.baseUrl", "http://localhost:" + silent.getLocalPort());
            row.findViewById(R.id.btn_action_dl).performClick();
            clickButton("Unduh");
            // accept() blocks until the app connects, so the download is surely in flight before
            // the cancel is asked for.
            silent.accept();
            // Tapping the progress view asks to confirm the cancel, naming the language.
            row.findViewById(R.id.btn_action_dl_progress_layout).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Batalkan unduhan JAWA?", shadowOf(ask).getMessage().toString());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Leaving the try closes the socket, which also ends the connection the app was
            // waiting on.
            idle(0);
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_action_dl).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_action_dl_progress_layout).getVisibility());
        // The wait gives the cancelled download time to report anything; no toast may appear.
        Thread.sleep(200);
        idle(0);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Neither a finished nor a partial file starting with jawa may remain.
        assertEquals(0, main.getFilesDir().list((dir, name) -> name.startsWith("jawa")).length);
    }

    @Test
    public void theRefreshedLanguageListReplacesTheBundledOne() throws Exception {
        // The bundled list gives five rows: two headers and three languages.
        assertEquals(5, openDialog().size());
        ShadowDialog.getLatestDialog().dismiss();
        Path data = Files.createTempDirectory("data");
        // One header line and one word line for a language named SUNDA.
        Files.write(data.resolve("sunda.tsv"), "SUNDA\t3\nsaya\tabdi\tabdi\n".getBytes("UTF-8"));
        HttpServer other = DictionaryServer.start(0, data);
        System.setProperty("kamusdaerah.baseUrl", "http://localhost:" + other.getAddress().getPort());
        // Called directly so the new list is saved before the dialog is opened again; the server
        // is no longer needed after this line.
        AppUtils.downloadLanguages(main);
        other.stop(0);
        List<View> rows = openDialog();
        // Three rows, the last being SUNDA, so the list fetched from the server has taken the
        // place of the bundled one.
        assertEquals(3, rows.size());
        assertEquals("SUNDA", name(rows.get(2)));
        // The count shown is the one word line in the data.
        assertEquals("1 kosa kata", ((TextView) rows.get(2).findViewById(R.id.tv_lang_desc)).getText().toString());
    }
}
