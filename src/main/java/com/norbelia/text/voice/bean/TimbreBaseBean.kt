/*
 * Holds one timbre record whose JSON keys are bound through Gson's SerializedName, plus two
 * program-set fields for the current rate and emotion. getGender and getLanguage each map two
 * known Chinese labels to string resources looked up through the given Context, returning any
 * other value unchanged.
 */
package com.norbelia.text.voice.bean

import android.content.Context
import com.norbelia.text.voice.R
import com.google.gson.annotations.SerializedName

data class TimbreBaseBean(
    val id: Int,
    @SerializedName("timbre_id") val timbreId: Long,
    @SerializedName("timbre_name") val name: String,
    @SerializedName("recommended_scene") val scene: String,
    val gender: String, // male or female
    @SerializedName("timbre_type") val timbreType: String,
    @SerializedName("sampling_rate") val rate: String,
    val emotions: String,
    val language: String
) {
    // 程序构造
    var currentRate = "8K" // 当前采样率
    /**
     * Because they sit in the body rather than the constructor, currentRate and this field are
     * left out of the data class's equals, hashCode, toString and copy.
     */
    var currentEmotions = "中性" // 当前情感

    fun getGender(context: Context): String {
        return if (gender == "男声") {
            context.getString(R.string.I)
        } else if (gender == "女声") {
            context.getString(R.string.n0)
        } else {
            gender
        }
    }

    fun getLanguage(context: Context): String {
        return if (language == "中文") {
            context.getString(R.string.n)
        } else if (language == "英文") {
            context.getString(R.string.t)
        } else {
            language
        }
    }
}
