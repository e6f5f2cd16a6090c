/*
 * Fills a TextView from bottom-sheet pickers of the pickerview library, and also joins strings
 * with commas and loads a video thumbnail off the main thread. Each picker method builds its
 * option list, shows the picker, writes the chosen label into the TextView and then calls the
 * optional OnPickerClickComplete. Before the city picker is shown, getJson and parseJson read
 * province.json from assets and refill the object's shared province, city and district lists.
 */
package com.zaldanex.allclass.lib_common.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.VideoThumbnailInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CommonUtils {
    /**
     * Scratch lists reused while parsing: each province gets new cities and districts lists and
     * each city a new district list, so lists already added to cityList and districtList are not
     * changed afterwards.
     */
    var cities: ArrayList<String>? = null
    var districts: List<List<String>>? = null
    var district: List<String>? = null

    /**
     * districtList[p][c] holds the areas of city c in province p, matching the picker's three
     * wheel indexes.
     */
    var districtList = arrayListOf<List<List<String>>>()
    /**
     * Hold the last selection from initCityPicker until the next selection.
     */
    var province: String = ""
    var city: String = ""
    var arae: String = ""

    /**
     * Index p in provinceBeanList matches index p in cityList and districtList; cityList[p] holds
     * the city names of that province.
     */
    var provinceBeanList = arrayListOf<String>()
    var cityList = arrayListOf<List<String>>()


    /**
     * Shows a date picker preset to now and limited to the range from 23 January 1900 (month 0 is
     * January in Calendar) to now; the chosen date is written as yyyy-MM-dd, e.g. 1990-05-07.
     */
    fun initTimePicker(context: Context, textView: TextView,onTimePickerClickComplete:OnPickerClickComplete?=null) {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(1900, 0, 23)
        val pvtime = TimePickerBuilder(
            context
        ) { date, v ->
            val time =
                SimpleDateFormat("yyyy-MM-dd").format(date)
            textView.text=time
            onTimePickerClickComplete?.clickComplete()


        }.setDate(startDate).setRangDate(endDate, startDate).build()
        pvtime.show()
    }

    fun initCityPicker(context: Context, textView: TextView,onTimePickerClickComplete:OnPickerClickComplete?=null) {

        // Parsing runs synchronously on every call, before the picker is built.
        parseJson()
        val pvOptions = OptionsPickerBuilder(context
        ) { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx: String = provinceBeanList[options1]
            // 直辖市和特别行政区以省名作为市名
            if ("北京市" == tx || "上海市" == tx || "天津市" == tx || "重庆市" == tx || "澳门" == tx || "香港" == tx) {
                province = provinceBeanList[options1]
                city = provinceBeanList[options1]
                arae = districtList[options1][option2][options3]
            } else {
                province = provinceBeanList[options1]
                city = cityList[options1][option2]
                arae = districtList[options1][option2][options3]
            }
            // The label has the form province-city-area, e.g. province p, city c and area a give
            // "p-c-a".
            textView.text="$province-$city-$arae"

            onTimePickerClickComplete?.clickComplete()

        }
            .setOptionsSelectChangeListener { options1, options3, options2 ->

            }
            .build<Any>()

        // The lists are cast to Any-typed lists to match build<Any>(); the three wheels cascade by
        // index into these parallel lists.
        pvOptions.setPicker(
            provinceBeanList as List<Any>, cityList as List<List<Any>>, districtList as List<List<List<Any>>>
        )
        pvOptions.show()
    }

    fun initAgePicker(context: Context, textView: TextView,onTimePickerClickComplete:OnPickerClickComplete?=null) {
        val ageList = arrayListOf<String>()
        // i runs from 1 to 49, giving 49 labels for the ages 18 to 66, each followed by the
        // common_age string.
        var i = 1
        while (i < 50) {
            ageList.add("${i+17}${context.getString(R.string.common_age)}")
            i++
        }
        val pvOptions = OptionsPickerBuilder(context
        ) { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            textView.text="${ageList[options1]}"

            onTimePickerClickComplete?.clickComplete()

        }
            .setOptionsSelectChangeListener { options1, options3, options2 ->

            }
            .build<Any>()

        pvOptions.setPicker(
            ageList as List<Any>
        )
        pvOptions.show()
    }



    fun initHeightPicker(context: Context, textView: TextView,minHeight:Int,maxHeight:Int,onTimePickerClickComplete:OnPickerClickComplete?=null) {
        val ageList = arrayListOf<String>()
        // minHeight is included and maxHeight excluded: 150 and 200 give 50 labels, 150 through
        // 199; a maxHeight not above minHeight leaves the list empty.
        var i = minHeight
        while (i < maxHeight) {
            ageList.add("${i++}${context.getString(R.string.common_height)}")
        }
        val pvOptions = OptionsPickerBuilder(context
        ) { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            textView.text="${ageList[options1]}"

            onTimePickerClickComplete?.clickComplete()
        }
            .setOptionsSelectChangeListener { options1, options3, options2 ->

            }
            .build<Any>()

        pvOptions.setPicker(
            ageList as List<Any>
        )
        pvOptions.show()
    }

    /**
     * options1 indexes list directly, so a null element shows as the text "null" through the
     * string template.
     */
    fun initStringPicker(context: Context, textView: TextView, list:List<String?>, onTimePickerClickComplete:OnPickerClickComplete?=null) {

        val pvOptions = OptionsPickerBuilder(context
        ) { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            textView.text="${list[options1]}"
            onTimePickerClickComplete?.clickComplete()

        }
            .setOptionsSelectChangeListener { options1, options3, options2 ->

            }
            .build<Any>()

        pvOptions.setPicker(
            list as List<Any>
        )
        pvOptions.show()
    }




    /**
     * Single-method interface usable as a Kotlin lambda; each picker calls it after the TextView
     * text is set.
     */
    fun interface OnPickerClickComplete{
        fun clickComplete()
    }
    /**
     * Reads an asset through the application context and joins its lines with no separator; an
     * IOException is printed and whatever was read so far, possibly nothing, is returned.
     */
    private fun getJson(fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = AppContext.context.getAssets()
            BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName)
                )
            ).use { bf ->
                var line: String = ""
                while (bf.readLine()?.also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    private fun parseJson() { //解析数据
        // each opening of the picker parses again, so the lists start empty
        provinceBeanList.clear()
        cityList.clear()
        districtList.clear()
        // Unreadable or empty data makes JSONArray throw JSONException, which is printed; the
        // lists then stay empty or hold only the provinces parsed before the failure.
        val JsonData =
            getJson("province.json") //获取assets目录下的json文件数据
        try {
            val jsonBean: JSONArray =
                JSONArray(JsonData)
            for (i in 0..jsonBean.length()-1) { //遍历省份
                val jsonObject: JSONObject= jsonBean.optJSONObject(i)
                val ProName: String =
                    jsonObject.getString("name") //添加省份
                provinceBeanList.add(ProName)
                val jsonArray1: JSONArray = jsonObject.optJSONArray("city")
                cities = ArrayList()
                districts= ArrayList<List<String>>()
                for (i1 in  0..jsonArray1.length()-1) {
                    val jsonObject1= jsonArray1.optJSONObject(i1)
                    val cityName: String = jsonObject1.optString("name")
                    cities?.add(cityName)
                    district= ArrayList<String>()
                    val jsonArray2: JSONArray =
                        jsonObject1.optJSONArray("area")
                    for (i2 in 0..jsonArray2.length()-1) {
                        val region: String = jsonArray2.getString(i2)
                        (district as ArrayList<String>).add(region)
                    }
                    (districts as ArrayList<List<String>>).add(district!!)
                }
                districtList.add(districts!!)
                cityList.add(cities!!)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Appends a comma after each element, then cuts the final comma: ["a","b"] gives "a,b," and
     * then "a,b". An empty list gives "" because nothing ends with a comma.
     */
    fun arrayToString(list: List<String>): String {

        val buffer = StringBuffer()
        var i = 0
        while (i <= list.size - 1) {
            buffer.append(list[i] + ",")
            i++
        }

        var str = buffer.toString()
        var result = ""
        if (str.endsWith(",")) {
            result = str.substring(0, str.length - 1)
        }
        return result
    }



    /**
     * Extracts the thumbnail on the RxJava io scheduler and delivers a VideoThumbnailInfo with the
     * url, the bitmap and the ImageView to consumer on the Android main thread; any error,
     * including a failed extraction, goes to the printing error consumer.
     */
    fun getVideoThumbnailThrea(url:String, image: ImageView, consumer: Consumer<VideoThumbnailInfo>){
        Observable.create<VideoThumbnailInfo> {
            it.onNext(VideoThumbnailInfo(url,getVideoThumbnail(url),image))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer, Consumer<Throwable> { e -> e.printStackTrace() })
    }

    /**
     * Sends an empty header map with the url and releases the retriever in finally whether or not
     * extraction succeeded. If setting the source or reading the frame fails, img stays null and
     * the final !! throws NullPointerException.
     */
    private fun getVideoThumbnail(url: String): Bitmap {
        val media = MediaMetadataRetriever()
        var img:Bitmap? = null

        try {
            media.setDataSource(url,HashMap<String,String>())
            img = media.getFrameAtTime()
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        } finally {
            try {
                media.release()
            } catch (ex: RuntimeException) {
                ex.printStackTrace()
            }

        }

        return img!!
    }
}
