package com.zaldanex.allclass.lib_basecore;

/**
 * 标记接口：顶部Activity实现后，可通过 AppContext.getTopActivityActionCallback 取到
 */
public interface IActivityActionCallback {
}
