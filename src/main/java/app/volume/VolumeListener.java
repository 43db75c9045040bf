/*
 * Callback that VolumeObserver calls with its latest volume fraction.
 */
package app.volume;

public interface VolumeListener {
	void onVolumeChanged(float volume);
}
