/*
 * Gson-mapped upgrade reply holding a dateline and an UpdateInfo block, with constants for the
 * three upgradetype levels.
 */
package com.cmic.mmnews.logic.model;

/**
 * 升级Model类
 */
public class UpdateModel {
    //不能升级
    public static final int UPGRADE_NO = 0;

    //普通升级
    public static final int UPGRADE_NORMAL = 1;

    //强制升级
    public static final int UPGRADE_FORCE = 2;

    public int dateline;

    /**
     * Null when the reply has no upgrade object; toString then prints upgrade = null.
     */
    public UpdateInfo upgrade;


    @Override
    public String toString() {
        return "dateline = " + dateline + ", upgrade = " + upgrade;
    }

    /**
     * 升级信息
     */
    public static class UpdateInfo {
        /**
         * Nothing here limits it to 0, 1 or 2, so other values pass through unchecked.
         */
        public int upgradetype;
        public String upgradetit;
        public String url;
        public String md5;
        public String upgradeinfo;

        @Override
        public String toString() {
            return "upgradetype = " + upgradetype + ",upgradetit = " + upgradetit +
                    ", url = " + url + ", md5 = " + md5 + ", upgradeinfo = " + upgradeinfo;
        }
    }

}
