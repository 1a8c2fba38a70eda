/*
 * Lazily created singleton whose getRecoverDir builds a new File from ControllerModel.recoverPath
 * on every call, so it follows the current static path and does not create the folder.
 */
package common;

import com.solrenia.seach.model.ControllerModel;

import java.io.File;

/**
 * The folders that the app writes to.
 */
public class CacheDirProvider {

    public static volatile CacheDirProvider instance = null;

    public static CacheDirProvider getInstance() {
        if (instance == null) {
            synchronized (CacheDirProvider.class) {
                if (instance == null) {
                    instance = new CacheDirProvider();
                }
            }
        }
        return instance;
    }

    public File getRecoverDir() {
        return new File(ControllerModel.recoverPath);
    }
}
