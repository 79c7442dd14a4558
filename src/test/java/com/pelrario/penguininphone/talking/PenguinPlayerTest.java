/*
 * Drives the PenguinPlayer activity's talk button under Robolectric with fake audio. A listener
 * installed before each activity starts collects every byte written to an AudioTrack, along with
 * its sample rate. Each test feeds recorded sound through ShadowAudioRecord. The first test
 * presses talk twice and expects the recorded bytes to be played back at one and a half times
 * 44100 Hz. The second leaves recording running and expects it to stop on its own after ten
 * seconds' worth of data.
 */
package com.pelrario.penguininphone.talking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.pelrario.penguininphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PenguinPlayerTest {
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private int playedRate;
    private Button talk;

    @Before
    public void openPlayer() {
        // Registered before setup so that no playback is missed. It runs on every track write and
        // keeps the last sample rate seen.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            played.write(data, 0, data.length);
            playedRate = format.getSampleRate();
        });
        // The static field is set before setupActivity, so the activity is created with type 2.
        // The playback rate that the first test expects is checked under this setting.
        PenguinPlayer.type = 2;
        talk = Robolectric.setupActivity(PenguinPlayer.class).findViewById(R.id.talkButton);
    }

    @Test
    public void talkRecordsThenPlaysBackInThePenguinsVoice() throws Exception {
        final byte[] voice = {1, 2, 3, 4, 5, 6};
        final CountDownLatch recorded = new CountDownLatch(1);
        // The source hands over the six bytes on the first read only and returns 0 after that, so
        // exactly those bytes can be played. The latch lets the test wait for that first read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (recorded.getCount() == 0)
                    return 0;
                System.arraycopy(voice, 0, data, offset, voice.length);
                recorded.countDown();
                return voice.length;
            }
        });
        talk.performClick();
        assertEquals("Stop", talk.getText().toString());
        // Waits up to five seconds for the first read before pressing stop, so the stop never
        // comes before any sound was read.
        assertTrue(recorded.await(5, TimeUnit.SECONDS));
        talk.performClick();
        assertEquals("Talk", talk.getText().toString());
        assertArrayEquals(voice, played.toByteArray());
        // The expression evaluates left to right: 44100 * 3 = 132300, then / 2 = 66150 Hz.
        assertEquals(44100 * 3 / 2, playedRate);
    }

    @Test
    public void recordingStopsByItselfAfterTenSeconds() throws Exception {
        // Robolectric's own source hands over as much sound as is asked for.
        ShadowAudioRecord.clearSource();
        talk.performClick();
        // Polls up to 500 times at 10 ms each, about five seconds, idling the main looper so that
        // work posted to it runs, until something has been played.
        for (int i = 0; i < 500 && played.size() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Talk", talk.getText().toString());
        // 44100 * 2 * 10 = 882000 bytes: ten seconds at 44100 per second with 2 bytes each.
        assertEquals(44100 * 2 * 10, played.size());
    }
}
