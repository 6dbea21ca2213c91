/*
 * Exercises MainActivity's translate screen against the local server. Each test starts from a
 * MainActivity opened by openMain(true), with the target view cached in setUp. The translate
 * helper types the source, presses translate and waits until the target is non-empty, because the
 * lookup finishes off the main thread. What the screen saved is read back through
 * AppDatabaseHelper. Some tests stop the server to force the offline and failure paths.
 */
package id.calbevel.berkarya.kamusdaerah;

import static id.calbevel.berkarya.kamusdaerah.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.calbevel.berkarya.kamusdaerah.model.HistoryEntry;
import id.calbevel.berkarya.kamusdaerah.utils.AppDatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest extends AppHost {
    MainActivity main;
    /**
     * Its length is the only sign that a translation has arrived. It stays 0 while a request is
     * pending and after one fails.
     */
    TextView translation;

    @Before
    public void setUp() throws Exception {
        main = openMain(true);
        translation = main.findViewById(R.id.targetTextTerjemah);
    }

    String translate(String text) throws Exception {
        ((EditText) main.findViewById(R.id.sourceText)).setText(text);
        main.findViewById(R.id.translateButton).performClick();
        // The wait ends once the target is non-empty, so a translation still shown from an earlier
        // call would satisfy it at once.
        waitFor(() -> translation.length() > 0);
        return translation.getText().toString();
    }

    @Test
    public void translatesWordByWordBothWaysAndLogsIt() throws Exception {
        // Input is lower-cased and translated word by word. roti has no entry, so it is kept as it
        // is.
        assertEquals("nyak mangan roti", translate("Saya makan roti"));
        assertEquals("nya-k ma-nga-n roti", text(main, R.id.targetTextAksara));
        Spanned spanned = (Spanned) translation.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The one link covers the unknown roti and starts at 12, the length of "nyak mangan " (4 +
        // 1 + 6 + 1).
        assertEquals(12, spanned.getSpanStart(links[0]));

        // The swap button reverses the direction, so Lampung becomes the source and nyak mangan
        // maps back to saya makan.
        main.findViewById(R.id.langSwipe).performClick();
        assertEquals("LAMPUNG DIALEK O", text(main, R.id.lang1));
        assertEquals("saya makan", translate("nyak mangan"));

        AppDatabaseHelper db = new AppDatabaseHelper(main);
        List<HistoryEntry> log = db.getTranslationLogs();
        // Logs come newest first: index 0 is the swapped request and index 1 the first one, stored
        // lower-cased.
        assertEquals(2, log.size());
        assertEquals("saya makan roti", log.get(1).title);
        assertEquals("nyak mangan roti", log.get(1).translation);
        assertEquals("LAMPUNG DIALEK O", log.get(0).sourceLanguage);
        assertEquals("roti", db.getWordLogs().get(0).text.toString());
    }

    @Test
    public void emptyTextShowsTheSnackbar() {
        main.findViewById(R.id.translateButton).performClick();
        // idle(0) lets pending main-thread work run, so the snackbar is shown before its text is
        // read.
        idle(0);
        assertEquals(main.getString(R.string.text_sumber_empty),
                text(main, com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void bookmarkCopyAndShareActOnTheTranslationOrSayItIsEmpty() throws Exception {
        int[] buttons = {R.id.targetBookmarkTerjemah, R.id.targetCopyTerjemah, R.id.targetCopyAksara,
                R.id.targetShareTerjemah, R.id.targetShareAksara};
        List<String> empty = new ArrayList<>();
        // With nothing translated, each button only toasts that its text is empty, and none of
        // them starts an activity.
        for (int id : buttons) {
            main.findViewById(id).performClick();
            empty.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList("Maaf text terjemah yang akan disimpan kosong!", "Maaf text terjemah yang dicopy kosong!",
                "Maaf text aksara yang dicopy kosong!", "Maaf text terjemah yang dibagikan kosong!",
                main.getString(R.string.share_aksara_empty)), empty);
        assertNull(shadowOf(main).getNextStartedActivity());

        translate("saya makan");
        main.findViewById(R.id.targetBookmarkTerjemah).performClick();
        assertEquals("Terjemah tersimpan", ShadowToast.getTextOfLatestToast());
        assertEquals("nyak mangan", new AppDatabaseHelper(main).getBookmarks().get(0).targetText);

        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        main.findViewById(R.id.targetCopyAksara).performClick();
        // The copied aksara text is the hyphenated form, not the plain translation.
        assertEquals("nya-k ma-nga-n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        main.findViewById(R.id.targetShareTerjemah).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing goes through a chooser, and the intent actually shared sits inside it as
        // EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("nyak mangan", shared.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.targetShareAksara).performClick();
        shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The aksara is shared as an image: it is written to aksara.jpg in the cache and exposed
        // under the app's provider authority.
        assertEquals("id.calbevel.berkarya.kamusdaerah.provider", image.getAuthority());
        assertTrue(new File(main.getCacheDir(), "aksara.jpg").length() > 0);
    }

    @Test
    public void speechResultIsTranslatedAndReadAloudStopsByItself() throws Exception {
        main.findViewById(R.id.sourceSpeech).performClick();
        Intent speech = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals("id-ID", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("Saya Tidur"));
        // The result is delivered by hand with request code 1000, the code the activity answers.
        // The recognised text is lower-cased into the source and translated without a button
        // press.
        main.onActivityResult(1000, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("saya tidur", text(main, R.id.sourceText));
        waitFor(() -> translation.length() > 0);
        assertEquals("nyak pedom", translation.getText().toString());

        main.findViewById(R.id.targetPlayTerjemah).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("nyak pedom", shadowOf(tts).getLastSpokenText());
        // While speech plays, the pause button is shown. One second later play is back, so the end
        // of speech is handled without a click.
        assertEquals(View.VISIBLE, main.findViewById(R.id.targetPauseTerjemah).getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.targetPlayTerjemah).getVisibility());

        main.findViewById(R.id.targetPlayTerjemah).performClick();
        main.findViewById(R.id.clearFields).performClick();
        assertEquals("", text(main, R.id.sourceText) + translation.getText() + text(main, R.id.targetTextAksara));

        int toasts = ShadowToast.shownToastCount();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_info);
        // After playback was started and the fields cleared, two seconds on another tab bring no
        // new toast.
        idle(2000);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void downloadedDictionaryTranslatesWithTheServerStopped() throws Exception {
        // The dictionary is fetched straight from the server and saved as lampung_o.json in the
        // files directory. With the server stopped, the translation below can only come from that
        // file.
        try (InputStream in = new URL(AppUtils.getBaseUrl() + "/translator/download?bahasa=lampung_o").openStream();
             FileOutputStream out = new FileOutputStream(new File(main.getFilesDir(), "lampung_o.json"))) {
            out.write(in.readAllBytes());
        }
        server.stop(0);
        assertEquals("nyak mulang", translate("saya pulang"));
    }

    @Test
    public void serverMessageAndMissingDictionaryAreReported() throws Exception {
        // With the stored language key set to bali, the server answers with a message instead of a
        // translation. The text comes back unchanged and the message is toasted.
        main.getSharedPreferences("Lang", Context.MODE_PRIVATE).edit().putString("lang_key", "bali").commit();
        assertEquals("saya makan", translate("saya makan"));
        assertEquals("Bahasa bali tidak tersedia", ShadowToast.getTextOfLatestToast());

        server.stop(0);
        ((EditText) main.findViewById(R.id.sourceText)).setText("saya");
        main.findViewById(R.id.translateButton).performClick();
        // With no server the request fails, so the loading indicator hiding is the only sign that
        // it is over.
        waitFor(() -> main.findViewById(R.id.loadingTerjemah).getVisibility() == View.GONE);
        assertEquals(0, translation.length());
        // Only the earlier bali request is logged; the failed one adds no entry.
        assertEquals(1, new AppDatabaseHelper(main).getTranslationLogs().size());
    }

    @Test
    public void tourShowsFourStepsOnce() throws Exception {
        idle(500);
        // Each tour step is a dialog whose positive button leads to the next one after half a
        // second.
        for (int step = 0; step < 4; step++) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(500);
        }
        assertEquals(4, ShadowAlertDialog.getShownDialogs().size());
        // A new MainActivity shows no further dialog, so the finished tour is remembered across
        // activities.
        openMain(true);
        idle(500);
        assertEquals(4, ShadowAlertDialog.getShownDialogs().size());
    }
}
