// Replaces jfyg.data.Tx from the etherscan-android-api library (JitPack only, not on Maven Central):
// one Ethereum transaction as the Etherscan API lists it.
package jfyg.data;

/** Fields are filled from the API's JSON (Gson); only those the app reads are kept. */
public class Tx {
    private String timeStamp;

    /** Block time, epoch seconds as a decimal string. */
    public String getTimeStamp() {
        return timeStamp;
    }
}
