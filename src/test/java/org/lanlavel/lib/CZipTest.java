/*
 * Checks CZip's unZipFile and zipFile against small archives built in a JUnit temporary folder.
 * The zip helper writes name and text pairs as entries. unZipFile is expected to create nested
 * folders itself, and to return false and stop at any entry whose path leaves the target. zipFile
 * is expected to store a folder's children relative to that folder and a lone file under its bare
 * name. Round trips through zipFile and then unZipFile check that non-ASCII names come back
 * intact.
 */
package org.lanlavel.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Unzipping an update pack into the resource folder, and zipping a folder or a file. */
public class CZipTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), UTF_8);
	}

	/**
	 * Takes alternating entry names and contents, so an odd count throws
	 * ArrayIndexOutOfBoundsException at i + 1. A name ending in "/" with empty text gives a folder
	 * entry.
	 */
	private File zip(String... namesAndTexts) throws Exception {
		File f = tmp.newFile();
		// try-with-resources closes the stream, which writes the central directory before the file
		// is returned and read back.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes(UTF_8));
			}
		}
		return f;
	}

	@Test
	public void unzipMakesNestedFoldersAndFailsOnEntriesOutsideTheTarget() throws Exception {
		File out = tmp.newFolder("out");
		// "script/" is listed but "script/ui/" is not, so the unzip has to create the missing
		// parent before writing login.lua.
		assertTrue(CZip.unZipFile(zip("script/", "", "script/ui/login.lua", "login", "version.txt", "2_0_0").getPath(), out.getPath()));
		assertEquals("login", read(new File(out, "script/ui/login.lua")));
		assertEquals("2_0_0", read(new File(out, "version.txt")));

		File target = tmp.newFolder("target");
		// The entries come in order a.txt, ../evil.txt, b.txt. The first is written, and the
		// second resolves to the temp root outside target, so the call returns false and b.txt is
		// never reached.
		assertFalse(CZip.unZipFile(zip("a.txt", "a", "../evil.txt", "x", "b.txt", "b").getPath(), target.getPath()));
		assertTrue(new File(target, "a.txt").exists());
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		assertFalse(new File(target, "b.txt").exists()); // extraction stops at the refused entry
		// A sibling folder whose name starts with the target's is outside it too.
		assertFalse(CZip.unZipFile(zip("../target2/c.txt", "c").getPath(), target.getPath()));
		assertFalse(new File(tmp.getRoot(), "target2/c.txt").exists());
	}

	@Test
	public void unzipReadsTheGbkNamesThatZipWrites() throws Exception {
		File dir = tmp.newFolder("in");
		// The non-ASCII folder and file names make the stored entry names multi-byte, which is
		// where the name encoding matters.
		new File(dir, "图片").mkdirs();
		Files.write(new File(dir, "图片/背景.png").toPath(), "png".getBytes(UTF_8));
		File z = new File(tmp.getRoot(), "cn.zip");
		CZip.zipFile(z.getPath(), dir.getPath());
		File out = tmp.newFolder("out");
		CZip.unZipFile(z.getPath(), out.getPath());
		assertEquals("png", read(new File(out, "图片/背景.png")));
		// a name flagged UTF-8 still reads right
		CZip.unZipFile(zip("脚本/登录.lua", "login").getPath(), out.getPath());
		assertEquals("login", read(new File(out, "脚本/登录.lua")));
	}

	@Test
	public void zipStoresAFoldersChildrenAtTheRootAndAFileUnderItsName() throws Exception {
		File dir = tmp.newFolder("Resources");
		Files.write(new File(dir, "a.txt").toPath(), "a".getBytes(UTF_8));
		new File(dir, "sub/deep").mkdirs();
		Files.write(new File(dir, "sub/deep/b.txt").toPath(), "b".getBytes(UTF_8));

		File z = new File(tmp.getRoot(), "res.zip");
		// z lies next to dir, not inside it, so the listing below holds only dir's own files.
		CZip.zipFile(z.getPath(), dir.getPath());
		List<String> names = new ArrayList<String>();
		try (ZipFile zf = new ZipFile(z)) {
			zf.stream().forEach(e -> names.add(e.getName()));
		}
		// ZipFile.stream() yields entries in archive order, so sorting makes the check independent
		// of the order zipFile visits files. The expected list also shows that no folder entries
		// are stored.
		Collections.sort(names);
		assertEquals("[a.txt, sub/deep/b.txt]", names.toString());
		File back = tmp.newFolder("back");
		CZip.unZipFile(z.getPath(), back.getPath());
		assertEquals("b", read(new File(back, "sub/deep/b.txt")));

		File one = new File(tmp.getRoot(), "one.zip");
		// Zipping a single file rather than a folder stores just its name, without the sub/deep
		// path.
		CZip.zipFile(one.getPath(), new File(dir, "sub/deep/b.txt").getPath());
		try (ZipFile zf = new ZipFile(one)) {
			assertEquals(1, zf.size());
			assertEquals("b", new String(zf.getInputStream(zf.getEntry("b.txt")).readAllBytes(), UTF_8));
		}
	}
}
