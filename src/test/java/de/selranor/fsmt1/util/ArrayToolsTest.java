/*
 * Checks the array helpers of ArrayTools by comparing the arrays, and the text captured from
 * System.out, with expected values.
 */
package de.selranor.fsmt1.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ArrayToolsTest {

    @Test
    void shuffleKeepsTheElements() {
        int[] ai = {5, 1, 4, 1, 3, 9, 2, 6};
        ArrayTools.shuffle(ai);
        // The order after shuffle is random, so sorting before the comparison checks only that the
        // same elements remain, the duplicate 1 included.
        Arrays.sort(ai);
        assertArrayEquals(new int[] {1, 1, 2, 3, 4, 5, 6, 9}, ai);
    }

    @Test
    void shiftSwapAndFill() {
        String[] astr = {"a", "b", "c"};
        // Shifting up inserts at index 0 and drops the last element; shifting down drops the first
        // and appends.
        ArrayTools.shiftUpAndInsert(astr, "x");
        assertArrayEquals(new String[] {"x", "a", "b"}, astr);
        ArrayTools.shiftDownAndAppend(astr, "y");
        assertArrayEquals(new String[] {"a", "b", "y"}, astr);

        int[] ai = {1, 2, 3};
        ArrayTools.swap(ai, 0, 2);
        assertArrayEquals(new int[] {3, 2, 1}, ai);
        ArrayTools.fill(ai, 7);
        assertArrayEquals(new int[] {7, 7, 7}, ai);
        // Counts up from 5, one per index.
        ArrayTools.fillIncrement(ai, 5);
        assertArrayEquals(new int[] {5, 6, 7}, ai);
    }

    @Test
    void printlnOfNullEmptyAndFilled() {
        PrintStream printStreamOut = System.out;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(byteArrayOutputStream, true));
            // Expects null to print as null and an empty array as [].
            ArrayTools.println(null);
            ArrayTools.println(new int[0]);
            ArrayTools.println(new int[] {1, 2, 3});
        } finally {
            System.setOut(printStreamOut);
        }
        String strNl = System.lineSeparator();
        assertEquals("null" + strNl + "[]" + strNl + "[1, 2, 3]" + strNl, byteArrayOutputStream.toString());
    }
}
