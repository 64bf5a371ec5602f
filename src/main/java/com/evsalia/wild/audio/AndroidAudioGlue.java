/*
 * Owns a libGDX AndroidAudio backend for native code. Construction creates the backend and
 * registers this object with native code, which can then create Music and Sound objects and
 * forward pause and resume. destroy disposes the backend at most once.
 */
package com.evsalia.wild.audio;

import android.content.Context;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.files.FileHandle;

public final class AndroidAudioGlue {
	private final AndroidAudio androidAudio;
	private boolean destroyed = false;
	
	public AndroidAudioGlue(Context context) {
		androidAudio = new AndroidAudio(context, 16);
		// Registration comes after androidAudio is assigned, so native code reached from here sees
		// a ready backend.
		nativeRegisterAndroidAudio();
	}
	
	native void nativeRegisterAndroidAudio();
	
	/**
	 * Releases the audio backend; further calls have no effect.
	 */
	public void destroy() {
		if (destroyed) return;
		androidAudio.dispose();
		destroyed = true;
	}
	
	public void pause() {
		androidAudio.pause();
	}
	
	public void resume() {
		androidAudio.resume();
	}
	
	public Music newMusic(FileHandle fileHandle) {
		return androidAudio != null ? androidAudio.newMusic(fileHandle) : null;
	}
	
	public Sound newSound(FileHandle fileHandle) {
		return androidAudio != null ? androidAudio.newSound(fileHandle) : null;
	}
}
