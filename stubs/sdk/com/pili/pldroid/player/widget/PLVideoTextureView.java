/*
 * Stand-in for the video player SDK's video view. The SDK is a renderer and is not to be had here:
 * this is a plain view that decodes nothing and shows no picture. It keeps the path and the play
 * state, reports prepared (with a nominal size) once a path is set, advances its position by the
 * clock while playing at the set speed, reports completion at the end of its length, and takes the
 * speed, mirror, orientation and aspect calls. With no decoder every video counts as LENGTH long.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoTextureView extends View {
	public static final long LENGTH = 60 * 1000;
	private static final int WIDTH = 640, HEIGHT = 360;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PLMediaPlayer player = new PLMediaPlayer();
	private PLMediaPlayer.OnPreparedListener onPrepared;
	private PLMediaPlayer.OnCompletionListener onCompletion;
	private PLMediaPlayer.OnErrorListener onError;
	private PLMediaPlayer.OnBufferingUpdateListener onBuffering;
	private PLMediaPlayer.OnVideoSizeChangedListener onSizeChanged;
	private AVOptions options;
	private String path;
	private boolean playing, mirror;
	private long position, startedAt;
	private double speed = 1;
	private int orientation, aspectRatio;

	private final Runnable completion = new Runnable() {
		public void run() {
			if (!playing) return;
			position = LENGTH;
			playing = false;
			if (onCompletion != null) onCompletion.onCompletion(player);
		}
	};

	public PLVideoTextureView(Context context) {
		super(context);
	}

	public PLVideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAVOptions(AVOptions options) {
		this.options = options;
	}

	public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
		onError = l;
	}

	public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener l) {
		onBuffering = l;
	}

	public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener l) {
		onSizeChanged = l;
	}

	public void setVideoPath(String path) {
		this.path = path;
		playing = false;
		position = 0;
		handler.post(new Runnable() {
			public void run() {
				if (onSizeChanged != null) onSizeChanged.onVideoSizeChanged(player, WIDTH, HEIGHT);
				if (onPrepared != null) onPrepared.onPrepared(player, 0);
				if (onBuffering != null) onBuffering.onBufferingUpdate(player, 100);
			}
		});
	}

	public String getVideoPath() {
		return path;
	}

	public void start() {
		if (path == null || playing) return;
		if (position >= LENGTH) position = 0;
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		scheduleCompletion();
	}

	public void pause() {
		position = getCurrentPosition();
		playing = false;
		handler.removeCallbacks(completion);
	}

	public void stopPlayback() {
		pause();
		path = null;
		position = 0;
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getDuration() {
		return path == null ? 0 : LENGTH;
	}

	public long getCurrentPosition() {
		if (!playing) return position;
		long now = position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
		return Math.min(now, LENGTH);
	}

	public int getBufferPercentage() {
		return path == null ? 0 : 100;
	}

	public void seekTo(long ms) {
		position = Math.max(0, Math.min(ms, LENGTH));
		if (playing) {
			startedAt = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
	}

	/** The speed comes as numerator << 16 | denominator, e.g. 0x00010002 for half speed. */
	public void setPlaySpeed(int speed) {
		position = getCurrentPosition();
		startedAt = SystemClock.uptimeMillis();
		this.speed = (double) (speed >> 16) / (speed & 0xFFFF);
		if (playing) scheduleCompletion();
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
		setScaleX(mirror ? -1f : 1f);
	}

	public void setDisplayOrientation(int degrees) {
		orientation = degrees;
	}

	public void setDisplayAspectRatio(int ratio) {
		aspectRatio = ratio;
	}

	private void scheduleCompletion() {
		handler.removeCallbacks(completion);
		handler.postDelayed(completion, (long) ((LENGTH - position) / speed));
	}
}
