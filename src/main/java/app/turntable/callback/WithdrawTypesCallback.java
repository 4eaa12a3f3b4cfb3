package app.turntable.callback;

import app.model.PaymentItem;

import java.util.List;

/**
 * Receives the withdraw amount types: submit with the parsed list, or fail with a message.
 */
public interface WithdrawTypesCallback {
    /**
     * Called on success with the parsed PaymentItems.
     */
    void submit(List<PaymentItem> items);

    /**
     * Called instead of submit when the types cannot be had.
     */
    void fail(String msg);
}
