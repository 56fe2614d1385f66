/*
 * Adds no behaviour to Label; its constructor passes the text and style straight through.
 */
package ixbevik.mahjonghd;

import ixbevik.oldscene2d.ui.Label;

/**
 * A menu button's label, drawn at its scale so that long texts fit the button.
 */
public class LabelScalable extends Label {

    public LabelScalable(CharSequence text, LabelStyle style) {
        super(text, style);
    }
}
