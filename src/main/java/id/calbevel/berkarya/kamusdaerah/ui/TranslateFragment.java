/*
 * Runs a translation screen: the user types or dictates text, picks a language pair, runs a
 * background translation, and sees a translated text and a script (aksara) text with speech
 * playback, copy, share and bookmark actions. A bottom-sheet language picker lists languages from
 * a settings JSON in two sections and lets the user select one, download its dictionary file or
 * delete it. The fragment and the static LangSection share state through static fields (langMode,
 * the two language buttons, dbHelper, langDialog) and through the "Lang" preferences key
 * "lang_key", which the picker writes and TranslateTask reads. onCreate must run before
 * onCreateView, because it creates dbHelper and the showcase sequence that the view setup uses.
 */
package id.calbevel.berkarya.kamusdaerah.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.request.DownloadRequest;
import com.google.android.material.snackbar.Snackbar;
import com.marcoscg.dialogsheet.DialogSheet;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import id.calbevel.berkarya.kamusdaerah.KataActivity;
import id.calbevel.berkarya.kamusdaerah.AppUtils;
import id.calbevel.berkarya.kamusdaerah.R;
import id.calbevel.berkarya.kamusdaerah.model.LanguageInfo;
import id.calbevel.berkarya.kamusdaerah.utils.AdLoader;
import id.calbevel.berkarya.kamusdaerah.utils.AppDatabaseHelper;
import id.calbevel.berkarya.kamusdaerah.utils.DictionaryLoader;
import id.calbevel.berkarya.kamusdaerah.utils.TranslationBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class TranslateFragment extends Fragment {
    /**
     * Assigned only when the language dialog is built in showLangDialog, so it points at the list
     * of the most recently opened dialog.
     */
    public RecyclerView recycleView;
    /**
     * Holds 1 or 2 and is toggled by the swap button. In mode 2 the second button holds the
     * regional language and is the one that opens the picker; in mode 1 the first button does. Its
     * value is passed to TranslationBuilder, and onCreateView resets it to 2 on every view
     * creation.
     */
    public static int langMode = 2;

    /**
     * Scratch values for the swap button, which reads both button texts into these before writing
     * them back in reverse order.
     */
    String lang1Name, lang2Name;

    /**
     * Static so that a row click handled inside the static LangSection can dismiss the dialog; it
     * is replaced each time showLangDialog runs.
     */
    private static DialogSheet langDialog;
    private static AppDatabaseHelper dbHelper;
    private ClipboardManager clipboard;
    private ClipData clipData;
    private SQLiteDatabase database;

    MaterialShowcaseSequence showcaseSequence;
    /**
     * Static because LangSection's row click writes the chosen language name into one of them;
     * onCreateView reassigns both on every view creation.
     */
    static AppCompatButton lang1Button, lang2Button;
    AppCompatImageView sourceSpeechButton;
    AppCompatImageView sourcePlayButton;
    AppCompatImageView sourcePauseButton;
    AppCompatImageButton bookmarkButton;
    AppCompatImageButton translationPlayButton;
    AppCompatImageButton translationPauseButton;
    AppCompatImageButton translationShareButton;
    AppCompatImageButton aksaraShareButton;

    AppCompatEditText sourceText;
    AppCompatTextView translationText, aksaraText;
    AppCompatImageView swapButton, clearButton;

    AppCompatImageButton aksaraCopyButton, translationCopyButton;
    View translateLoading, aksaraLoading;
    private ProgressBar progressBar;
    TextToSpeech tts;
    /**
     * Set by startSpeakingWatcher and emptied in onDestroyView, so the repeating runnable stops
     * touching views once they are gone.
     */
    Handler speakingHandler;
    LinearLayout emptyView;
    public TranslateFragment() {
    }

    SectionedRecyclerViewAdapter langAdapter;
    CoordinatorLayout coordinatorLayout;
    FloatingTextButton translateButton;

    AdLoader adHelper;
    /**
     * Fallback languages built in onCreateView; lampungLang is replaced there when the loaded
     * settings contain a language whose version is 2.
     */
    LanguageInfo indonesiaLang = null, lampungLang = null;


    /**
     * Returns a fragment with no arguments; all setup happens in onCreate and onCreateView.
     */
    public static TranslateFragment newInstance() {
        return new TranslateFragment();
    }

    /**
     * A static section of the language list, so it reaches fragment state only through the static
     * fields langMode, lang1Button, lang2Button, dbHelper and langDialog. All of these are
     * overwritten each time a fragment creates its view or dialog.
     */
    public static class LangSection extends Section {
        Context context;
        List<LanguageInfo> langList;
        SectionedRecyclerViewAdapter adapter;
        String headerTitle;
        int selectedId;
        /**
         * Maps a language code to the id returned by request.start, so the progress-row click can
         * cancel that download; a second download of the same code replaces the stored id.
         */
        java.util.Map<String, Integer> downloadIds = new java.util.HashMap<>();
        /**
         * Holds the most recent download-confirmation sheet built by showOfflineDialog.
         */
        DialogSheet dialog;
        /**
         * Besides storing its inputs, each construction re-initializes the global PRDownloader
         * with 30 000 ms read and connect timeouts, so opening the picker, which builds two
         * sections, initializes it twice.
         */
        public LangSection(Context context, String headerTitle, List<LanguageInfo> langList, SectionedRecyclerViewAdapter adapter, int selectedId) {
            super(createConfig());
            this.context = context;
            this.selectedId = selectedId;
            this.headerTitle = headerTitle;
            this.langList = langList;
            this.adapter = adapter;

            PRDownloaderConfig.Builder config = PRDownloaderConfig.newBuilder();

            config.setReadTimeout(30000);
            config.setConnectTimeout(30000);

            PRDownloader.initialize(context, config.build());
        }

        /**
         * Gives every section the item_lang row layout and the header layout that the two view
         * holders below look up.
         */
        private static SectionParameters createConfig() {
            SectionParameters.Builder builder = SectionParameters.builder();
            builder.itemResourceId(R.layout.item_lang);
            builder.headerResourceId(R.layout.header);
            return builder.build();
        }


        /**
         * Shows a confirmation sheet with the language name, its formatted size, its word count
         * and the free storage, then starts the dictionary download if the user confirms. The
         * sheet cannot be cancelled by tapping outside, so the user has to choose one of the two
         * buttons.
         */
        private void showOfflineDialog(Context c, String title, int size, int count, LangViewHolder holder, String langCode) {
            View view = LayoutInflater.from(c).inflate(R.layout.offline,
                    null);

            TextView tv_lang_name = view
                    .findViewById(R.id.tv_lang_name);
            TextView tv_lang_size = view
                    .findViewById(R.id.tv_lang_size);
            TextView tv_lang_storage = view
                    .findViewById(R.id.tv_lang_storage);

            tv_lang_name.setText(title);
            tv_lang_size.setText(title + " ("+ DictionaryLoader.formatSize(size)+") (" + count+" kata)");
            String freeSpace = DictionaryLoader.formatFreeSpace(context);
            tv_lang_storage.setText(context.getString(R.string.storage_available, freeSpace));
            dialog = new DialogSheet(c);
            dialog.setCancelable(false);
            dialog.setView(view);
            // On confirm the row switches to its progress state before the download starts, so the
            // user cannot start a second download from the same row while this one runs.
            dialog.setPositiveButton("Unduh", button -> {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.deleteLayout.setVisibility(View.GONE);
                    String destinationDir = context.getFilesDir().getAbsolutePath();
                    String destinationFile = langCode + ".json";
                    // For code "lampung_o" this requests the base URL plus
                    // "/translator/download?bahasa=lampung_o" and writes the result to
                    // "lampung_o.json" in the app's internal files directory, the same name that
                    // onBindItemViewHolder checks with fileExists.
                    String url = AppUtils.getBaseUrl() +"/translator/download?bahasa="+langCode;
                    Log.i("Unduh", url);
                    DownloadRequest request = PRDownloader.download(url, destinationDir, destinationFile).build();
                    // A cancelled download, such as one cancelled from the progress-row dialog,
                    // returns the row to its download state.
                    request.setOnCancelListener(() -> {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.progressLayout.setVisibility(View.GONE);
                        holder.deleteLayout.setVisibility(View.GONE);
                    });

                    // The id is kept per language, for the progress-row handler below.
                    downloadIds.put(langCode, request.start(new LanguageDownloadCallback(this, langCode, holder, button)));
            });

            dialog.setNegativeButton("Batal", button -> {
            });
            dialog.show();
        }

        /**
         * Asks for confirmation and then deletes the language's dictionary file. Calling
         * notifyDataSetChanged rebinds every row, so the fileExists check in onBindItemViewHolder
         * shows the download button again for this language.
         */
        private void showDeleteDialog(Context c, String title, int size, LangViewHolder holder, String langCode) {
            View view = LayoutInflater.from(c).inflate(R.layout.offline_del,
                    null);

            TextView tv_lang_size = view
                    .findViewById(R.id.tv_lang_size);

            tv_lang_size.setText(title+" ("+ DictionaryLoader.formatSize(size)+")");
            DialogSheet dialog = new DialogSheet(c);
            dialog.setCancelable(false);
            dialog.setView(view);
            dialog.setPositiveButton("Hapus", button -> {
                // Checks the file again at confirm time, because it may be gone since the row was
                // bound; in that case only a toast is shown.
                if(DictionaryLoader.fileExists(context, langCode + ".json")) {
                    String destinationDir = context.getFilesDir().getAbsolutePath();
                    String destinationFile = langCode + ".json";
                    File file = new File(destinationDir + "/" + destinationFile);
                    file.delete();
                    // Broadcasts a media-scan request for the deleted file's URI after the delete.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Log.i("Delete", langCode);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(button.getContext(), context.getString(R.string.lang_dl_delete), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(button.getContext(), R.string.text_lang_empty, Toast.LENGTH_SHORT).show();
                }

            });

            dialog.setNegativeButton("Batal", button -> {
            });
            dialog.show();
        }

        @Override
        public int getContentItemsTotal() {
            // One row per language; the section header is counted by the adapter, not here.
            return langList.size();
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            LangViewHolder itemHolder = (LangViewHolder) holder;
            // Converts the holder's position in the whole adapter into an index inside this
            // section's list, because the adapter counts headers and the rows of earlier sections.
            int dataPosition = adapter.getPositionInSection(itemHolder.getAdapterPosition());
            LanguageInfo info = langList.get(dataPosition);

            String langName = info.getName();
            String langCode = info.getCode();

            itemHolder.downloadButton.setVisibility(View.VISIBLE);
            itemHolder.progressLayout.setVisibility(View.GONE);
            itemHolder.deleteLayout.setVisibility(View.GONE);
            itemHolder.deleteNotif.setVisibility(View.GONE);

            if(DictionaryLoader.fileExists(context, langCode + ".json")) {
                itemHolder.downloadButton.setVisibility(View.GONE);
                itemHolder.progressLayout.setVisibility(View.GONE);
                itemHolder.deleteLayout.setVisibility(View.VISIBLE);
                itemHolder.deleteNotif.setVisibility(View.GONE);
            }


            itemHolder.langName.setText(langList.get(position).getName());
            itemHolder.langDesc.setText(langList.get(position).getWordCount()+" kosa kata");
            itemHolder.uncheckedButton.setVisibility(View.VISIBLE);
            itemHolder.checkedButton.setVisibility(View.GONE);
            if(langList.get(position).getRevision() > 0){
                if(selectedId == langList.get(position).getRevision()) {
                    itemHolder.uncheckedButton.setVisibility(View.GONE);
                    itemHolder.checkedButton.setVisibility(View.VISIBLE);
                }
            }

            // Selecting a row stores its code under "lang_key", writes its name into the button
            // that holds the regional language for the current langMode, makes it the database's
            // active language and closes the shared dialog; the next TranslateTask reads the
            // stored key.
            itemHolder.rootView.setOnClickListener(view -> {
                Log.i("lang_key", langCode);
                SharedPreferences langPrefs = context.getSharedPreferences("Lang",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = langPrefs.edit();
                editor.putString("lang_key", langCode);
                editor.apply();

                if (langMode == 2) {
                    lang2Button.setText(langName);
                } else {
                    lang1Button.setText(langName);
                }

                dbHelper.setActiveLanguage(langCode);

                langDialog.dismiss();
                Log.i("x", info.getCode());
            });

            // Opens KataActivity for this language, passing its code as the "bahasa_id" extra.
            itemHolder.viewButton.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), KataActivity.class);
                intent.putExtra("bahasa_id", langCode);
                view.getContext().startActivity(intent);
            });

            itemHolder.downloadButton.setOnClickListener(view -> {
                showOfflineDialog(view.getContext(), langList.get(position).getName(), langList.get(position).getSize(), langList.get(position).getWordCount(), itemHolder, langCode);
            });

            // Tapping a row that is downloading asks for confirmation, then cancels the download
            // by the id stored in downloadIds; the request's cancel listener then restores the
            // row.
            itemHolder.progressLayout.setOnClickListener(view -> {
                new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.lang_reject_from, langName))
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                            Log.i("Unduh", String.valueOf(downloadIds.get(langCode)));
                            dialog.cancel();
                            PRDownloader.cancel(downloadIds.get(langCode));
                        })
                        .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.cancel()).show();
            });

            // Opens the delete confirmation for this language's dictionary file.
            itemHolder.deleteButton.setOnClickListener(view -> {
                showDeleteDialog(view.getContext(), langList.get(position).getName(), langList.get(position).getSize(), itemHolder, langCode);
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View parent) {
            // Header rows use the header layout set in createConfig.
            return new HeaderViewHolder(parent);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Shows the section title given to the constructor.
            headerHolder.headerText.setText(headerTitle);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View parent) {
            // Item rows use the item_lang layout set in createConfig.
            return new LangViewHolder(parent);
        }
    }

    /**
     * Runs one translation off the main thread. Its field initializers run when the task is
     * constructed on the main thread, so the lowercased query and the language key are captured at
     * that moment and later edits to the text box do not change this run.
     */
    private class TranslateTask extends AsyncTask<String, String, Boolean> {
        TranslationBuilder result;
        String query = sourceText.getText().toString().toLowerCase();
        SharedPreferences lang;
        String langKey;

        {
            lang = getActivity().getSharedPreferences("Lang", Context.MODE_PRIVATE);
            // Uses "lampung_o" when the user has never picked a language.
            langKey = lang.getString("lang_key", "lampung_o");
        }

        @Override
        protected Boolean doInBackground(String... args) {
            Log.i("lang_key", langKey);
            try {
                // If the builder throws IOException, result stays null and the method returns
                // false. onPostExecute then says so, and the loading views are still hidden.
                result = new TranslationBuilder(langKey, query, TranslateFragment.this.getActivity(), langMode);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            translateLoading.setVisibility(View.VISIBLE);
            aksaraLoading.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);

            try {
                    if (!success) {
                        Toast.makeText(getContext(), "Internet disconnected", Toast.LENGTH_LONG).show();
                    }
                    // A new result starts with the unselected bookmark icon, so the filled icon
                    // shown after saving applies only to the text that was bookmarked.
                    bookmarkButton.setImageResource(R.drawable.bookmark_select);
                    // LinkMovementMethod makes clickable spans in the result text respond to taps;
                    // without it the links would show but not react.
                    translationText.setMovementMethod(LinkMovementMethod.getInstance());
                    translationText.setText(result.getTranslationText());
                    aksaraText.setMovementMethod(LinkMovementMethod.getInstance());
                    aksaraText.setText(result.getAksaraText());


                    String bahasa_terjemah = result.getTranslationText().toString();


                    // The language pair is stored as the two button texts in their current order,
                    // so after a swap the pair is recorded reversed.
                    dbHelper.saveClickableWords(result.getClickableWords(), lang1Button.getText().toString(), lang2Button.getText().toString());
                    dbHelper.saveTranslationLog(query, bahasa_terjemah, lang1Button.getText().toString(), lang2Button.getText().toString());

                    Log.i("bahasa_log", query);
                    if (result.errorMessage != null) {
                        Toast.makeText(getContext(), result.errorMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Log.i("error", e.toString());
                }

                translateLoading.setVisibility(View.GONE);
                aksaraLoading.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Asks the system recognizer for free-form Indonesian speech. Request code 1000 matches the
     * branch in onActivityResult that fills the text box and translates; without any recognizer
     * installed a toast is shown.
     */
    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, new Locale("id", "ID").toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));

        try {
            getActivity().startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders a view into a new ARGB bitmap of the view's current size. The canvas is filled with
     * white first so transparent areas come out white once saved as JPEG, which has no alpha. The
     * view must already be laid out, because Bitmap.createBitmap throws IllegalArgumentException
     * for a width or height of zero.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Stops the speaking watcher of this view; onCreateView starts a new one. */
    @Override
    public void onDestroyView() {
        speakingHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the speech engine only when the whole fragment is destroyed, not merely its
        // view.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bade, container, false);
        adHelper = new AdLoader(getContext());
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.getProgressDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

        LinearLayout adContainer = v.findViewById(R.id.addView);
        adContainer.addView(adHelper.loadBanner(AdSize.BANNER, R.string.banner_ad_unit_id));
        // Arguments follow the same order as in loadLanguages: code, name, revision, version,
        // size, word count.
        indonesiaLang = new LanguageInfo("indonesia", "INDONESIA", 1, 0, 0, 0);
        lampungLang = new LanguageInfo("lampung_o", "LAMPUNG DIALEK O", 1, 0, 0, 0);


        // If several loaded languages have version 2, the last one wins.
        for (LanguageInfo langInfo: loadLanguages()) {
            if(langInfo.getVersion() == 2){
                lampungLang = langInfo;
            }
        }
        langMode = 2;

        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);


        coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
        translateLoading = v.findViewById(R.id.loadingTerjemah);
        aksaraLoading = v.findViewById(R.id.loadingAksara);
        sourceText = v.findViewById(R.id.sourceText);
        translationText =  v.findViewById(R.id.targetTextTerjemah);
        aksaraText = v.findViewById(R.id.targetTextAksara);

        clearButton = v.findViewById(R.id.clearFields);
        // Clears the input and both outputs and resets the bookmark icon.
        clearButton.setOnClickListener(view -> {
            sourceText.setText("");
            translationText.setText("");
            aksaraText.setText("");
            bookmarkButton.setImageResource(R.drawable.bookmark_select);
        });

        translateButton = v.findViewById(R.id.translateButton);
        translateButton.setOnClickListener(view -> {
            hideKeyboard(view);
            translationText.setText("");
            aksaraText.setText("");
            // An empty text box shows a snackbar instead of starting a task, so TranslationBuilder
            // never receives an empty query from this button.
            if (sourceText.length() < 1) {
                Snackbar.make(coordinatorLayout, R.string.text_sumber_empty, Snackbar.LENGTH_LONG).show();
            } else {
                new TranslateTask().execute();
            }
        });

        sourceSpeechButton = v.findViewById(R.id.sourceSpeech);
        sourcePlayButton = v.findViewById(R.id.sourcePlay);
        sourcePauseButton = v.findViewById(R.id.sourcePause);
        translationPlayButton = v.findViewById(R.id.targetPlayTerjemah);
        translationPauseButton = v.findViewById(R.id.targetPauseTerjemah);

        // The engine starts asynchronously and this callback runs later. On success it sets normal
        // pitch, half the normal speech rate and the Indonesian locale; if the locale is
        // unsupported or missing data, the failure is only logged.
        tts = new TextToSpeech(getActivity(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                tts.setPitch(1f);
                tts.setSpeechRate(0.5f);
                int result = tts.setLanguage(new Locale("id", "ID"));
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "This Language is not supported");
                }
            } else {
                Log.e("TTS", "Initilization Failed!");
            }
        });

        sourceSpeechButton.setOnClickListener(view -> startSpeechRecognition());
        // The watcher polls every 1000 ms and keeps reposting itself until the view is destroyed.
        // It is the only place that turns the pause icons back into play icons once speech has ended.
        startSpeakingWatcher();

        // QUEUE_FLUSH drops anything already queued, so pressing play again restarts from the
        // beginning. Empty text does nothing and leaves the icon unchanged.
        sourcePlayButton.setOnClickListener(view -> {
            String text = sourceText.getText().toString();
            if (text.length() == 0)
                return;
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            sourcePlayButton.setVisibility(View.GONE);
            sourcePauseButton.setVisibility(View.VISIBLE);
        });

        sourcePauseButton.setOnClickListener(view -> {
            // Flushes the current speech and queues 5000 ms of silence in its place.
            tts.playSilence(5000, TextToSpeech.QUEUE_FLUSH, null);
        });

        // Same as the source play button, but speaks the translated text.
        translationPlayButton.setOnClickListener(view -> {
            String text = translationText.getText().toString();
            if (text.length() == 0)
                return;
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            translationPlayButton.setVisibility(View.GONE);
            translationPauseButton.setVisibility(View.VISIBLE);

        });
        translationPauseButton.setOnClickListener(view -> {
            tts.playSilence(5000, TextToSpeech.QUEUE_FLUSH, null);
        });

        bookmarkButton = v.findViewById(R.id.targetBookmarkTerjemah);

        translationCopyButton = v.findViewById(R.id.targetCopyTerjemah);
        aksaraCopyButton = v.findViewById(R.id.targetCopyAksara);

        translationShareButton = v.findViewById(R.id.targetShareTerjemah);
        aksaraShareButton = v.findViewById(R.id.targetShareAksara);

        bookmarkButton.setImageResource(R.drawable.bookmark_select);
        // Saves the lowercased source, the translation and the current language pair, then shows
        // the filled icon; with an empty translation nothing is saved and only a toast is shown.
        bookmarkButton.setOnClickListener(view -> {
            String text = sourceText.getText().toString().toLowerCase();
            String terjemah = translationText.getText().toString();
            String message = "Maaf text terjemah yang akan disimpan kosong!";
            if (!terjemah.equals("")) {
                dbHelper.saveBookmark(text, terjemah, lang1Button.getText().toString(), lang2Button.getText().toString());
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_black_24dp);
                message = "Terjemah tersimpan";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });

        // Copies the translation as plain text, with a toast that tells whether anything was
        // copied.
        translationCopyButton.setOnClickListener(view -> {
            String text = translationText.getText().toString();
            String message = "Maaf text terjemah yang dicopy kosong!";
            if (!text.equals("")) {
                clipData = ClipData.newPlainText("text", text);
                clipboard.setPrimaryClip(clipData);
                message = "Terjemah tercopy";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });

        // Copies the aksara text as plain text, following the same rules as the translation copy.
        aksaraCopyButton.setOnClickListener(view -> {
            String text = aksaraText.getText().toString();
            String message = "Maaf text aksara yang dicopy kosong!";
            if (!text.equals("")) {
                clipData = ClipData.newPlainText("text", text);
                clipboard.setPrimaryClip(clipData);
                message = "Aksara tercopy";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });

        // Opens the system share chooser with the translation as plain text; empty text only shows
        // a toast.
        translationShareButton.setOnClickListener(view -> {

            String text = translationText.getText().toString();
            String message = "Maaf text terjemah yang dibagikan kosong!";
            if (!text.equals("")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Bagikan ke"));
                message = "Terjemah share to";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });

        // Shares the aksara text as an image: the view is rendered to "aksara.jpg" in the cache
        // directory, which each share overwrites, and offered through the FileProvider authority
        // "<package>.provider" with read permission granted to the receiver.
        aksaraShareButton.setOnClickListener(view -> {
            String text = aksaraText.getText().toString();
            String message = getContext().getString(R.string.share_aksara_empty);

            if (!text.equals("")) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                // Replaces the process-wide VM policy with one built from an empty builder, that
                // is, one with no checks enabled.
                StrictMode.setVmPolicy(builder.build());
                boolean drawingCacheEnabled = aksaraText.isDrawingCacheEnabled();
                File file = saveViewAsImage(aksaraText);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        getContext().getPackageName() + ".provider",
                        file);
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getContext().getString(R.string.share)));
                aksaraText.setDrawingCacheEnabled(drawingCacheEnabled);
                message = getContext().getString(R.string.share_aksara);
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });

        lang1Button = v.findViewById(R.id.lang1);
        lang2Button = v.findViewById(R.id.lang2);
        swapButton = v.findViewById(R.id.langSwipe);


        // Steps are shown in the order they are added.
        showcaseSequence.addSequenceItem(translateButton, "Lakukkan translate dengan menekan tombol ini", "Berikutnya");
        showcaseSequence.addSequenceItem(lang2Button, "Untuk mengganti bahasa daerah tap ke sini, lalu pilih salah satu bahasa yang kamu inginkan, Download pustaka bahasa untuk translate dimana saja secara offline", "Berikutnya");
        showcaseSequence.addSequenceItem(swapButton, "Tukar bahasa disini, agar kamu juga bisa translate daerah bahasa daerah ke bahasa Indonesia atau sebaliknya", "Berikutnya");
        showcaseSequence.addSequenceItem(sourceText, "Bade.id jauh dari kata sempurna, kata2x yang kami telah terjemahkan ada di menu list bahasa, jika ada kata sebagian atau semua kata yang diterjemahkan tetap sama (kata bergaris bawah) itu berarti, kata tsb blm kami tambahkan", "Baiklah mengerti");

        lang1Name = indonesiaLang.getName();
        lang2Name = lampungLang.getName();

        lang1Button.setText(indonesiaLang.getName());

        lang2Button.setText(lampungLang.getName());

        swapButton.setImageResource(R.drawable.ic_swap_right);
        // Swaps the two button texts and toggles langMode. Starting in mode 2 with "INDONESIA" on
        // the first button and the regional language on the second, one tap puts the regional
        // language first, sets mode 1 and shows the left arrow; a second tap restores both.
        swapButton.setOnClickListener(view -> {
            lang1Name = lang2Button.getText().toString();
            lang2Name = lang1Button.getText().toString();
            lang1Button.setText(lang1Name);
            lang2Button.setText(lang2Name);
            if (langMode == 1) {
                langMode = 2;
                swapButton.setImageResource(R.drawable.ic_swap_right);
            } else {
                langMode = 1;
                swapButton.setImageResource(R.drawable.ic_swap_left);
            }
            Log.e("change", String.valueOf(langMode));
        });

        // Only the button holding the regional language for the current mode opens the picker.
        // Both buttons pass mode 2, so the dialog title is always the nav_item_lang2 string.
        lang1Button.setOnClickListener(view -> {
            if (langMode == 1) {
                showLangDialog(2, lang1Button);
                Log.e("change", String.valueOf(langMode));
            }
        });

        lang2Button.setOnClickListener(view -> {
            if (langMode == 2) {
                showLangDialog(2, lang2Button);
                Log.e("change", String.valueOf(langMode));
            }
        });

        Log.e("ch", String.valueOf(langMode));
        showcaseSequence.start();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // Clear the first-start flag on success, otherwise keep it set and close the activity
            if (resultCode == Activity.RESULT_OK) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putBoolean("id.calbevel.berkarya.kamusdaerah.PREF_KEY_FIRST_START", false)
                        .apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putBoolean("id.calbevel.berkarya.kamusdaerah.PREF_KEY_FIRST_START", true)
                        .apply();
                getActivity().finish();
            }
        } else if (requestCode == 1000) {
            Log.e("x", "y");
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Translate the first speech recognition result
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Lowercased like the query TranslateTask builds; the task is started
                    // directly, without the empty-text check used by the translate button.
                    sourceText.setText(matches.get(0).toLowerCase());
                    new TranslateTask().execute();
                }
            }
        }
    }

    /**
     * Writes the view as an 80-quality JPEG to "aksara.jpg" in the cache directory. Any exception
     * is only printed and the file is still returned, so the caller may get an empty or partly
     * written file.
     */
    public File saveViewAsImage(View view) {
        Bitmap bitmap = viewToBitmap(view);
        File file = new File(getActivity().getCacheDir(), "aksara.jpg");
        FileOutputStream ostream;
        try {
            file.createNewFile();
            ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dbHelper is static and replaced on every fragment creation. The static LangSection uses
        // whichever instance was created last.
        dbHelper = new AppDatabaseHelper(getActivity());
        database = dbHelper.getWritableDatabase();

        ShowcaseConfig showcaseConfig = new ShowcaseConfig();
        showcaseConfig.setDelay(500);

        showcaseSequence = new MaterialShowcaseSequence(getActivity(), "sequence example");
        showcaseSequence.setConfig(showcaseConfig);
    }

    public void hideKeyboard(View v) {
        // Hides the soft keyboard shown for the window that the given view belongs to.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Creates a handler on the calling thread, which is the main thread when called from
     * onCreateView, and a runnable that re-posts itself every 1000 ms. Each tick, if the engine is
     * not speaking but either pause icon is visible, it restores all four play and pause icons,
     * stops the engine and shows a toast. For example, speech that ends at 2.3 s gets its icons
     * reset on the tick at 3 s.
     */
    public void startSpeakingWatcher() {
        final Handler handler = speakingHandler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                boolean speaking = tts.isSpeaking();
                if (!speaking && (sourcePauseButton.getVisibility() == View.VISIBLE || translationPauseButton.getVisibility() == View.VISIBLE)) {
                    sourcePlayButton.setVisibility(View.VISIBLE);
                    sourcePauseButton.setVisibility(View.GONE);
                    translationPlayButton.setVisibility(View.VISIBLE);
                    translationPauseButton.setVisibility(View.GONE);
                    stopSpeaking();
                    Toast.makeText(getActivity(), "Stop Speaking", Toast.LENGTH_LONG).show();
                }
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(r, 1000);
    }

    /**
     * Builds the language list from the settings JSON of AppUtils.loadSettings. When "success" is
     * true, each "response" entry maps bahasa_id, bahasa_desc, versi, ukuran and jumlah to code,
     * name, version, size and word count. The entry whose bahasa_id equals the stored "lang_key"
     * (default "lampung_o") gets revision 2 and the others get 0. A JSONException is printed and
     * stops the loop, returning the entries read so far; a false "success" gives an empty list.
     */
    public List<LanguageInfo> loadLanguages() {
        List<LanguageInfo> list = new ArrayList<>();
        try {
            AppUtils appUtils = new AppUtils(getContext());
            JSONObject list_bahasa = appUtils.loadSettings();
            if (list_bahasa.getBoolean("success")) {
                JSONArray response = list_bahasa.getJSONArray("response");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject bahasa = response.getJSONObject(i);
                    SharedPreferences langPrefs = getActivity().getSharedPreferences("Lang",Context.MODE_PRIVATE);
                    String langKey = langPrefs.getString("lang_key", "lampung_o");
                    int revision = 0;
                    if (bahasa.getString("bahasa_id").equals(langKey)) revision = 2;
                    list.add(new LanguageInfo(bahasa.getString("bahasa_id"), bahasa.getString("bahasa_desc"), revision, bahasa.getInt("versi"), bahasa.getInt("ukuran"), bahasa.getInt("jumlah")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void stopSpeaking() {
        // Stops any current speech and clears the engine's queue.
        tts.stop();
    }


    /**
     * Holds the title view of a section header row.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder  {
        public AppCompatTextView headerText;

        HeaderViewHolder(View header) {
            super(header);
            headerText = header.findViewById(R.id.header_id);
        }
    }


    /**
     * Holds one language row, which shows one of three action states at a time: download button,
     * progress layout or delete layout. onBindItemViewHolder and the download callbacks switch
     * between them.
     */
    static class LangViewHolder extends RecyclerView.ViewHolder  {
        private final View rootView;
        public AppCompatTextView langName;
        public AppCompatTextView langDesc;
        public AppCompatImageButton uncheckedButton;
        public AppCompatImageButton checkedButton;
        public AppCompatImageButton viewButton;
        public AppCompatImageButton downloadButton;
        public AppCompatImageButton deleteButton;
        public RelativeLayout deleteLayout, progressLayout, mainRow;
        public AppCompatTextView deleteNotif;
        public AppCompatImageView progressImage;

        LangViewHolder(View v) {
            super(v);
            rootView = v;
            mainRow = v.findViewById(R.id.main_row);
            langName = v.findViewById(R.id.tv_lang_name);
            langDesc = v.findViewById(R.id.tv_lang_desc);
            uncheckedButton = v.findViewById(R.id.btn_action_unchecked);
            checkedButton = v.findViewById(R.id.btn_action_checked_ok);
            viewButton = v.findViewById(R.id.btn_action_view);
            downloadButton = v.findViewById(R.id.btn_action_dl);
            deleteButton = v.findViewById(R.id.btn_action_dl_del);
            deleteLayout = v.findViewById(R.id.btn_action_dl_del_layout);
            deleteNotif = v.findViewById(R.id.btn_action_dl_del_notif);
            progressLayout = v.findViewById(R.id.btn_action_dl_progress_layout);
            progressImage = v.findViewById(R.id.btn_action_dl_progress);
        }
    }


    /**
     * Opens the language picker as a bottom sheet. The first section holds only languages whose
     * version is 2; the second holds every loaded language. loadLanguages runs separately for
     * each, so the two sections hold separate lists. The empty view is hidden only when the full
     * list has entries. The mode argument only chooses the title string.
     */
    private void showLangDialog(int mode, AppCompatButton button) {

        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_lang, null);
        // Kept static so that a row click inside the static LangSection can reach this dialog.
        langDialog = new DialogSheet(getActivity());
        langDialog.setView(v);

        langDialog.show();


        AppCompatTextView textView = v.findViewById(R.id.textView);

        emptyView = v.findViewById(R.id.empty_view);
        recycleView = v.findViewById(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(linearLayoutManager);

        langAdapter = new SectionedRecyclerViewAdapter();
        textView.setText(mode == 2 ? R.string.nav_item_lang2 : R.string.nav_item_lang1);

        List<LanguageInfo> availableList = new ArrayList<>();
        List<LanguageInfo> bahasaList = loadLanguages();
        for (LanguageInfo lang: bahasaList) {
            if(lang.getVersion() == 2) {
                availableList.add(lang);
            }
        }

        // selectedId 2 matches the revision loadLanguages gives to the stored language, so its
        // check icon is shown in both sections.
        langAdapter.addSection(new LangSection(getActivity(), getContext().getString(R.string.is_use), availableList, langAdapter, 2));

        bahasaList = loadLanguages();
        langAdapter.addSection(new LangSection(getActivity(), getContext().getString(R.string.lang_all), bahasaList, langAdapter, 2));
        emptyView.setVisibility(View.VISIBLE);

        if (bahasaList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
        recycleView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recycleView.setAdapter(langAdapter);

        v.findViewById(R.id.close_imageview).setOnClickListener(v1 -> langDialog.dismiss());
    }
}
