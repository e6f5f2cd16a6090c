/*
 * Builds handlers for RxJava retryWhen that pair each upstream error with an attempt number from 1
 * to maxRetryCount+1. A delay timer is returned for each allowed attempt, and its emission makes
 * the source resubscribe. A rethrown error ends the retries.
 */
package com.zaldanex.allclass.lib_common.utils.exts

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.math.pow

object Retry {

    fun withExponentialBackoff(maxRetryCount:Int= RETRY_COUNT, initialDelay:Long= RETRY_DELAY, unit:TimeUnit= TimeUnit.SECONDS):(Flowable<Throwable>)->Flowable<Long>{
        return  {errors->
            errors.zipWith(Flowable.range(1,maxRetryCount+1), BiFunction<Throwable, Int, Pair<Throwable,Int>>{error,retryCount-> Pair(error,retryCount)}).flatMap {(error,retryAttempts)->
                if(retryAttempts>maxRetryCount||error is UnknownHostException) {
                    // The error is rethrown once the attempts run out or the host cannot be
                    // resolved, so retryWhen stops and passes it downstream.
                    throw error
                }
                // Waits initialDelay raised to the attempt number: with the defaults, 2, 4 and 8
                // seconds; an initialDelay of 1 waits 1 each time.
                Flowable.timer(initialDelay.toDouble().pow(retryAttempts.toDouble()).toLong(),unit)
            }
        }
    }

    fun withPeriodDelay(maxRetryCount:Int= RETRY_COUNT, initialDelay:Long= RETRY_DELAY, unit:TimeUnit= TimeUnit.SECONDS):(Flowable<Throwable>)->Flowable<Long>{
        return  {errors->
            errors.zipWith(Flowable.range(1,maxRetryCount+1), BiFunction<Throwable, Int, Pair<Throwable,Int>> { error, retryCount-> Pair(error,retryCount) }).flatMap {(error,retryAttempts)->
                if(retryAttempts>maxRetryCount||error is UnknownHostException) {
                    throw error
                }
                Flowable.timer(initialDelay,unit)
            }
        }
    }

    private const val RETRY_COUNT=3
    private const val RETRY_DELAY=2L
}
