/*
 * Downloads a resource into the "resource" files directory unless a file already there passes the
 * CRC check. download first calls isResourceReady, which either reuses the local file named by
 * getLocalFileName or deletes it. Otherwise download streams the body on an io thread into a .temp
 * file, renames it, checks the CRC and records the path and name on the task. The returned Single
 * never signals an error: it gives Pair(true, task) on success and Pair(false, task) once retries
 * run out.
 */
package com.zaldanex.allclass.lib_common.download

import android.util.Log

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.utils.exts.Retry
import com.zaldanex.allclass.lib_common.utils.exts.inputStreamToFile
import com.zaldanex.allclass.lib_utils.DirectoryUtils

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

object Downloader {
    /**
     * The task in the result is the same object that was passed in. On success it has been changed
     * to carry filePath and fileName.
     */
    fun download(downTaskEntity: DownTaskEntity): Single<Pair<Boolean, DownTaskEntity>> {
        // This check runs at once on the caller's thread, before subscribeOn applies, and skips
        // the network call entirely when it passes.
        if (isResourceReady(downTaskEntity)) {
            Log.d("ResourceManager","res:${downTaskEntity.res.name} isExist")
           return Single.just(Pair(true ,downTaskEntity))
        }
        return  ServiceFactory.get(DownloadService::class.java)
                .downloadFile(downTaskEntity.res.url)
                .subscribeOn(Schedulers.io())
                .map {
                    val writeFile = File(DirectoryUtils.getFilesDirectory(AppContext.context, "resource"), downTaskEntity.res.getLocalFileName() + ".temp")
                    Log.d("ResourceManager","write LocalTmp File:${writeFile.absolutePath}")
                    // Removes any leftover temp file from an earlier failed attempt, so the new
                    // bytes go into a fresh file.
                    if (writeFile.exists()) {
                        writeFile.delete()
                    }
                    writeFile.inputStreamToFile(it.byteStream())
                    val finalFile = File(DirectoryUtils.getFilesDirectory(AppContext.context, "resource"), downTaskEntity.res.getLocalFileName())
                    writeFile.renameTo(finalFile)
                    // When the API gives no crc, the file is accepted without a check. On a
                    // mismatch the file is deleted and the throw sends the chain into retryWhen.
                    if (!downTaskEntity.res.crc.isNullOrEmpty()) {
                        val fileCRC = DirectoryUtils.getFileCRCCode(finalFile)
                        if (!this.isCRCMatch(downTaskEntity.res, fileCRC)){
                            DirectoryUtils.delFile(finalFile)
                            throw Throwable("crc not match. file = ${finalFile.name}, API_CRC = ${downTaskEntity.res.crc}, LOCAL_CRC = $fileCRC")
                        }
                    }
                    downTaskEntity.filePath = finalFile.absolutePath
                    downTaskEntity.fileName = finalFile.name
                    Log.d("ResourceManager","downsuccess, name:${downTaskEntity.res.name},file:${finalFile.absolutePath}")
                    downTaskEntity
                }
                .retryWhen(Retry.withPeriodDelay())
                .map{
                    Pair(true,it)
                }
                .onErrorReturn {
                    Pair(false,downTaskEntity)
                }

    }


    @JvmStatic
    private fun isResourceReady(it: DownTaskEntity): Boolean {
        val file = File(DirectoryUtils.getFilesDirectory(AppContext.context, "resource"), it.res.getLocalFileName())
        return if (!file.exists()){false}else{
            val fileCRCCode = DirectoryUtils.getFileCRCCode(file)
            // A null or empty crc accepts any existing file. A mismatch deletes the file, so
            // download fetches it again.
            if (it.res.crc.isNullOrEmpty() || isCRCMatch(it.res, fileCRCCode)) {
                it.filePath = file.absolutePath
                it.fileName = file.name
                true
            } else {
                DirectoryUtils.delFile(file)
                false
            }
        }
    }

    @JvmStatic
    fun isCRCMatch(resEntity: ResEntity, fileCRC: String): Boolean {
        val url2CRCCode = resEntity.crc
        // Also accepts a file CRC with one extra leading zero. For example, an API crc of "1a2b"
        // matches a file CRC of "01a2b".
        return (fileCRC == url2CRCCode) || (fileCRC == "0" + url2CRCCode)
    }
}
