package com.veltevio.sdk.plugin.util;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class CertificateLoader {
    /**
     * The signer certificate of the apk at apkPath (a signed jar), when every entry outside META-INF/
     * verifies and is signed by that same signer; null when the apk is unsigned, tampered with or unreadable.
     */
    public static Certificate load(String apkPath) {
        try {
            JarFile jar = new JarFile(apkPath, true);
            try {
                Certificate cert = null;
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/"))
                        continue;
                    // Certificates are known only after the entry has been read to its end.
                    InputStream in = jar.getInputStream(entry);
                    try {
                        byte[] buf = new byte[8192];
                        while (in.read(buf) != -1) {
                        }
                    } finally {
                        in.close();
                    }
                    Certificate[] certs = entry.getCertificates();
                    if (certs == null || certs.length == 0 || (cert != null && !cert.equals(certs[0])))
                        return null;
                    cert = certs[0];
                }
                return cert;
            } finally {
                jar.close();
            }
        } catch (Exception e) {
            Logger.error("CertificateLoader", "load " + apkPath + " failed: " + e);
            return null;
        }
    }
}
