package id.calbevel.berkarya.kamusdaerah.model;

/**
 * POJO for language metadata
 */
public class LanguageInfo {

    String code, name;
    int revision, size, wordCount;

    /**
     * The fourth argument, the server's version, is not kept; size is the fifth argument and
     * wordCount the sixth.
     */
    public LanguageInfo(String shortCode, String name, int revision, int version , int size, int wordCount) {
        this.code = shortCode;
        this.name = name;
        this.revision = revision;
        this.size = size;
        this.wordCount = wordCount;
    }

    public int getVersion() {
        return this.revision;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getSize() {
        return this.size;
    }

    /**
     * Same field as getVersion; both return the revision given to the constructor.
     */
    public int getRevision() {
        return this.revision;
    }

    @Override
    public String toString() {
        return code + " " + name;
    }
}
