/*
 * Translates a query word by word against one language's dictionary and builds two parallel
 * outputs: the translation with unknown words as links, and the aksara line. The dictionary comes
 * from the downloaded file when one exists, otherwise from a blocking server call, so the
 * constructor must run off the main thread. All results are fixed when the constructor returns,
 * and the getters hand back the builders themselves rather than copies.
 */
package id.calbevel.berkarya.kamusdaerah.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import id.calbevel.berkarya.kamusdaerah.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translates a text word by word with one language's dictionary: the downloaded <langKey>.json
 * when there is one, else the word list from the server. A word the dictionary lacks stays as it
 * is, as a link, and is one of the clickable words.
 */
public class TranslationBuilder {
    public String errorMessage;
    private final SpannableStringBuilder translationText = new SpannableStringBuilder();
    private final SpannableStringBuilder aksaraText = new SpannableStringBuilder();
    private final List<String> clickableWords = new ArrayList<>();

    /**
     * langMode 2 translates Indonesian into the regional language, 1 the regional language into
     * Indonesian. Throws IOException when the dictionary can't be had.
     */
    public TranslationBuilder(String langKey, String query, Activity activity, int langMode) throws IOException {
        // Mode 2 looks words up by their "indonesia" field and writes "daerah"; any other mode,
        // not just 1, does the reverse.
        String from = langMode == 2 ? "indonesia" : "daerah", to = langMode == 2 ? "daerah" : "indonesia";
        try {
            JSONObject dictionary;
            // A downloaded file always takes precedence over the network, so no request is made
            // for a language that has been saved.
            if (DictionaryLoader.fileExists(activity, langKey + ".json")) {
                dictionary = DictionaryLoader.read(activity, langKey + ".json");
            } else {
                Request request = new Request.Builder().url(AppUtils.getBaseUrl() + "/translator/kata?bahasa=" + langKey
                        + "&device=" + AppUtils.getDeviceId(activity)).build();
                // execute() blocks the calling thread, and Android refuses network work on the
                // main thread.
                dictionary = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
            }
            Map<String, JSONObject> words = new HashMap<>();
            // When success is false the server's message goes to errorMessage and the map stays
            // empty, so every token then becomes a link.
            if (dictionary.getBoolean("success")) {
                JSONArray list = dictionary.getJSONArray("response");
                // Iterating backwards makes the earliest entry overwrite later ones: with "saya"
                // at indexes 5 and 0, index 0 is put last and wins. Keys are lower-cased.
                for (int i = list.length() - 1; i >= 0; i--) {
                    words.put(list.getJSONObject(i).getString(from).toLowerCase(), list.getJSONObject(i));
                }
            } else {
                errorMessage = dictionary.getString("response");
            }
            // trim() then splitting on runs of whitespace gives single tokens; an empty query
            // still yields one empty token, which is skipped below.
            for (String token : query.trim().split("\\s+")) {
                if (token.isEmpty()) {
                    continue;
                }
                // A space goes in only between words, so the original spacing collapses to single
                // spaces and the two outputs stay aligned word for word.
                if (translationText.length() > 0) {
                    translationText.append(' ');
                    aksaraText.append(' ');
                }
                JSONObject word = words.get(token);
                if (word == null) {
                    // An unknown word is kept for getClickableWords, shown as a link in the
                    // translation and as plain text in the aksara line.
                    clickableWords.add(token);
                    translationText.append(link(token));
                    aksaraText.append(token);
                } else {
                    // getString throws JSONException if the entry lacks the target or "aksara"
                    // field, and that ends the whole translation below.
                    translationText.append(word.getString(to));
                    aksaraText.append(word.getString("aksara"));
                }
            }
        } catch (JSONException e) {
            // JSON problems reach callers as IOException, the one checked exception the
            // constructor declares.
            throw new IOException(e);
        }
    }

    /** The word underlined and clickable: a tap looks it up with a web search. */
    public static CharSequence link(String word) {
        // The span covers the whole word and is exclusive at both ends, so text appended next to
        // it is not clickable. A TextView needs a movement method such as LinkMovementMethod
        // before taps reach onClick.
        SpannableString link = new SpannableString(word);
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // ACTION_WEB_SEARCH with SearchManager.QUERY asks whichever app handles web search
                // to look the word up.
                view.getContext().startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, word));
            }
        }, 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return link;
    }

    public CharSequence getTranslationText() {
        return translationText;
    }

    public CharSequence getAksaraText() {
        return aksaraText;
    }

    public List<String> getClickableWords() {
        return clickableWords;
    }
}
