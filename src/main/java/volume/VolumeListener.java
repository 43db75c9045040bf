package volume;

/**
 * Receives music stream volume ratios from VolumeObserver.
 */
public interface VolumeListener {

    /**
     * Volume changed, volume ranges from 0.0 to 1.0
     *
     * @param volumeLevel the new volume
     */
    void onVolumeChanged(float volumeLevel);

}
