// Stand-in for the publisher's SDK (served by no registry): the outcome of a payment.
package com.junhai.sdk.iapi.callback;

public class PayResult {

    private final String gameOrderId;
    private final boolean paid;

    public PayResult(String gameOrderId, boolean paid) {
        this.gameOrderId = gameOrderId;
        this.paid = paid;
    }

    @Override
    public String toString() {
        return "PayResult{gameOrderId=" + gameOrderId + ", paid=" + paid + "}";
    }
}
