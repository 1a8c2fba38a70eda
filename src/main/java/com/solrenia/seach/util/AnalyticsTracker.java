/*
 * Sends analytics events to Firebase Analytics: the string constants name the events, and four
 * methods log them with different parameter shapes. logEvent uses the raw name as both event name
 * and parameter key, with the default locale's country as the value. logEventWithValue and
 * logEventWithKeyValue first pass names and keys through sanitizeEventName, then log one string
 * parameter. logEventWithBundle sanitizes only the name and logs a bundle built by the caller,
 * which toBundle can produce from a map. Three of the four set the same FLAVOR user property
 * before logging, each writes a debug log line, and none keeps state between calls.
 */
package com.solrenia.seach.util;

import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * 埋点工具类
 * */
public class AnalyticsTracker {

    //Map转换为Bundle
    public static Bundle toBundle(Map<String, String> map) {
        // Each map entry becomes a string extra under the same key, so the map must not be null; a
        // null value is stored as a null string, and keys are used exactly as given, without
        // sanitizing.
        Bundle bundle = new Bundle();
        for (String key : map.keySet()) {
            bundle.putString(key, map.get(key));
        }
        return bundle;
    }

    /**
     * Constants are passed as event names. Only logEvent sends the name without sanitizing it.
     */
    public static final String IN_APP_SEV = "In_App_Sev";

    /**
     * 购买内购成功
     * */
    public static final String INAPP_ALL_SUCCESS = "inApp_all_success";

    /**
     * Event names are case-sensitive strings here: sanitizeEventName only swaps characters outside
     * letters, digits and underscore, so the mixed case in these values reaches Firebase unchanged
     * on every logging path.
     */
    public static final String SUB_FIRST_VIP_FREE = "sub_first_VIP_free";

    public static final String MAIN_SCORE = "main_score";

    public static final String MAIN_MINE = "main_mine";

    public static final String SUB_REC_FREE = "sub_rec_free";

    /*******************************手机文件事件上报*******************************/
    public static final String MAIN_PV = "main_PV";

    /**
     * 点击视频
     * */
    public static final String MAIN_VIDEO = "main_video";

    /**
     * 点击文档
     * */
    public static final String MAIN_DOC = "main_doc";

    public static final String MAIN_BIN = "main_bin";
    public static final String MAIN_CALL = "main_call";
    public static final String MAIN_REFUND = "main_refund";
    public static final String MAIN_PRIVACY = "main_privacy";
    public static final String MAIN_VIDEOCOMPRESS = "main_videocompress";
    /**
     * Begins with an uppercase M, unlike the other main_ names; since case is never changed, this
     * is a different event name from any lowercase spelling.
     */
    public static final String MAIN_CLICK = "Main_click";
    public static final String MAIN_PEOPLE = "main_people";

    public static final String REPAIR_SPEED = "repair_speed";
    public static final String REPAIR_UPLOAD = "repair_upload";

    public static final String RATING_BTN = "rating_btn";
    public static final String MORE_BTN = "more_btn";
    public static final String SCAN_COMPLETE = "scan_complete";

    public static final String REFERRER = "referrer";

    /*******************************支付事件上报*******************************/
    public static final String SUB_FIRST_VIP = "sub_first_VIP";

    /**
     * 首年会员点击立即购买
     * */
    public static final String SUB_FIRST_VIP_PAYNOW = "sub_first_VIP_Paynow";

    /**
     * 首年会员-弹窗关闭的数量
     * */
    public static final String SUB_FIRST_VIP_CLOSE = "sub_first_VIP_close";

    public static final String SUB_FIRST_3DAY = "sub_first_3day";
    public static final String SUB_FIRST_3DAY_FREE = "sub_first_3day_free";
    public static final String SUB_FIRST_3DAY_CLOSE = "sub_first_3day_close";
    public static final String INAPP_REC_FOLD = "inApp_rec_fold";

    public static final String SUB_FIRST_VIP_SUCCESS = "sub_first_vip_success";
    public static final String SUB_SECOND_VIP_SUCCESS = "sub_second_vip_success";
    public static final String SUB_RESTORE_SUCCESS = "sub_restore_success";
    public static final String SUB_FREE_SUCCESS = "sub_free_success";
    public static final String SUB_ALL_SUCCESS = "sub_all_success";
    public static final String PURCHASE_ALL_SUCCESS = "purchase_all_success";
    public static final String SUB_ACT_TRY = "sub_act_try";
    public static final String SUB_POPUP_TRY = "sub_popup_try";
    public static final String SUB_POPUP_CANCEL = "sub_popup_cancel";

    /**
     * 首次收到广告收益INT
     * */
    public static final String LTV_REVENUE = "LTV_Revenue";

    /**
     * 第二次收到广告收益INT
     * */
    public static final String LTV_REVENUE_002 = "LTV_Revenue_002";

    /**
     * 第三次收到广告收益INT
     * */
    public static final String LTV_REVENUE_003 = "LTV_Revenue_003";

    /**
     * 第四次收到广告收益INT
     * */
    public static final String LTV_REVENUE_004 = "LTV_Revenue_004";

    /**
     * 第五次收到广告收益INT
     * */
    public static final String LTV_REVENUE_005 = "LTV_Revenue_005";

    public static final String AD_IMPRESSION_REVENUE_8 = "Ad_Impression_revenue_8";

    /**
     * 聚合总单价8位
     * */
    public static final String AD_TOTAL_REVENUE_001_8 = "AD_TOTAL_REVENUE_001_8";
    public static final String AD_TOTAL_REVENUE_002_8 = "AD_TOTAL_REVENUE_002_8";

    public static final String MAIN_PHOTO = "main_photo";

    /**
     * 广告事件上报----概况
     * */
    public static final String AD_SHOW = "ad_show";

    /**
     * 广告事件上报----插屏
     * */
    public static final String AD_INTERSTITIAL = "ad_interstitial";

    /*手机根目录*/
    public static final String MAIN_SD_CARD_TAP = "main_sd_card";
    /**
     * Differs from MAIN_SD_CARD_TAP only in letter case; keep that difference when editing either
     * value, because nothing downstream folds case.
     */
    public static final String MAIN_SD_CARD_SCREEN = "main_SD_card";

    public static final String AD_OPEN = "ad_open";

    /**
     * 广告事件上报----激励视频
     * */
    public static final String AD_REWARDED = "ad_rewarded";

    /**
     * 广告事件上报----原生广告
     * */
    public static final String AD_NATIVE = "ad_native";

    public static final String AD_SHOW_SPLASH = "ad_show_splash";
    public static final String AD_SHOW_MAIN = "ad_show_main";
    public static final String AD_SHOW_SCAN = "ad_show_scan";
    public static final String AD_SHOW_BASE_SCAN = "ad_show_base_scan";
    public static final String AD_SHOW_REPAIR = "ad_show_repair";
    public static final String AD_SHOW_RESTORE = "ad_show_restore";
    public static final String AD_SHOW_BIN = "ad_show_bin";
    public static final String AD_SHOW_PRIVACY = "ad_show_privacy";

    public static final String AD_SHOW_DOCUMENT_DETAIL = "ad_show_document_detail";
    public static final String PV_PUR = "PV_pur";
    public static final String PV_VIDEO_PUR_SUCCESS = "PV_video_pur_success";
    public static final String PV_PUR_CANCELRETURN = "PV_pur_cancelreturn";
    public static final String PV_PUR_BUY = "PV_pur_buy";

    /*文件批量选择*/
    public static final String PV_SELECTALL_SUB_CLICK = "PV_selectall_sub_click";
    public static final String PV_SELECTALL_SUB_CLOSERETURN = "PV_selectall_sub_closereturn";
    public static final String PV_SELECTALL_SUB_SUCCESS = "PV_selectall_sub_success";
    public static final String PV_SELECTALL_SUB_FAILURE = "PV_selectall_sub_failure";

    /*WhatsApp*/
    public static final String MAIN_WHATSAPP = "main_whatsapp";

    public static final String PV_RECOVER_SUB = "PV_recover_sub";
    public static final String PV_RECOVER_SUB_CLICK = "PV_recover_sub_click";
    public static final String PV_RECOVER_SUB_CLOSERETURN = "PV_recover_sub_closereturn";
    public static final String PV_RECOVER_SUB_SUCCESS = "PV_recover_sub_success";
    public static final String PV_RECOVER_SUB_FAILURE = "PV_recover_sub_failure";
    public static final String AD_SHOW_PRIVACY_PHOTO = "ad_show_privacy_photo";
    public static final String AD_SHOW_PRIVACY_PHOTO_PREVIEW = "ad_show_privacy_photo_preview";
    public static final String AD_SHOW_PRIVACY_VIDEO = "ad_show_privacy_video";
    public static final String AD_SHOW_PRIVACY_VIDEO_PREVIEW = "ad_show_privacy_video_preview";
    public static final String AD_SHOW_PRIVACY_FILE = "ad_show_privacy_file";
    public static final String AD_SHOW_PRIVACY_FILE_PREVIEW = "ad_show_privacy_file_preview";

    public static final String AD_SHOW_TRY = "ad_show_try";

    public static void logEvent(Context context, String eventName) {
        Bundle bundle = new Bundle();
        // The event name doubles as the parameter key, and the value is the default locale's
        // region code, so main_bin on a US locale is logged as main_bin with {main_bin: "US"}.
        bundle.putString(eventName, MediaFileUtils.getCountryCode());

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The FLAVOR user property is written again before each event, so it is in place even if
        // this is the first event of the process.
        mFirebaseAnalytics.setUserProperty("FLAVOR", "G_GooglePlay_recovery");
        mFirebaseAnalytics.logEvent(eventName, bundle);

        // The debug line under tag "firebaseKey" shows the same name and country value that were
        // just sent.
        LogUtils.dTag("firebaseKey", eventName, MediaFileUtils.getCountryCode());
    }

    /**
     * 描述：firebase数据上报
     * <p>
     * param:eventName事件名字符串;bundle:事件参数
     * <p>
     */
    public static void logEventWithBundle(Context context, String eventName, Bundle bundle) {
        // Any exception from getInstance, sanitizing or logEvent is caught below and passed to
        // LogUtils.e, so it never reaches the caller.
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // Only the event name is sanitized; the bundle's own keys go to Firebase exactly as
            // the caller built them. No FLAVOR property is set on this path.
            eventName = sanitizeEventName(eventName);
            mFirebaseAnalytics.logEvent(eventName, bundle);
            LogUtils.dTag("firebaseKey", eventName, bundle);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static void logEventWithValue(Context context, String eventName, String eventValue) {
        try {
            Bundle bundle = new Bundle();
            // The sanitized name is both the event name and the parameter key. A failure anywhere in
            // the block is caught and logged.
            String key = sanitizeEventName(eventName);
            bundle.putString(key, eventValue);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.setUserProperty("FLAVOR", "G_GooglePlay_recovery");
            mFirebaseAnalytics.logEvent(key, bundle);

            // Logs the sanitized key, which is also the event name, with the raw value.
            LogUtils.dTag("firebaseKey", key, eventValue);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static void logEventWithKeyValue(Context context, String eventName, String eventKey, String eventValue) {
        try {
            Bundle bundle = new Bundle();
            // The sanitized name is kept separate from the key, so the event and its single
            // parameter can have different names, e.g. event main_click with key from_btn.
            String name = sanitizeEventName(eventName);
            // The event name and the parameter key both go through sanitizeEventName.
            eventKey = sanitizeEventName(eventKey);
            bundle.putString(eventKey, eventValue);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.setUserProperty("FLAVOR", "G_GooglePlay_recovery");
            mFirebaseAnalytics.logEvent(name, bundle);

            // Unlike the other methods, the debug tag here is the sanitized event name, not
            // "firebaseKey".
            LogUtils.dTag(name, eventKey, eventValue);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    //firebase命名不能存在非法字符，故作过滤处理
    public static String sanitizeEventName(String eventName) {
        // 替换所有非法字符为下划线
        eventName = RegexUtils.getReplaceAll(eventName, "[^a-zA-Z0-9_]", "_");
        // Every character outside ASCII letters, digits and underscore becomes one underscore, so
        // "Main click-2" becomes "Main_click_2"; case is kept, and names that are already valid
        // come back unchanged.
        return eventName;
    }
}
