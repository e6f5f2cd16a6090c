/*
 * Provides a user search screen. Typed text is debounced, trimmed and passed to
 * UserCenterViewModel.getSearchData, and each result list from searchDataList is wrapped in a
 * PageHead and shown in a pull-to-refresh recycler view. onCreate sets the layout and configures
 * the list through initView. initBaseContent then wires the view model, the cancel button and the
 * text listener.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.widgets.GridSpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SearchActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Created lazily on first access, which is in initView when it becomes the list's adapter.
     */
    private val searchAdapter by lazy {
        SearchAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_search)
        showTitleBar(false)
        initView()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
            this, UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        // The wrapper carries only the list, so other PageHead fields keep their defaults, and
        // noHasMore is judged from those.
        userCenterViewModel.searchDataList.observe(this){
            val pageHead = PageHead<MixUserEntity>().apply { list = it }
            onDataListSuccess(pageHead)
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
        inputChangeLintener()
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            // Vertical single-column list. The decoration with span count 1 adds 10dp of spacing
            // between items.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Disabling the item animator avoids change animations when the whole list is
            // replaced.
            itemAnimator = null
            adapter = searchAdapter
            addItemDecoration(
                GridSpacingItemDecoration(
                    1,
                    DeviceUtils.dp2px(context, 10f),
                    false
                )
            )
        }
    }

    private fun fetchSearchPageData(keyWords :String) {
        userCenterViewModel.getSearchData(keyWords)
    }

    private fun onDataListSuccess(pageData: PageHead<MixUserEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            // Stops any refresh indicator, and pull-up loading is allowed only while noHasMore()
            // is false.
            refreshComplete()
            canPullUp = pageData.noHasMore().not()
        }
        searchAdapter.updateList(pageData)
        // Re-evaluates the list's empty-state display after the data changes.
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    private fun inputChangeLintener() {
        // A search starts only after the text has stayed unchanged for one second. skip(1) drops
        // the field's initial text that textChanges emits on subscribe, before the debounce.
        RxTextView.textChanges(findViewById<EditText>(R.id.etSearchData))
            .skip(1)
            .debounce(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CharSequence> {
                override fun onNext(t: CharSequence) {
                    // Trimming makes a whitespace-only query count as empty.
                    val content = t.toString().trim()
                    // an empty query is sent as "1"
                    fetchSearchPageData(content.run ifHasWords@ {
                        if (this.isNullOrEmpty()) {
                            return@ifHasWords "1"
                        }
                        return@ifHasWords this
                    })
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }
            })
    }

}
