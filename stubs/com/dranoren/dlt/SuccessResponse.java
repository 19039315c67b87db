// Replaces com.dranoren.dlt.SuccessResponse of the maker's key library (not served).
package com.dranoren.dlt;

/** JSON {"success": bool}. */
public class SuccessResponse {
    private boolean success;

    public SuccessResponse() {
    }

    public SuccessResponse(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "SuccessResponse{success=" + success + "}";
    }
}
