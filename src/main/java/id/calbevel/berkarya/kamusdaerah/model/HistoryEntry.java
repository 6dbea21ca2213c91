/*
 * Holds one history row for the list screens. The first constructor fills text, with title and
 * translation left null. The second fills title and translation, with text left null. Both
 * constructors set the date and the language pair.
 */
package id.calbevel.berkarya.kamusdaerah.model;

/**
 * history entry model
 */

public class HistoryEntry {
    public String title;
    public CharSequence text;
    public String translation;
    public String date, sourceLanguage, targetLanguage;

    public HistoryEntry(int id, CharSequence link, String source, String target, String date) {
        this.text = link;
        this.sourceLanguage = source;
        this.targetLanguage = target;
        this.date = date;
    }

    public HistoryEntry(String title, String translate, String source, String target, String date) {
        this.title = title;
        this.translation = translate;
        this.sourceLanguage = source;
        this.targetLanguage = target;
        this.date = date;
    }

    @Override
    public String toString() {
        return title;
    }
}
