package com.dranoren.digitallife.node;

import com.dranoren.dlt.SuccessResponse;

/** Answer to ClearCOIN's POST /sell: {"success": bool}. */
public class ClearCoinSellResponse extends SuccessResponse {
}
