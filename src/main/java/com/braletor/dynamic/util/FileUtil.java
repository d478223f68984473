/*
 * Reads a whole file into memory and deletes files by path.
 */
package com.braletor.dynamic.util;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {
    private static Logger log = LogManager.getLogger(FileUtil.class);

    public static byte[] readBytes(String path) throws IOException {
        byte[] buffer = null;
        File file = new File(path);
        // A missing path or a directory yields null rather than an exception; only a failing read
        // throws IOException.
        if (!file.isFile()) {
            log.debug("read file:{} is null", path);
        } else {
            FileInputStream fin = new FileInputStream(file);
            DataInputStream dis = new DataInputStream(fin);
            int c = (int) file.length();
            log.debug("[readBytesFile][len={}]", Integer.valueOf(c));
            buffer = new byte[c];
            try {
                // readFully fills the whole buffer, or throws EOFException if the file ends first.
                dis.readFully(buffer);
                log.warn("read file:{} length:{}", path, Integer.valueOf(c));
            } finally {
                // Closing the DataInputStream also closes the FileInputStream beneath it.
                dis.close();
            }
        }
        return buffer;
    }

    public static boolean deleteFile(String path) {
        log.info("delete file:{}", path);
        // Returns false when nothing was deleted, for example for a missing file or a non-empty
        // directory.
        return new File(path).delete();
    }
}
