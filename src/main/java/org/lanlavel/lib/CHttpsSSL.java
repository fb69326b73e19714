/*
 * Turns a PEM certificate stored in the app's assets into an X509Certificate, and can also read a
 * whole file from disk into bytes. getCertFromPemFile reads the asset through the Context saved by
 * Init, takes out the Base64 body between the PEM markers, decodes it to DER and parses it. Init
 * must run before any asset read, because getFromAssets uses mContext directly.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CHttpsSSL {
	/**
	 * Shared by every static method; it stays null until Init is called.
	 */
	public static Context mContext;

	public static void Init(Context context) {
		mContext = context;
	}

	/**
	 * Returns null for a null path, a file that does not exist, or an IOException; otherwise
	 * returns an array sized from file.length().
	 */
	public static byte[] fileToBytes(String filePath) {
		if (filePath == null)
			return null;

		File file = new File(filePath);

		if (file.exists() == false)
			return null;

		if (file == null)
			return null;

		byte[] b = new byte[(int) file.length()];

		try {
			FileInputStream in = new FileInputStream(filePath);
			in.read(b);
			in.close();
		} catch (IOException e) {
			return null;
		}

		return b;
	}

	// Builds an X509 certificate from the given certificate bytes
	private static X509Certificate generateCertificateFromDER(byte[] derBytes)
			throws CertificateException {
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		return (X509Certificate) factory
				.generateCertificate(new ByteArrayInputStream(derBytes));
	}

	/**
	 * A CertificateException is logged and gives null, so callers must check the result.
	 */
	public static X509Certificate getCertFromPemFile(String file) {
		byte[] derbytes = getFromAssets(file);
		derbytes = parseDERFromPEM(derbytes, "-----BEGIN CERTIFICATE-----",
				"-----END CERTIFICATE-----");
		X509Certificate publicServer = null;
		try {
			publicServer = generateCertificateFromDER(derbytes);
		} catch (CertificateException ex) {
			Log.d("DMX", ex.getMessage());
		}

		return publicServer;
	}

	/**
	 * When the asset cannot be opened, the exception is printed and null is returned, because
	 * buffer is still null at that point.
	 */
	public static byte[] getFromAssets(String fileName) {
		byte[] buffer = null;
		try {
			// 获得AssetManager 对象
			InputStream in = mContext.getResources().getAssets().open(fileName);
			// 检查文件长度 文件的字节数
			int fileLength = in.available();
			// 创建byte 数组用于存放
			buffer = new byte[fileLength];
			// inputStream 读取数据到数组
			in.read(buffer);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
	// Returns the DER bytes: the Base64 text between the begin and end delimiters, decoded
	protected static byte[] parseDERFromPEM(byte[] pem, String beginDelimiter,
			String endDelimiter) {
		String data = new String(pem);
		// split takes a regex, but these markers hold only letters, spaces and hyphens, so they
		// match as plain text; tokens[1] is everything after the first begin marker.
		String[] tokens = data.split(beginDelimiter);
		// tokens[0] is then the body up to the end marker, newlines included.
		tokens = tokens[1].split(endDelimiter);
		return android.util.Base64.decode(tokens[0], android.util.Base64.DEFAULT);
	}
}
