/*
 * Display modes chosen per task stage through IProgressHandler.
 */
package com.dranoren.digitallife.helper;

public enum ProgressBehavior {
    label,
    hide,
    toast,
    dialog,
    nothing,
    gone
}
