/*
 * Turns raw device-orientation readings into four fixed codes and passes them to a registered
 * SensorListener. The constructor builds an OrientationEventListener but does not switch it on.
 * setListener switches it on for a non-null listener and off for null. Readings that fall in the
 * gaps between the four bands produce no callback.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.view.OrientationEventListener;

public class SensorHelp {
	private SensorListener listener;
	OrientationEventListener mScreenOrientationEventListener;
	private Context context;
	public final static int Orien_Left = 270, Orien_Right = 90,
			Orien_Bottom = 180, Orien_Top = 0;

	public void setListener(SensorListener pListener) {
		this.listener = pListener;
		if (mScreenOrientationEventListener != null)
			if (listener == null)
				disable();
			else
				ennable();
	}

	private void ennable() {
		mScreenOrientationEventListener.enable();
	}

	private void disable() {
		mScreenOrientationEventListener.disable();
		// Clearing the field makes onOrientationChanged ignore any reading that still arrives.
		listener = null;
	}

	public SensorHelp(Context context) {
		this.context = context;
		setSensorListener();
	}

	public void setSensorListener() {
		mScreenOrientationEventListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Readings near 90 report Orien_Left (270) and readings near 270 report
				// Orien_Right (90). The orientation >= 0 test leaves out the unknown value -1.
				if (listener != null)
					if (70 <= orientation && orientation < 110)
						listener.onSensorChange(Orien_Left);
					else if (160 <= orientation && orientation < 200)
						listener.onSensorChange(Orien_Bottom);
					else if (250 <= orientation && orientation < 290)
						listener.onSensorChange(Orien_Right);
					else if (340 <= orientation || orientation < 20
							&& orientation >= 0)
						listener.onSensorChange(Orien_Top);
			}
		};
	}

	public interface SensorListener {
		public void onSensorChange(int pOrientation);
	}
}
