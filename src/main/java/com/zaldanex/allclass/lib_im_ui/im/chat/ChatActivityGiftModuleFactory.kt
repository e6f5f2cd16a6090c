/*
 * Builds the gift effect module for the chat screen on the bigEffectContainer view stub.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.view.ViewStub
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftModule

internal class ChatActivityGiftModuleFactory(private val activity: ChatActivity) :
    () -> GiftModule {

    override fun invoke(): GiftModule {
        // Each call creates a new module around the same stub.
        return GiftModule(activity.findViewById<ViewStub>(R.id.bigEffectContainer))
    }
}
