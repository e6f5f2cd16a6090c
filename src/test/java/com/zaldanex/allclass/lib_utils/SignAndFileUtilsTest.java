/*
 * Plain JUnit tests pin down utility results: the request signature from MD5.getSign, the MD5 hex
 * digest, a file's CRC as hex and its deletion, removing a list element by value, and the range
 * check for spannable text with long-to-int clamping.
 */
package com.zaldanex.allclass.lib_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zaldanex.allclass.lib_basecore.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SignAndFileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signIsOrderIndependentAndKeyed() {
        HashMap<String, String> a = new HashMap<>();
        a.put("uid", "42");
        a.put("page", "1");
        a.put("app_version", "1.0");
        HashMap<String, String> b = new HashMap<>();
        b.put("page", "1");
        b.put("app_version", "1.0");
        b.put("uid", "42");
        assertEquals(MD5.getSign(a, "k"), MD5.getSign(b, "k"));
        // The expected string shows how getSign works: keys sorted, joined as key=value with &,
        // then &key= and the secret appended, and the whole MD5-hashed. The "abc" digest shows md5
        // gives lowercase hex.
        assertEquals(MD5.md5("app_version=1.0&page=1&uid=42&key=k"), MD5.getSign(a, "k"));
        assertNotEquals(MD5.getSign(a, "k"), MD5.getSign(a, "other"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
    }

    @Test
    public void fileCrcIsHexOfContent() throws Exception {
        File file = tmp.newFile("res.bin");
        Files.write(file.toPath(), "123456789".getBytes(StandardCharsets.US_ASCII));
        // The CRC-32 of the ASCII digits 123456789 is cbf43926, so the code is CRC-32 as lowercase
        // hex.
        assertEquals("cbf43926", DirectoryUtils.getFileCRCCode(file));
        DirectoryUtils.delFile(file);
        assertEquals(false, file.exists());
    }

    @Test
    public void removeAssignEleRemovesByValueNotIndex() {
        List<Integer> ids = new ArrayList<>(Arrays.asList(5, 0, 1));
        // Removes the element equal to 1, at index 2, not the element at index 1. A value that is
        // absent, such as 9, leaves the list unchanged.
        Utils.removeAssignEle(ids, 1);
        assertEquals(Arrays.asList(5, 0), ids);
        Utils.removeAssignEle(ids, 9);
        assertEquals(Arrays.asList(5, 0), ids);
    }

    @Test
    public void spannableRangeMustLieInsideText() {
        // The arguments are text length, start and end. 9..14 in a text of length 14 passes, while
        // a negative start, an end past the length, and an empty 3..3 range all fail.
        assertEquals(true, Utils.checkSpannableRange(14, 9, 14));
        assertEquals(false, Utils.checkSpannableRange(14, -1, 4));
        assertEquals(false, Utils.checkSpannableRange(14, 9, 15));
        assertEquals(false, Utils.checkSpannableRange(14, 3, 3));
        // 1L << 40 is above Integer.MAX_VALUE, so it clamps to that value rather than wrapping.
        assertEquals(Integer.MAX_VALUE, Utils.covertLongToIntSafely(1L << 40));
    }
}
