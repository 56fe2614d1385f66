/*
 * MaElement plus a public int; drawing and touch handling are inherited unchanged, and id stays 0
 * until set.
 */
package ixbevik.mahjonghd;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.and.MaElement;

/**
 * One of the four actors of a tile; id is the tile's map row.
 */
public class SolElement extends MaElement {

    public int id;

    public SolElement(TextureRegion region) {
        super(region);
    }
}
