/*
 * Returns a new VolumeCalculator on every call.
 */
package app.volume2;

public class VolumeCalculatorFactory {

    public VolumeCalculator createVolumeCalculator() {
        return new VolumeCalculator();
    }
}
