/*
 * Builds styled text for TextViews from RichTextUIItem entries, joining colored text, inline
 * icons, family-tag placeholders and line breaks into one SpannableStringBuilder, with spaces
 * inserted between some kinds of item. Each icon first gets a span around a shared 1×1
 * placeholder. requestIcon then supplies the real bitmap from a shared in-memory LRU cache, a
 * decoded disk-cache file, or a Fresco pipeline fetch, and the callback lays a new span over the
 * same range. Network results re-assign the builder to the view through its message queue, and the
 * view tag, set to the list's hash, lets reused views ignore stale results.
 */
package com.zaldanex.allclass.lib_common.utils.exts

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.LruCache
import android.view.View
import android.widget.TextView
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.zaldanex.allclass.lib_basecore.utils.Utils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.RichTextUIItem
import com.zaldanex.allclass.lib_common.utils.ColorUtils
import com.zaldanex.allclass.lib_common.utils.ImageUtils
import com.zaldanex.allclass.lib_common.utils.NumberFormatUtils
import com.zaldanex.allclass.lib_common.widgets.DesignImageSpan

/**
 * Every icon span starts with this one 1×1 image, so the text lays out at the icon's target width
 * before any real bitmap exists.
 */
private val placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)

/**
 * Process-wide memory cache keyed by icon URL; with sizeOf not overridden, LruCache counts
 * entries, so it holds up to 100 bitmaps.
 */
private val bitmapCache = LruCache<String, Bitmap>(100)

/**
 * Calls block with true when the bitmap came synchronously from memory or disk, and with false
 * when it arrives later from Fresco; a null or empty URL or a failed fetch never calls block.
 */
private fun requestIcon(url: String?, block: (Boolean, Bitmap) -> Unit) {
    if (url.isNullOrEmpty()) {
        return
    }
    var bitmap = bitmapCache.get(url)
    if (bitmap == null) {
        // Asks the image pipeline for its disk copy, and treats a path that no longer exists as
        // absent.
        val file = ImageUtils.getCachedImageOnDisk(Uri.parse(url))?.let { if (!it.exists()) null else it }
        if (file != null) {
            // Decoding errors are swallowed, so a corrupt or unreadable file falls through to the
            // pipeline fetch below.
            try {
                bitmap = BitmapFactory.decodeFile(file.absolutePath)
                if (bitmap != null) {
                    block(true, bitmap)
                    // Only disk-decoded bitmaps enter the memory cache, and pipeline results below
                    // are handed to block without being stored.
                    bitmapCache.put(url, bitmap)
                    return
                }
            } catch (t: Throwable) {
            }
        }
        val imageUri = Uri.parse(url)
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri).build()
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)
        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, which
        // is why setRichText posts non-cached results to the view.
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bm: Bitmap?) {
                // Acts only on the final result and passes a mutable copy, because the
                // subscriber's bitmap belongs to the pipeline and must not be kept after this
                // callback; the data source is then closed.
                if (dataSource.isFinished && bm != null) {
                    block(false, bm.copy(bm.config, true))
                    dataSource.close()
                }
            }

            // Failures are ignored, so the icon keeps its placeholder span.
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            }
        }, CallerThreadExecutor.getInstance())
    } else {
        block(true, bitmap)
    }
}

/**
 * Renders a view off-screen into a new ARGB bitmap: it measures with UNSPECIFIED specs so the view
 * takes its natural size, lays it out at the origin at that size, then draws it, and returns null
 * for a null view.
 */
private fun createBitmap(view: View?): Bitmap? {
    if (view == null) {
        return null
    }
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    val w = view.measuredWidth
    val h = view.measuredHeight
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    view.draw(c)
    return bmp
}

/**
 * @receiver TextView?
 * @param titleTag RichTextUIItem?
 * @param title String?
 */
fun TextView?.setRichText(titleTag: RichTextUIItem?, title: String?) {
    // Appends the tag's text, when it is non-empty, colored by its text_cr string or the fallback
    // color, then the plain title; for example, tag "HOT" and title "News" give "HOTNews" with
    // only the first three characters colored.
    if (this == null) return
    val richText = SpannableStringBuilder()
    titleTag?.let {
        it.takeIf { !it.text.isNullOrEmpty() }
    }?.also {
        val content = it.text ?: ""
        richText.append(content)
        richText.setSpan(ForegroundColorSpan(ColorUtils.str2color(it.text_cr, -10170369)),
                0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    richText.append(title ?: "")
    setText(richText)
}

/**
 * 将 itemList 拼接为富文本并设置到 TextView，图标异步加载后替换占位图
 * @receiver TextView?
 * @param itemList List<RichTextUIItem>?
 * @param repeatUsed Boolean
 * @param textOnly Boolean
 */
fun TextView?.setRichText(itemList: List<RichTextUIItem>?, repeatUsed: Boolean = false, textOnly: Boolean = false) {
    if (this == null) return
    val richText = SpannableStringBuilder()
    if (itemList == null || itemList.isEmpty()) {
        setText(richText)
        return
    }
    // Holds the type of the last item that reached the end of the loop, to decide whether a
    // separating space goes before the next item.
    var typeOld = -1
    // When repeatUsed is true, a late icon refreshes the view only if the tag still equals this
    // hash, so a recycled view now showing another list is not overwritten.
    val identifier = itemList.hashCode().toString()
    tag = identifier

    itemList.forEachIndexed { index, item ->
        if (textOnly) {
            if (item.type != 1) {
                return@forEachIndexed
            }
        }
        item.action?.also {
            // One item with an action is enough to make links clickable for the whole view.
            movementMethod = LinkMovementMethod.getInstance()
        }
        var start = richText.length
        var span: CharacterStyle? = null
        if (item.type == 0) {
            if (item.icon.isNullOrEmpty()) {
                return@forEachIndexed
            }
            // The leading space is skipped for the first item and after a line break, and start
            // moves past it so the span covers only the icon's own character.
            if (index > 0 && isNewLine(typeOld).not()) {
                richText.append(" ")
                start++
            }

            // This single space is the character the image span stands on; its width is text size
            // times item.ratio, e.g. 42px text with ratio 2.5 gives 105px.
            richText.append(" ")
            val end = richText.length
            val textSize = this.textSize.toInt()
            val width = (textSize * item.ratio).toInt()
            span = DesignImageSpan(context, placeholderBitmap, 1, width, textSize)
            richText.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // start and end are captured per item, so the callback later spans exactly the same
            // range in the shared builder.
            requestIcon(item.icon) { isFromCache, bitmap ->
                val task = {
                    if (bitmap.width > 0 || bitmap.height > 0) {
                        // Width keeps the bitmap's aspect ratio at text height; e.g. a 60×30
                        // bitmap at 42px text becomes 84px wide.
                        val width3 = (textSize.toFloat() * bitmap.width / bitmap.height).toInt()
                        richText.setSpan(DesignImageSpan(context, bitmap, 1, width3, textSize),
                                start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        // Cached results run during the loop, before setText at the end, so they
                        // need no reassignment; later network results must set the text again.
                        if (!isFromCache && (!repeatUsed || identifier == this.tag)) {
                            this.text = richText
                        }
                    }
                }
                if (isFromCache) {
                    task.invoke()
                } else {
                    this.post {
                        task.invoke()
                    }
                }
            }
        } else if (item.type == 1) {
            if (item.text.isNullOrEmpty()) {
                return@forEachIndexed
            }
            // Text gets a leading space only when the previous item is neither text nor a line
            // break, so consecutive text items run together.
            if (index > 0 && !isNormalText(typeOld) && !isNewLine(typeOld)) {
                richText.append(" ")
                start++
            }

            richText.append(item.text.toString())
            val end = richText.length
            // White is the fallback when the item's color string gives no color.
            val color = ColorUtils.str2color(item.text_cr, Color.WHITE)
            span = ForegroundColorSpan(color)
            richText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (item.type == 2) {
            if (item.text.isNullOrEmpty()) {
                // Fills an empty family tag in the caller's item object itself with the default
                // string, although only a space is appended here and no span is set.
                item.text = AppContext.context.getString(R.string.room_family_default)
            }
            if (index > 0 && isNewLine(typeOld).not()) {
                richText.append(" ")
                start++
            }

            richText.append(" ")
        } else if (item.type == 3) {
            richText.append("\n")
        }

        // The click span covers the same range as the item's icon or color span; items that set no
        // span, such as types 2 and 3, ignore their action.
        item.action?.let { if (span == null) null else it }?.also {
            richText.setSpan(SpanClick(context, it),
                    richText.getSpanStart(span),
                    richText.getSpanEnd(span),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Skipped items return before this line, so they leave the previous type in place for the
        // next spacing decision.
        typeOld = item.type
    }
    setText(richText)
}

private fun isNormalText(type: Int): Boolean {
    return type == 1
}

private fun isNewLine(type: Int): Boolean {
    return type == 3
}

/**
 * Counts the text from initialValue to finalValue over one second, formatting each intermediate
 * integer; both bounds pass through Utils.covertLongToIntSafely because ValueAnimator.ofInt takes
 * ints.
 */
fun TextView.valueAnimation(initialValue: Long, finalValue: Long) {
    val animator = ValueAnimator.ofInt(Utils.covertLongToIntSafely(initialValue).toInt(),
            Utils.covertLongToIntSafely(finalValue).toInt())
    animator.duration = 1000
    animator.addUpdateListener { animation ->
        val value = animation.animatedValue.toString()
        text = NumberFormatUtils.getAmountFormatString(value)
    }
    animator.start()
}
