/*
 * Mutable holder for one scan hit, filled through its setters and read back through its getters;
 * MediaScannerTest reads getFileType as "photo", "video" or "document" and getFileName as the bare
 * name, such as beach.jpg.
 */
package com.solrenia.seach.model;

/**
 * One file found by a media scan.
 */
public class ScanBean {

    /**
     * Holds the same string as the type passed to MediaScanner.scanFiles, so a photo scan reports
     * "photo".
     */
    private String fileType;
    private String fileExtension;
    private String filePath;
    private long fileSize;
    private String fileName;
    private long fileDate;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileDate() {
        return fileDate;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }
}
