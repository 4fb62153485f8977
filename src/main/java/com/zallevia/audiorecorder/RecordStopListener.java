/*
 * Single-method callback; implementers receive onRecordStop with no arguments.
 */
package com.zallevia.audiorecorder;

/**
 * 录音停止执行接口
 */
public interface RecordStopListener
{
	public void onRecordStop();
}
