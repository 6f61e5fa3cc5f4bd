/*
 * Carries a download's result back to the thread that made the handler: the constructor captures
 * that thread's Looper, and each send method wraps onSuccess or onFailure in a Runnable that
 * deliver runs or posts. Subclasses override onSuccess and onFailure, which do nothing here.
 */
package com.calrovia.platform.network.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the result of a binary download. Results arrive on the Looper of the thread that made
 * the handler, or on the download thread when that thread had none.
 */
public class BinaryHttpResponseHandler {
	private final Handler resultHandler;

	public BinaryHttpResponseHandler() {
		Looper looper = Looper.myLooper();
		resultHandler = looper == null ? null : new Handler(looper);
	}

	public void onSuccess(byte[] binaryData) {
	}

	public void onFailure(Throwable error) {
	}

	/** Hands the downloaded bytes to onSuccess. */
	public void sendSuccessMessage(final byte[] binaryData) {
		deliver(new Runnable() {
			@Override
			public void run() {
				onSuccess(binaryData);
			}
		});
	}

	/** Hands the failure to onFailure. */
	public void sendFailureMessage(final Throwable error) {
		deliver(new Runnable() {
			@Override
			public void run() {
				onFailure(error);
			}
		});
	}

	private void deliver(Runnable result) {
		if (resultHandler == null) {
			result.run();
		} else {
			// Posting only queues the callback; it runs once that Looper processes its message
			// queue.
			resultHandler.post(result);
		}
	}
}
