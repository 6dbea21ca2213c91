package id.calbevel.berkarya.kamusdaerah.model;

/**
 * POJO for word in a language
 */
public class WordEntry  {
    private String word;
    private String pronunciation;
    private String translation;

    /**
     * Arguments are word, pronunciation and translation in that order; toString joins all three
     * with single spaces.
     */
    public WordEntry(String w,String p , String t) {
        this.word = w;
        this.pronunciation = p;
        this.translation  = t;
    }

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
