/*
 * Reads the first 12 bytes and checks fixed signatures in order: four leading bytes for MKV,
 * "RIFF" with "AVI " at offset 8 for AVI, then "ftyp" at offset 4 with a "3g" or "qt" brand at
 * offset 8 for 3GP or MOV; everything else falls back to MP4.
 */
package com.solrenia.seach.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Tells a video's container from the first bytes of its file.
 */
public class MimeTypeResolver {

    public enum FileType {
        MP4("mp4"),
        THREE_GP("3gp"),
        MOV("mov"),
        MKV("mkv"),
        AVI("avi");

        private final String value;

        FileType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** MP4 when the file can't be read or its header is not known. */
    public static FileType getFileType(String path) {
        byte[] header = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            // A single read may return fewer than 12 bytes, and a short read is treated as MP4
            // instead of being matched on a partial header.
            if (in.read(header) < header.length) return FileType.MP4;
        } catch (IOException e) {
            return FileType.MP4;
        }
        // ISO-8859-1 maps each byte to exactly one char, so string offsets equal byte offsets for
        // the startsWith checks.
        String ascii = new String(header, StandardCharsets.ISO_8859_1);
        if ((header[0] & 0xFF) == 0x1A && (header[1] & 0xFF) == 0x45
                && (header[2] & 0xFF) == 0xDF && (header[3] & 0xFF) == 0xA3) {
            return FileType.MKV;
        }
        if (ascii.startsWith("RIFF") && ascii.startsWith("AVI ", 8)) return FileType.AVI;
        if (ascii.startsWith("ftyp", 4)) {
            if (ascii.startsWith("3g", 8)) return FileType.THREE_GP;
            if (ascii.startsWith("qt", 8)) return FileType.MOV;
        }
        return FileType.MP4;
    }
}
