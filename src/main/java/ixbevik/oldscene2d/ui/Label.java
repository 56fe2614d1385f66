/*
 * Draws one line of text for an actor box with libGDX. layoutText lays the text out with
 * GlyphLayout at the font's own scale and places it inside the box from the alignment and the
 * actor's scale. The text is then drawn under a temporary batch transform that translates to that
 * point and scales. Hit testing through parentToLocal uses the same unscaled box, so taps land on
 * the box rather than on the scaled glyphs.
 */
package ixbevik.oldscene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import ixbevik.oldscene2d.Actor;

/**
 * A line of text. scaleX/scaleY size the text only: the box (x, y, width, height) keeps its
 * size, and the scaled text is aligned in its width and centred in its height. Rotation is not
 * used.
 */
public class Label extends Actor {

    /** The font and colour of a label. */
    public static class LabelStyle {
        public BitmapFont font;
        public Color fontColor;

        public LabelStyle(BitmapFont font, Color fontColor) {
            this.font = font;
            this.fontColor = fontColor;
        }
    }

    private final LabelStyle style;
    private CharSequence text;
    /**
     * Holds libGDX Align bits; only the left and right bits are tested, and anything else centres
     * the text.
     */
    private int alignment = Align.left;
    /**
     * Reused on every draw so drawing does not allocate; layoutText overwrites it each time.
     */
    private final GlyphLayout layout = new GlyphLayout();
    private final Color drawColor = new Color();
    private final Vector2 position = new Vector2();
    /**
     * Copy of the batch transform, restored after the text is drawn so siblings are not scaled or
     * moved.
     */
    private final Matrix4 oldTransform = new Matrix4();
    private final Matrix4 textTransform = new Matrix4();

    public Label(CharSequence text, LabelStyle style) {
        this.style = style;
        setText(text);
    }

    public void setText(CharSequence text) {
        // Null becomes an empty string, and toString takes a copy, so later edits to a mutable
        // CharSequence do not show until setText is called again.
        this.text = text == null ? "" : text.toString();
    }

    public CharSequence getText() {
        return text;
    }

    /** 1 = centre, 8 = left, 16 = right inside the width. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /** Sets the actor colour, which tints the style colour. */
    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (scaleX == 0 || scaleY == 0) return;
        // The style colour is tinted by the actor colour, then faded by the parent's alpha, so an
        // alpha action on the label or on its parent fades the text.
        drawColor.set(style.fontColor).mul(color);
        drawColor.a *= parentAlpha;
        // The returned point is written into position, which the translate below reads.
        layoutText(drawColor);
        oldTransform.set(batch.getTransformMatrix());
        // Translating first and scaling second scales the glyphs around the text's top left, which
        // is why the font draws at 0, 0.
        textTransform.set(oldTransform).translate(position.x, position.y, 0).scale(scaleX, scaleY, 1);
        batch.setTransformMatrix(textTransform);
        style.font.draw(batch, layout, 0, 0);
        // Restored unconditionally, leaving the batch as the parent set it.
        batch.setTransformMatrix(oldTransform);
    }

    /** Lays the text out at the font's own scale and returns the top left of the scaled text in the parent's coordinates. */
    Vector2 layoutText(Color textColor) {
        // Target width 0 with wrap off lays out a single line, so alignment is applied below by
        // hand rather than by GlyphLayout.
        layout.setText(style.font, text, textColor, 0, Align.left, false);
        float textWidth = layout.width * scaleX;
        float textHeight = layout.height * scaleY;
        float left = x;
        // Right wins when both the left and right bits are set. Example: width 100, layout width
        // 40 and scaleX 2 give textWidth 80; right alignment puts left at x + 20, centre at x +
        // 10.
        if ((alignment & Align.right) != 0) {
            left += width - textWidth;
        } else if ((alignment & Align.left) == 0) {
            left += (width - textWidth) / 2;
        }
        // The y is the top of the text, centred vertically: height 50, layout height 20 and scaleY
        // 1.5 give y + 40, so the text spans y + 10 to y + 40.
        return position.set(left, y + (height + textHeight) / 2);
    }

    /** The box is not scaled, so only the position counts. */
    @Override
    protected void parentToLocal(Vector2 point) {
        // Origin, scale and rotation are ignored, matching draw; GameTest.tap mirrors this by only
        // adding x and y for labels.
        point.x -= x;
        point.y -= y;
    }
}
