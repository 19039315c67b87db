/*
 * Subclass of the scanner library's CaptureActivity that adds no code of its own.
 */
package com.dranoren.digitallife.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {

}
