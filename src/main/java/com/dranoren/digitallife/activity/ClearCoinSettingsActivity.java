/*
 * Empty activity; all its behaviour comes from BaseActivity, nothing added here.
 */
package com.dranoren.digitallife.activity;

public class ClearCoinSettingsActivity extends BaseActivity {

}
