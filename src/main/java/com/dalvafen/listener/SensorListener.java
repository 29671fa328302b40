package com.dalvafen.listener;

/**
 * Told whether the phone has the motion sensor that VR needs, and when it is shaken.
 */
public interface SensorListener {
	void noSensorSupport();

	void onSensorShake();
}
