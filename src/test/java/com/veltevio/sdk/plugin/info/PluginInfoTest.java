/*
 * Robolectric tests for PluginInfo. It reads a plugin apk's version and dex list from a config
 * entry inside the zip, saves and loads the current, new and last plugin records in preferences,
 * builds versioned apk and install paths, and checks the apk's signer against a stored, encrypted
 * certificate digest. setUp points AppContext and PluginDirs at the test application before any
 * PluginInfo call. tearDown clears the static apkPath that the signature test sets. Apks are built
 * as plain zips in a temporary folder, so only the entries each case needs exist.
 */
package com.veltevio.sdk.plugin.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.veltevio.sdk.plugin.core.PluginDirs;
import com.veltevio.sdk.plugin.util.AppContext;
import com.veltevio.sdk.plugin.util.DigestUtil;
import com.veltevio.sdk.plugin.util.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jdk.security.jarsigner.JarSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginInfoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        PluginDirs.init(app);
    }

    @After
    public void tearDown() {
        PluginInfo.apkPath = "";
    }

    /** A zip with the given entries (name, text, name, text, ...). */
    private String zip(String name, String... entries) throws IOException {
        // Entries are written in argument order as UTF-8 text, so the strings must come in
        // name/text pairs; an odd count fails with an index error on the missing text.
        File f = tmp.newFile(name);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < entries.length; i += 2) {
                zos.putNextEntry(new ZipEntry(entries[i]));
                zos.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zos.closeEntry();
            }
        }
        return f.getAbsolutePath();
    }

    @Test
    public void readsVersionAndDexListFromPluginApk() throws IOException {
        // A valid apk holds a manifest plus the config, whose dex array lists two entries, and
        // getDexList keeps them in that order.
        String apk = zip("plugin.apk", "AndroidManifest.xml", "<manifest/>", PluginInfo.configName,
                "{\"version\":\"2.1.0.3\",\"dex\":["
                        + "{\"name\":\"core.dex\",\"entry\":\"a.Core\",\"priority\":1,\"entrys\":[\"a.Core\",\"a.Pay\"]},"
                        + "{\"name\":\"ui.dex\",\"entry\":\"a.Ui\",\"priority\":2,\"entrys\":[]}]}");
        PluginInfo pi = new PluginInfo(apk);
        assertEquals("2.1.0.3", pi.getVersion());
        assertEquals(apk, pi.getPath());
        assertEquals(2, pi.getDexList().size());
        assertEquals("core.dex", ((DexInfo) pi.getDexList().get(0)).getName());
        assertEquals("ui.dex", ((DexInfo) pi.getDexList().get(1)).getName());
        assertTrue(pi.isValid());

        // No config in the apk: the config extracted before must not be taken for this one.
        PluginInfo bare = new PluginInfo(zip("bare.apk", "AndroidManifest.xml", "<manifest/>"));
        assertEquals("", bare.getVersion());
        assertTrue(bare.getDexList().isEmpty());
        assertFalse(bare.isValid());

        // Broken config: version read, dex list missing -> kept version, no dex, no exception.
        PluginInfo broken = new PluginInfo(zip("broken.apk", PluginInfo.configName, "{\"version\":\"1.0\"}"));
        assertEquals("1.0", broken.getVersion());
        assertTrue(broken.getDexList().isEmpty());
        // An empty file (not a zip), and no path.
        assertFalse(new PluginInfo(tmp.newFile("empty.apk").getAbsolutePath()).isValid());
        assertFalse(new PluginInfo().isValid());
    }

    @Test
    public void savesAndLoadsCurrentNewAndLastInfo() {
        // With nothing saved, each load gives an empty record rather than null: empty version,
        // empty path, not valid.
        assertEquals("", PluginInfo.loadCurrentInfo().getVersion());
        assertEquals("", PluginInfo.loadNewInfo().getPath());
        assertFalse(PluginInfo.loadLastInfo().isValid());

        // Each row is a version and a path. The three records are saved under separate keys and
        // must not overwrite each other.
        String[][] saved = {{"1.0.0.1", "/p/cur.apk"}, {"1.0.0.2", "/p/new.apk"}, {"1.0.0.0", "/p/last.apk"}};
        PluginInfo[] pis = new PluginInfo[3];
        for (int i = 0; i < 3; i++) {
            pis[i] = new PluginInfo();
            pis[i].setVersion(saved[i][0]);
            pis[i].setPath(saved[i][1]);
        }
        PluginInfo.saveCurrentInfo(pis[0]);
        PluginInfo.saveNewInfo(pis[1]);
        PluginInfo.saveLastInfo(pis[2]);

        PluginInfo[] loaded = {PluginInfo.loadCurrentInfo(), PluginInfo.loadNewInfo(), PluginInfo.loadLastInfo()};
        for (int i = 0; i < 3; i++) {
            assertEquals(saved[i][0], loaded[i].getVersion());
            assertEquals(saved[i][1], loaded[i].getPath());
            // A record with a version and a path counts as valid even though no file exists at
            // that path.
            assertTrue(loaded[i].isValid());
        }
        // The current record's version is kept as a plain string under PLUGIN_INFO_CUR_VERSION in
        // the default prefs file.
        assertEquals("1.0.0.1", PrefsHelper.getStringFromPrefs(PrefsHelper.defaultPrefsName, "PLUGIN_INFO_CUR_VERSION"));
    }

    @Test
    public void buildsPluginPathsAndReadsAssetVersion() {
        assertEquals(PluginDirs.pluginDir + File.separator + "gp_sdk_plugin_1_2_0_5.apk", PluginInfo.buildApkPath("1.2.0.5"));
        assertEquals(PluginDirs.installDir + File.separator + "gp_sdk_plugin_1_2_0_5", PluginInfo.buildInstallDir("1.2.0.5"));
        assertTrue(new File(PluginDirs.installDir).isDirectory());

        // The app ships no gp_sdk_plugin.apk asset: default version, no temp file left behind.
        assertEquals("0.0.0.0", PluginInfo.readAssetVersion());
        assertFalse(new File(PluginDirs.pluginDir, PluginInfo.apkName + ".temp").exists());
    }

    @Test
    public void verifySignatureAcceptsOnlyTheSignedPluginUnchanged() throws Exception {
        // The base apk has a manifest, a classes.dex and the config. It is never signed, and it is
        // one of the cases that must fail.
        String apk = zip("unsigned.apk", "AndroidManifest.xml", "<manifest/>", "classes.dex", "dex",
                PluginInfo.configName, "{\"version\":\"3.0\",\"dex\":[]}");
        // A new key, made by keytool; the plugin signed with it as jarsigner does.
        String p12 = new File(tmp.getRoot(), "key.p12").getAbsolutePath();
        // This password must match the store password given to keytool, or ks.load fails.
        char[] pw = "secret".toCharArray();
        // keytool from the running JDK writes a PKCS12 store holding a 2048-bit RSA key under
        // alias k. Exit code 0 is required before the store is read.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", p12, "-storepass", "secret", "-storetype", "PKCS12", "-alias", "k", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=plugin").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12)) {
            ks.load(in, pw);
        }
        Certificate cert = ks.getCertificate("k");
        String signed = tmp.getRoot() + "/signed.apk";
        try (ZipFile zf = new ZipFile(apk); FileOutputStream out = new FileOutputStream(signed)) {
            // JarSigner signs with the key and with a certificate path built from the alias's
            // chain, writing the META-INF signature entries into signed.apk.
            new JarSigner.Builder((PrivateKey) ks.getKey("k", pw), CertificateFactory.getInstance("X.509")
                    .generateCertPath(Arrays.asList(ks.getCertificateChain("k")))).build().sign(zf, out);
        }
        // The same plugin with classes.dex changed after signing (META-INF and all else kept).
        String changed = tmp.getRoot() + "/changed.apk";
        try (ZipFile zf = new ZipFile(signed); ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(changed))) {
            // Every entry is copied by name with a fresh header. Only classes.dex gets new bytes,
            // so the copied signature files no longer match its digest.
            for (ZipEntry e : Collections.list(zf.entries())) {
                zos.putNextEntry(new ZipEntry(e.getName()));
                zos.write(e.getName().equals("classes.dex") ? "evil".getBytes() : zf.getInputStream(e).readAllBytes());
                zos.closeEntry();
            }
        }
        // The expected digest of the signer's certificate, encrypted as the app keeps it.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("#%$*)&*M<><vance".getBytes(), "AES"));
        File digest = tmp.newFile("digest");
        // Expected value: DigestUtil's digest of the certificate's encoded bytes, read as a String
        // in the default charset, then AES-encrypted in ECB mode with PKCS5 padding and written
        // raw to the file.
        Files.write(digest.toPath(), aes.doFinal(DigestUtil.digest(new String(cert.getEncoded())).getBytes()));
        // verifySignature reads the expected digest from the file at the static apkPath.
        PluginInfo.apkPath = digest.getAbsolutePath();

        // Only the signed, unchanged apk passes. The altered dex, the unsigned apk, a file that is
        // not a zip and a missing path all answer false without throwing.
        assertTrue(new PluginInfo(signed).verifySignature());
        assertFalse(new PluginInfo(changed).verifySignature());
        assertFalse(new PluginInfo(apk).verifySignature());
        // Not a zip, and no path at all.
        assertFalse(new PluginInfo(tmp.newFile("junk.apk").getAbsolutePath()).verifySignature());
        assertFalse(new PluginInfo().verifySignature());
    }
}
