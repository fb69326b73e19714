package com.veltevio.sdk.plugin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    public static class Result {
        public boolean success;
    }

    /** Extracts the entry entryName of zip into dir (under the same name); deleteZip removes the zip afterwards. */
    public static Result extract(File zip, String dir, String entryName, boolean deleteZip) {
        Result result = new Result();
        try {
            ZipFile zf = new ZipFile(zip);
            try {
                ZipEntry entry = zf.getEntry(entryName);
                if (entry == null || entry.isDirectory())
                    return result;
                InputStream in = zf.getInputStream(entry);
                try {
                    OutputStream out = new FileOutputStream(new File(dir, entryName));
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1)
                            out.write(buf, 0, n);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                result.success = true;
            } finally {
                zf.close();
            }
        } catch (IOException e) {
            Logger.error("ZipExtractor", "extract " + entryName + " from " + zip + " failed: " + e);
        }
        if (deleteZip)
            zip.delete();
        return result;
    }
}
