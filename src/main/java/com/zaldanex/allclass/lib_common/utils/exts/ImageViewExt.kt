/*
 * Sets gender and rarity icons on a possibly null ImageView, doing nothing when the view is null.
 */
package com.zaldanex.allclass.lib_common.utils.exts

import android.widget.ImageView
import com.zaldanex.allclass.lib_common.R

fun ImageView?.setGenderRes(gender: Int) {
    if (this == null) return
    when (gender) {
        0 -> setImageResource(R.drawable.img_gender_secret)
        1 -> setImageResource(R.drawable.img_gender_male)
        2 -> setImageResource(R.drawable.img_gender_female)
        else -> {

        }
    }
}

fun ImageView?.setAvatarRare(rare: Int) {
    if (this == null) return
    when (rare) {
        // Only rarity 3 and 4 call show(true) and set an icon; other values call show(false) and
        // keep the previous image.
        3 -> {
            show(true)
            setImageResource(R.drawable.ic_avatar_rare_sr)
        }
        4 -> {
            show(true)
            setImageResource(R.drawable.ic_avatar_rare_ssr)
        }
        else -> {
            show(false)
        }
    }
}
