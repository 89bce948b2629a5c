package app.sdk.core.pay.common;

/**
 * Marks a channel config that carries no data of its own.
 */
public final class PayMethod {
    /**
     * The private constructor keeps this the only instance, so comparing by identity works.
     */
    public static final PayMethod INSTANCE = new PayMethod();

    private PayMethod() {
    }
}
