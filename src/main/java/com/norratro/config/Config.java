/*
 * Supplies the update server's check and RPK URLs and the store link prefix through one shared
 * instance.
 */
package com.norratro.config;

/**
 * 設定
 *
 */
public final class Config {

    /**
     * アップデートサーバー（stubs/ のスタンドイン）
     */
    static final String SERVER = "http://localhost:18415/";

    static final Config INSTANCE = new Config();

    public static Config getInstance() {
        return INSTANCE;
    }

    /**
     * Only a prefix: the tests expect the package name appended after id= to form the store link.
     */
    public String getStoreUrl() {
        return "market://details?id=";
    }

    public String getCheckUrl() {
        return SERVER + "check";
    }

    public String getRpkUrl() {
        return SERVER + "rpk";
    }
}
