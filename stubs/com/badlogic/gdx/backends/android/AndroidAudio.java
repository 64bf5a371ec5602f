/* Stand-in for the engine's fork of libgdx's Android backend (not in this repository): a small working replacement. See README. */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Sounds play through one SoundPool, up to the given number at once; each music has a MediaPlayer.
 */
public final class AndroidAudio {
	private final Context context;
	private final SoundPool soundPool;
	private final List<AndroidMusic> musics = new ArrayList<>();
	private final List<AndroidMusic> pausedMusics = new ArrayList<>();

	public AndroidAudio(Context context, int maxSimultaneousSounds) {
		this.context = context;
		soundPool = new SoundPool.Builder()
				.setMaxStreams(maxSimultaneousSounds)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build())
				.build();
	}

	public Sound newSound(FileHandle file) {
		final int soundId;
		try {
			if (file.type() == Files.FileType.Internal) {
				try (AssetFileDescriptor fd = context.getAssets().openFd(file.path())) {
					soundId = soundPool.load(fd, 1);
				}
			} else {
				soundId = soundPool.load(file.file().getPath(), 1);
			}
		} catch (Exception e) {
			throw new GdxRuntimeException("Cannot load sound " + file.path(), e);
		}
		return new Sound() {
			@Override
			public long play() {
				// SoundPool.play gives 0 when the sound cannot play, and this stub returns that 0
				// as it is, unlike libgdx's Android sound, which returns -1 in that case.
				return soundPool.play(soundId, 1, 1, 1, 0, 1);
			}

			@Override
			public void dispose() {
				soundPool.unload(soundId);
			}
		};
	}

	public Music newMusic(FileHandle file) {
		MediaPlayer player = new MediaPlayer();
		try {
			if (file.type() == Files.FileType.Internal) {
				try (AssetFileDescriptor fd = context.getAssets().openFd(file.path())) {
					player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				}
			} else {
				player.setDataSource(file.file().getPath());
			}
			player.prepare();
		} catch (Exception e) {
			player.release();
			throw new GdxRuntimeException("Cannot load music " + file.path(), e);
		}
		AndroidMusic music = new AndroidMusic(player);
		synchronized (musics) {
			musics.add(music);
		}
		return music;
	}

	/** Pauses the playing musics and sounds; resume plays them on. */
	public void pause() {
		synchronized (musics) {
			pausedMusics.clear();
			for (AndroidMusic music : musics) {
				if (music.isPlaying()) {
					music.pause();
					pausedMusics.add(music);
				}
			}
		}
		soundPool.autoPause();
	}

	public void resume() {
		synchronized (musics) {
			for (AndroidMusic music : pausedMusics) music.play();
			pausedMusics.clear();
		}
		soundPool.autoResume();
	}

	public void dispose() {
		synchronized (musics) {
			for (AndroidMusic music : new ArrayList<>(musics)) music.dispose();
		}
		soundPool.release();
	}

	private final class AndroidMusic implements Music {
		private final MediaPlayer player;

		AndroidMusic(MediaPlayer player) {
			this.player = player;
		}

		@Override
		public void play() {
			player.start();
		}

		@Override
		public void pause() {
			if (player.isPlaying()) player.pause();
		}

		@Override
		public boolean isPlaying() {
			return player.isPlaying();
		}

		@Override
		public void dispose() {
			player.release();
			synchronized (musics) {
				musics.remove(this);
				pausedMusics.remove(this);
			}
		}
	}
}
