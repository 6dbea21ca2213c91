package id.calbevel.berkarya.kamusdaerah.model;

/**
 * POJO for language metadata
 */
public class LanguageInfo {

    String code, name;
    int version, count, position;

    /**
     * Fields are set by meaning, not by position: count is the fifth argument and position the
     * sixth.
     */
    public LanguageInfo(String shortCode, String name, int revision, int size , int count, int position) {
        this.code = shortCode;
        this.name = name;
        this.version = revision;
        this.count = count;
        this.position = position;
    }

    public int getVersion() {
        return this.version;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Same field as getVersion; both return the revision given to the constructor.
     */
    public int getRevision() {
        return this.version;
    }

    @Override
    public String toString() {
        return code + " " + name;
    }
}
