package com.talrerex.android.vipbrands.ui.productDetailImage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

/**
 * One zoomable gallery page of the product detail; the "gallery" argument is the image's file
 * name, on the same image path the detail screen uses for a single image.
 */
class ProductDetailImageFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment = ProductDetailImageFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val img = PhotoView(requireContext())
        Glide.with(this).load("https://cdn.store.example/images/product/" + arguments?.getString("gallery")).into(img)
        return img
    }
}
