/*
 * Holds process-wide values as statics plus one lazily built instance: recoverPath, which
 * CacheDirProvider turns into the recover folder, mediaSize, which scans add to through
 * addMediaSize, and the ad-shield list stored on the instance.
 */
package com.solrenia.seach.model;

import com.blankj.utilcode.util.PathUtils;

import java.util.List;

/**
 * App-wide state: the recover folder, the size of the media found by the last scan and the
 * ad-shield list.
 */
public class ControllerModel {

    /**
     * Computed once when the class loads, from the external storage path at that moment.
     */
    public static String recoverPath = PathUtils.getExternalStoragePath() + "/Recovered";
    public static long mediaSize = 0L;
    public static volatile ControllerModel instance = null;

    public List<AdsShieldCountry.Data> adsShieldBean;

    public static ControllerModel getInstance() {
        if (instance == null) {
            synchronized (ControllerModel.class) {
                if (instance == null) {
                    instance = new ControllerModel();
                }
            }
        }
        return instance;
    }

    public static void addMediaSize(long size) {
        mediaSize += size;
    }

    public List<AdsShieldCountry.Data> getAdsShieldBean() {
        return adsShieldBean;
    }

    public void setAdsShieldBean(List<AdsShieldCountry.Data> adsShieldBean) {
        this.adsShieldBean = adsShieldBean;
    }
}
