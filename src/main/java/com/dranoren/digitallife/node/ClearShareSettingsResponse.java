package com.dranoren.digitallife.node;

import com.dranoren.dlt.SuccessResponse;

/** Answer to POST /options: success, or the node's reason for refusing the options. */
public class ClearShareSettingsResponse extends SuccessResponse {
    private String error;

    public String getError() {
        return error;
    }
}
