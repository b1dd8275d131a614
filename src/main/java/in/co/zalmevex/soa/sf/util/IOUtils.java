package in.co.zalmevex.soa.sf.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * File helpers for the config loaders.
 */
public class IOUtils {

	/**
	 * Returns the URL of the file at the given path.
	 */
	public static URL locate(String path) throws MalformedURLException {
		// A relative path resolves against the working directory, and the file need not exist.
		return new File(path).toURI().toURL();
	}
}
