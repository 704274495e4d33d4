// Stand-in for the zoomable image view library, which no registry serves in this package: an
// ImageView that shows the image it is given (the app only sets it through Glide and shows it).
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr)
