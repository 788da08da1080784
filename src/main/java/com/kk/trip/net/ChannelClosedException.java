/*
 * IOException carrying a detail message; its toString adds a fixed notice line above the standard
 * class-and-message text.
 */
package com.kk.trip.net;

import java.io.IOException;

public final class ChannelClosedException extends IOException {

	/**
	 * Fixed so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -6546474125191208283L;
	public ChannelClosedException(String detailMessage) {
		super(detailMessage);
	}
	
	@Override
	public String toString() {
		return "The network is broken by server" + "\n" + super.toString();
	}

}
