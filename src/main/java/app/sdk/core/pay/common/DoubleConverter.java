package app.sdk.core.pay.common;

public class DoubleConverter {
    /**
     * Rounds to the nearest whole number.
     */
    public static long toLong(double value) {
        // Halves round up: 2.5 gives 3 and -2.5 gives -2. NaN gives 0.
        return Math.round(value);
    }
}
