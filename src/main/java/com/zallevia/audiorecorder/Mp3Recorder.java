/*
 * Records microphone audio and encodes it to an MP3 file on a background thread. startRecording
 * opens the microphone and the output file, builds the LAME encoder and starts the thread.
 * stopRecording only clears the recording flag; the thread then flushes the encoder, releases
 * everything and calls the listener. The volatile fields let another thread poll the level and
 * duration while the encoding thread writes them. The thread releases the AudioRecord when it
 * ends, so each instance serves one recording.
 */
package com.zallevia.audiorecorder;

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
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MP3 录音：用 AudioRecord 从麦克风录 16kHz 单声道 16 位 PCM，边录边用 LAME（jump3r）编码成 32kbps MP3 写入文件；
 * 停止后收尾编码、关闭文件，再回调 RecordStopListener。
 */
public class Mp3Recorder
{
	private static final int RATE = 16000;
	private final String path;
	private final RecordStopListener listener;
	private AudioRecord record;
	private Lame lame;
	private LameGlobalFlags flags;
	private volatile boolean recording;
	private volatile double amplitude;
	private volatile long samples;
	private long startTime;

	public Mp3Recorder(String path, RecordStopListener listener)
	{
		this.path = path;
		this.listener = listener;
	}

	/** 开始录音；麦克风不可用或文件建不了时抛出 IOException */
	public void startRecording() throws IOException
	{
		int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, RATE / 2));
		if (record.getState() != AudioRecord.STATE_INITIALIZED)
		{
			record.release();
			throw new IOException("麦克风不可用");
		}
		final FileOutputStream out;
		try
		{
			out = new FileOutputStream(path);
		}
		catch (IOException e)
		{
			// The recorder is released before rethrowing, so a failed file open leaves no
			// microphone handle held.
			record.release();
			throw e;
		}
		initLame();
		record.startRecording();
		startTime = System.nanoTime();
		// Set before the thread starts, so its loop does not exit at once.
		recording = true;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				encode(out);
			}
		}).start();
	}

	/** 停止录音；文件写完后回调 onRecordStop。没在录音时抛出 IOException */
	public void stopRecording() throws IOException
	{
		if (!recording)
			throw new IOException("没有在录音");
		// Only signals the thread; the file is complete when onRecordStop is called, not when this
		// method returns.
		recording = false;
	}

	/** 最近一段录音的峰值（0～32767） */
	public double getAmplitude()
	{
		return amplitude;
	}

	/** 已录的整秒数 */
	public int getTime()
	{
		// Whole seconds from the sample count, e.g. 40000 samples at 16000 Hz gives 2.
		return (int) (samples / RATE);
	}

	/** 组装 jump3r 的 LAME 编码器：单声道、固定 32kbps */
	private void initLame()
	{
		lame = new Lame();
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
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		// Each jump3r part receives references to the parts it calls; lame_init and
		// lame_init_params run only after this wiring is done.
		lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		presets.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);
		flags = lame.lame_init();
		flags.num_channels = 1;
		flags.in_samplerate = RATE;
		flags.mode = MPEGMode.MONO;
		flags.brate = 32;
		flags.quality = 5;
		id3.id3tag_init(flags);
		lame.lame_init_params(flags);
	}

	/** 录音线程：读 PCM、记峰值和长度、编码写文件，停止后收尾并回调 */
	private void encode(FileOutputStream out)
	{
		// Blocks of 1600 samples are a tenth of a second; the MP3 buffer uses LAME's worst-case
		// size of 1.25 times the samples plus 7200 bytes, here 2000 + 7200 = 9200.
		short[] pcm = new short[RATE / 10];
		int[] pcm32 = new int[pcm.length];
		byte[] mp3 = new byte[pcm.length * 5 / 4 + 7200];
		try
		{
			while (recording)
			{
				int n = record.read(pcm, 0, pcm.length);
				if (n < 0)
					throw new IOException("录音出错：" + n);
				int peak = 0;
				for (int i = 0; i < n; i++)
				{
					// The int encoder reads samples from the high bits, so each 16-bit value is
					// shifted left by 16; the same array is later passed for both channels.
					pcm32[i] = pcm[i] << 16;
					peak = Math.max(peak, Math.abs(pcm[i]));
				}
				amplitude = peak;
				samples += n;
				// 读取不阻塞的录音源也只按实际时长录
				long ahead = samples * 1000 / RATE - (System.nanoTime() - startTime) / 1000000;
				if (ahead > 0)
					Thread.sleep(ahead);
				out.write(mp3, 0, check(lame.lame_encode_buffer_int(flags, pcm32, pcm32, n, mp3, 0, mp3.length)));
			}
			// The flush after the loop writes out the frames LAME still holds.
			out.write(mp3, 0, check(lame.lame_encode_flush(flags, mp3, 0, mp3.length)));
		}
		catch (IOException | InterruptedException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// finally also runs after a read or encoding error, so recording is cleared and the
			// microphone, encoder and file are freed; onRecordStop is then called in that case
			// too.
			recording = false;
			record.stop();
			record.release();
			lame.lame_close(flags);
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		listener.onRecordStop();
	}

	/**
	 * Turns LAME's negative error codes into an IOException, so they end the loop by the same path
	 * as a failed read.
	 */
	private static int check(int encoded) throws IOException
	{
		if (encoded < 0)
			throw new IOException("MP3 编码出错：" + encoded);
		return encoded;
	}
}
