/*
 * Host shadow of dalvik.system.DexFile: Robolectric has no dex (its DexFile opens nothing and
 * entries() throws), so the app's compiled classes folder (system property "app.classes.dir",
 * default target/classes) stands in for the app's dex. APYXPluginCenter scans it to find its plugins.
 */
package org.lanlavel.host;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {

	@Implementation
	protected void __constructor__(String fileName) {
	}

	/** The class names in the classes folder, sorted, as "a.b.C" (nested ones as "a.b.C$D"). */
	@Implementation
	protected Enumeration<String> entries() {
		Path root = Paths.get(System.getProperty("app.classes.dir", "target/classes"));
		List<String> names = new ArrayList<String>();
		try (Stream<Path> s = Files.walk(root)) {
			s.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
				String rel = root.relativize(p).toString();
				names.add(rel.substring(0, rel.length() - ".class".length()).replace(File.separatorChar, '.'));
			});
		} catch (IOException e) {
			throw new RuntimeException("cannot list " + root, e);
		}
		Collections.sort(names);
		return Collections.enumeration(names);
	}
}
