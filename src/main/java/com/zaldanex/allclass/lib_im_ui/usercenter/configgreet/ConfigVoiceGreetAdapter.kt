/*
 * Lists voice greetings with their order number, duration in seconds and review state, and plays a
 * greeting when its row is tapped. Playback goes through the shared AudioPlayer singleton, so
 * tapping any row while a clip plays stops it instead of starting another. The delete button calls
 * the registered AdapterClickListener with greetId straight away, with no confirmation. updateList
 * pages data the same way as the video adapter: the first page replaces the rows and later pages
 * append.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

class ConfigVoiceGreetAdapter : RecyclerView.Adapter<ConfigVoiceGreetAdapter.ViewHolder>() {

    var greetList = mutableListOf<ConfigGreetEntity>()
    var page = 1
    private var adapterClickListener:AdapterClickListener? = null

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener){
        this.adapterClickListener = adapterClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_greetvoice, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = greetList[position]
        with(holder.itemView){
            // Numbers are 1-based, so position 0 shows "1.".
            this.findViewById<TextView>(R.id.tvPosition).text = "${position + 1}."
            this.findViewById<TextView>(R.id.tvContent).text = "${bean.greetTime}''"
            this.findViewById<TextView>(R.id.tvCheck).text = if (bean.greetStatus == 0) context.getString(R.string.greet_check) else ""
            this.findViewById<Button>(R.id.btnDelete).setOnClickListener {
                adapterClickListener?.deleteClick(bean.greetId)
            }
            this.setOnClickListener {
                // The player is a singleton, so this sees playback started from any row, not only
                // from this one.
                if (AudioPlayer.getInstance().isPlaying){
                    AudioPlayer.getInstance().stopPlay()
                }else{
                    if (bean.greetContent.isNullOrEmpty()){
                        ToastUtils.showToast(context.getString(R.string.greet_bad_voice))
                        return@setOnClickListener
                    }
                    // The resource set here must give an AnimationDrawable for the cast below to
                    // succeed. The icon keeps animating until the completion callback stops it.
                    this.findViewById<ImageView>(R.id.ivVoice).setImageResource(R.drawable.play_voice_message_back)
                    val animationDrawable = this.findViewById<ImageView>(R.id.ivVoice).drawable as AnimationDrawable
                    animationDrawable.start()
                    // The completion callback posts to the view, so stopping the animation and
                    // restoring the static icon run through the view's message queue.
                    AudioPlayer.getInstance().startPlay(bean.greetContent) {
                        this.findViewById<ImageView>(R.id.ivVoice).post{
                            animationDrawable.stop()
                            this.findViewById<ImageView>(R.id.ivVoice).setImageResource(R.drawable.ic_voice_black3)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = greetList.size

    fun updateList(pageData: PageHead<ConfigGreetEntity>){
        if (pageData.pindex <= 1){
            greetList.clear()
        }
        page = pageData.pindex
        pageData.list?.let {
            greetList.addAll(it)
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface AdapterClickListener{
        fun deleteClick(id: String)
    }
}
