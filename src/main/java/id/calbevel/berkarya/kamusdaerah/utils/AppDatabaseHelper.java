/*
 * Keeps translation history, the words a translation could not find, bookmarks and the chosen
 * language in one SQLite database. Every save builds its row from entry(), which adds the language
 * pair and the current minute, and then inserts the row. Every read walks a cursor from
 * newestFirst() and maps each row to a model object. translation_log and bookmark share one column
 * layout, so saveText serves both, and word rows are turned back into tappable links when they are
 * read.
 */
package id.calbevel.berkarya.kamusdaerah.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import id.calbevel.berkarya.kamusdaerah.model.BookmarkEntry;
import id.calbevel.berkarya.kamusdaerah.model.HistoryEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The translation history, the words that were not found, the bookmarks and the active language.
 * Dates are stored as yyyy-MM-dd HH:mm; lists come newest first.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    public AppDatabaseHelper(Context context) {
        // The database file is named kamus_daerah.db at schema version 1; onCreate builds the
        // tables the first time the file is opened.
        super(context, "kamus_daerah.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables get the same columns, which is what lets saveText and the two readers treat
        // them alike.
        for (String table : new String[]{"translation_log", "bookmark"}) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, source_text TEXT,"
                    + " target_text TEXT, source_lang TEXT, target_lang TEXT, date TEXT)");
        }
        db.execSQL("CREATE TABLE word_log (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT,"
                + " source_lang TEXT, target_lang TEXT, date TEXT)");
        // This table has no id and is meant to hold a single row, which setActiveLanguage
        // replaces.
        db.execSQL("CREATE TABLE active_language (code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Locale.US keeps the digits ASCII, and yyyy-MM-dd HH:mm text sorts in the same order as time.
     * Each call stamps its own minute, so rows saved across a minute boundary differ.
     */
    private static ContentValues entry(String sourceLang, String targetLang) {
        ContentValues values = new ContentValues();
        values.put("source_lang", sourceLang);
        values.put("target_lang", targetLang);
        values.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        return values;
    }

    /**
     * getWritableDatabase returns the helper's cached connection, so calling it on every insert
     * does not reopen the file.
     */
    private void saveText(String table, String sourceText, String targetText, String sourceLang, String targetLang) {
        ContentValues values = entry(sourceLang, targetLang);
        values.put("source_text", sourceText);
        values.put("target_text", targetText);
        getWritableDatabase().insert(table, null, values);
    }

    public void saveTranslationLog(String sourceText, String targetText, String sourceLang, String targetLang) {
        saveText("translation_log", sourceText, targetText, sourceLang, targetLang);
    }

    public void saveBookmark(String sourceText, String targetText, String sourceLang, String targetLang) {
        saveText("bookmark", sourceText, targetText, sourceLang, targetLang);
    }

    /**
     * Stores one row per word, and a word seen again gets a new row; an empty list writes nothing.
     */
    public void saveClickableWords(List<String> words, String sourceLang, String targetLang) {
        for (String word : words) {
            ContentValues values = entry(sourceLang, targetLang);
            values.put("word", word);
            getWritableDatabase().insert("word_log", null, values);
        }
    }

    public void setActiveLanguage(String code) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting every row before the insert leaves exactly one code in the table after each
        // call.
        db.delete("active_language", null, null);
        ContentValues values = new ContentValues();
        values.put("code", code);
        db.insert("active_language", null, values);
    }

    /**
     * AUTOINCREMENT ids only grow, so sorting by id descending lists the latest insert first
     * without parsing dates. The caller owns the cursor and must close it.
     */
    private Cursor newestFirst(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, "id DESC");
    }

    private static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent, so a
        // schema mismatch fails loudly instead of returning -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public List<HistoryEntry> getTranslationLogs() {
        List<HistoryEntry> list = new ArrayList<>();
        try (Cursor c = newestFirst("translation_log")) {
            while (c.moveToNext()) {
                // Arguments follow the HistoryEntry constructor's order: texts first, then
                // languages, then date.
                list.add(new HistoryEntry(text(c, "source_text"), text(c, "target_text"),
                        text(c, "source_lang"), text(c, "target_lang"), text(c, "date")));
            }
        }
        return list;
    }

    /** Each word not found, as a link like the one in the translation. */
    public List<HistoryEntry> getWordLogs() {
        List<HistoryEntry> list = new ArrayList<>();
        try (Cursor c = newestFirst("word_log")) {
            while (c.moveToNext()) {
                // Spans are not stored in SQLite, so the link is rebuilt from the plain word on
                // every read; this constructor also carries the row id.
                list.add(new HistoryEntry(c.getInt(c.getColumnIndexOrThrow("id")), TranslationBuilder.link(text(c, "word")),
                        text(c, "source_lang"), text(c, "target_lang"), text(c, "date")));
            }
        }
        return list;
    }

    public List<BookmarkEntry> getBookmarks() {
        List<BookmarkEntry> list = new ArrayList<>();
        try (Cursor c = newestFirst("bookmark")) {
            while (c.moveToNext()) {
                // Unlike HistoryEntry, BookmarkEntry takes the date first and the texts last.
                list.add(new BookmarkEntry(text(c, "date"), text(c, "source_lang"), text(c, "target_lang"),
                        text(c, "source_text"), text(c, "target_text")));
            }
        }
        return list;
    }
}
