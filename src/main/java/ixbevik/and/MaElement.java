/*
 * Width and height start at the region's pixel size, and the region is stretched to whatever they
 * later become. pressed is set by touchDown and cleared by touchUp, and Stage sends both to the
 * same element.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.Actor;

/**
 * An actor that draws its region. A touched element is drawn darker until its touchUp.
 */
public class MaElement extends Actor {

    public TextureRegion region;
    public boolean pressed = false;

    public MaElement(TextureRegion region) {
        this.region = region;
        width = region.getRegionWidth();
        height = region.getRegionHeight();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Pressed scales red, green and blue by 0.6, so white 1,1,1 draws as 0.6 grey; alpha is
        // never shaded, only multiplied by parentAlpha.
        float shade = pressed ? 0.6f : 1f;
        batch.setColor(color.r * shade, color.g * shade, color.b * shade, color.a * parentAlpha);
        batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        pressed = true;
        return true;
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        pressed = false;
    }
}
