/*
 * Returns a new RatioCalculator instance on every call to create.
 */
package sdk.core.volume;

public class RatioCalculatorFactory {

    public RatioCalculator create() {
        return new RatioCalculator();
    }
}
