/*
 * Single-method contract for anything that renders itself onto a Canvas.
 */
package com.galtenia.touregopublic.customui.painter;

import android.graphics.Canvas;

public interface IPainter {
   void draw(Canvas c);
}
