/* Stand-in for the engine's fork of libgdx's Android backend (not in this repository): a small working replacement. See README. */
package com.badlogic.gdx;

public interface Files {
	/**
	 * libgdx also has Classpath and External.
	 */
	enum FileType {
		/** A path on the file system. */
		Absolute,
		/** A file in the app's assets: read-only. */
		Internal,
		/** A file under the app's files dir. */
		Local
	}
}
