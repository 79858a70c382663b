package com.su.wen.tools;

import java.io.File;

/**
 * 文件工具: deletes a file or a whole folder, and sums the bytes under a folder.
 */
public class MyFileClient {

    public void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    public static long getFileSizes(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFileSizes(f);
        }
        return size;
    }
}
