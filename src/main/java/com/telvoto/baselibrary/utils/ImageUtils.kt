/*
 * Glide helpers for picture lists: loadImage fills one view, and onclick_img builds a full-screen
 * dialog whose ViewPager makes a fresh ImageView for each page through loadImage.
 */
package com.telvoto.baselibrary.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.telvoto.baselibrary.R
import com.telvoto.baselibrary.model.Problem_img

/** Loads an image (url or file path) into this view, with the default picture while loading or on error. */
fun ImageView.loadImage(url: String?) {
    // A null url also ends at img_default, because that picture is set for both loading and error.
    Glide.with(context)
        .load(url)
        .placeholder(R.mipmap.img_default)
        .error(R.mipmap.img_default)
        .into(this)
}

/** Shows the images full screen, starting at position; swipe to page, tap to close. */
fun onclick_img(context: Context, list: List<Problem_img>, position: Int) {
    val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    val pager = ViewPager(context)
    pager.adapter = object : PagerAdapter() {
        override fun getCount(): Int = list.size

        // Each page's key is its ImageView itself, which instantiateItem returns and destroyItem
        // removes from the container.
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, index: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.loadImage(list[index].url)
            imageView.setOnClickListener { dialog.dismiss() }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, index: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
    // Set after the adapter, so ViewPager clamps it to the list: with 5 images, position 7 opens
    // the last page, index 4.
    pager.currentItem = position
    dialog.setContentView(pager)
    dialog.show()
}
