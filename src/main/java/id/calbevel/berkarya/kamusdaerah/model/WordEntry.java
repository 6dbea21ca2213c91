/*
 * Holds a word with its pronunciation and translation, read back through getters.
 */
package id.calbevel.berkarya.kamusdaerah.model;

/**
 * POJO for word in a language
 */
public class WordEntry  {
    private String word;
    private String pronunciation;
    private String translation;

    public WordEntry(String word,String pronunciation , String translation) {
        this.word = word;
        this.pronunciation = pronunciation;
        this.translation  = translation;
    }

    /**
     * Returns the translation value, the constructor's third argument.
     */
    public String getLanguage() {
        return translation;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public String getWord() {
        return word;
    }

    @Override
    public String toString() {
        return word+ " " + pronunciation+" " + translation;
    }
}
