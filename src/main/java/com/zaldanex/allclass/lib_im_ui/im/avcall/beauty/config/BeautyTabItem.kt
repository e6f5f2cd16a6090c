/*
 * Pairs a tab's title with the view it shows.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import android.view.View

class BeautyTabItem(var title: String, var view: View)
