/*
 * Shows a bottom-popup dialog of beauty settings: six tabs in a ViewPager, each a horizontal list
 * fed by its own BeautyCellAdapter with a list from BeautyConfig, plus one seek bar for the chosen
 * cell. selectedItem fits the seek bar to a cell and stores it in curSelBeautyCellEntity, which
 * the seek bar listener then reads to write curValue and push it to BeautyConfigModule. Until a
 * non-null cell has been selected, moving the bar changes nothing. The reset button and page
 * changes pick an adapter by pager index, so the order of tabs in onViewCreated fixes that
 * mapping. onDestroyView asks BeautyConfigModule to cache the config.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.lib_basecore.view.seekbar.DiscreteSeekBar
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.BeautyConfigModule
import com.tencent.beauty.config.BeautyCellEntity
import com.tencent.beauty.config.BeautyConfig

class BeautyManageDialog : BaseDialogFragment() {
    /**
     * Each adapter drives one tab; the tab index is set by the order in which onViewCreated adds
     * the pages, and the reset and page-change handlers use that same order.
     */
    var beautyListAdapter: BeautyCellAdapter? = null          //美颜调节
    var beautyListAdapterSkin: BeautyCellAdapter? = null      //美肤
    var beautyListAdapterEYE: BeautyCellAdapter? = null       //美眼
    var beautyListAdapterNOSE: BeautyCellAdapter? = null      //美鼻
    var beautyListAdapterLABIAL: BeautyCellAdapter? = null    //美唇
    var beautyListAdapterANTIAGING: BeautyCellAdapter? = null //抗衰
    var filterListAdapter: BeautyCellAdapter? = null        // 滤镜tab

    /**
     * The cell the seek bar is editing, set only by selectedItem; while it is null, seek bar
     * changes are ignored.
     */
    var curSelBeautyCellEntity: BeautyCellEntity? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_beauty_config, container, false)
    }

    fun show(view: View?, shown: Boolean, invisible: Boolean = false) {
        // Shown wins over invisible; when hidden, INVISIBLE keeps the view's space in the layout
        // and GONE removes it. For example, show(v, false, true) gives INVISIBLE and show(v,
        // false) gives GONE.
        view?.visibility = if (shown) View.VISIBLE else if (invisible) View.INVISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pages go into this list in the order feature, skin, eye, nose, labial, anti-aging,
        // giving pager indices 0 to 5.
        val beautyTabList = ArrayList<BeautyTabItem>()
        // 美颜列表
        beautyListAdapter = BeautyCellAdapter(this)
        val beautyTabTitle = getString(R.string.beauty_feature)
        val beautyListView =
            initBeautyListView(beautyListAdapter!!, BeautyConfig.getBeautyConfigFeatureList())
        beautyTabList.add(BeautyTabItem(beautyTabTitle, beautyListView))

        // 美肤列表
        beautyListAdapterSkin = BeautyCellAdapter(this)
        val beautySKINTabTitle = getString(R.string.beauty_skin)
        val beautyListViewSKIN =
            initBeautyListView(beautyListAdapterSkin!!, BeautyConfig.getBeautyConfigSKINList())
        beautyTabList.add(BeautyTabItem(beautySKINTabTitle, beautyListViewSKIN))

        // 美眼列表
        beautyListAdapterEYE = BeautyCellAdapter(this)
        val beautyEYETabTitle = getString(R.string.beauty_eye)
        val beautyListViewEYE =
            initBeautyListView(beautyListAdapterEYE!!, BeautyConfig.getBeautyConfigEYEList())
        beautyTabList.add(BeautyTabItem(beautyEYETabTitle, beautyListViewEYE))

        // 美鼻列表
        beautyListAdapterNOSE = BeautyCellAdapter(this)
        val beautyNOSETabTitle = getString(R.string.beauty_nose)
        val beautyListViewNOSE =
            initBeautyListView(beautyListAdapterNOSE!!, BeautyConfig.getBeautyConfigNOSEList())
        beautyTabList.add(BeautyTabItem(beautyNOSETabTitle, beautyListViewNOSE))

        // 美唇列表
        beautyListAdapterLABIAL = BeautyCellAdapter(this)
        val beautyLABIALTabTitle = getString(R.string.beauty_labial)
        val beautyListViewLABIAL =
            initBeautyListView(beautyListAdapterLABIAL!!, BeautyConfig.getBeautyConfigLABIALList())
        beautyTabList.add(BeautyTabItem(beautyLABIALTabTitle, beautyListViewLABIAL))

        // 抗衰列表
        beautyListAdapterANTIAGING = BeautyCellAdapter(this)
        val beautyANTIAGINGTabTitle = getString(R.string.beauty_anti_aging)
        val beautyListViewANTIAGING =
            initBeautyListView(beautyListAdapterANTIAGING!!, BeautyConfig.getBeautyConfigANTIAGINGList())
        beautyTabList.add(BeautyTabItem(beautyANTIAGINGTabTitle, beautyListViewANTIAGING))

        // 滤镜列表
        filterListAdapter = BeautyCellAdapter(this, true)

        // The adapter is set before setupWithViewPager so TabLayout can build its tabs from the
        // pager's adapter.
        view.findViewById<ViewPager>(R.id.beautyViewPager).adapter =
            BeautyConfigViewPagerAdapter(beautyTabList)
        view.findViewById<TabLayout>(R.id.beautyTabLayout)
            .setupWithViewPager(view.findViewById(R.id.beautyViewPager))

        view.findViewById<View>(R.id.beautyReset).run {
            (this as TextView).setOnClickListener {
                // INVISIBLE rather than GONE, so the panel keeps its height when the top container
                // hides.
                show(this@BeautyManageDialog.view?.findViewById<View>(R.id.beautyConfigTopContainer), false, true)

                // Index 0 to 5 must match the page order built above. Each branch calls
                // resetBeautyValue and then reloads that tab's list from BeautyConfig so its
                // adapter shows the reset values. The !! throws if the fragment has no view when
                // the click runs.
                if (this@BeautyManageDialog.view?.findViewById<ViewPager>(R.id.beautyViewPager)!!.currentItem == 0) {
                    BeautyConfigModule.resetBeautyValue()
                    beautyListAdapter?.update(BeautyConfig.getBeautyConfigFeatureList())
                } else if (this@BeautyManageDialog.view?.findViewById<ViewPager>(R.id.beautyViewPager)!!.currentItem == 1) {
                    BeautyConfigModule.resetBeautyValue()
                    beautyListAdapterSkin?.update(BeautyConfig.getBeautyConfigSKINList())

                } else if (this@BeautyManageDialog.view?.findViewById<ViewPager>(R.id.beautyViewPager)!!.currentItem == 2) {
                    BeautyConfigModule.resetBeautyValue()
                    beautyListAdapterEYE?.update(BeautyConfig.getBeautyConfigEYEList())

                } else if (this@BeautyManageDialog.view?.findViewById<ViewPager>(R.id.beautyViewPager)!!.currentItem == 3) {
                    BeautyConfigModule.resetBeautyValue()
                    beautyListAdapterNOSE?.update(BeautyConfig.getBeautyConfigNOSEList())

                } else if (this@BeautyManageDialog.view?.findViewById<ViewPager>(R.id.beautyViewPager)!!.currentItem == 4) {
                    BeautyConfigModule.resetBeautyValue()
                    beautyListAdapterLABIAL?.update(BeautyConfig.getBeautyConfigLABIALList())

                } else if (this@BeautyManageDialog.view?.findViewById<ViewPager>(R.id.beautyViewPager)!!.currentItem == 5) {
                    BeautyConfigModule.resetBeautyValue()
                    beautyListAdapterANTIAGING?.update(BeautyConfig.getBeautyConfigANTIAGINGList())

                } else {
                    BeautyConfigModule.resetLookupValue()
                    filterListAdapter?.update(BeautyConfig.getFilterConfigList())
                }
            }
        }

        view.findViewById<ViewPager>(R.id.beautyViewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {
                }

                // The position uses the same 0 to 5 mapping as the reset handler; the newly shown
                // page's adapter gets updateSelectItem.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> beautyListAdapter?.updateSelectItem()
                        1 -> beautyListAdapterSkin?.updateSelectItem()
                        2 -> beautyListAdapterEYE?.updateSelectItem()
                        3 -> beautyListAdapterNOSE?.updateSelectItem()
                        4 -> beautyListAdapterLABIAL?.updateSelectItem()
                        5 -> beautyListAdapterANTIAGING?.updateSelectItem()
                        else -> filterListAdapter?.updateSelectItem()
                    }
                }
            })

        view.findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar)
            .setOnProgressChangeListener(object :
                DiscreteSeekBar.OnProgressChangeListener {
                override fun onProgressChanged(
                    seekBar: DiscreteSeekBar, progress: Int, fromUser: Boolean
                ) {
                    // progress is the bar value scaled by 100, so dividing gives the cell's value
                    // back: progress 75 sets curValue to 0.75 before it is sent to
                    // BeautyConfigModule.
                    curSelBeautyCellEntity?.run {
                        curValue = progress / 100f
                        BeautyConfigModule.updateBeautyValue(this)

                        val tvSeekBarStep = this@BeautyManageDialog.view?.findViewById<TextView>(R.id.tvSeekBarStep)
                        if (tvSeekBarStep != null) {
                            // The cast needs the step label's parent to be a RelativeLayout; any
                            // other parent makes it throw.
                            val params = tvSeekBarStep.layoutParams as RelativeLayout.LayoutParams
                            val seekBar =
                                this@BeautyManageDialog.view?.findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar)
                            seekBar?.thumbRect?.let {
                                // The label is 40 wider than the thumb and starts 20 to its left,
                                // so it stays centred over the thumb. A thumb at left 100 and
                                // width 30 gives a label at left 80 and width 70, and both are
                                // centred at 115.
                                params.width = it.width() + 40
                                params.leftMargin = it.left - 20
                            }
                            tvSeekBarStep.layoutParams = params
                        }
                        val tvSeekBarStep2 = this@BeautyManageDialog.view?.findViewById<TextView>(R.id.tvSeekBarStep)
                        if (tvSeekBarStep2 != null) {
                            tvSeekBarStep2.text = "$progress"
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
                }
            })
        // Starts the bar at 0 before any cell has been selected.
        view.findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar).progress = 0
    }

    /**
     * Inflates one tab page with no parent, wires its RecyclerView as a horizontal list with the
     * given adapter, and fills the adapter with dataList. The returned page becomes one ViewPager
     * item.
     */
    private fun initBeautyListView(
        adpater: BeautyCellAdapter,
        dataList: ArrayList<BeautyCellEntity>
    ): View {
        val beautyListView = LayoutInflater.from(context)
            .inflate(R.layout.layout_beautyconfig_tabpage_item, null)
        val beautyOptionListView: RecyclerView = beautyListView.findViewById(R.id.beautyOptionList)
        beautyOptionListView.run {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            itemAnimator = DefaultItemAnimator()
            adapter = adpater
        }
        adpater.update(dataList)
        return beautyListView
    }

    /**
     * Makes the top container and seek bar visible, whatever the current cell allows.
     */
    fun showTopSeekBar() {
        show(view?.findViewById<View>(R.id.beautyConfigTopContainer), true)
        show(view?.findViewById<View>(R.id.beautyConfigSeekbar), true)
    }

    /**
     * Fits the seek bar to the chosen cell, stores the cell as curSelBeautyCellEntity, may swap
     * the tab lists between parent and child lists, and tells BeautyConfigModule the type. It
     * returns true for cells of type 2 or 3, or type 0 with no child or parent list. A null item
     * only hides the controls and returns false.
     */
    fun selectedItem(item: BeautyCellEntity?): Boolean {
        // A null item skips the module check and counts as not adjustable.
        val canSetProgress = if (item == null) {
            false
        } else {
            BeautyConfigModule.isCanSetProgress(item)
        }

        // When the cell cannot be adjusted, the container turns INVISIBLE and the bar turns GONE.
        show(view?.findViewById<View>(R.id.beautyConfigTopContainer), canSetProgress, true)
        show(view?.findViewById<View>(R.id.beautyConfigSeekbar), canSetProgress)
        if (item == null) {
            return false
        }

        BeautyConfigModule.getItemValue(item)
        curSelBeautyCellEntity = item
        // The range is scaled by 100 to match progress. Scaling happens before toInt(), so a
        // rangeMax of 1.5 gives a max of 150. The range is set before the progress so
        // that the progress is given against this item's range and not the previous item's.
        view?.findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar)!!
            .min = (item.rangeMin * 100).toInt()
        view?.findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar)!!
            .max = (item.rangeMax * 100).toInt()
        // The range is always set, but the progress is only moved for adjustable cells.
        if (canSetProgress) {
            view?.findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar)!!
                .progress = (item.curValue * 100).toInt()
        }

        // Type 0 with children puts the children in the first tab and the parent list in the other
        // five. Type 1 with a parent list puts that list back in all six tabs. In both cases
        // parentList!! throws if parentList is null. Any other type leaves the lists as they are.
        when (item.cell) {
            0 -> {
                item.sonList?.run {
                    if (isNotEmpty()) {
                        beautyListAdapter?.update(item.sonList!!)
                        beautyListAdapterSkin?.update(item.parentList!!)
                        beautyListAdapterEYE?.update(item.parentList!!)
                        beautyListAdapterNOSE?.update(item.parentList!!)
                        beautyListAdapterLABIAL?.update(item.parentList!!)
                        beautyListAdapterANTIAGING?.update(item.parentList!!)
                    }
                }
            }
            1 -> {
                item.parentList?.run {
                    if (isNotEmpty()) {
                        beautyListAdapter?.update(item.parentList!!)
                        beautyListAdapterSkin?.update(item.parentList!!)
                        beautyListAdapterEYE?.update(item.parentList!!)
                        beautyListAdapterNOSE?.update(item.parentList!!)
                        beautyListAdapterLABIAL?.update(item.parentList!!)
                        beautyListAdapterANTIAGING?.update(item.parentList!!)
                    }
                }
            }
        }

        BeautyConfigModule.updateBeautyType(item)
        // Example: a type 0 cell with a non-empty sonList opens its children and returns false,
        // while a type 0 cell with both lists empty or null returns true.
        return (item.cell == 3 || item.cell == 2 ||
                (item.cell == 0 && item.sonList.isNullOrEmpty() && item.parentList.isNullOrEmpty()))
    }

    /**
     * Runs each time the dialog's view is torn down, after the base class cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        BeautyConfigModule.cacheConfig()
    }

    /**
     * Applied in onStart on every start, so the popup is full width with content height each time
     * it is shown.
     */
    override fun onStart() {
        super.onStart()
        setBottomPopupAttr(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            0f
        )
    }

}
