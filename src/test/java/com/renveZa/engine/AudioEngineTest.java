/*
 * Runs PosManager over its audio driver with no hardware. Jack plays the reader: it decodes the
 * PCM written to AudioTrack, passes the command to EmulatedReader, and feeds the encoded reply
 * back through AudioRecord. It can answer busy, split a reply into two packets or stay silent, and
 * it records what it heard, the read size, and how many reads came before anything was played.
 * connect() wires a new Jack into the shadows, sets the phone model, builds AudioRecorder and
 * selects the audio driver on the PosManager singleton. The tests then check retries, packet
 * joining, per-model profiles, re-initialisation and timeouts.
 */
package com.renveZa.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.aldevio.reader.EmulatedReader;
import com.renveZa.nativeInterface.NativeAudioDataParser;
import com.renveZa.profiles.Direction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenmeza.qpos.PosAudio.driver.AudioDriver;
import zenmeza.qpos.core.ByteUtil;
import zenmeza.qpos.core.PacketUtil;
import zenmeza.qpos.core.PosManager;
import zenmeza.qpos.core.PosStateListener;
import zenmeza.qpos.model.DeviceInfo;

/** PosManager on AudioDriver (0xa3): frames go out on AudioTrack, the reader's answer comes back on AudioRecord. */
@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {
    /** The reader on the far side of the jack: hears what is played, answers the emulated reader's reply. */
    static class Jack implements ShadowAudioRecord.AudioRecordSource, ShadowAudioTrack.OnAudioDataWrittenListener {
        /**
         * heard keeps every decoded frame in order; pending queues reply packets not yet played.
         */
        final List<byte[]> heard = new ArrayList<>();
        final List<byte[]> pending = new ArrayList<>();
        /**
         * busy is the number of busy answers still to give; readSize and readsBeforePlay describe
         * how the engine records.
         */
        int busy, readSize, readsBeforePlay;
        boolean split, mute;
        /**
         * last is kept for resend requests; sound and at are the samples being played back and the
         * next one to copy.
         */
        byte[] last, answer;
        short[] sound;
        int at;

        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] pcm, AudioFormat format) {
            // Rebuilds signed 16-bit little-endian samples: the low byte is masked, and the high
            // byte shifted left keeps its sign. For example, bytes 0x34, 0xF2 give 0xF234.
            short[] s = new short[pcm.length / 2];
            for (int i = 0; i < s.length; i++)
                s[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            byte[] p = NativeAudioDataParser.decode(s, s.length, 72);
            // heard and sound are shared with readInShortArray, which may run on another thread.
            synchronized (this) {
                heard.add(p);
            }
            if (mute)
                return;
            byte[] out;
            // The frame's byte 1 equal to 2 asks for a resend, and a zero length at byte 5 asks
            // for the next queued packet. Anything else is a command whose payload is bytes 6 to 6
            // + p[5].
            if (p[1] == 2) {
                out = last; // asked to send the last packet again
            } else if (p[5] == 0) {
                out = pending.remove(0); // asked for the next packet
            } else if (busy-- > 0) {
                out = packet(new byte[0], 1, 1, 1);
            } else {
                answer = EmulatedReader.jack().answer(Arrays.copyOfRange(p, 6, 6 + p[5]));
                // When split, a 30-byte answer becomes packet 1 of 2 with bytes 0-14 and packet 2
                // of 2 with bytes 15-29. Only the first is played now; the second waits for the
                // driver's empty request.
                int half = split ? answer.length / 2 : answer.length;
                pending.add(packet(Arrays.copyOfRange(answer, 0, half), 1, split ? 2 : 1, 0));
                if (split)
                    pending.add(packet(Arrays.copyOfRange(answer, half, answer.length), 2, 2, 0));
                out = pending.remove(0);
            }
            last = out;
            synchronized (this) {
                // Encodes the reply to samples and rewinds playback, so the next reads deliver it
                // from the start.
                sound = SendTask.encode(out);
                at = 0;
            }
        }

        @Override
        public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
            // Reads default to silence, so a read with nothing queued returns only zeros.
            Arrays.fill(buf, off, off + size, (short) 0);
            synchronized (this) {
                readSize = size;
                if (heard.isEmpty())
                    readsBeforePlay++;
                if (sound != null) {
                    // The first chunk of a reply starts with 100 zero samples of lead, and n is
                    // capped by the room left and the samples left. For example, size 2000 at
                    // position 0 copies up to 1900 samples.
                    int lead = at == 0 ? 100 : 0;
                    int n = Math.min(size - lead, sound.length - at);
                    System.arraycopy(sound, at, buf, off + lead, n);
                    at += n;
                    if (at == sound.length)
                        sound = null;
                    return size;
                }
            }
            // Sleeps 10 ms when there is nothing to play, so idle reads do not spin.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }

        /**
         * Builds a 72-byte reply frame. Flags go at byte 2, the sequence number at byte 3 and the
         * packet count at byte 4, then the sum of bytes 0-69 fills bytes 70-71, high byte first. A
         * sum of 0x1234 gives 0x12 then 0x34.
         */
        static byte[] packet(byte[] data, int seq, int max, int flags) {
            byte[] p = NativeAudioDataParser.wrap(data, data.length, 0);
            p[2] = (byte) flags;
            p[3] = (byte) seq;
            p[4] = (byte) max;
            int sum = 0;
            for (int i = 0; i < 70; i++)
                sum += p[i] & 0xff;
            p[70] = (byte) (sum >> 8);
            p[71] = (byte) sum;
            return p;
        }
    }

    private Jack jack;
    private PosManager pos;

    @Before
    public void plugIn() {
        EmulatedReader.reset();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
    }

    /** The engine reads the phone's model when it is made; AudioDriver takes it. */
    private AudioRecorder connect(String model) {
        // The previous Jack is detached first, or it would hear and answer the new frames as well.
        if (jack != null)
            ShadowAudioTrack.removeAudioDataListener(jack);
        jack = new Jack();
        ShadowAudioRecord.setSource(jack);
        ShadowAudioTrack.addAudioDataListener(jack);
        // The model has to be set before AudioRecorder is constructed.
        ShadowBuild.setModel(model);
        AudioRecorder engine = new AudioRecorder();
        pos = PosManager.getInstance();
        pos.selectDevice(0xb1);
        pos.selectDevice(0xa3);
        pos.initialize(RuntimeEnvironment.getApplication(), new PosStateListener() {
            public void onStateChanged(int state) {
            }

            public void onDeviceFound(DeviceInfo device) {
            }
        });
        return engine;
    }

    @Test
    public void exchangeRetriesBusyAndJoinsPackets() {
        connect("Nexus 5");
        assertEquals(10001, pos.queryStatus()); // no record sent yet
        jack.busy = 1;
        jack.split = true;

        // With one busy answer and a split reply, the reader hears three frames: the command, the
        // same command again, then an empty request for packet 2.
        assertEquals(0, pos.queryKeyStatus());
        assertEquals(3, jack.heard.size());
        assertArrayEquals(jack.heard.get(0), jack.heard.get(1)); // the command again after the busy answer
        assertEquals(0, jack.heard.get(2)[5]); // then the request for packet 2
        // The KSN arrives only after both packets are joined.
        assertTrue(pos.getKsn().equalsIgnoreCase(EmulatedReader.jack().ksn()));
    }

    @Test
    public void profileOfThePhoneModel() {
        // Minimum buffer for 44100 Hz mono 16-bit; the two profiles read 4 times and 2 times this
        // size.
        int min = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecorder lenovo = connect("Lenovo A658t");
        assertEquals(0, pos.queryKeyStatus());
        assertEquals(Direction.DOWN, lenovo.direction);
        // Zero means the first model's profile plays the command before it starts recording.
        assertEquals(0, jack.readsBeforePlay); // records after playing
        assertEquals(4 * min, jack.readSize);
        assertEquals(10000, lenovo.config.headerThreshold);

        AudioRecorder other = connect("Nexus 5");
        assertEquals(0, pos.queryKeyStatus());
        assertEquals(Direction.UP, other.direction);
        assertTrue(jack.readsBeforePlay >= 4); // waits for the recording to start, then plays
        assertEquals(2 * min, jack.readSize);
        assertEquals(1500, other.config.headerThreshold);
    }

    @Test
    public void driverClosedAndInitialisedAgainStillExchanges() {
        connect("Nexus 5");
        AudioDriver driver = new AudioDriver();
        // Closing and initialising again must leave the same driver usable for a raw sendCommand.
        driver.init(RuntimeEnvironment.getApplication(), (what, obj) -> { });
        driver.close();
        driver.init(RuntimeEnvironment.getApplication(), (what, obj) -> { });
        byte[] reply = driver.sendCommand(PacketUtil.buildCommand(2, 0, 8, null), 8, new byte[]{2, 0});
        assertEquals(0, ByteUtil.bytesToCode(reply));
    }

    @Test
    public void noReplyTimesOut() {
        connect("Nexus 5");
        jack.mute = true;

        // PosManager's wait and the engine's wait for a wave header both last 8 s: PosManager reports its timeout,
        // or the engine's "no valid reply" (-12 + 0x1e00) when that comes in first
        int code = pos.queryKeyStatus();
        // The actual code is the failure message, so an unexpected value is shown when the assert
        // fails.
        assertTrue(String.valueOf(code), code == 9990 || code == 0x1e00 - 12);
        // The command was still played, even though nothing answered.
        assertFalse(jack.heard.isEmpty());
    }
}
