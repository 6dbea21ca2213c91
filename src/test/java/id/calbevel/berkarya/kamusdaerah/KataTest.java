/*
 * Drives KataActivity, the word list of one language, against the local server: loading, filtering
 * through the toolbar search, retrying, and the screens shown when the language is unknown, the
 * server is down or the list is empty. The list loads on another thread, so every check first
 * waits with waitFor until the adapter or the toast exists. The last two tests replace the server,
 * and they reassign the inherited field so that @After stops the new one.
 */
package id.calbevel.berkarya.kamusdaerah;

import static id.calbevel.berkarya.kamusdaerah.AppHost.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import server.DictionaryServer;

@RunWith(RobolectricTestRunner.class)
public class KataTest extends AppHost {

    /**
     * The language key travels in the "bahasa_id" extra, just as the language dialog sends it.
     */
    KataActivity open(String language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KataActivity.class).putExtra("bahasa_id", language);
        return Robolectric.buildActivity(KataActivity.class, intent).setup().get();
    }

    /**
     * The search widget is the action view of the toolbar's search item, so the menu must already
     * be inflated by setup().
     */
    static SearchView search(KataActivity kata) {
        return (SearchView) ((androidx.appcompat.widget.Toolbar) kata.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void listsTheWordsFiltersThemAndRetries() throws Exception {
        KataActivity kata = open("jawa");
        // The adapter is assigned only after the background load finishes, so it is null until
        // then.
        waitFor(() -> kata.adapter != null);
        RecyclerView list = kata.findViewById(R.id.recycle_view);
        // The jawa data on the server holds 18 words, all shown with no filter.
        assertEquals(18, list.getAdapter().getItemCount());
        // Moves the clock so posted binding work runs and the first row shows its texts.
        idle(100);
        assertEquals("saya", text(kata, R.id.tv_lang_indonesia));
        assertEquals("aku", text(kata, R.id.tv_lang_daerah));

        SearchView search = search(kata);
        // Android filters on a worker thread: that step alone must leave the shown list as it is.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        // Calling only the background half of the filter must not touch the adapter, so the count
        // is still 18 below.
        filtering.invoke(kata.adapter.getFilter(), "MANG");
        assertEquals(18, kata.adapter.getItemCount());
        search.setQuery("MANG", false);
        idle(100);
        // An upper-case fragment still narrows the list to one row, so case does not matter to the
        // filter.
        assertEquals(1, kata.adapter.getItemCount());
        search.setQuery("makan", false);
        idle(100);
        // A word from the Indonesian column also narrows the list to one row.
        assertEquals(1, kata.adapter.getItemCount());
        search.setQuery("", false);
        idle(100);
        // An empty query brings back the full list.
        assertEquals(18, kata.adapter.getItemCount());

        KataActivity.KataAdapter first = kata.adapter;
        // Retry reloads from the server and installs a new adapter, so the test waits for the
        // reference to change, not for the count.
        kata.onOptionsItemSelected(new RoboMenuItem(R.id.action_retry));
        waitFor(() -> kata.adapter != first);
        assertEquals(18, kata.adapter.getItemCount());
        kata.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The home button finishes the activity instead of navigating elsewhere.
        assertTrue(kata.isFinishing());
    }

    @Test
    public void unknownLanguageShowsTheServerMessage() throws Exception {
        KataActivity kata = open("bali");
        // The server answers an unknown language with a message, which the activity shows as a
        // toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Bahasa bali tidak tersedia", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, kata.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void noServerShowsInternetDisconnected() throws Exception {
        // With the server stopped the connection fails, and the activity shows the fixed
        // disconnected text.
        server.stop(0);
        KataActivity kata = open("jawa");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Internet disconnected", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, kata.findViewById(R.id.empty_view).getVisibility());
        // The query is typed with no list loaded; the test passes only if this throws nothing.
        search(kata).setQuery("saya", false);
        idle(100);
    }

    @Test
    public void emptyWordListShowsTheEmptyView() throws Exception {
        server.stop(0);
        Path data = Files.createTempDirectory("data");
        // A data file with only its header line gives the language KOSONG an empty word list.
        Files.write(data.resolve("kosong.tsv"), "KOSONG\t1\n".getBytes("UTF-8"));
        server = DictionaryServer.start(0, data);
        System.setProperty("kamusdaerah.baseUrl", "http://localhost:" + server.getAddress().getPort());
        KataActivity kata = open("kosong");
        // Closing the progress dialog marks the end of the load even though no adapter rows exist.
        waitFor(() -> !kata.progressDialog.isShowing());
        assertEquals(View.VISIBLE, kata.findViewById(R.id.empty_view).getVisibility());
    }
}
