/*
 * Process-wide event bus: post pushes any object into one serialized PublishSubject, and observe
 * delivers events of a given class on the Android main thread. Only events posted after
 * subscribing arrive, and delivery continues until the returned Disposable is disposed.
 */
package com.zaldanex.allclass.lib_common.rxbus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlin.reflect.KClass

object SimpleRxBus {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(any: Any) {
        bus.onNext(any)
    }

    fun <T : Any> observe(event: KClass<T>, onNext: (T) -> Unit): Disposable {
        // ofType also passes instances of subclasses of the requested class.
        return bus.ofType<T>(event.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // runCatching swallows handler exceptions, so one failing handler does not end the
                // subscription.
                runCatching { onNext(it) }
            }
    }

    inline fun <reified T : Any> observe(noinline onNext: (T) -> Unit): Disposable = observe(T::class, onNext)

    @JvmName("observeClass")
    fun <T : Any> KClass<T>.observe(onNext: (T) -> Unit): Disposable = observe(this, onNext)
}
