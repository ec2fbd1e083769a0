/*
 * Implements the painter contract with a draw that paints nothing.
 */
package com.galtenia.touregopublic.customui.painter;

import android.graphics.Canvas;

public class RectanglePainter implements IPainter {
    @Override
    public void draw(Canvas c) {
    }
}
