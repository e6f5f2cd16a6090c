package com.zaldanex.allclass.lib_common.rxbus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlin.reflect.KClass

object SimpleRxBus {
    /**
     * toSerialized keeps posts from several threads from overlapping. A PublishSubject drops
     * events posted before anyone observes.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(any: Any) {
        bus.onNext(any)
    }

    fun <T : Any> observe(event: KClass<T>, block: (T) -> Unit): Disposable {
        return bus.ofType<T>(event.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // runCatching swallows handler exceptions, so one failing block does not end the
                // subscription.
                runCatching { block(it) }
            }
    }
}
