/*
 * Analytics event key strings, holding the key for cat-and-dog battle match events.
 */
package com.zaldanex.allclass.lib_thirdparty.config

object UMengEvent {

    const val CatDogBattle = "cat_dog_battle"//猫狗大战比赛相关的Event key
}
