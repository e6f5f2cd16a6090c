/*
 * Lets the user choose profile labels in a TagFlowLayout and save them. onCreate reads a
 * UserHomePageEntity from the "intentJsonParam" extra to learn which label names are already
 * chosen. initBaseContent attaches observers and the save handler, then asks the ViewModel for the
 * label list. When labels arrive, an adapter is built and entries whose names match are marked
 * selected; saving sends the chosen label ids, and a success result shows a toast and closes the
 * screen.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class LabelActivity : BaseActivity() {

    lateinit var userCenterViewModel : UserCenterViewModel
    /**
     * Latest list from labelResult; the save handler maps selected positions to ids through it, so
     * it must be the same list the adapter shows.
     */
    var labelEntityList: List<LabelEntity>?=null
    /**
     * Label names, matched against LabelEntity.labelName.
     */
    var alreadySelectList:List<String>?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_label)
        showTitleBar(true)
        setTitle(getString(R.string.label_title))
        setRightBtnText(getString(R.string.sex_edit_save))
        val intent = getIntent()
        if (intent != null) {
            var data : UserHomePageEntity? = null
            try {
                // A parse failure is swallowed and leaves data null, so nothing gets preselected.
                data = Gson().fromJson<UserHomePageEntity>(intent.getStringExtra("intentJsonParam"), object : TypeToken<UserHomePageEntity>(){}.type)
            }catch (e:Exception){}
            updateView(data)
        }
    }

    private fun updateView(userHomePageEntity: UserHomePageEntity?) {
        userHomePageEntity?.userInfo?.let {
            alreadySelectList = it.labelList
        }
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        val inflater = LayoutInflater.from(this)
        userCenterViewModel.labelResult?.observe(this){
            labelEntityList = it
            //已经选中的
            val selectSet = HashSet<Int>()
            // A new adapter is set on each labelResult emission, so any earlier on-screen
            // selection is replaced.
            findViewById<TagFlowLayout>(R.id.tagFlowLayout)?.adapter = object : TagAdapter<LabelEntity>(it){
                override fun getView(parent: FlowLayout?, position: Int, t: LabelEntity?): View {

                    val inflate = inflater.inflate(
                        R.layout.view_label,
                        findViewById<TagFlowLayout>(R.id.tagFlowLayout),
                        false
                    ) as TextView
                    inflate.text = t?.labelName
                    // A position is added when its label name equals any already-chosen name;
                    // repeats collapse in the set.
                    if (alreadySelectList!=null){
                        for (i in 0..alreadySelectList!!.size-1){
                            if (alreadySelectList!![i].equals(t?.labelName)){
                                selectSet.add(position)
                            }
                        }
                    }
                    return inflate
                }
            }
            //回显
            findViewById<TagFlowLayout>(R.id.tagFlowLayout).adapter.setSelectedList(selectSet)
        }

        userCenterViewModel.submitLabelResult?.observe(this,{
            ToastUtils.showToast(getString(R.string.label_savesuccess))
            finish()
        })
        rightTextBtn.setOnClickListener {
            val selectedList = findViewById<TagFlowLayout>(R.id.tagFlowLayout).selectedList
            // selectedList holds positions; with positions 0 and 2 whose labelIds are 5 and 9 the
            // buffer becomes "5,9," and deleteCharAt drops the trailing comma, which always exists
            // here because the list is non-empty.
            if(!selectedList.isNullOrEmpty()){
                val buffer = StringBuffer()
                for(i in selectedList){
                    buffer.append(labelEntityList!![i].labelId).append(",")
                }
                buffer.deleteCharAt(buffer.length-1)
                // The "/3" is only display text; this handler does not limit how many labels are
                // sent.
                findViewById<TextView>(R.id.tvSelect).text = getString(R.string.label_already_select)+selectedList.size+"/3"
                submitLabel(buffer.toString())
            }else{
                // With nothing selected, "-1" is submitted instead of an empty id list.
                submitLabel("-1")
            }
        }

        // Called after the observers are attached, so the fetched labels reach them.
        userCenterViewModel.fetchTagData()
    }

    private fun submitLabel(selectList: String) {
        userCenterViewModel.submitSelectLabel(selectList)
    }

}
