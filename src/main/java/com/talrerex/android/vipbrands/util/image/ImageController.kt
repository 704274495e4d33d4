/*
 * Tints a drawable with one colour through DrawableCompat, returning the wrapped drawable that
 * callers must use in place of the original.
 */
package com.talrerex.android.vipbrands.util.image

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

class ImageController {

    companion object {
        fun setImageWithColor(drawable: Drawable, color: Int): Drawable {
            val wrappedDrawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrappedDrawable, color)

            return wrappedDrawable
        }
    }
}
