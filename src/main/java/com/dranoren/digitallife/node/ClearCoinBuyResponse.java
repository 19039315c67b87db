package com.dranoren.digitallife.node;

import com.dranoren.dlt.SuccessResponse;

/** Answer to ClearCOIN's POST /buy: {"success": bool}. */
public class ClearCoinBuyResponse extends SuccessResponse {
}
