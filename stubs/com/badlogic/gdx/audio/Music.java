/* Stand-in for the engine's fork of libgdx's Android backend (not in this repository): a small working replacement. See README. */
package com.badlogic.gdx.audio;

/**
 * libgdx's Music also has stop, looping and volume.
 */
public interface Music {
	void play();

	void pause();

	boolean isPlaying();

	void dispose();
}
