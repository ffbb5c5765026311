/*
 * Deletes a file or a whole directory tree, emptying each directory first because File.delete
 * can't remove a non-empty one.
 */
package com.yz.yzoa.util;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件或文件夹（连同其中内容）
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
