/*
 * Static helpers for storing recovered media and for small locale, string and TextView tasks.
 * recoverVideos and recoverPhotos copy or decode each selected file into the recover folder from
 * CacheDirProvider under a time-based name, ask the media scanner to index it, and finally post
 * one toast on the UI thread; recoverVideos also inserts a MediaStore row. savePhotosToFolder and
 * saveToRemoveFolder write re-encoded JPEGs into a folder under external storage without any media
 * registration. isShieldedCountry and isNoAdsCountry match the default locale's country against
 * the list held by ControllerModel, and getCountryCode supplies that same country to the analytics
 * code. The remaining helpers mask strings, test for digits, download one video over HTTP and
 * color or link part of a TextView's text.
 */
package com.solrenia.seach.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.solrenia.seach.R;
import com.solrenia.seach.model.AdsShieldCountry;
import com.solrenia.seach.model.ControllerModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.CacheDirProvider;
import common.SettingsNavigator;

public class MediaFileUtils {


    //下载视频到外部存储 /lfmf/lfmf.mp4
    public static File downloadVideoToStorage(String path) throws Exception {
        // Returns null before any network work when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        // A malformed URL throws here, before the try, so it reaches the caller through throws
        // Exception instead of turning into a null result.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Connect timeout of 5 * 1000 = 5000 ms.
        conn.setConnectTimeout(5 * 1000);
        InputStream is = null;
        FileOutputStream fos = null;
        InputStream bis = null;
        try {
            is = conn.getInputStream();
            String dirName = Environment.getExternalStorageDirectory().getPath() + "/lfmf";
            File dir = new File(dirName);
            if (!dir.exists()) {
                // mkdir creates only the last level, so the external storage root must already
                // exist.
                dir.mkdir();
            }
            // The target name is fixed, so each download overwrites the previous lfmf.mp4 in the
            // same folder.
            File file = new File(dir, "lfmf" + ".mp4");
            fos = new FileOutputStream(file);
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            // An IOException while connecting or copying is logged and the method falls through to
            // return null; whatever was written so far stays on disk.
            LogUtils.e(e);
        } finally {
            // The finally block closes all three streams on both the success and the failure path.
            IoUtils.close(fos);
            IoUtils.close(bis);
            IoUtils.close(is);
        }
        return null;
    }

    public static String getCountryCode() {
        Locale locale = Locale.getDefault();
        // Returns the default locale's region code, e.g. "US"; logEvent sends this as its
        // parameter value.
        return locale.getCountry();
    }

    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * date is in milliseconds, as recoverVideos passes System.currentTimeMillis(). DATE_TAKEN takes
     * it as is; DATE_MODIFIED and DATE_ADDED hold seconds.
     */
    public static ContentValues buildVideoValues(File file, long date) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        // The MIME type is looked up from the file extension, e.g. "mp4" gives "video/mp4"; an
        // extension MimeTypeMap does not know yields null in that column.
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(file)));
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, date);
        // Worked example: a date of 5000 ms gives DATE_MODIFIED and DATE_ADDED of 5000 / 1000 = 5
        // seconds, while DATE_TAKEN keeps 5000.
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, date / 1000);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, date / 1000);
        // DATA holds the absolute path, so the row refers to the written file itself.
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        return values;
    }

    public static boolean isShieldedCountry() {
        Locale locale = Locale.getDefault();
        String currentCountry = locale.getCountry();
        LogUtils.dTag("SplashActivity", "当前国家： " + currentCountry.toLowerCase());
        // A null or empty list from ControllerModel means no match, so the method returns false.
        List<AdsShieldCountry.Data> shieldBeanList = ControllerModel.getInstance().getAdsShieldBean();
        if (shieldBeanList != null && shieldBeanList.size() > 0) {
            for (int i = 0; i < shieldBeanList.size(); i++) {
                AdsShieldCountry.Data shieldInfo = shieldBeanList.get(i);
                //如果命中该名单
                String shieldCountry = shieldInfo.getShieldCountry();
                // Both sides are lowercased, so "us" in the list matches a "US" locale; entries
                // with a null country are skipped and the first hit returns true.
                if (shieldCountry != null && shieldCountry.toLowerCase().equals(currentCountry.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNoAdsCountry() {
        Locale locale = Locale.getDefault();
        String currentCountry = locale.getCountry();
        LogUtils.dTag("SplashActivity", "当前国家： " + currentCountry.toLowerCase());
        // The same scan as isShieldedCountry but over each entry's no-ads field; the two checks
        // read separate fields, so one country can hit either, both or neither.
        List<AdsShieldCountry.Data> shieldBeanList = ControllerModel.getInstance().getAdsShieldBean();
        if (shieldBeanList != null && shieldBeanList.size() > 0) {
            for (int i = 0; i < shieldBeanList.size(); i++) {
                AdsShieldCountry.Data shieldInfo = shieldBeanList.get(i);
                //如果命中该名单
                String noAdsCountry = shieldInfo.getNoAdsCountry();
                if (noAdsCountry != null && noAdsCountry.toLowerCase().equals(currentCountry.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        // matches() needs the whole string to fit, and the * quantifier allows zero digits: "" and
        // "0123" return true, "-1" and "1.5" return false. A null str throws from matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断文字是否已购买，否则字符串进行脱敏处理
     * isPurchase：是否已经购买
     * before：从第一个至第before位不脱敏
     * 即：第before位至字符串末尾全部进行脱敏处理
     * */
    public static String maskString(String origin, boolean isPurchase, int before) {
        if (origin == null) {
            return "";
        }
        if (isPurchase) {
            //已购买，不脱敏
            return origin;
        }
        // A string no longer than before, including one exactly before characters long, is
        // returned unmasked.
        if (origin.length() <=  before) {
            //长度不超过before，不脱敏
            return origin;
        }
        StringBuffer sb = new StringBuffer();
        for (int index =  before; index < origin.length(); index ++) {
            sb.append("*");
        }
        // Example: "abcdef" with before 2 keeps "ab" and appends four stars, giving "ab****";
        // before must not be negative, or substring throws.
        String maskResult = origin.substring(0,  before) + sb.toString();
        return maskResult;
    }

    /**
     * Re-encodes each readable file as JPEG at quality 100 into removeFolderName under the path
     * from PathUtils.getExternalStoragePath(). Existing targets are left alone.
     */
    public static void savePhotosToFolder(Context context, List<File> list, String removeFolderName) {
        // The folder sits directly under the external storage root; mkdir makes just that one
        // level.
        File appDir = new File(PathUtils.getExternalStoragePath() + "/", removeFolderName);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        for (File file : list) {
            // Files that ImageUtils cannot decode are logged and skipped without stopping the
            // loop.
            Bitmap bitmap = ImageUtils.getBitmap(file);
            if (bitmap == null) {
                LogUtils.e("Path error: " + file.toString());
                continue;
            }
            String fileName = file.getName();
            // Precondition: each file name contains a dot; with none, lastIndexOf gives -1 and
            // substring(0, -1) throws out of the method, since this line is outside the try.
            String targetName = fileName.substring(0, fileName.lastIndexOf("."));
            String extension = FileUtils.getFileExtension(file);
            // With FileUtils.getFileExtension returning "png", "photo.png" becomes "photo.pngr".
            targetName = targetName + "." + extension + "r";
            File target = new File(appDir, targetName);
            // An existing target is skipped, so calling again with the same files leaves the
            // earlier copies untouched.
            if (target.exists()) {
                continue;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(target);
                // The decoded bitmap is written as JPEG at quality 100, whatever format the source
                // file had.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A failed write is only printed; the stream is closed and the loop moves on to
                // the next file.
                IoUtils.close(fos);
            }
        }
        UiThreads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void recoverVideos(Context context, List<String> selectedList) {
        // The same recover folder is used by recoverPhotos and saveBitmapToGallery.
        File appDir = CacheDirProvider.getInstance().getRecoverDir();
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        int index = 0;
        for (String srcFile : selectedList) {
            index++;
            // The long time and the int index are added as numbers before the string is built:
            // time 5000 and index 2 give "5002." followed by the type value from MimeTypeResolver.
            // index rises by one on each pass, even when the copy below fails, so while the clock
            // does not step back the names within one call keep increasing.
            String targetName = System.currentTimeMillis() + index + "." + MimeTypeResolver.getFileType(srcFile).getValue();

            File target = new File(appDir, targetName);
            // A file that failed to copy gets no row and no scan.
            if (!FileUtils.copy(srcFile, target.getPath())) continue;

            try {
                ContentResolver resolver = context.getContentResolver();
                // The row gets the current time, not the source file's time, so the recovered
                // video is dated as newly added.
                ContentValues values = buildVideoValues(target, System.currentTimeMillis());
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                // An insert failure is printed, and the scan broadcast below is still sent for the
                // copied file.
                e.printStackTrace();
            }

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(target));
            // Asks the media scanner to index the new file as well.
            context.sendBroadcast(intent);
        }

        UiThreads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs once after the loop, on the UI thread, showing the recover_file text
                // followed by the folder path; it appears even when no file was copied.
                Toast.makeText(context, context.getResources().getString(R.string.recover_file) + appDir.getPath(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void saveToRemoveFolder(Context context, List<File> list) {
        // Same steps as savePhotosToFolder, but the folder is fixed as "Remove", targets are named
        // "<base>.remove" (so "photo.jpg" becomes "photo.remove") and undecodable files are
        // skipped without logging.
        File appDir = new File(PathUtils.getExternalStoragePath() + "/", "Remove");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        for (File file : list) {
            Bitmap bitmap = ImageUtils.getBitmap(file);
            if (bitmap == null) {
                continue;
            }

            String fileName = file.getName();
            // The same dot precondition as in savePhotosToFolder applies here.
            String targetName = fileName.substring(0, fileName.lastIndexOf("."));
            targetName = targetName + ".remove";
            File target = new File(appDir, targetName);
            if (target.exists()) {
                continue;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(target);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.close(fos);
            }

        }

        UiThreads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {

        // The name comes from the current millisecond alone, so two calls within one millisecond
        // write the same target file.
        File appDir = CacheDirProvider.getInstance().getRecoverDir();
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String targetName = System.currentTimeMillis() + "." + "jpg";
        File target = new File(appDir, targetName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            try {
                // A failed flush is only printed; the stream is still closed and the gallery
                // insert still runs.
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(outputStream);
        }

        try {
            // insertImage hands the saved file to the image MediaStore with targetName as its
            // title; if the file cannot be opened, the FileNotFoundException is printed and the
            // scan below still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), target.getAbsolutePath(), targetName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(target));
        // Asks the media scanner to index the written file too.
        context.sendBroadcast(intent);
    }

    public static void recoverPhotos(Context context, List<String> selectedList) {
        File appDir = CacheDirProvider.getInstance().getRecoverDir();
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        int index = 0;
        for (String file : selectedList) {
            // Undecodable paths are logged and skipped before index is incremented, so the
            // numbering counts only decoded photos.
            Bitmap bitmap = ImageUtils.getBitmap(file);
            if (bitmap == null) {
                LogUtils.e("Path error: " + file);
                continue;
            }
            // As in recoverVideos, the index keeps names within one call distinct.
            String targetName = System.currentTimeMillis() + (++index) + "." + "jpg";

            File target = new File(appDir, targetName);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(target);
                // Photos are re-encoded as JPEG at quality 100 rather than copied byte for byte as
                // recoverVideos does, so the target is always named .jpg.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.close(fos);
            }

            Uri uri = Uri.fromFile(target);

            // Same scan request as in recoverVideos, with the Uri passed to the constructor
            // instead of setData; no MediaStore row is inserted for photos.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        }

        UiThreads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One toast after the loop, on the UI thread, with the recover_file text and the
                // folder path.
                Toast.makeText(context, context.getResources().getString(R.string.recover_file) + appDir.getPath(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 给TextView添加指定色彩的文字
     * @param wholeWord:完整文字
     * @param tv:目标TextView
     * @param highlightText:需要高亮的文字
     * */
    public static void highlightText(String wholeWord, TextView tv, String highlightText) {

        SpannableStringBuilder builder = new SpannableStringBuilder(wholeWord);
        // Only the first occurrence is colored, and highlightText must occur in wholeWord: indexOf
        // returns -1 otherwise and setSpan rejects the range. Example: "Tap here now" with "here"
        // colors characters 4 to 8.
        int colorIndex = wholeWord.indexOf(highlightText);
        int colorLength = highlightText.length();
        // EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge of
        // the span.
        builder.setSpan(new ForegroundColorSpan(Color.RED), colorIndex, colorIndex + colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 给TextView设置可点击文本
     * @param navigator:设置页跳转接口
     * @param wholeText:完整文本内容
     * @param tv:TextView
     * @param highlightText:需要高亮的文字
     * */
    public static void setClickableLink(SettingsNavigator navigator, String wholeText, TextView tv, String highlightText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(wholeText);
        // As in highlightText, only the first occurrence is linked, and the text must be present
        // or setSpan throws.
        int startIndex = wholeText.indexOf(highlightText);
        int colorLength = highlightText.length();

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A click on the span only hands off to the navigator; the navigation itself
                // happens there.
                navigator.openSettings();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link color comes from R.color.colorSetting and is underlined each time the
                // span is drawn, overriding the default link color that super sets.
                ds.setColor(tv.getResources().getColor(R.color.colorSetting));
                ds.setUnderlineText(true);
            }
        }, startIndex, startIndex + colorLength, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the background that LinkMovementMethod would otherwise
        // draw while the link is pressed.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(ssb);
        // LinkMovementMethod routes touch events to the ClickableSpan; without it, onClick is not
        // called.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
