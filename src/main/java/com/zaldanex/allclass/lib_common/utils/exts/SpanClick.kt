/*
 * A text span that, when tapped, sends its ActionEntity to the route parser held in AppContext,
 * and draws without an underline.
 */
package com.zaldanex.allclass.lib_common.utils.exts

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

class SpanClick(
    var mContext: Context,
    var action: ActionEntity
): ClickableSpan() {

    override fun onClick(widget: View) {
        action.let {
            // The !! throws if AppContext has no route parser set.
            mContext?.let{AppContext.iRouteParser!!.parserRouteAction(it,action)}
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
