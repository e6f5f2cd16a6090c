/*
 * Exposes the wait-call summary and match-start outcome as LiveData, each fed by a HomeRepository
 * call. postValue lets the callbacks run off the main thread.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import androidx.lifecycle.MutableLiveData

import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

class WaitCallViewModel: BaseViewModel() {

    var waitCallSummaryData: MutableLiveData<WaitCallSummaryEntity> = MutableLiveData()

    var waitcallStartMatchResult: MutableLiveData<WaitcallStartMatchResult> = MutableLiveData()

    var waitCallStartError: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Fetch errors are swallowed, so observers just receive no value.
     */
    fun fetchWaitCallSummary() {
        compositeDisposable?.add(HomeRepository.fetchWaitCallSummary().subscribe({
            waitCallSummaryData.postValue(it)
        }, {

        }))
    }

    /**
     * A failure sets waitCallStartError to true instead of touching the result LiveData.
     */
    fun startWaitCallMatch() {
        compositeDisposable?.add(HomeRepository.startWaitCallMatch().subscribe({
            waitcallStartMatchResult.postValue(it)
        }, {
            waitCallStartError.postValue(true)
        }))
    }

    /**
     * Fire-and-forget cancellation; neither outcome is reported to observers.
     */
    fun cancelWaitCallMatch() {
        compositeDisposable?.add(HomeRepository.cancelWaitCallMatch().subscribe({

        }, {

        }))
    }
}
