/*
 * Fits a TextureView that shows a video into its parent by rewriting its RelativeLayout margins
 * and then requesting a layout. The two ratios compare the video to the view on each axis. The two
 * scaled sizes give the video's width at the view's height and its height at the view's width.
 * Comparing the ratios picks which axis gets gaps or overflow: positive margins shrink the view,
 * and negative ones enlarge it past the parent so it is cropped. This only works because the view
 * is laid out at MATCH_PARENT in both directions.
 */
package com.zaldanex.allclass.lib_alpha_player

import android.widget.RelativeLayout
import android.view.TextureView
import android.view.ViewGroup
import kotlin.math.abs
import kotlin.math.ceil

fun TextureView.fitVideoLayout(scaleType: VideoScaleType, viewWidth: Int, viewHeight: Int, videoWidth: Int, videoHeight: Int) {
  // A view that has not been measured has zero size, so its layout stays unchanged until this is
  // called again with real sizes.
  if (viewWidth <= 0 || viewHeight <= 0) return

  // The cast throws ClassCastException unless the view's params are RelativeLayout.LayoutParams.
  val lp = (layoutParams as RelativeLayout.LayoutParams)
  val prefixX = videoWidth.toFloat() / viewWidth.toFloat()
  val prefixY = videoHeight.toFloat() / viewHeight.toFloat()
  // Example: view 1080x1920 and video 1920x1080 give prefixX 1.78 and prefixY 0.5625, so scaleX =
  // ceil(1920 / 0.5625) = 3414 and scaleY = 608.
  val scaleX = ceil(videoWidth.toDouble() / prefixY).toInt()
  val scaleY = ceil(videoHeight.toDouble() / prefixX).toInt()
  when (scaleType) {
    VideoScaleType.ScaleToFill -> {
      // Stretches to fill the parent and leaves the margins as they were.
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT
    }
    VideoScaleType.ScaleAspectFitCenter -> {
      // In the example prefixX > prefixY, so the top and bottom margins are (1920 - 608) / 2 = 656
      // and the 608-pixel video sits centred; integer division drops an odd pixel.
      if (prefixX > prefixY) { //上下留白
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = abs((viewHeight - scaleY)) / 2
        lp.bottomMargin = abs((viewHeight - scaleY)) / 2
      } else { //左右留白
        lp.leftMargin = abs((viewWidth - scaleX)) / 2
        lp.rightMargin = abs((viewWidth - scaleX)) / 2
        lp.topMargin = 0
        lp.bottomMargin = 0
      }
    }
    VideoScaleType.ScaleAspectFill -> {
      // In the example prefixX is not smaller, so the side margins are -(3414 - 1080) / 2 = -1167,
      // which widens the view to 3414 and crops both sides equally.
      if (prefixX < prefixY) { //上下溢出
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = -abs((viewHeight - scaleY)) / 2
        lp.bottomMargin = -abs((viewHeight - scaleY)) / 2
      } else { //左右溢出
        lp.leftMargin = -abs((viewWidth - scaleX)) / 2
        lp.rightMargin = -abs((viewWidth - scaleX)) / 2
        lp.topMargin = 0
        lp.bottomMargin = 0
      }
    }
    VideoScaleType.ScaleTopFill -> {
      if (prefixX < prefixY) { //下方溢出
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = 0
        lp.bottomMargin = -abs((viewHeight - scaleY))
      } else { //左右溢出
        lp.leftMargin = -abs((viewWidth - scaleX)) / 2
        lp.rightMargin = -abs((viewWidth - scaleX)) / 2
        lp.topMargin = 0
        lp.bottomMargin = 0
      }
    }
    VideoScaleType.ScaleBottomFill -> {
      if (prefixX < prefixY) { //上方溢出
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = -abs((viewHeight - scaleY))
        lp.bottomMargin = 0
      } else { //左右溢出
        lp.leftMargin = -abs((viewWidth - scaleX)) / 2
        lp.rightMargin = -abs((viewWidth - scaleX)) / 2
        lp.topMargin = 0
        lp.bottomMargin = 0
      }
    }
    VideoScaleType.ScaleLeftFill -> {
      if (prefixX < prefixY) { //上下溢出
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = -abs((viewHeight - scaleY)) / 2
        lp.bottomMargin = -abs((viewHeight - scaleY)) / 2
      } else { //右侧溢出
        lp.leftMargin = 0
        lp.rightMargin = -abs((viewWidth - scaleX))
        lp.topMargin = 0
        lp.bottomMargin = 0
      }
    }
    VideoScaleType.ScaleRightFill -> {
      if (prefixX < prefixY) { //上下溢出
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = -abs((viewHeight - scaleY)) / 2
        lp.bottomMargin = -abs((viewHeight - scaleY)) / 2
      } else { //左侧溢出
        lp.leftMargin = -abs((viewWidth - scaleX))
        lp.rightMargin = 0
        lp.topMargin = 0
        lp.bottomMargin = 0
      }
    }
    VideoScaleType.ScaleTopFit -> {
      // Top and bottom fit always keep the full view width and make the height scaleY: a positive
      // margin leaves a gap when the video is wider, and a negative one overflows when it is
      // taller.
      if (prefixX > prefixY) { //下方留白
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = 0
        lp.bottomMargin = abs((viewHeight - scaleY))
      } else { //向上顶
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = 0
        lp.bottomMargin = -abs((viewHeight - scaleY))
      }
    }
    VideoScaleType.ScaleBottomFit -> {
      if (prefixX > prefixY) { //上方留白
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = abs((viewHeight - scaleY))
        lp.bottomMargin = 0
      } else { //向下贴底
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = -abs((viewHeight - scaleY))
        lp.bottomMargin = 0
      }
    }
    VideoScaleType.ScaleLeftFit -> {
      // Left and right fit always keep the full view height and make the width scaleX through a
      // single side margin, negative to overflow and positive to leave a gap.
      if (prefixX > prefixY) { //向左顶
        lp.leftMargin = 0
        lp.rightMargin = -abs((viewWidth - scaleX))
        lp.topMargin = 0
        lp.bottomMargin = 0
      } else { //向左顶
        lp.leftMargin = 0
        lp.rightMargin = abs((viewWidth - scaleX))
        lp.topMargin = 0
        lp.bottomMargin = 0
      }
    }
    VideoScaleType.ScaleRightFit -> {
      if (prefixX > prefixY) { //向右顶
        lp.leftMargin = 0
        lp.rightMargin = -abs((viewWidth - scaleX))
        lp.topMargin = 0
        lp.bottomMargin = 0
      } else { //向右顶
        lp.leftMargin = abs((viewWidth - scaleX))
        lp.rightMargin = 0
        lp.topMargin = 0
        lp.bottomMargin = 0
      }
    }
  }
  requestLayout()
}
