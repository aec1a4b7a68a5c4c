package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import auth.FingerprintCallback;

/** Runs a fingerprint authentication and reports its outcome to a Listener. */
public class FingerprintHelper {

	public interface Listener {
		void onError(CharSequence message);
		void onFailed();
		void onSucceeded();
	}

	public final Context context;

	public FingerprintHelper(Context context) {
		this.context = context;
	}

	/** The device's fingerprint service, or null when it has none. */
	public static FingerprintManager getFingerprintManager(Context context) {
		return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
	}

	/** Listens for a finger until it is recognised, an error ends the scan, or cancel is signalled. */
	public void authenticate(FingerprintCallback cancel, final Listener listener) {
		FingerprintManager manager = getFingerprintManager(context);
		if (manager == null) {
			listener.onError("");
			return;
		}
		manager.authenticate(null, cancel.signal, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, CharSequence message) {
				// A cancel by the app itself is no error to show.
				if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED)
					listener.onError(message);
			}

			@Override
			public void onAuthenticationFailed() {
				listener.onFailed();
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				listener.onSucceeded();
			}
		}, null);
	}
}
