package com.lannevio.android.app;

import android.content.DialogInterface;

import fingerprint.FingerprintHelper;

/** The Cancel button of the fingerprint error dialog: closes the dialog of that scan. */
public final class PanelRenderer implements DialogInterface.OnClickListener {
	public final FingerprintHelper.Listener listener;

	public PanelRenderer(FingerprintHelper.Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
