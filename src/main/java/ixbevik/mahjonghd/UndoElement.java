/*
 * Plain data with public fields and no behaviour; all fields start at 0.
 */
package ixbevik.mahjonghd;

/**
 * A removed pair: its two map rows, their layers before the removal and the score before it.
 */
public class UndoElement {
    public int poz1;
    public int poz2;
    public float el1;
    public float el2;
    public int points;
}
