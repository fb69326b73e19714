package com.veltevio.sdk.plugin.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
    /** Copies the app asset assetName to destPath; false (and no file) when the app has no such asset. */
    public static boolean copy(String destPath, String assetName) {
        try {
            InputStream in = AppContext.getContext().getAssets().open(assetName);
            try {
                OutputStream out = new FileOutputStream(destPath);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1)
                        out.write(buf, 0, n);
                    return true;
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
