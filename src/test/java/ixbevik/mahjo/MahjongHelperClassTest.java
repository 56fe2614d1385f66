/*
 * Checks the number parsing of MahjongHelperClass on SVG-style transform and attribute strings.
 */
package ixbevik.mahjo;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MahjongHelperClassTest {

    @Test
    public void svgNumbersAreReadFromTransformsAndAttributes() {
        assertArrayEquals(new float[]{10, -5.5f}, MahjongHelperClass.getTwoFloats("translate(10,-5.5)", "translate("), 0);
        // A transform with only one number yields 0 for the second.
        assertArrayEquals(new float[]{3, 0}, MahjongHelperClass.getTwoFloats("translate(3)", "translate("), 0);
        // The prefix is searched for, so a scale before the matrix is ignored and the six matrix
        // values come back in order.
        assertArrayEquals(new float[]{1, 0, 0, 1, 34, -50},
                MahjongHelperClass.getSixFloats("scale(2) matrix(1 0 0 1 34 -50)", "matrix("), 0);
        assertEquals(0, MahjongHelperClass.getFloat(""), 0);
        // Negative decimals parse as written.
        assertEquals(-12.5f, MahjongHelperClass.getFloat("-12.5"), 0);
    }
}
