/*
 * Checks that a Label scaled by 0.5 places its scaled text inside its unscaled box. The text is
 * left-aligned and vertically centred by default, then right-aligned and centred with the libGDX
 * Align values 16 and 1, and the font's own scale is not left changed.
 */
package ixbevik.oldscene2d.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

public class LabelTest {

    @Test
    public void scaledTextIsAlignedInTheUnscaledBox() {
        // a font without texture: glyphs are added after it is built
        BitmapFontData data = new BitmapFontData();
        // One empty TextureRegion gives the font a page without loading any file.
        BitmapFont font = new BitmapFont(data, new Array<>(new TextureRegion[] {new TextureRegion()}), false);
        Glyph glyph = new Glyph();
        glyph.id = 'a';
        glyph.width = glyph.xadvance = 10;
        glyph.height = 20;
        data.setGlyph('a', glyph);
        GlyphLayout layout = new GlyphLayout(font, "aa");
        assertTrue(layout.width > 0);

        Label label = new Label("aa", new Label.LabelStyle(font, Color.WHITE));
        label.x = 10;
        label.y = 20;
        label.width = 100;
        label.height = 50;
        label.scaleX = label.scaleY = 0.5f;
        float w = layout.width / 2;
        // Vertically centred with half-size text: 20 + (50 + height / 2) / 2.
        float top = 20 + (50 + layout.height / 2) / 2;

        assertEquals(10, label.layoutText(Color.WHITE).x, 1e-4f);
        assertEquals(top, label.layoutText(Color.WHITE).y, 1e-4f);
        label.setAlignment(16);
        assertEquals(110 - w, label.layoutText(Color.WHITE).x, 1e-4f);
        label.setAlignment(1);
        assertEquals(10 + (100 - w) / 2, label.layoutText(Color.WHITE).x, 1e-4f);
        // The font's scaleX is back to 1 after layout.
        assertEquals(1, data.scaleX, 0);
    }
}
