/*
 * Tests the pure rules: file and byte size formatting, the parsing of size text into KB,
 * largest-first ordering, lookups of package names in app lists, and the bounds of the random
 * range. The BoosterUtils helpers are imported statically. Temporary files come from a JUnit rule
 * that removes them after each test.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.fentalix.booster.fast.cleaner.boostyourphone.BoosterUtils.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Makes a new file of exactly the given length and formats it by path, so formatFileSize sees
     * a real on-disk size.
     */
    private String fileSize(long bytes) throws Exception {
        File f = tmp.newFile();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(bytes);
        }
        return formatFileSize(f.getPath());
    }

    private static RunningAppInfo app(String pkg, String size) {
        RunningAppInfo a = new RunningAppInfo();
        a.setPackageName(pkg);
        a.parseSize(size);
        return a;
    }

    @Test
    public void formatFileSizeThresholds() throws Exception {
        // A path that doesn't exist formats as "0 Bytes" and doesn't throw.
        assertEquals("0 Bytes", formatFileSize(new File(tmp.getRoot(), "missing.apk").getPath()));
        // The unit only changes strictly above 1024 of the smaller unit. So 1024 bytes stays in
        // Bytes, 1025 rounds to 1 KB, 1536 rounds up to 2 KB, and one full GiB still prints as
        // "1024.0 MB".
        assertEquals("1024 Bytes", fileSize(1024));
        assertEquals("1 KB", fileSize(1025));
        assertEquals("2 KB", fileSize(1536));
        assertEquals("1024 KB", fileSize(1048576));
        assertEquals("1.5 MB", fileSize(1572864));
        assertEquals("1024.0 MB", fileSize(1073741824L));
        assertEquals("1.5 GB", fileSize(1610612736L));
    }

    @Test
    public void formatBytesTruncatesAndSizePartsKeepTwoDecimals() {
        // formatBytes takes KB and truncates: 1023.9 gives 1023 KB, 1536 gives 1 MB, and 2.9 GB
        // gives 2 GB.
        assertEquals("1023 KB", formatBytes(1023.9f));
        assertEquals("1 MB", formatBytes(1024));
        assertEquals("1 MB", formatBytes(1536));
        assertEquals("1023 MB", formatBytes(1048575));
        assertEquals("1 GB", formatBytes(1048576));
        assertEquals("2 GB", formatBytes(2.9f * 1048576));
        // formatSizeParts takes MB and returns {unit, number} with at most two decimals. It
        // switches to GB at exactly 1024, so 1100 gives 1100/1024 = 1.0742, shown as "1.07".
        assertArrayEquals(new String[]{"MB", "512"}, formatSizeParts(512));
        assertArrayEquals(new String[]{"MB", "1023.46"}, formatSizeParts(1023.456f));
        assertArrayEquals(new String[]{"GB", "1"}, formatSizeParts(1024));
        assertArrayEquals(new String[]{"GB", "1.5"}, formatSizeParts(1536));
        assertArrayEquals(new String[]{"GB", "1.07"}, formatSizeParts(1100));
    }

    @Test
    public void parseSizeAndSortLargestFirst() {
        // Size text is "number space unit" and is converted to KB: 1.5 MB gives 1536 and 2 GB
        // gives 2097152. A thousands comma is accepted.
        RunningAppInfo kb = app("com.ex.kb", "5 KB"), mb = app("com.ex.mb", "1.5 MB");
        RunningAppInfo gb = app("com.ex.gb", "2 GB"), grouped = app("com.ex.grouped", "1,024 KB");
        assertEquals(5, kb.getSizeKb(), 0);
        assertEquals(1536, mb.getSizeKb(), 0);
        assertEquals(2097152, gb.getSizeKb(), 0);
        assertEquals(1024, grouped.getSizeKb(), 0);
        // Without the space the unit can't be found, and parseSize throws
        // IndexOutOfBoundsException.
        assertThrows(IndexOutOfBoundsException.class, () -> new RunningAppInfo().parseSize("5KB"));

        // The comparator puts larger sizes first and returns 0 when sizes are equal, whatever the
        // package names.
        MemoryComparator cmp = new MemoryComparator();
        assertTrue(cmp.compare(kb, mb) > 0);
        assertTrue(cmp.compare(mb, kb) < 0);
        assertEquals(0, cmp.compare(kb, app("com.ex.same", "5 KB")));
        ArrayList<RunningAppInfo> in = new ArrayList<>(Arrays.asList(kb, gb, grouped, mb));
        assertEquals(Arrays.asList(gb, mb, grouped, kb), SplashNew.sortByMemory(in));
        // sortByMemory returns a new sorted list and leaves the input in its old order.
        assertEquals(Arrays.asList(kb, gb, grouped, mb), in);
    }

    @Test
    public void packageLookupsIgnoreCaseAndDoNotCarryOver() {
        ArrayList<RunningAppInfo> none = new ArrayList<>();
        ArrayList<RunningAppInfo> list = new ArrayList<>(Arrays.asList(app("com.ex.a", "1 KB"), app("com.ex.b", "1 KB")));
        assertEquals(2, findPackageState(none, "com.ex.a"));
        assertEquals(1, checkPackageAbsent(none, "com.ex.a"));
        assertEquals(1, findPackageState(list, "COM.EX.B"));
        assertEquals(2, findPackageState(list, "com.ex.c"));
        assertEquals(1, findPackageState(list, "com.ex.a"));
        assertEquals(2, findPackageState(none, "com.ex.a"));
        assertEquals(2, checkPackageAbsent(list, "Com.Ex.A"));
        assertEquals(1, checkPackageAbsent(list, "com.ex.c"));
        assertEquals(2, checkPackageAbsent(list, "com.ex.b"));
        assertEquals(1, checkPackageAbsent(none, "com.ex.b"));
    }

    @Test
    public void randomIntIncludesBothBounds() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            seen.add(RamActivity.randomInt(1, 3));
        }
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), seen);
        assertEquals(7, RamActivity.randomInt(7, 7));
    }
}
