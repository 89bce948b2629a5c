package sdk.common.core.support;

public class Codes {
    /**
     * The event code for a number is the number itself.
     */
    public static int get(int number) {
        // This is an identity mapping: get(5) is 5, so any int passes through unchanged.
        return number;
    }
}
