/*
 * Renders one option row. For a non-null entity it fills the subtitle, hides that subtitle when it
 * is empty, applies an optional title color and sets the title text.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PhoneAreaEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import kotlinx.android.synthetic.main.view_option_select_item.view.*

class OptionSelectItemView(context: Context, itemInfo: OptionSelectEntity?) :
    ConstraintLayout(context) {
    init {
        inflate(context, R.layout.view_option_select_item, this)
        itemInfo?.let { item ->
            tv_subtitle.text = item.subtitle ?: ""

            tv_subtitle.show(!item.subtitle.isNullOrEmpty())

            (if (item.titleColorId != 0) item.titleColorId else null)?.let {
                tv_title.setTextColor(
                    ContextCompat.getColor(
                        context,
                        it
                    )
                )

            }

            // Phone area entries show region and dialing code
            if (item.type == 10001) {
                // Type 10001 requires data to be a PhoneAreaEntity, otherwise the cast throws. For
                // example, region "Region" with code "44" yields "Region +44".
                val countryInfo = item.data as PhoneAreaEntity
                tv_title.text = countryInfo.region + " +" + countryInfo.code
            } else {
                // A null title leaves the layout's default text in place.
                item.title?.let { title ->
                    tv_title.text = title
                }

            }
        }

    }
}
