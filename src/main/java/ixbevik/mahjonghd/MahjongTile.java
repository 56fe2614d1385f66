/*
 * Plain holder for four SolElement references; it creates and manages none of them.
 */
package ixbevik.mahjonghd;

/**
 * The actors of one tile: its back, face, selection frame and shadow.
 */
public class MahjongTile {
    public SolElement back;
    public SolElement tile;
    public SolElement tileselected;
    public SolElement shadow;
}
