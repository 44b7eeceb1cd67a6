/*
 * Groups timbre records with separate lists of scene and emotion labels.
 */
package com.norbelia.text.voice.bean

data class TimbreBean(
    // 独特的推荐场景
    var uniqueRecommendedScenes: ArrayList<String>,
    // 独特的情感标签
    var uniqueEmotions: ArrayList<String>,
    var data: MutableList<TimbreBaseBean>
)
