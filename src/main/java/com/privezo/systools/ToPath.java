/*
 * Converts a URI, a string or a File into a java.nio Path, each through Paths.get.
 */
package com.privezo.systools;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Various ways to cast to a Path object.
 *
 */
public class ToPath {
	public static Path fromURI(URI uri) {
		return Paths.get(uri);
	}
	
	public static Path fromString(String path) {
		// Passing the string through File first normalizes its separators before Paths.get parses
		// it.
		return Paths.get((new File(path)).getPath());
	}
	
	public static Path fromFile(File file) {
		return Paths.get(file.getPath());
	}
}
