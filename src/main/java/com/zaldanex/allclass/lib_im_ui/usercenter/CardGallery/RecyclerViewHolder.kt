package com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder(val view: View) : RecyclerView.ViewHolder(view)
