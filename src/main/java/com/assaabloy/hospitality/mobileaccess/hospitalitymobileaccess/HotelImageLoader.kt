/*
 * Builds a guest-API image URL from a relative path and has Picasso fit, center-crop and load it
 * into the view, with the hotel icon as placeholder.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess

import android.widget.ImageView
import com.assaabloy.hospitality.mobileaccess.studentliving.R
import com.squareup.picasso.Picasso

internal class HotelImageLoader(private val picasso: Picasso) {

    @Synchronized
    fun loadImage(imagePath: String, view: ImageView?) {
        // A null view or an empty path makes no request and leaves the view as it is.
        if (view != null && imagePath.isNotEmpty()) {
            picasso.load("https://api.example/guest/$imagePath")
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.hotel_icon)
                    .into(view)
        }
    }
}
