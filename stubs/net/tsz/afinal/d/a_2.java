// Stand-in for afinal's download callback (net.tsz.afinal.d.a_2): start, progress, failure and success, each called on the main thread by net.tsz.afinal.a_2.
package net.tsz.afinal.d;

public class a_2 {

	/** The download starts. */
	public void a() {
	}

	/** Progress: total bytes (-1 when unknown) and bytes saved so far. */
	public void a(long count, long current) {
	}

	/** The download failed. */
	public void a(Throwable t, String strMsg) {
	}

	/** The file is saved. */
	public void b() {
	}
}
