package com.dranoren.digitallife.model;

/**
 * State of the user's Visa card invitation. Undefined: the user may apply (no invitation yet).
 */
public enum KycInviteStatus {
    Pending, Used, Expired, Cancelled, ResentPending, New, Undefined
}
