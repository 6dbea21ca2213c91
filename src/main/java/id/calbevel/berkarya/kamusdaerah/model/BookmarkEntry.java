/*
 * Holds one saved bookmark as five public strings, filled in constructor order with no checks; the
 * source and target parameters become sourceLanguage and targetLanguage.
 */
package id.calbevel.berkarya.kamusdaerah.model;

/**
 * bookmark entry model
 */
public class BookmarkEntry {
    public String date, sourceLanguage, targetLanguage, sourceText, targetText;

    public BookmarkEntry(String date, String source, String target, String sourceText, String targetText) {
        this.date = date;
        this.sourceLanguage = source;
        this.targetLanguage = target;
        this.sourceText = sourceText;
        this.targetText = targetText;
    }
}
