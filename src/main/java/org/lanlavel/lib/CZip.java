/*
 * Unpacks ZIP archives into a folder and packs a file or folder tree into a new archive, with
 * entry names in GBK. unZipFile opens the archive and closes it in every case. unZipFileByOpache
 * writes each file entry below the target folder and throws if an entry's path resolves outside
 * that folder. zipFile starts the recursive zipIt at the root with explicitRoot set, so the root
 * folder's own name does not appear in the entry paths.
 */
package org.lanlavel.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class CZip {
	public static boolean unZipFile(String srcFile, String dstDir) {
		try {
			// Failures are printed and give false, so the caller can tell whether extraction
			// worked.
			ZipFile zipFile = new ZipFile(srcFile, "GBK");
			try {
				CZip.unZipFileByOpache(zipFile, dstDir);
			} finally {
				// Closes the archive even when extraction throws part way through.
				zipFile.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Directory entries write nothing; folders are created from each file's parent path, so a
	 * folder with no files is not recreated.
	 */
	public static void unZipFileByOpache(ZipFile zipFile, String outFilePath) throws Exception, IOException {
		Enumeration<ZipEntry> emu = zipFile.getEntries();
		ZipEntry entry = null;
		while (emu.hasMoreElements()) {
			entry = emu.nextElement();
			InputStream in = zipFile.getInputStream(entry);
			try {
				// 处理文件
				String entryName = entry.getName();
				if (!entry.isDirectory()) {
					// For example, entry "../x.txt" under "/data/out" becomes "/data/x.txt", which
					// is not inside the target, so the IOException stops extraction.
					File entryFile = new File(outFilePath + File.separator + entryName);
					if (!isInsideDir(new File(outFilePath + File.separator), entryFile)) {
						throw new IOException("Entry is outside of the target dir: " + entryName);
					}
					entryFile.getParentFile().mkdirs();// 在输出文件路径下创建压缩文件对象所对应的各级目录
					FileOutputStream outStream = new FileOutputStream(entryFile);

					try {
						byte[] block = new byte[1024];
						int count = 0;
						while ((count = in.read(block, 0, block.length)) != -1) {
							outStream.write(block, 0, count);
						}
					} finally {
						// 关闭流
						outStream.close();
					}
				}
			} finally {
				in.close();
			}
		}
	}

	/**
	 * The trailing separator makes sure "/data/out2/a" does not count as inside "/data/out".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * 压缩文件到指定路径
	 * 
	 * @param zipFileName
	 * @param inputFile
	 * @throws Exception
	 */
	public static void zipFile(String zipFileName, String inputFile) throws Exception {

		// The output stream is closed in finally, so the archive is closed even when zipping
		// fails.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));

		try {
			out.setEncoding("GBK");
			zipIt(out, new File(inputFile), "", true);
		} finally {
			out.close();
		}
	}

	/**
	 * Trace for folder "dir" holding a.txt and sub/b.txt: the root keeps base "" and its children
	 * get false, giving entries "a.txt" and "sub/b.txt". A single file given as root gets just its
	 * own name. Empty folders produce no entry.
	 */
	public static void zipIt(ZipOutputStream out, File f, String base, boolean explicitRoot) throws Exception {
		if (f.isDirectory()) { // 若是文件夹
			boolean resetExplicitRoot = false;
			File[] fl = f.listFiles();
			if (explicitRoot) {
				resetExplicitRoot = false;
			} else {
				base += "/";
			}
			for (int i = 0; i < fl.length; i++) {
				zipIt(out, fl[i], base + fl[i].getName(), resetExplicitRoot);
			}
		} else {
			if (explicitRoot) {
				ZipEntry ze = new ZipEntry(f.getName());
				out.putNextEntry(ze);
			} else { // Otherwise create an entry in the ZIP file
				ZipEntry ze = new ZipEntry(base);
				out.putNextEntry(ze);

			}
			FileInputStream in = new FileInputStream(f);
			try {
				int i;
				// Copies one byte per read call from the file into the current entry.
				while ((i = in.read()) != -1) {
					out.write(i);
				}
			} finally {
				in.close();
			}
		}

	}
}
