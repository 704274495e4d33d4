/*
 * Shows product stories as circular cover images and reports taps. Each row's image is loaded with
 * Glide from a fixed story image path plus the item's cover value. A circular progress drawable is
 * shown until the image arrives. A tap passes the view and the row's current adapter position to
 * clickListener. Both context and stories must be non-null once rows are counted or bound.
 */
package com.talrerex.android.vipbrands.ui.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.productStory.Item
import com.talrerex.android.vipbrands.event.StoryItemClick
import com.talrerex.android.vipbrands.util.image.ImageCircularProgress
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

import de.hdodenhof.circleimageview.CircleImageView

class StoryAdapter(
    private val context: Context?,
    private val stories: ArrayList<Item>?,
    private val clickListener: StoryItemClick
) : RecyclerView.Adapter<StoryAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val storyImage: CircleImageView = itemView.findViewById(R.id.img_story)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_story, parent, false)
        val holder = ViewHolder(view)
        view.setOnClickListener {
            // RecyclerView reports adapterPosition as NO_POSITION (-1) while the row's position is
            // pending, so the listener can receive that value.
            clickListener.onItemClick(view, holder.adapterPosition)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return stories!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item's cover value is appended to the fixed story image path.
        val url = "https://cdn.shop.example/images/story/${stories!![position].cover}"

        // Throws if the adapter was built without a context. The image is requested at its
        // original size, not the view's size.
        Glide.with(context!!)
            .load(url)
            .placeholder(ImageCircularProgress().getImageCircularProgressDrawable(context))
            .override(Target.SIZE_ORIGINAL)
            .into(holder.storyImage)
            .waitForLayout()
    }
}
