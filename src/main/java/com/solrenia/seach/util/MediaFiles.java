/*
 * Classifies files by lower-cased extension against three fixed lists, and copies a chosen file
 * into the folder that CacheDirProvider returns. Every restore method goes through
 * copyToRecoverDir, which throws IllegalStateException when the copy fails, so nothing after it
 * runs on failure. The photo and video variants then ask the media scanner to index the copy, and
 * the video variant first tries to insert a MediaStore row built by
 * MediaFileUtils.buildVideoValues.
 */
package com.solrenia.seach.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

import common.CacheDirProvider;

/**
 * File types of a scan, and the copy of one file into the recover folder.
 */
public class MediaFiles {

    public static final List<String> PHOTO_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    public static final List<String> VIDEO_EXTENSIONS =
            Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv");
    public static final List<String> DOCUMENT_EXTENSIONS =
            Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt");

    public static List<File> listFiles(String dir, FileFilter filter, boolean recursive) {
        return FileUtils.listFilesInDirWithFilter(dir, filter, recursive);
    }

    public static boolean isPhoto(File file) {
        // The extension is lower-cased first, so "IMG.JPG" gives "jpg" and counts as a photo; a
        // name with no extension matches none of the lists.
        return PHOTO_EXTENSIONS.contains(FileUtils.getFileExtension(file).toLowerCase());
    }

    public static boolean isVideo(File file) {
        return VIDEO_EXTENSIONS.contains(FileUtils.getFileExtension(file).toLowerCase());
    }

    public static boolean isDocument(File file) {
        return DOCUMENT_EXTENSIONS.contains(FileUtils.getFileExtension(file).toLowerCase());
    }

    public static String restorePhoto(Context context, String path) {
        File copy = copyToRecoverDir(path);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy)));
        return copy.getPath();
    }

    public static String restoreVideo(Context context, String path) {
        File copy = copyToRecoverDir(path);
        try {
            // As in MediaFileUtils.recoverVideos, a refused row does not undo the copy.
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaFileUtils.buildVideoValues(copy, System.currentTimeMillis()));
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // Runs whether or not the MediaStore insert succeeded, so the copy is still scanned.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy)));
        return copy.getPath();
    }

    public static String restoreGeneric(String path) {
        return copyToRecoverDir(path).getPath();
    }

    private static File copyToRecoverDir(String path) {
        File source = new File(path);
        // Only the source's file name is kept, so "/a/b/x.jpg" is copied to x.jpg directly inside
        // the recover folder.
        File copy = new File(CacheDirProvider.getInstance().getRecoverDir(), source.getName());
        if (!FileUtils.copy(source, copy)) {
            throw new IllegalStateException("Copy failed: " + path);
        }
        return copy;
    }
}
