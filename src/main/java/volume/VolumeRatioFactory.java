/*
 * Returns a new VolumeRatio on each call.
 */
package volume;

public class VolumeRatioFactory {

    public VolumeRatio createVolumeRatio() {
        return new VolumeRatio();
    }

}
