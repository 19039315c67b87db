// Replaces jfyg.data.ERC20Token from the etherscan-android-api library (JitPack only, not on Maven
// Central): one ERC-20 token transfer as the Etherscan API lists it.
package jfyg.data;

/** Fields are filled from the API's JSON (Gson); only those the app reads are kept. */
public class ERC20Token {
    private String timeStamp;

    /** Block time, epoch seconds as a decimal string. */
    public String getTimeStamp() {
        return timeStamp;
    }
}
