/*
 * Builds a new, already-animating circular progress drawable tinted with the colorLottie colour;
 * each call returns a separate instance.
 */
package com.talrerex.android.vipbrands.util.image

import android.content.Context
import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.talrerex.android.vipbrands.R

class ImageCircularProgress {

    fun getImageCircularProgressDrawable(context: Context): CircularProgressDrawable {
        val circularProgressBar = CircularProgressDrawable(context)

        // Stroke width and radius are in pixels, not dp, so the spinner's size varies with screen
        // density.
        circularProgressBar.strokeWidth = 5.toFloat()
        circularProgressBar.centerRadius = 20.toFloat()
        circularProgressBar.setColorFilter(
            ContextCompat.getColor(context, R.color.colorLottie),
                    PorterDuff.Mode.SRC_IN
        )
        circularProgressBar.start()

        return circularProgressBar
    }

}
