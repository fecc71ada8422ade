/*
 * Extracts a zip stream into a directory. The instance method opens the named asset and passes it
 * to the static unzip, which DownloadSdkTask also calls with a network stream. Entries are written
 * in stream order: directory entries are created as they appear, and each file's parent
 * directories are created first because a file entry need not follow its directory's entry.
 * Existing files are overwritten, and the input stream is left open for the caller to close.
 */
package com.mivivan.sdk.Util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压assets中的zip到指定目录
 */
public class UnZipAssets {
    private final String assetName;
    private final String outputDir;
    private final Context mContext;

    public UnZipAssets(String assetName, String outputDir, Context context) {
        this.assetName = assetName;
        this.outputDir = outputDir;
        this.mContext = context;
    }

    public void unzip() throws IOException {
        try (InputStream in = mContext.getAssets().open(assetName)) {
            unzip(in, new File(outputDir));
        }
    }

    public static void unzip(InputStream in, File outputDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            File file = new File(outputDir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // zip.read stops at the end of the current entry, so each loop writes only that
                // entry's bytes.
                for (int len; (len = zip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }
}
