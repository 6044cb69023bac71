/*
 * Stand-in for the video player SDK's media player (a renderer, not to be had here): the app only
 * keeps the instance its listeners receive; the listener interfaces are the ones the app implements.
 */
package com.pili.pldroid.player;

public class PLMediaPlayer {
	public interface OnPreparedListener {
		void onPrepared(PLMediaPlayer mp, int preparedTime);
	}

	public interface OnCompletionListener {
		void onCompletion(PLMediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(PLMediaPlayer mp, int errorCode);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(PLMediaPlayer mp, int percent);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
	}
}
