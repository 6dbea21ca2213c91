/*
 * Checks the two formatting helpers: that formatSize changes unit at each power of 1024, and that
 * DateFormatter rewrites a parsable date and returns an unparsable one unchanged.
 */
package id.calbevel.berkarya.kamusdaerah;

import static org.junit.Assert.assertEquals;

import id.calbevel.berkarya.kamusdaerah.utils.DateFormatter;
import id.calbevel.berkarya.kamusdaerah.utils.DictionaryLoader;

import java.util.Locale;

import org.junit.Test;

public class FormatTest {
    @Test
    public void sizesChangeUnitAtEach1024() {
        // 1023 is the largest count printed as plain bytes.
        assertEquals("1023 B", DictionaryLoader.formatSize(1023));
        assertEquals("1.0 KB", DictionaryLoader.formatSize(1024));
        assertEquals("1.5 KB", DictionaryLoader.formatSize(1536));
        // 2097152 bytes is exactly 1024 squared times 2, so the unit is 2 and its letter is M.
        assertEquals("2.0 MB", DictionaryLoader.formatSize(2 * 1024 * 1024));
    }

    @Test
    public void datesAreRewrittenAndUnparsableOnesKept() {
        // convertDate uses the default locale, so this fixes the English month abbreviation and
        // the PM marker that the assertion expects.
        Locale.setDefault(Locale.US);
        DateFormatter formatter = new DateFormatter();
        assertEquals("02:05 PM, 09-Dec-2026",
                formatter.convertDate("2026-12-09 14:05", "yyyy-MM-dd HH:mm", "hh:mm a, dd-MMM-yyyy"));
        // Text that does not parse hits the ParseException branch and comes back unchanged.
        assertEquals("kemarin", formatter.convertDate("kemarin", "yyyy-MM-dd HH:mm", "hh:mm a, dd-MMM-yyyy"));
    }
}
