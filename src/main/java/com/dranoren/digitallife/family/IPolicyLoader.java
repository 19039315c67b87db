package com.dranoren.digitallife.family;

/**
 * Told by GmPolicyApplication.setupPolicyManager when a new policy manager has loaded its circles
 * (initial) and once it is the app's manager (final), both on the main thread.
 */
public interface IPolicyLoader {
    void onInitialPolicyLoaded(PolicyManager manager);

    void onFinalPolicyLoaded(PolicyManager manager);
}
