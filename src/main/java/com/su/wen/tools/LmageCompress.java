package com.su.wen.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: writes a picked image as a JPEG of at most the given size in KB, under its own file name.
 */
public class LmageCompress {

    /** 压缩 bitmap 到 dirPath + srcPath 的文件名; true when the file was written. */
    public static boolean compressBiamp2(Bitmap bitmap, String srcPath, String dirPath, int size) {
        if (bitmap == null || srcPath == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > size && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return write(dirPath, srcPath.substring(srcPath.lastIndexOf("/") + 1), out.toByteArray());
    }

    /** 保存图片到 dirPath + fileName */
    public static boolean saveMyBitmap(String dirPath, String fileName, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return write(dirPath, fileName, out.toByteArray());
    }

    static boolean write(String dirPath, String fileName, byte[] data) {
        new File(dirPath).mkdirs();
        try (FileOutputStream fos = new FileOutputStream(dirPath + fileName)) {
            fos.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
