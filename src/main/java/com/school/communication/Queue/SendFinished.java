/*
 * Callback through which a queued send reports its send result and its reply result.
 */
package com.school.communication.Queue;

public interface SendFinished {
	void finished(int result);
	void finishedReceived(int result);
}
