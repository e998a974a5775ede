package com.aldevio.aishua.app;

/**
 * 持有自带消息循环的线程
 */
public final class LooperHost {
	private final LooperThread thread = new LooperThread(this);

	public LooperHost() {
		thread.start();
	}
}
