/*
 * Two view animations, each played forward and then reversed once, so that the listener's
 * onAnimationRepeat callback marks the midpoint where the view's text or layout is changed. Both
 * functions sit in the companion, keep no state and are called directly on the class.
 */
package com.talrerex.android.vipbrands.util.animation

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.talrerex.android.vipbrands.R

class AnimationController {

    companion object {

        /**
         * Fades the label out and back in over 400 ms in total (200 ms each way). The new text is
         * swapped in at the midpoint, while the label is fully transparent. A null view makes this
         * a no-op.
         */
        fun setAlphaAnimation(txt: TextView?, text: String) {
            val fadeOut: Animation = AlphaAnimation(1f, 0f)
            fadeOut.duration = 200
            fadeOut.repeatCount = 1
            fadeOut.repeatMode = Animation.REVERSE
            fadeOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationRepeat(animation: Animation?) {
                    txt?.text = text
                }

                override fun onAnimationEnd(animation: Animation?) {

                }

            })
            txt?.startAnimation(fadeOut)
        }

        fun setTranslateDownAnimation(view: View) {
            try {
                // Slides lytSize down by its own measured height. If the layout has not been
                // measured yet, the height is 0 and nothing moves.
                val animate = TranslateAnimation(
                    0f, 0f,
                    0f, view.findViewById<LinearLayout>(R.id.lytSize).height.toFloat()
                )
                animate.duration = 500
                animate.repeatCount = 1
                animate.fillAfter = true
                animate.repeatMode = Animation.REVERSE

                view.findViewById<LinearLayout>(R.id.lytSize).bringToFront()
                view.findViewById<LinearLayout>(R.id.lytSizeAdd).bringToFront()
                view.findViewById<LinearLayout>(R.id.lytSize).startAnimation(animate)


                animate.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    // At the bottom of the slide the panel is set to GONE, so the reverse half
                    // plays on a hidden view while btnContinueShop and lytSizeAdd stay in front.
                    override fun onAnimationRepeat(animation: Animation?) {
                        view.findViewById<Button>(R.id.btnContinueShop).bringToFront()
                        view.findViewById<LinearLayout>(R.id.lytSizeAdd).bringToFront()

                        view.findViewById<LinearLayout>(R.id.lytSize).visibility = View.GONE
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                    }

                })
            } catch (ex: Exception) {

            }
        }
    }
}
