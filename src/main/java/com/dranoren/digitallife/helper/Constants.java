/*
 * Collects shared constants: intent, extra and preference keys, asset codes, wallet type ids,
 * package names, network endpoints and addresses. It also holds two maps from Stellar operation
 * result codes to string resource ids. Static initializers fill the maps when the class first
 * loads, so lookups through them see every entry.
 */
package com.dranoren.digitallife.helper;

import com.dranoren.digitallife.R;

import java.util.HashMap;
import java.util.Map;

import org.stellar.sdk.xdr.CreateAccountResultCode;
import org.stellar.sdk.xdr.PaymentResultCode;

public class Constants {

    /**
     * The five blocks of 4 add up to 20, matching DEFAULT_MAX_LENGTH.
     */
    public static final int[] DEFAULT_BLOCK_LENGTHS = new int[]{4, 4, 4, 4, 4};
    public static final int DEFAULT_MAX_LENGTH = 20;

    public static final String BASE_URL = "https://identity.example/fido/";

    public static final String USER_DISPLAY_NAME = "userDisplayName";
    public static final String USER_NAME = "userName";

    public static final String ADA_ASSET_CODE = "ADA";
    public static final String BCH_ASSET_CODE = "BCH";
    public static final String BNB_ASSET_CODE = "BNB";
    public static final String BTC_ASSET_CODE = "BTC";
    public static final String DOGE_ASSET_CODE = "DOGE";
    public static final String DOT_ASSET_CODE = "DOT";
    public static final String ETH_ASSET_CODE = "ETH";
    public static final String LINK_ASSET_CODE = "LINK";
    public static final String UNI_ASSET_CODE = "UNI";
    public static final String XRP_ASSET_CODE = "XRP";
    public static final String XLM_ASSET_CODE = "XLM";
    /**
     * Same value as XLM_ASSET_CODE, so comparisons against either constant match the same code.
     */
    public static final String NATIVE_ASSET_CODE = "XLM";
    public static final String CLEAR_ASSET_CODE = "CLEAR";
    public static final String DW_NATIVE_ASSET_CODE = "NATIVE";
    /**
     * Differs from CLEAR_VISA_CODE below, which has no colon; the two strings are not
     * interchangeable.
     */
    public static final String CLEAR_VISA_CARD = "CLEAR:VISA";

    public static final String DIGITAL_WORLD_WALLET_NAME = "Digital World Wallet";
    public static final String DIGITAL_WORLD_PASSPHRASE = "Digital World Network ; June 2021";
    public static final String DEFAULT_WALLET_NAME = "Default Wallet";

    public static final String INTENT_PACKAGE_NAME = "INTENT_PACKAGE_NAME";

    public static final String NOTIFICATION_KIND_EXTRA = "kind";
    public static final String NOTIFICATION_BODY_EXTRA = "body";

    public static final String KYC_INFO_EXTRA = "kycInfo";

    /**
     * Both extras share one prefix with a slash, unlike the bare keys above.
     */
    public static final String CHALLENGE_EXTRA = "clearunited/challenge";
    public static final String ACCOUNT_EXTRA = "clearunited/account";

    public static final String KYC_STATUS_PREFS_KEY = "kyc/started";

    /**
     * This key and the ones down to REQUEST_DATE_KEY all start with chargeRequest and name the
     * parts of a charge request: asset code, issuer, amount, requesting account and date.
     */
    public static final String REQUEST_CODE_KEY = "chargeRequestAssetCode";
    public static final String REQUEST_ISSUER_KEY = "chargeRequestIssuer";
    public static final String REQUEST_AMOUNT_KEY = "chargeRequestAmount";

    public static final String REQUESTING_ACCOUNT_ID_KEY = "chargeRequestingAccountId";

    public static final String REQUEST_DATE_KEY = "chargeRequestDate";

    public static final String PREFS = "PrefSession";

    public static final String TOKEN = "token";
    public static final String IS_LOGIN = "isLogin";
    public static final String DB_KEY = "db_key";

    public static final char SEPARATOR = ' ';
    public static final String STRING_REPO = "STRING_REPO";

    /**
     * Request codes passed through FragmentActivity must fit in the lower 16 bits; 765 does.
     */
    public static final int CONTACT_LIST_REQUEST_CODE = 765;

    /**
     * Wallet type ids are distinct, running 1 to 8; 0 is not assigned to any type.
     */
    public static final int WALLET_TYPE_DIGITAL_WORLD = 1;
    public static final int WALLET_TYPE_STELLAR = 2;
    public static final int WALLET_TYPE_ETHEREUM = 3;
    public static final int WALLET_TYPE_BITCOIN = 4;
    public static final int WALLET_TYPE_RIPPLE = 5;
    public static final int WALLET_TYPE_SOLANA = 6;
    public static final int WALLET_TYPE_CARDANO = 7;
    public static final int WALLET_TYPE_BNB = 8;

    public static final String CLEAR_LIFE_PACKAGE_NAME = "com.dranoren.clearlife";
    public static final String CLEAR_APPS_PACKAGE_NAME = "com.dranoren.marketplace";
    public static final String CLEAR_TRANSFER_ACCOUNT = "GDLD5BYR6OOAMMN6ISA4DNTWWVG3LPLZDFXP476WPOSDUSOXMAREEVXO";
    public static final String CLEAR_MAINNET_ISSUER = "GB6ROSEWBGPBTW5KKHDNG2PZD6GZUYCAU2ATBVWCYPJFNVQ2CFLBBSII";
    /**
     * Both issuer constants hold the same account, so picking either by network gives the same
     * issuer.
     */
    public static final String DW_TESTNET_ISSUER = "GAER3XPLI3ODLWCFFQJKKWM7PJ5FFJAWW6XEU2Y7E6K6VGSFTJCNJYQ2";
    public static final String DW_MAINNET_ISSUER = "GAER3XPLI3ODLWCFFQJKKWM7PJ5FFJAWW6XEU2Y7E6K6VGSFTJCNJYQ2";
    /**
     * Amount limits are kept as decimal strings rather than numbers.
     */
    public static final String MAX_ASSET_LIMIT = "922337203685";
    public static final String MAX_CLEAR_EXIST = "102400000000";
    public static final String IS_DEMO_PREFS_KEY = "settings/value/server";
    public static final String GOERLI_INFURA_URI = "https://goerli.infura.io/v3/YOUR_INFURA_PROJECT_ID";
    public static final String RINKEBY_INRFURA_URI = "https://rinkeby.infura.io/v3/YOUR_INFURA_PROJECT_ID";
    public static final String MAINNET_INFURA_URI = "https://mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID";
    public static final String CLEAR_TOKEN_CONTRACT_ADDRESS = "0x410af23334e26aa13c1f3e630bae006bdd313264";
    public static final String CLEAR_TOKEN_ROPSTEN_CONTRACT_ADDRESS = "0x281A173C4D8fB7724c271201c1E257227EF482Af";
    public static final String GALA_CONTRACT_ADDRESS = "0x15D4c048F83bd7e37d49eA4C83a07267Ec4203dA";

    // How much time should pass between balance updates
    public static final long BALANCE_UPDATE_TIME_INTERVAL = 15;

    /**
     * The key string differs from the constant name, so code matching on text must use the value
     * ETH_BALANCE_TIME_PREF.
     */
    public static final String SAVINGS_BALANCEs_TIME_PREF = "ETH_BALANCE_TIME_PREF";

    public static final String KEY_WALLET_TYPE = "key_wallet_type";

    /**
     * Chain id 5 is the EIP-155 chain id of the Goerli network.
     */
    public static final int GOERLI_CHAIN_ID = 5;
    public static final String CLEAR_VISA_CODE = "CLEARVISA";
    public static final String GALA_ASSET_CODE = "GALA";
    public static final String CLEAR_TOKEN_ASSET_CODE = "CLEAR Token";
    /**
     * CLEAR_TOKEN_SYMBOL has the same value as CLEAR_ASSET_CODE, while CLEAR_TOKEN_ASSET_CODE
     * holds a longer name with a space.
     */
    public static final String CLEAR_TOKEN_SYMBOL = "CLEAR";

    public static final String REBIND_TOKENS_TASK = "crypto/rebind";

    /**
     * Public and mutable, filled only by the first static block below. A PaymentResultCode without
     * an entry, success included, gives null from get(), so callers need a fallback message.
     */
    public static final Map<PaymentResultCode, Integer> errorMessages = new HashMap<>();

    /**
     * 0x66 is 102 and fits the 16-bit request code range.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 0x66;

    //Clear Applications
    public static final String DIGITAL_WALLET_PACKAGE_NAME = "com.dranoren.digitalwallet";
    public static final String CLEARPAY_PACKAGE_NAME = "com.dranoren.clearpay";
    public static final String DIGITAL_LIFE_PACKAGE_NAME = "com.dranoren.digitallife";
    public static final String VANUATU_WALLET_PACKAGE_NAME = "com.dranoren.vanuatuwallet";
    public static final String UTAH_WALLET_PACKAGE_NAME = "com.dranoren.utahwallet";
    public static final String TUVALU_WALLET_PACKAGE_NAME = "com.dranoren.tuvaluwallet";
    public static final String SAUDI_WALLET_PACKAGE_NAME = "com.dranoren.saudiwallet";
    public static final String FIJI_WALLET_PACKAGE_NAME = "com.dranoren.fijiwallet";
    public static final String HAWAIIAN_WALLET_PACKAGE_NAME = "com.dranoren.hawaiianwallet";
    public static final String CLEARCARE_PACKAGE_NAME = "software.clear.clearcare";
    public static final String CLEARDID_CONTACTS_PACKAGE_NAME = "com.dranoren.clearnames";
    public static final String CLEARDID_CONTACTS_PICKER_CLASS = "com.dranoren.clearnames.activities.InsertOrEditContactActivity";

    static {
        errorMessages.put(PaymentResultCode.PAYMENT_MALFORMED, R.string.paymentErrorMalformed);
        errorMessages.put(PaymentResultCode.PAYMENT_UNDERFUNDED, R.string.paymentErrorUnderfunded);
        errorMessages.put(PaymentResultCode.PAYMENT_SRC_NO_TRUST, R.string.paymentErrorSrcNoTrust);
        errorMessages.put(PaymentResultCode.PAYMENT_SRC_NOT_AUTHORIZED, R.string.paymentErrorSrcNoAuth);
        errorMessages.put(PaymentResultCode.PAYMENT_NO_DESTINATION, R.string.paymentErrorNoDest);
        errorMessages.put(PaymentResultCode.PAYMENT_NO_TRUST, R.string.paymentErrorNoTrust);
        errorMessages.put(PaymentResultCode.PAYMENT_NOT_AUTHORIZED, R.string.paymentErrorNoAuth);
        errorMessages.put(PaymentResultCode.PAYMENT_LINE_FULL, R.string.paymentErrorLineFull);
        errorMessages.put(PaymentResultCode.PAYMENT_NO_ISSUER, R.string.paymentErrorNoIssuer);
    }

    /**
     * Only four CreateAccountResultCode values are mapped; get() returns null for any other,
     * success included.
     */
    public static final Map<CreateAccountResultCode, Integer> createAccountErrorMessages = new HashMap<>();

    static {
        createAccountErrorMessages.put(CreateAccountResultCode.CREATE_ACCOUNT_MALFORMED, R.string.createAccountErrorMalformed);
        createAccountErrorMessages.put(CreateAccountResultCode.CREATE_ACCOUNT_UNDERFUNDED, R.string.createAccountErrorUnderfunded);
        createAccountErrorMessages.put(CreateAccountResultCode.CREATE_ACCOUNT_LOW_RESERVE, R.string.createAccountErrorLowReserve);
        createAccountErrorMessages.put(CreateAccountResultCode.CREATE_ACCOUNT_ALREADY_EXIST, R.string.createAccountErrorAlreadyExists);
    }
}
