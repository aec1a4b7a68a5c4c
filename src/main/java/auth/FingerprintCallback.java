package auth;

import android.os.CancellationSignal;

/** Cancels a running fingerprint authentication through the signal handed to FingerprintManager. */
public class FingerprintCallback {
	public final CancellationSignal signal = new CancellationSignal();

	public void cancel() {
		signal.cancel();
	}
}
