package com.veltevio.sdk.plugin.util;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class TextFiles {
    public static StringBuilder read(String path, String charset) {
        try {
            return new StringBuilder(new String(FileUtil.readBytes(path), charset));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
