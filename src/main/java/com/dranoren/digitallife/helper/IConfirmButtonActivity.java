/*
 * Lets callers disable and re-enable an activity's confirm button.
 */
package com.dranoren.digitallife.helper;

public interface IConfirmButtonActivity {

    public void disableConfirmButton();

    public void enableConfirmButton();
}
