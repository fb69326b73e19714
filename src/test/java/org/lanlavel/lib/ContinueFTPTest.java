package org.lanlavel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ContinueFTP's upload and download results against an FTP server on 127.0.0.1 (any free port). */
public class ContinueFTPTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FtpServer server;
	private int port;
	private File home;
	/**
	 * startServer fills these bytes with i % 251. A period of 251 is not a power of two, so a
	 * shifted or duplicated block changes the bytes being compared.
	 */
	private final byte[] data = new byte[3000];

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i % 251);
		home = tmp.newFolder("home");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the OS choose a free port, and the real port is read back from the listener
		// once the server has started.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		// Both users get the same home folder, so files written by one login are visible to the
		// other.
		users.save(user("updater", true));
		users.save(user("reader", false));
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		port = factory.getListener("default").getPort();
	}

	private BaseUser user(String name, boolean canWrite) {
		BaseUser user = new BaseUser();
		user.setName(name);
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// With no authorities set, the reader has no write permission, so its folder creation and
		// file stores are refused.
		if (canWrite)
			user.setAuthorities(Collections.singletonList(new WritePermission()));
		return user;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ContinueFTP login(String name) throws Exception {
		ContinueFTP ftp = new ContinueFTP(null, null);
		assertTrue(ftp.connect("127.0.0.1", port, name, "secret"));
		return ftp;
	}

	private File local(String name, int size) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// Arrays.copyOf cuts data to size, so every local file is a prefix of the same pattern the
		// remote files use.
		Files.write(f.toPath(), Arrays.copyOf(data, size));
		return f;
	}

	@Test
	public void uploadNewExistingBiggerResumedAndNoDirectoryRight() throws Exception {
		String full = local("c.txt", 3000).getPath();
		ContinueFTP ftp = login("updater");
		assertEquals(UploadStatus.Upload_New_File_Success, ftp.upload(full, "/res/pack/c.txt"));
		assertArrayEquals(data, Files.readAllBytes(new File(home, "res/pack/c.txt").toPath()));
		// The second upload of the same 3000 bytes finds equal sizes and gives File_Exits. A
		// 100-byte local file against the 3000-byte remote gives Remote_Bigger_Local.
		assertEquals(UploadStatus.File_Exits, ftp.upload(full, "/res/pack/c.txt"));
		assertEquals(UploadStatus.Remote_Bigger_Local, ftp.upload(local("short.txt", 100).getPath(), "/res/pack/c.txt"));
		// a broken upload left the first 1000 bytes on the server: the rest is appended
		Files.write(new File(home, "res/pack/d.bin").toPath(), Arrays.copyOf(data, 1000));
		// The remote has 1000 bytes and the local file 3000. Success here means the remaining 2000
		// bytes were appended, which the byte comparison below confirms.
		assertEquals(UploadStatus.Upload_From_Break_Success, ftp.upload(full, "/res/pack/d.bin"));
		assertArrayEquals(data, Files.readAllBytes(new File(home, "res/pack/d.bin").toPath()));
		// ftpClient is read directly. A restart offset left above zero would make the next
		// transfer begin partway into its file.
		assertEquals(0, ftp.ftpClient.getRestartOffset()); // the resume's offset is not left for the next transfer
		// the next upload's relative folders start at home again, not at the last upload's folder
		assertEquals(UploadStatus.File_Exits, ftp.upload(full, "res/pack/c.txt"));
		ftp.disconnect();

		// reader cannot create /new, so the status is Create_Directory_Fail and no folder appears.
		// A file directly in home needs no new folder, but its store is refused, which gives
		// Upload_New_File_Failed.
		assertEquals(UploadStatus.Create_Directory_Fail, login("reader").upload(full, "/new/c.txt"));
		assertFalse(new File(home, "new").exists());
		assertEquals(UploadStatus.Upload_New_File_Failed, login("reader").upload(full, "c.txt"));
	}

	@Test
	public void downloadReplacesLocalFile_missingRemote_wrongPassword() throws Exception {
		File remote = new File(home, "Trunk/Resources/p1.zip");
		remote.getParentFile().mkdirs();
		Files.write(remote.toPath(), Arrays.copyOf(data, 2500));
		// A 10-byte local file already sits at the target, so an exact 2500-byte match afterwards
		// means it was replaced, not appended to.
		File out = local("p1.zip", 10);
		ContinueFTP ftp = login("reader");
		assertEquals(2500, ftp.GetFtpFileSize("/Trunk/Resources/p1.zip"));
		assertEquals(DownloadStatus.Download_New_Success, ftp.download("/Trunk/Resources/p1.zip", out.getPath()));
		assertArrayEquals(Arrays.copyOf(data, 2500), Files.readAllBytes(out.toPath()));
		// process holds the download's percentage and ends at 100 once all 2500 bytes have
		// arrived.
		assertEquals(100, ftp.process);

		// A missing remote file reports size 0 rather than an error, and download then returns
		// Remote_File_Noexist.
		assertEquals(0, ftp.GetFtpFileSize("/Trunk/Resources/none.zip"));
		assertEquals(DownloadStatus.Remote_File_Noexist, ftp.download("/Trunk/Resources/none.zip", out.getPath()));
		// a folder holding one file lists as one match, but the server refuses to retrieve it
		new File(home, "Trunk/one").mkdirs();
		Files.write(new File(home, "Trunk/one/a.txt").toPath(), data);
		assertEquals(DownloadStatus.Download_New_Failed, ftp.download("/Trunk/one", out.getPath()));
		ftp.disconnect();

		ContinueFTP refused = new ContinueFTP(null, null);
		// A rejected login returns false and is expected to leave the client disconnected.
		assertFalse(refused.connect("127.0.0.1", port, "reader", "wrong"));
		assertFalse(refused.ftpClient.isConnected());
	}
}
