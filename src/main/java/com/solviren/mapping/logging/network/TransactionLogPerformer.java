package com.solviren.mapping.logging.network;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.solviren.android.commoncore.dataclient.CancelSafeClientWrapper;
import com.solviren.android.commoncore.util.ParamUtil;

/**
 * Cancel-safe client wrapper to handle transaction log requests.
 */
public class TransactionLogPerformer {

    /**
     * Every log request goes to this fixed endpoint, and TransactionLogClient appends the query.
     */
    private static final Uri TRANSACTION_LOGGING_URI = Uri.parse("https://www.mapquestapi.com/logger/v1/transaction");
    /**
     * Each performer holds its own wrapper, and cancelTransactionLogRequest acts on that wrapper.
     */
    private final CancelSafeClientWrapper<TransactionLogClient.TransactionLogInfo, Void, TransactionLogClient> mClientWrapper =
            new CancelSafeClientWrapper<>(new TransactionLogClient());

    /**
     * Sends a transaction log request to the logging endpoint.
     *
     * @param info         - POJO containing transaction data to log
     * @param listener         - success listener
     * @param errorListener    - error listener
     */
    public void makeTransactionLogRequest(@NonNull TransactionLogClient.TransactionLogInfo info, @NonNull Response.Listener<Void> listener,
                                          @NonNull Response.ErrorListener errorListener) {
        // All three arguments are required, even though TransactionLogger ignores both callbacks.
        ParamUtil.validateParamsNotNull(info, listener, errorListener);
        mClientWrapper.makeRequest(TRANSACTION_LOGGING_URI, info, listener, errorListener);
    }

    /**
     * Cancels the currently in progress request.
     */
    public void cancelTransactionLogRequest() {
        mClientWrapper.cancelAnyInProgressRequest();
    }
}
