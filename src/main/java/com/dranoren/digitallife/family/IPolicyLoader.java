package com.dranoren.digitallife.family;

/**
 * Told when GmPolicyApplication.setupPolicyManager has loaded the circles (initial) and when the
 * default family and location exist (final).
 */
public interface IPolicyLoader {
    void onInitialPolicyLoaded(PolicyManager manager);

    void onFinalPolicyLoaded(PolicyManager manager);
}
