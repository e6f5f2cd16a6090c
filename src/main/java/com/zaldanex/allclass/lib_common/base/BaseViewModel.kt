/*
 * Base view model exposing apiErrMsg for error text and a composite that collects Rx subscriptions
 * through the composite() extension, all disposed when the view model is cleared.
 */
package com.zaldanex.allclass.lib_common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel : ViewModel() {

    val apiErrMsg: MutableLiveData<String> = MutableLiveData()

    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable?.clear()
        compositeDisposable?.dispose()
    }

    fun Disposable.composite() {
        compositeDisposable?.add(this)
    }

}
