/*
 * Records 16-bit mono microphone sound at 44100 Hz on a background thread into a fixed buffer,
 * then plays it back through a static AudioTrack at a raised sample rate. The recorder field is
 * the state: null means idle, so onTalk alternates between starting and stopping. The recording
 * thread ends when the recording flag drops or the buffer fills, and a full buffer re-enters
 * onTalk on the UI thread to stop and play.
 */
package com.pelrario.penguininphone.talking;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelrario.penguininphone.R;

/**
 * Talk records from the microphone; a second tap, or 10 seconds of sound, stops and plays the
 * recording back (4 + type) / 4 times faster, in the penguin's voice.
 */
public class PenguinPlayer extends Activity {

	/**
	 * Set to 1, 2 or 3 by StarterActivity's buttons before this screen opens; being static, it
	 * keeps the last choice across instances.
	 */
	public static int type;

	private static final int SAMPLE_RATE = 44100;

	private Button talkButton;
	private AudioRecord recorder;
	private AudioTrack track;
	// 10 seconds of 16-bit mono sound.
	private byte[] sound = new byte[SAMPLE_RATE * 2 * 10];
	private int length;
	/**
	 * Volatile so the recording thread sees the UI thread's stop without extra locking.
	 */
	private volatile boolean recording;
	private Thread recordThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.penguin_player);
		talkButton = findViewById(R.id.talkButton);
	}

	public void onTalk(View view) {
		if (recorder == null) {
			startRecording();
		} else {
			stopRecording();
			play();
		}
	}

	private void startRecording() {
		final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		recorder.startRecording();
		recording = true;
		length = 0;
		talkButton.setText(R.string.stop);
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (recording && length < sound.length) {
					// Each read is capped at the room left in the buffer, so length never passes
					// sound.length; a negative error code adds nothing and the loop reads again.
					int read = recorder.read(sound, length, Math.min(bufferSize, sound.length - length));
					if (read > 0)
						length += read;
				}
				// A full recording stops by itself, as a second tap would.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The check on recording makes the automatic stop do nothing when a tap
						// has already stopped the recording.
						if (recording)
							onTalk(talkButton);
					}
				});
			}
		});
		recordThread.start();
	}

	private void stopRecording() {
		recording = false;
		try {
			// Joining first ensures the thread has stopped reading from recorder before it is
			// stopped and released.
			recordThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		recorder.stop();
		recorder.release();
		recorder = null;
		talkButton.setText(R.string.talk);
	}

	private void play() {
		// Any earlier playback is released first, so only one track exists at a time.
		releaseTrack();
		if (length > 0) {
			// Playing at SAMPLE_RATE * (4 + type) / 4 speeds up and raises the voice: type 1 gives
			// 55125 Hz, type 2 66150 Hz and type 3 77175 Hz, and the static buffer is exactly
			// length bytes.
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE * (4 + type) / 4,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, length, AudioTrack.MODE_STATIC);
			track.write(sound, 0, length);
			track.play();
		}
	}

	private void releaseTrack() {
		if (track != null) {
			track.release();
			track = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops an ongoing recording without playing it and frees any track.
		if (recorder != null)
			stopRecording();
		releaseTrack();
	}
}
