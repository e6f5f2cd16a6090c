/*
 * Carries an optional disk-cache directory from the nested Builder into ImageLoader.init. init
 * reads it only when it is non-null and non-empty, so a config built without calling localDir
 * changes nothing about caching.
 */
package com.zaldanex.allclass.lib_baseimage;

/**
 * 图片库配置：localDir 为磁盘缓存目录，为空时用 Fresco 默认目录
 */
public class FrescoConfig {

    private final String localDir;

    private FrescoConfig(Builder builder) {
        this.localDir = builder.localDir;
    }

    public String getLocalDir() {
        return localDir;
    }

    public static class Builder {
        private String localDir;

        public Builder localDir(String localDir) {
            this.localDir = localDir;
            return this;
        }

        public FrescoConfig build() {
            return new FrescoConfig(this);
        }
    }
}
