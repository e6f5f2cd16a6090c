/*
 * Runtime-retained annotation for types, carrying an int id and an int spanCount that can be read
 * by reflection while the app runs.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 BaseRvItemView 子类：id 为视图类型，spanCount 为一行放几个
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RvItem {
    int id();

    int spanCount();
}
