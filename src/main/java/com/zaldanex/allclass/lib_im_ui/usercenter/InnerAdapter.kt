/*
 * Shows a list of TodayLuckItem profile cards in an AdapterView, inflating each card from the
 * layout id that AppContext.iSkinHelper supplies. The items live in itemList, and every change
 * made through the add, clear and remove methods ends with notifyDataSetChanged. getView reuses
 * rows through a holder kept in the view tag and shows either the voice row or the signature.
 * Tapping the voice row stops any AudioPlayer clip already playing, starts this item's clip and
 * animates the wave until the completion callback stops it.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckItem
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

class InnerAdapter : BaseAdapter() {
    /**
     * Public and mutable; getView indexes it directly, and assigning a new list from outside does
     * not notify the view.
     */
    var itemList = ArrayList<TodayLuckItem>()

    // Data is only taken over while the adapter holds no items
    fun addAllData(list: List<TodayLuckItem>) {
        // takeIf yields null when the list already has items, so addAll is skipped, while the
        // notify below runs either way; holding 3 items and passing 5 leaves the count at 3.
        itemList.takeIf { it.isEmpty() }?.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        itemList.clear()
        notifyDataSetChanged()
    }

    fun removeData(index : Int){
        // An out-of-range index such as -1 or itemList.size does nothing and does not notify.
        if(index>-1&&index<itemList.size){
            itemList.removeAt(index)
            notifyDataSetChanged()
        }
    }
    override fun isEmpty(): Boolean {
        return itemList.isEmpty()
    }

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getItem(position: Int): TodayLuckItem? {
        // Null is returned only for an empty list; on a non-empty list an out-of-range position
        // still throws.
        return if (itemList.isEmpty()) null else itemList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the position, so ids after a removed item shift down by one.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = itemList[position]
        var rootView = convertView
        val holder: ViewHolder
        // Child views are looked up only when a new row is inflated; a reused convertView brings
        // its holder back through the tag set just below.
        if (rootView == null) {
            val layoutId: Int = AppContext.iSkinHelper.luckItemViewLayout
            val inflater = LayoutInflater.from(parent!!.context)
            rootView = inflater.inflate(layoutId, parent, false)
            holder = ViewHolder()
            rootView?.tag = holder
            holder.sdHeadImg = rootView.findViewById(R.id.sdHeadImg)
            holder.tvNickname = rootView.findViewById(R.id.tvNickname)
            holder.swipe_realman = rootView.findViewById(R.id.swipe_realman)
            holder.swipe_auth = rootView.findViewById(R.id.swipe_auth)
            holder.tvAgeCity = rootView.findViewById(R.id.tvAgeCity)
            holder.tvSignature = rootView.findViewById(R.id.tvSignature)
            holder.swipe_voice = rootView.findViewById(R.id.swipe_voice)
            holder.voiceWaveView = rootView.findViewById(R.id.swipe_voiceWave)
            holder.swipe_tvVoiceTime = rootView.findViewById(R.id.swipe_tvVoiceTime)
        } else {
            holder = rootView.tag as ViewHolder
        }
        ImageLoader.displayImage(holder.sdHeadImg, item.photo)
        holder.tvNickname?.text = item.nickName
        // Any non-zero realman or auth value shows its badge.
        holder.swipe_realman.show(item.realman != 0)
        holder.tvAgeCity?.text =
            item.age.toString() + AppContext.getString(R.string.today_luck_age) + item.city
        holder.tvSignature?.text = item.signature
        holder.swipe_auth.show(item.auth != 0)
        // The voice row and the signature never show together: a non-empty voice shows the row
        // with voice_time and hides the signature.
        if (!item.voice.isNullOrEmpty()) {
            holder.swipe_voice.show(true)
            holder.swipe_tvVoiceTime?.text = item.voice_time
            holder.tvSignature.show(false)
        } else {
            holder.swipe_voice.show(false)
            holder.tvSignature.show(true)
        }
        // The wave is cleared and refilled with the same fixed sequence on every bind, so a reused
        // row does not keep earlier bars.
        holder.voiceWaveView?.clearList()
        holder.voiceWaveView?.setDuration(150L)
        holder.voiceWaveView?.addHeader(10)
        holder.voiceWaveView?.addHeader(10)
        holder.voiceWaveView?.addHeader(20)
        holder.voiceWaveView?.addBody(30)
        holder.voiceWaveView?.addBody(30)
        holder.voiceWaveView?.addBody(10)
        holder.voiceWaveView?.addBody(10)
        holder.voiceWaveView?.addBody(30)
        holder.voiceWaveView?.addBody(30)
        holder.voiceWaveView?.addBody(30)
        holder.voiceWaveView?.addBody(20)
        holder.voiceWaveView?.addBody(30)
        holder.voiceWaveView?.addBody(40)
        holder.voiceWaveView?.addBody(20)
        holder.voiceWaveView?.addBody(30)
        holder.voiceWaveView?.addFooter(20)
        holder.voiceWaveView?.addFooter(20)
        // The listener is set again on every bind, so it captures this position's item rather than
        // whatever the recycled row showed before.
        holder.swipe_voice?.setOnClickListener {
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlay()
            }
            // An empty voice string shows a toast and returns before the wave starts, and any clip
            // stopped above stays stopped.
            if (item.voice == "") {
                ToastUtils.showToast("语音文件还未下载完成")
                return@setOnClickListener
            }
            holder.voiceWaveView?.start()
            AudioPlayer.getInstance().startPlay(item.voice) {
                holder.voiceWaveView?.stop()
            }
        }
        return rootView as View
    }
}
