package cn.sharesdk.framework.statistics.b;

import java.util.ArrayList;

/** Stand-in for the host's share statistics; only the record that the platforms fill. */
public class f {
	/** A shared content record: b the text, c the file paths, e the image paths. */
	public static class a {
		public String b;
		public ArrayList<String> c = new ArrayList<String>();
		public ArrayList<String> e = new ArrayList<String>();
	}
}
