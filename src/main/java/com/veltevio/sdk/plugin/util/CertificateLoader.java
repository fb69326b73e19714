package com.veltevio.sdk.plugin.util;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class CertificateLoader {
    /**
     * The signer certificate of the apk at apkPath (a signed jar), taken from its verified
     * AndroidManifest.xml entry; null when the apk is unsigned, tampered with or unreadable.
     */
    public static Certificate load(String apkPath) {
        try (JarFile jar = new JarFile(apkPath, true)) {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            if (entry == null)
                return null;
            // Certificates are known only after the entry has been read to its end.
            try (InputStream in = jar.getInputStream(entry)) {
                byte[] buf = new byte[8192];
                while (in.read(buf) != -1) {
                }
            }
            Certificate[] certs = entry.getCertificates();
            return certs != null && certs.length > 0 ? certs[0] : null;
        } catch (Exception e) {
            Logger.error("CertificateLoader", "load " + apkPath + " failed: " + e);
            return null;
        }
    }
}
