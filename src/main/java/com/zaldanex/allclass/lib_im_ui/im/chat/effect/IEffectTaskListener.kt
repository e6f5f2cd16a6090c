/*
 * Callbacks for an effect's lifecycle: prepare, start, end, and error with a retry flag, code and
 * message.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

interface IEffectTaskListener {
    fun onPrepareShow(effect: EffectEntity)
    fun onStartShow(effect: EffectEntity?)
    fun onEndShow(effect: EffectEntity?)
    fun onError(effect: EffectEntity, needRetry: Boolean, errno: Int, msg: String)
}
