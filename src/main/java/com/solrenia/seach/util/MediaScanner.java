/*
 * Scans a folder on a background task for photo, video or document files, turning each match into
 * a ScanBean that is stored in scanResults and pushed to every registered ScanCallback as it is
 * found, followed by a running count and, when the walk ends, a final total. It also restores one
 * file off the calling thread, choosing the restore routine by type, and reports the returned path
 * through a toast and an optional RecoverCallback. One shared instance is reached through
 * getInstance. Listeners should be added before scanFiles so they see every event. scanResults is
 * replaced on each scan and stays null until the first one.
 */
package com.solrenia.seach.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.solrenia.seach.R;
import com.solrenia.seach.model.ControllerModel;
import com.solrenia.seach.model.ScanBean;

import task.Callable;
import task.Consumer;
import task.ErrorConsumer;
import task.Task;

import storage.Prefs;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class MediaScanner {

    /**
     * For each match, onFileFound fires before the bean is stored and before onProgress.
     * onFinished receives the size of scanResults.
     */
    public interface ScanCallback {
        void onFileFound(ScanBean scanBean);

        void onProgress(int number);

        void onFinished(int number);
    }

    /**
     * onError has an empty default, so an implementer only has to supply onSuccess.
     */
    public interface RecoverCallback {
        void onSuccess(String path);

        default void onError(Throwable throwable) {
        }
    }

    /**
     * Reset to 0 at the start of every scan and raised once per accepted file, so it matches the
     * number of beans stored so far.
     */
    public int fileCount;
    /**
     * Static, so the flag is shared by all instances. It is set when the scan task starts and
     * cleared on error or completion.
     */
    public static boolean scanning = false;
    public List<ScanCallback> callbacks;
    public List<ScanBean> scanResults;
    public static volatile MediaScanner instance = null;

    public MediaScanner() {
        callbacks = new ArrayList<>();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the
     * volatile field makes the fully built instance visible to other threads.
     */
    public static MediaScanner getInstance() {
        if (instance == null) {
            synchronized (MediaScanner.class) {
                if (instance == null) {
                    instance = new MediaScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Size comes from file.length() in bytes and the date from the file's last-modified time.
     */
    public final ScanBean createScanBean(String type,File file) {
        ScanBean scanBean = new ScanBean();
        scanBean.setFileType(type);
        scanBean.setFileExtension(FileUtils.getFileExtension(file));
        scanBean.setFilePath(file.getPath());
        scanBean.setFileSize(file.length());
        scanBean.setFileName(FileUtils.getFileName(file));
        scanBean.setFileDate(FileUtils.getFileLastModified(file));
        return scanBean;
    }

    public void addScanCallback(ScanCallback callback) {
        this.callbacks.add(callback);
    }
    public List<ScanBean> getScanResults() {
        return scanResults;
    }

    public boolean isScanning() {
        return scanning;
    }
    public void removeScanCallback(ScanCallback callback) {
        this.callbacks.remove(callback);
    }

    /**
     * Static, so the success lambda in recoverFile can call it. The toast text is the string
     * resource followed directly by the restored path.
     */
    public static void notifySuccess(Context context,RecoverCallback callback,String path) {
        ToastUtils.showLong(context.getString(
                R.string.recover_file)
                +path);
        if (callback != null) {
            callback.onSuccess(path);
        }
    }

    /**
     * An empty type or path returns silently, without any callback. Photo and video restores need
     * the context; every other type uses the generic restore.
     */
    public void recoverFile(Context context,String type,String path, @Nullable RecoverCallback callback) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(path)) {
            return;
        }
        TaskRunner.getInstance().submit(new Callable<String, String>() {
            @Override
            public String call() {
                switch (type) {
                    case "photo":
                        return MediaFiles.restorePhoto(context, path);
                    case "video":
                        return MediaFiles.restoreVideo(context, path);
                    default:
                        return MediaFiles.restoreGeneric(path);
                }
            }
        }).onError(new ErrorConsumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // The callback is optional, so errors are still logged when none was given.
                if (callback != null) callback.onError(e);
                LogUtils.e(e.getMessage());
            }
        }).onSuccess(s -> notifySuccess(context,callback,s));
    }

    public void scanFiles(String scanFolder, String type) {
        fileCount = 0;
        scanResults = new ArrayList<>();
        // The media size is cleared here because the filter below adds to it for each qualifying
        // file.
        ControllerModel.mediaSize = 0L;
        TaskRunner.getInstance().execute(new Task<File>() {
                // Called by the filter for each accepted file. A listener that throws in
                // onProgress is logged rather than ending the walk.
                public void onComplete(File file) {
                    try {
                        if (file != null) fileCount++;
                        for(int i=0;i<callbacks.size();i++) {
                            callbacks.get(i).onProgress(fileCount);
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }

                @Override
                public void run() {
                    // Set before listing begins, so isScanning reports true for the whole walk.
                    setScanning(true);
                    // collects matching files, skipping restored copies and files under 1 KB
                    MediaFiles.listFiles(scanFolder,
                            new FileFilter() {
                                @Override
                                public boolean accept(File file) {
                                    if (null == file) return false;
                                    if (file.isDirectory()) return false;
                                    if (file.getPath().contains(ControllerModel.recoverPath))
                                        return false;
                                    if (file.length() < 1024) return false;
                                    // Every file of at least 1 KB is added to the media size,
                                    // whatever its type, unless the "isUpload" preference is true.
                                    // A 2048-byte text file found during a photo scan still adds
                                    // 2048.
                                    if (!Prefs.get("isUpload", false)) {
                                        ControllerModel.addMediaSize(FileUtils.getLength(file));
                                    }
                                    // Only the branch whose type equals the requested one can
                                    // match. Each match is built, sent to the listeners, stored
                                    // and counted, and the filter accepts it.
                                    if (type.equals("photo") && MediaFiles.isPhoto(file)) {
                                        ScanBean bean = createScanBean("photo",file);
                                        for(int i=0;i<callbacks.size();i++) {
                                            callbacks.get(i).onFileFound(bean);
                                        }
                                        scanResults.add(bean);
                                        onComplete(file);
                                        return true;
                                    }
                                    if (type.equals("video") && MediaFiles.isVideo(file)) {
                                        ScanBean bean = createScanBean("video",file);
                                        for(int i=0;i<callbacks.size();i++) {
                                            callbacks.get(i).onFileFound(bean);
                                        }
                                        scanResults.add(bean);
                                        onComplete(file);
                                        return true;
                                    }
                                    if (type.equals("document") && MediaFiles.isDocument(file)) {
                                        ScanBean bean = createScanBean("document",file);
                                        for(int i=0;i<callbacks.size();i++) {
                                            callbacks.get(i).onFileFound(bean);
                                        }
                                        scanResults.add(bean);
                                        onComplete(file);
                                        return true;
                                    }

                                    // A file of another type is rejected here, but its size has
                                    // already been counted above.
                                    return false;

                                }
                            }, true);
                }
            }).onError(new ErrorConsumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    // On failure the flag is cleared, but no onFinished is sent to the listeners.
                    setScanning(false);
                    LogUtils.e(e.getMessage());
                }
            }).then(new Consumer<Void>() {
                @Override
                public void accept(Void aVoid) {
                    // The flag is cleared before the listeners run, so isScanning already reads
                    // false inside onFinished.
                    setScanning(false);
                    for(int i=0;i<callbacks.size();i++){
                        callbacks.get(i).onFinished(scanResults.size());
                    }
                }
            });
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }
}
