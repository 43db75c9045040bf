package sdk.core.volume;

public interface VolumeListener {

    /**
     * Get notification that the volume has changed.
     *
     * @param volume
     *        Volume ratio
     */
    void onVolumeChanged(float volume);
}
