/*
 * Records 16-bit mono PCM from the microphone on a background thread and feeds it, chunk by chunk,
 * to a jump3r LAME encoder assembled here, appending each encoded chunk to filePath. start sets
 * the volatile isRecording flag and launches the thread. stop clears the flag and joins the
 * thread, so once it returns the loop has flushed the encoder and closed the file. stop needs a
 * prior start, since it joins the thread that start created.
 */
package com.brileno.ubisyssafety.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 从麦克风录音并编码为单声道mp3文件（jump3r编码；它的LameEncoder要用Android没有的javax.sound，
 * 所以这里直接组装编码模块）
 */
public class RecMicToMp3 {
    private final String filePath;
    private final int sampleRate;
    /**
     * volatile so the recording thread sees the flag that stop clears from another thread, and
     * leaves its loop.
     */
    private volatile boolean isRecording;
    private Thread thread;

    public RecMicToMp3(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    /**
     * 开始录音（在后台线程中录音并编码）
     */
    public void start() {
        isRecording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        thread.start();
    }

    /**
     * 停止录音，返回时mp3文件已写完（写入失败时文件已删除）
     */
    public void stop() {
        isRecording = false;
        try {
            // Blocks until record finishes flushing and closing; if interrupted, the interrupt
            // status is restored and the method returns before the file is necessarily complete.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void record() {
        // getMinBufferSize gives the smallest internal buffer the device accepts; doubling it
        // leaves headroom between the tenth-of-a-second reads.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        // If the microphone cannot be opened, the thread ends without creating or touching the
        // output file.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            return;
        }
        Lame lame = new Lame();
        LameGlobalFlags flags = initEncoder(lame);
        // One chunk is a tenth of a second of audio: at 16000 Hz that is 1600 samples.
        short[] pcm = new short[sampleRate / 10];
        int[] samples = new int[pcm.length];
        // LAME's worst-case output bound is 1.25 bytes per sample plus 7200; for 1600 samples that
        // is 9200 bytes.
        byte[] mp3 = new byte[(int) (7200 + pcm.length * 1.25)];
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            audioRecord.startRecording();
            // Checked only between reads, so stop takes effect after at most one more chunk.
            while (isRecording) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                for (int i = 0; i < read; i++) {
                    // Shifting left by 16 scales 16-bit samples to the 32-bit range that
                    // lame_encode_buffer_int takes; e.g. 1 becomes 65536 and -1 becomes -65536.
                    samples[i] = pcm[i] << 16;
                }
                // read can be 0 or a negative error code; only positive counts are encoded, and
                // the loop keeps reading until stopped.
                if (read > 0) {
                    // The same array is passed for both channel arguments; the return value is the
                    // number of bytes written into mp3 from index 0.
                    out.write(mp3, 0, lame.lame_encode_buffer_int(flags, samples, samples, read, mp3, 0, mp3.length));
                }
            }
            // After the loop, the flush emits frames still held inside the encoder; without it the
            // end of the recording would be lost.
            out.write(mp3, 0, lame.lame_encode_flush(flags, mp3, 0, mp3.length));
        } catch (IOException e) {
            e.printStackTrace();
            // A failure to open the file also lands here, in which case delete finds nothing to
            // remove.
            new File(filePath).delete();
        } finally {
            // Runs on success and on failure, releasing the microphone and the encoder before the
            // thread ends, which is what the join in stop waits for.
            audioRecord.stop();
            audioRecord.release();
            lame.lame_close(flags);
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 连接jump3r的各个编码模块，设置单声道、采样率
     */
    private LameGlobalFlags initEncoder(Lame lame) {
        // The modules reference one another, so all are constructed before any setModules call
        // wires them together.
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();// 只用于解码
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        // qupvt takes lame.enc.psy from the Lame instance, so it shares that object instead of
        // creating its own.
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);

        LameGlobalFlags flags = lame.lame_init();
        // num_channels 1 and MONO mode match the single-channel PCM that record captures.
        flags.num_channels = 1;
        flags.in_samplerate = sampleRate;
        flags.mode = MPEGMode.MONO;
        id3.id3tag_init(flags);
        // Turning automatic tagging off after id3tag_init keeps the encode calls from inserting an
        // ID3 tag into the output stream.
        flags.write_id3tag_automatic = false;
        // Runs after every flag above is set, so the encoder parameters it derives reflect mono
        // input at this sample rate.
        lame.lame_init_params(flags);
        return flags;
    }
}
