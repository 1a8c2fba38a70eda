/*
 * On first launch, reads the install referrer through the Install Referrer library and posts it as
 * JSON to a server whose URL can be overridden in Prefs. It then decrypts the reply and stores the
 * index it returns. The constructor starts this chain only while the first-referrer flag is true.
 * A fully parsed reply clears the flag, and each failure path sets it back to true so a later
 * launch tries again. isOrganic and the "ads"/"ogc" analytics label both treat indexes 400 to 450
 * inclusive as ad-attributed. The referrer's query parameters are logged with the event under
 * "ir_" keys.
 */
package com.solrenia.seach.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.blankj.utilcode.util.LogUtils;
import com.solrenia.seach.App;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.MediaType;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import storage.Prefs;

import org.json.JSONObject;

public class ReferrerUtil {

   public static final String logTag = "MyReferrerUtil";
   /**
    * The flag defaults to true, so a fresh install counts as the first referrer run.
    */
   public static final String firstReferrerKey = "firstReferrerNew";
   public static final String referrerIndexKey = "referrerIndex";
   public static final String referrerUrlKey = "referrerUrl";
   public static volatile ReferrerUtil instance = null;

   public InstallReferrerClient referrerClient;

   public static boolean isFirstReferrer() {
       return Prefs.get(firstReferrerKey,true);
   }

   // indexes 400..450 mark an ad-attributed install
   public static boolean isOrganic(){
       // With no stored index the default 0 makes this true. For example, 420 gives false, and 399
       // or 451 give true.
       int index = getReferrerIndex();
       return index <400 || index > 450;
   }

   public static void setFirstReferrer(boolean isFirst) {
       Prefs.put(firstReferrerKey,isFirst);
   }

   public static int getReferrerIndex() {
       return Prefs.get(referrerIndexKey,0);
   }

   public static void setReferrerIndex(int index) {
       Prefs.put(referrerIndexKey,index);
   }

   public static void cancelRequests(Context context) {
       OkHttpUtils.getInstance().cancelTag(context);
   }

   /**
    * When the flag is already false, referrerClient stays null and no connection is started.
    */
   public ReferrerUtil(Context context) {
       if (!isFirstReferrer()) return;
       referrerClient = InstallReferrerClient.newBuilder(context).build();
       startReferrerCheck(context);
   }

   /**
    * Double-checked singleton. Only the context from the first call reaches the referrer check,
    * and later contexts are ignored.
    */
   public static ReferrerUtil getInstance(Context context) {
       if (instance == null) {
           synchronized (ReferrerUtil.class) {
               if (instance == null) {
                   instance = new ReferrerUtil(context);
               }
           }
       }
       return instance;
   }

   public final void startReferrerCheck(Context context) {
       // On OK the referrer is read if the client is ready, and otherwise the connection is
       // started again. Other response codes and disconnects do nothing, and the flag stays true
       // for the next launch.
       referrerClient.startConnection(new InstallReferrerStateListener() {
           @Override
           public void onInstallReferrerSetupFinished(int responseCode) {
               if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                   if (referrerClient.isReady()) {
                       reportInstall(context);
                   } else {
                       startReferrerCheck(context);
                   }
               }
           }

           @Override
           public void onInstallReferrerServiceDisconnected() {
           }
       });
   }

   /**
    * The request is asynchronous, so the connection is closed right after it is queued. Any
    * exception while reading resets the flag.
    */
   public final void reportInstall(Context context) {
       try {
           String installReferrer =
                   referrerClient.getInstallReferrer().getInstallReferrer();
           requestReferrer(context,installReferrer);
           referrerClient.endConnection();
       }catch (Exception e){
           referrerClient.endConnection();
           setFirstReferrer(true);
       }
   }

   /**
    * Base64-decodes the text without line wrapping, then decrypts it with DES in CBC mode with
    * PKCS5 padding, using the key's bytes and a fixed IV. The plaintext bytes become a String in
    * the platform default charset.
    */
   public final String decrypt(String str, String key) throws Exception {
       Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
       IvParameterSpec iv = new IvParameterSpec("88888888".getBytes());
       SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
       cipher.init(Cipher.DECRYPT_MODE, secretKey,iv);
       byte[] decryptedData = cipher.doFinal(Base64.decode(str, Base64.NO_WRAP));
       return new String(decryptedData);
   }

   /**
    * The tag lets cancelRequests abort the call by context. JSONObject.quote escapes the referrer
    * so the hand-built JSON body stays valid.
    */
   public final void requestReferrer(Object tag, String insInfo) {
       OkHttpUtils
               .postString()
               .url(Prefs.get(referrerUrlKey, "http://www.referrer-service.example/dig/deep/rectype"))
               .content(
                       "{\n" +
                       "  \"channel\": \"G_GooglePlay_recovery\",\n" +
                       "  \"pkgName\": \"com.game.humpbackwhale.recover.master\",\n" +
                       "  \"insInfo\": "+JSONObject.quote(insInfo)+"\n" +
                       "}"
               )
               .mediaType(MediaType.parse("application/json; charset=utf-8"))
               .tag(tag)
               .build()
               .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.eTag(logTag,call.request().url(),e.getMessage());
                        // A transport failure keeps the flag true, so the report is retried on a
                        // later launch.
                        setFirstReferrer(true);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LogUtils.dTag(logTag,response);
                        try {
                            // The reply must be Base64 ciphertext. A decrypt failure, invalid JSON
                            // or a missing data.index all fall to the catch, which leaves the flag
                            // true.
                            String result = decrypt(response,"YOUR_KEY");
                            LogUtils.iTag(logTag,result);
                            JSONObject jsonObject = new JSONObject(result);
                            int index = jsonObject
                                    .getJSONObject("data")
                                    .getInt("index");
                            // The index is saved before the flag is cleared, so a cleared flag
                            // always has an index stored with it.
                            setReferrerIndex(index);
                            setFirstReferrer(false);
                            Bundle bundle = new Bundle();
                            Map<String,String> map = parseParams(insInfo);
                            Set<String> keys = map.keySet();
                            for (String key : keys) {
                                bundle.putString(key,map.get(key));
                            }
                            bundle.putString("referrer",index >= 400 && index <= 450 ? "ads" : "ogc");
                            AnalyticsTracker.logEventWithBundle(App.getInstance(),AnalyticsTracker.REFERRER,bundle);
                        } catch (Exception e) {
                            setFirstReferrer(true);
                        }
                    }
                });
   }

   public static Map<String,String> parseParams(String installReferrer) {
       return parseQuery(installReferrer);
   }

   /**
    * Splits on "&" and then on "=", keeping only pairs that yield exactly two parts. "a=b=c",
    * "flag" and "a=" are dropped. Values are not URL-decoded and are cut to 100 characters, and a
    * repeated key keeps its last value. For example, "src=x&medium" gives {ir_src=x}. A null or
    * empty query gives an empty map.
    */
   public static Map<String, String> parseQuery(String query) {
       Map<String, String> queryParameters = new HashMap<>();

       if (query != null && !query.isEmpty()) {
           String[] params = query.split("&");
           for (String param : params) {
               String[] keyValue = param.split("=");
               if (keyValue.length == 2) { 
                   String key = keyValue[0];
                   String value = keyValue[1];
                   if (value.length() > 100) {
                       value = value.substring(0, 100);
                   }
                   queryParameters.put("ir_"+key, value);
               }
           }
       }
       return queryParameters;
   }

}
