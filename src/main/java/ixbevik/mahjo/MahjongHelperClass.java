/*
 * Pulls numbers out of SVG strings. getTwoFloats and getSixFloats both go through getFloats, which
 * parses each token with getFloat.
 */
package ixbevik.mahjo;

/**
 * Reads the numbers of SVG attributes and transforms.
 */
public class MahjongHelperClass {

    /** The two numbers after "translate(", e.g. "translate(10,-5.5)"; a missing y is 0. */
    public static float[] getTwoFloats(String transform, String start) {
        return getFloats(transform, start, 2);
    }

    /** The six numbers after "matrix(". */
    public static float[] getSixFloats(String transform, String start) {
        return getFloats(transform, start, 6);
    }

    /** An attribute's number; an empty one is 0. */
    public static float getFloat(String value) {
        value = value.trim();
        if (value.equals("")) return 0;
        return Float.parseFloat(value);
    }

    // the numbers between start and the closing bracket, split by commas or spaces
    static float[] getFloats(String transform, String start, int count) {
        int from = transform.indexOf(start) + start.length();
        // Trimming before the split stops a leading space from yielding an empty first token; e.g.
        // "matrix(1 0 0 1 5 6)" splits into six numbers.
        String[] parts = transform.substring(from, transform.indexOf(')', from)).trim().split("[,\\s]+");
        float[] numbers = new float[count];
        // Missing tokens leave the array's 0, and extra ones are dropped; a token such as "10px"
        // makes Float.parseFloat throw NumberFormatException.
        for (int a = 0; a < count && a < parts.length; a++) {
            numbers[a] = getFloat(parts[a]);
        }
        return numbers;
    }
}
