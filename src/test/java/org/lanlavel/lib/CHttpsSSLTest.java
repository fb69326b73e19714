/*
 * Checks CHttpsSSL's readers: a PEM asset parses to an X.509 certificate, a damaged or missing
 * asset gives null, and fileToBytes returns a file's exact bytes or null. Init takes the context
 * whose assets getCertFromPemFile and getFromAssets read, so it must be called first. withAssets
 * builds such a context from name and text pairs.
 */
package org.lanlavel.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A PEM certificate read from the assets, and a file read into bytes. */
@RunWith(RobolectricTestRunner.class)
public class CHttpsSSLTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Self-signed (keytool, EC P-256), CN=kyaipai-test, valid until 2126. */
	static final String PEM = "Bag Attributes: none\n-----BEGIN CERTIFICATE-----\n"
			+ "MIIBSDCB7qADAgECAgkAiNivoX7EEz8wCgYIKoZIzj0EAwIwFzEVMBMGA1UEAxMM\n"
			+ "a3lhaXBhaS10ZXN0MCAXDTI2MTIxNzIzMzE1M1oYDzIxMjYxMTIzMjMzMTUzWjAX\n"
			+ "MRUwEwYDVQQDEwxreWFpcGFpLXRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNC\n"
			+ "AATXOEKSJZAWkFcLcr29qpf5ocLlLHG/C3WLlpW8Wzw6MF6d+o2QLRgMH6gCaa/3\n"
			+ "GjWjffzAv1huuLXY7/xydDuhoyEwHzAdBgNVHQ4EFgQUKw6oRc5xbP+GBeqfImLl\n"
			+ "UAd5CO8wCgYIKoZIzj0EAwIDSQAwRgIhALDTOuxwDUyvZH/xDddymCpS9LGztjVn\n"
			+ "NLgPSiMR4OW2AiEA+7U89CtgULsCDy5tGjQE0KrHp1eEh2ltqiGgWHnWSMg=\n"
			+ "-----END CERTIFICATE-----\n";

	/** A context whose assets are the given files (an apk holding only assets/). */
	private Context withAssets(String... namesAndTexts) throws Exception {
		// Assets go into a zip under assets/, the layout AssetManager reads from an APK path.
		File apk = tmp.newFile("assets.apk");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			// Arguments come as name and text pairs, so their count must be even.
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry("assets/" + namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes(UTF_8));
			}
		}
		// addAssetPath is not public, so it is called by reflection on a fresh AssetManager.
		AssetManager am = AssetManager.class.newInstance();
		ReflectionHelpers.callInstanceMethod(am, "addAssetPath", ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
		Resources app = RuntimeEnvironment.getApplication().getResources();
		// The new Resources reuse the application's display metrics and configuration, so only the
		// assets differ.
		final Resources res = new Resources(am, app.getDisplayMetrics(), app.getConfiguration());
		// Only getResources is overridden, so the custom assets are seen through
		// getResources().getAssets().
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			public Resources getResources() {
				return res;
			}
		};
	}

	@Test
	public void certificateFromAPemAsset() throws Exception {
		CHttpsSSL.Init(withAssets("server.pem", PEM, "broken.pem", "-----BEGIN CERTIFICATE-----\nAAAA\n-----END CERTIFICATE-----\n"));
		X509Certificate cert = CHttpsSSL.getCertFromPemFile("server.pem");
		assertNotNull(cert);
		assertEquals("CN=kyaipai-test", cert.getSubjectX500Principal().getName());
		// checkValidity throws, and so fails the test, if the current time is outside the
		// certificate's validity period.
		cert.checkValidity();
		// A body that does not decode to a certificate gives null rather than an exception.
		assertNull(CHttpsSSL.getCertFromPemFile("broken.pem"));
		assertNull(CHttpsSSL.getFromAssets("none.pem"));
	}

	@Test
	public void fileToBytes() throws Exception {
		File f = tmp.newFile("cert.pem");
		Files.write(f.toPath(), PEM.getBytes(UTF_8));
		assertArrayEquals(PEM.getBytes(UTF_8), CHttpsSSL.fileToBytes(f.getPath()));
		assertNull(CHttpsSSL.fileToBytes(tmp.getRoot() + "/none.pem"));
		// A null path also gives null rather than an exception.
		assertNull(CHttpsSSL.fileToBytes(null));
	}
}
