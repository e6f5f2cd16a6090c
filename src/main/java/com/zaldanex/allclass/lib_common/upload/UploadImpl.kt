/*
 * Uploads a local file to a Tencent COS bucket and reports the outcome as an EventImgUpLoad on
 * SimpleRxBus, carrying the access URL on success or null on any failure. It is a process-wide
 * singleton, and its uploadConfig must first be filled by fetchUploadConfig; until then, each
 * upload posts a null-URL event at once. Each upload builds a new COS service and transfer manager
 * from the current config. genCosPath produces a timestamped object key, and clean clears pending
 * config requests.
 */
package com.zaldanex.allclass.lib_common.upload

import android.annotation.SuppressLint
import android.util.Log

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.beans.UploadConfigEntity
import com.zaldanex.allclass.lib_common.core.IUploadInterface
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.repository.CommonRepository
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.cos.xml.transfer.TransferStateListener
import com.tencent.qcloud.core.auth.QCloudCredentialProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.LazyThreadSafetyMode

class UploadImpl private constructor() : IUploadInterface, Serializable {

    /**
     * Stays null until a fetchUploadConfig call succeeds, then keeps the latest successful value;
     * region, bucket and credentials for uploads all come from it.
     */
    var uploadConfig: UploadConfigEntity? = null

    /**
     * clean clears it without disposing it, so later fetchUploadConfig calls can still add to it.
     */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    companion object {
        // Renaming the property getter keeps it from clashing on the JVM with the getInstance
        // function below.
        @get:JvmName("instanceValue")
        val instance: UploadImpl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UploadImpl()
        }

        fun getInstance() = instance
    }


    @SuppressLint("CheckResult")
    override fun uploadImage(path: String, uploadBean: UpLoadEntity?) {
        // Without a config there is no region or credentials, so the caller is told at once
        // through the same null-URL event used for failures.
        if (uploadConfig == null) {
            SimpleRxBus.post(EventImgUpLoad(uploadBean, null))
            return
        }
        path.length.let {
            if (it > 0) {

            }
        }

        //创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数
        val serviceConfig = CosXmlServiceConfig.Builder().setRegion(uploadConfig?.region ?: "")
            .isHttps(true) // 使用 HTTPS 请求, 默认为 HTTP 请求
            .setDebuggable(true)
            .builder()

        /**
         * 初始化 COS Service
         */
        val credentialProvider: QCloudCredentialProvider = MyCredentialProvider(uploadConfig!!)
        // A new service and transfer manager are built per upload, tied to the config object
        // current at this moment.
        val cosXmlService =
            CosXmlService(AppContext.getContext(), serviceConfig, credentialProvider)


        val transferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService, transferConfig)

        // A missing bucket or cosPathname is passed on as an empty string.
        val bucket = this.uploadConfig?.bucket ?: "" //存储桶
        val cosPath: String = uploadBean?.cosPathname ?: "" //对象在存储桶中的位置标识符，即称对象键
        //上传对象
        val cosxmlUploadTask = transferManager.upload(bucket, cosPath, path, null)

        //设置上传进度回调
        cosxmlUploadTask.setCosXmlProgressListener { complete, target ->
            val progress = 1.0f * complete / target * 100
            // Example: 512 of 2048 bytes gives 1.0f*512/2048*100 = 25.0.
            Log.d("Upload","progress:"+progress)
        }

        cosxmlUploadTask.setCosXmlResultListener(object : CosXmlResultListener{
            override fun onSuccess(
                request: CosXmlRequest?,
                result: CosXmlResult?
            ) {
                // accessUrl from the upload task result is the value subscribers receive as the
                // uploaded file's address.
                val result2 = result as COSXMLUploadTask.COSXMLUploadTaskResult
                Log.d("Upload","onSuccess:"+ result2)
                SimpleRxBus.post(EventImgUpLoad(uploadBean,result2.accessUrl))
            }

            override fun onFail(
                request: CosXmlRequest?,
                exception: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                // Client and service failures are not told apart; both post a null URL.
                SimpleRxBus.post(EventImgUpLoad(uploadBean, null))
            }

        })


        cosxmlUploadTask.setTransferStateListener(object : TransferStateListener {
            override fun onStateChanged(state: TransferState?) {

            }

        })
    }


    // 解决单例被序列化攻击
    private fun readResolve(): Any {
        // Java serialization calls readResolve after deserializing, so the shared instance
        // replaces the new copy.
        return instance
    }


    fun genCosPath(header:String, ext: String):String {
        var path = header
        //生产一个命名规则
        var str =""
        var i=0
        // The do-while runs for i = 1 and i = 2, so str always holds exactly two letters.
        do {
            i++
            val n: Int = (Math.random()* 26+ 'a'.code.toDouble()).toInt()
            str+=n.toChar()
        } while (i<=1)

        // The result is header, a dash, the 14-digit yyyyMMddHHmmss time, the two letters, a dot
        // and ext.
        path+="-"+SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis()))+str+"."+ext
        return path
    }


    @SuppressLint("CheckResult")
    fun fetchUploadConfig(yySign:String){
        // On success the fetched config replaces uploadConfig; on error it is left unchanged.
        compositeDisposable?.add(
            CommonRepository.fetchUploadConfig(yySign).subscribe(
                Consumer {
                    this.uploadConfig = it
                }, Consumer {
                    // 忽略获取失败
                })
        )
    }


    fun clean(){
        // Clearing disposes the pending config fetches, so a config that arrives afterwards is not
        // stored.
        compositeDisposable?.clear()
    }

}
