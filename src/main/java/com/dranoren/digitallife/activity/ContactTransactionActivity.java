/*
 * Shows one device contact and lets the user pay them. Using the URI passed in the intent, it
 * reads the contact's name and photo from the Contacts provider, plus every wallet key stored on
 * the contact's data rows. It then renders them, with a lettered placeholder for the photo, and
 * hosts a fragment of recent transactions. The action button opens SendActivity with the chosen
 * key and its wallet type, offering a chooser when the contact has more than one key. onCreate
 * must load the contact before bindUI reads its fields, and must pick the default wallet before
 * setupCrypto uses it. The contact's shortened key and the wallet client are also copied into
 * static BaseActivity fields, and the key is cleared again in onStop. As the error handler for the
 * fragment, it logs errors and turns string-resource messages into toasts.
 */
package com.dranoren.digitallife.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.IStellarRemoteErrorHandler;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.crypto.Wallet;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.databinding.ActivityContactTransactionsBinding;
import com.dranoren.digitallife.fragment.TransactionFragment;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.ProgressBehavior;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.helper.Util;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ContactTransactionActivity extends BaseActivity implements IStellarRemoteErrorHandler {

    private static final String TAG = "ContactTransactionActivity";
    /**
     * On completion of this task key the progress bar is hidden rather than toasted; the same
     * handler is shared with the fragment.
     */
    private static final String FIND_PATHS_TASK = "path/find";
    private static final String CONTACT_URI_EXTRA = "contactUriExtra";
    private static final String ASSET_CODE_EXTRA = "assetCodeExtra";
    /**
     * Extra keys attached to the intent that starts SendActivity: the chosen public key and its
     * wallet type as an int.
     */
    private static final String EXTRA_PK = "cleardid/pk";
    private static final String EXTRA_WALLET_TYPE = "cleardid/wallet/type";

    private StellarClient crypto;
    /**
     * Cleared in onStop.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private final TransactionFragment recentTransactionFragment = new TransactionFragment();
    private final FragmentManager fm = getSupportFragmentManager();
    private Uri contactUri;
    private String contactName;
    private Uri contactPhoto;
    private ActivityContactTransactionsBinding binding;
    private ProgressHandler progressHandler;
    private Wallet activeWallet = null;
    /**
     * Text for the public-key label: the contact's first key, shortened if long, or "" when there
     * is none.
     */
    private String contactWallet = "";
    /**
     * Maps each public key to its wallet type as a decimal string; null if the contact row or its
     * data query could not be read.
     */
    private Map<String, String> publicKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityContactTransactionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        assetCode = intent.getStringExtra(ASSET_CODE_EXTRA);
        contactUri = intent.getParcelableExtra(CONTACT_URI_EXTRA);

        progressHandler = new ProgressHandler(this, null, binding.progressBar);
        progressHandler.setCompletedBehavior(FIND_PATHS_TASK, ProgressBehavior.hide);

        loadContactDetails();
        setDefaultWallet();
        setupCrypto();
        setupListeners();
        bindUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment is set up again every time the activity becomes visible.
        recentTransactionFragment.setup();
    }

    private void setupListeners() {
        binding.tvAction.setOnClickListener(v -> {
            // Two or more keys open a chooser, exactly one goes straight to SendActivity, and a
            // null or empty map only produces a toast.
            if (publicKeys != null && publicKeys.size() > 1) {
                showAlertDialog();
            } else if (publicKeys != null && publicKeys.size() > 0) {
                startSendActivity(publicKeys.keySet().toArray()[0].toString());
            } else {
                BaseApplication.getInstance().threadSafeToast("Something went wrong. Try restarting the app.");
            }
        });

        binding.ivBack.setOnClickListener(v -> onBackPressed());
    }

    private void startSendActivity(String pk) {
        Intent i = new Intent(this, SendActivity.class);
        i.setData(contactUri);
        i.putExtra(EXTRA_PK, pk);
        // A missing type falls back to Stellar; a stored type is parsed with parseInt, so it must
        // be a decimal number.
        if (publicKeys != null && publicKeys.get(pk) != null) {
            i.putExtra(EXTRA_WALLET_TYPE, Integer.parseInt(publicKeys.get(pk)));
        } else {
            i.putExtra(EXTRA_WALLET_TYPE, Constants.WALLET_TYPE_STELLAR);
        }
        i.setAction("com.dranoren.clearpay.SEND_TO_CONTACT");
        startActivity(i);
    }

    private void showAlertDialog() {
        AlertDialog.Builder selectWallet = new AlertDialog.Builder(this);
        selectWallet.setTitle("Select Wallet");
        // Each label reads "<type text>: <shortened key>", built over the keys in the map's
        // iteration order.
        String[] items = publicKeys.keySet().toArray(new String[0]);
        for (int i = 0; i < items.length; i++) {
            items[i] = String.format("%s: %s", Util.getWalletTypeText(Integer.parseInt(Objects.requireNonNull(publicKeys
                    .get(items[i])))), StellarClient.prettyPrintAccountId(items[i]));
        }
        // -1 leaves no item preselected. The tapped index is mapped back through a fresh keySet
        // array, which has the same order as the labels because the map is not changed in between.
        selectWallet.setSingleChoiceItems(items, -1, (dialog, item) -> {
            startSendActivity(publicKeys.keySet().toArray()[item].toString());
            dialog.dismiss();
        });
        AlertDialog alertDialog = selectWallet.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                "Cancel", (dialog, id) -> dialog.cancel());
        alertDialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void bindUI() {
        // With no contact name there is no lettered placeholder, so Picasso gets a null
        // placeholder.
        Drawable placeholderDrawable = null;
        if (contactName != null) {
            runOnUiThread(() -> binding.lblSelectedContactName.setText(contactName));
            placeholderDrawable = getBigLetterPlaceholder(contactName);
        }

        if (contactWallet != null) {
            try {
                runOnUiThread(() -> binding.lblSelectedContactPK.setText(contactWallet));
            } catch (RuntimeException e) {
                runOnUiThread(() -> binding.lblSelectedContactPK.setVisibility(View.GONE));
            }
        } else {
            runOnUiThread(() -> binding.lblSelectedContactPK.setVisibility(View.GONE));
        }

        // The photo URI is set whenever the contact row loaded without an exception; Picasso shows
        // the placeholder while loading and after a failed load.
        if (contactPhoto != null) {
            Transformation transformation = new RoundedTransformationBuilder()
                    .borderColor(this.getColor(R.color.colorPrimaryDark))
                    .borderWidthDp(2)
                    .cornerRadiusDp(50)
                    .oval(false)
                    .build();
            Picasso.get()
                    .load(contactPhoto)
                    .placeholder(placeholderDrawable)
                    .transform(transformation)
                    .into(binding.imgContactLogo);
        }

        recentTransactionFragment.setErrorHandler(this);
        recentTransactionFragment.setProgressHandler(progressHandler);
        // The fragment is added hidden and then shown in a second transaction, after its error and
        // progress handlers are set.
        fm.beginTransaction().add(R.id.fragContainer, recentTransactionFragment,
                recentTransactionFragment.getUniqueTag()).hide(recentTransactionFragment).commit();
        fm.beginTransaction().show(recentTransactionFragment).commit();
    }

    /**
     * Draws the first character of the name (split("") yields one string per character, so "Alice"
     * gives "A") in white on a blue 100 × 100 bitmap, and wraps the result in a circular drawable.
     */
    private Drawable getBigLetterPlaceholder(String contactName) {
        String initialText = contactName.split("")[0];

        int textColor = Color.parseColor("#FFFFFF");
        int backgroundColor = Color.parseColor("#2396CF");
        float letterRatio = 0.5f;

        int width = 100;
        int height = 100;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TextView tv = new TextView(this);
        tv.layout(0, 0, width, height);

        //draw backgound
        Paint backGroundColorPaint = new Paint();
        backGroundColorPaint.setStyle(Paint.Style.FILL);
        backGroundColorPaint.setColor(backgroundColor);

        // The font size is half the height: 100 × 0.5 = 50 px.
        float fontSize = height * letterRatio;

        //draw text
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(fontSize);

        canvas.drawPaint(backGroundColorPaint);
        // The y value is the baseline; ascent is negative, so subtracting (descent + ascent) / 2
        // moves the baseline down so the glyph is centred vertically on the 50 px midline.
        canvas.drawText(initialText, canvas.getWidth() / 2f, (canvas.getHeight() / 2f) -
                ((textPaint.descent() + textPaint.ascent()) / 2f), textPaint);
        tv.draw(canvas);

        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        roundDrawable.setCircular(true);
        roundDrawable.setCornerRadius(50);

        return roundDrawable;
    }

    private void setupCrypto() {
        try {
            // Relies on setDefaultWallet having run first. The client arrives through the
            // callback, so getWallet returns null until it has run; the client is stored both here
            // and in BaseActivity's static field.
            WalletCache.getClient(activeWallet.getName(), null, null,true, (StellarClient result) -> {
                crypto = result;
                BaseActivity.crypto = result;
                return null;
            });
        } catch (SodiumException e) {
            // A sodium failure only logs and toasts, leaving crypto null.
            Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, e);
            BaseApplication.getInstance().threadSafeToast(String.format(getString(R.string.walletSetupError), activeWallet));
        }
    }

    @Override
    public StellarClient getWallet() {
        return crypto;
    }

    private void setDefaultWallet() {
        activeWallet = Wallet.getDefaultWallet(this);
    }

    @SuppressLint("Range")
    private void loadContactDetails() {
        // Only the first row is read; a null cursor means the URI did not resolve, and every field
        // then keeps its default.
        Cursor cr = getContentResolver().query(contactUri, null, null, null, null);
        if (cr == null) {
            Log.d(TAG, "The URI for selected contact was not resolved to a cursor: " + contactUri);
        } else {
            if (cr.moveToFirst()) {
                try {
                    String contactId = cr.getString(cr.getColumnIndex(ContactsContract.Contacts._ID));
                    contactName = cr.getString(cr.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    publicKeys = getPublicKeys(contactId);
                    if (publicKeys != null && publicKeys.size() > 0) {
                        String pk = publicKeys.keySet().toArray()[0].toString();
                        // Keys longer than 20 characters are shortened with prettyPrintAccountId
                        // for display; shorter ones are shown as they are.
                        if (pk.length() > 20) {
                            contactWallet = StellarClient.prettyPrintAccountId(pk);
                        } else {
                            contactWallet = pk;
                        }
                    }

                    // Get Photo
                    contactPhoto = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

                } catch (Exception e) {
                    // Any error while reading resets name, key label and photo to their defaults,
                    // although publicKeys may already hold a value by then.
                    contactName = null;
                    contactWallet = "";
                    contactPhoto = null;
                }

                // Stored in the shared static field even when the read failed, in which case the
                // empty string is stored; onStop resets it.
                BaseActivity.contactWallet = contactWallet;

            }
        }
        if (cr != null) {
            cr.close();
        }
    }

    /**
     * Scans every data row of the contact and keeps rows with the wallet MIME type, reading the
     * key from DATA2 and the type from DATA3. Known types are kept as they are, a null or "0" type
     * becomes Stellar, and any other type is dropped. A key that appears twice keeps the type of
     * the later row. The result is an empty map when there are no wallets, and null when the query
     * returned no cursor.
     */
    private Map<String, String> getPublicKeys(String contactId) {
        Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, "contact_id = ?", new String[]{contactId}, null);
        List<String> types = new ArrayList<>(Arrays.asList(String.valueOf(Constants.WALLET_TYPE_ETHEREUM), String.valueOf(Constants.WALLET_TYPE_DIGITAL_WORLD), String.valueOf(Constants.WALLET_TYPE_STELLAR)));
        if (cursor != null) {
            Map<String, String> pks = new HashMap<>(0);
            while (cursor.moveToNext()) {
                @SuppressLint("Range") String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                if (mimeType.equals("vnd.android.cursor.item/wallet")) {
                    @SuppressLint("Range") String pk = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
                    @SuppressLint("Range") String type = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
                    if (types.contains(type)) {
                        pks.put(pk, type);
                    } else {
                        // Legacy keys without a type default to type 2.
                        if (type == null || type.equals("0")) {
                            pks.put(pk, String.valueOf(Constants.WALLET_TYPE_STELLAR));
                        }
                    }
                }
            }
            cursor.close();
            return pks;
        }
        return null;
    }

    /**
     * Builds the intent that onCreate expects, carrying the asset code and the contact URI under
     * this class's extra keys.
     */
    public static Intent createContactTransactionTransition(Context context, String asset, Uri contactUri) {
        Intent i = new Intent(context, ContactTransactionActivity.class);
        i.putExtra(ASSET_CODE_EXTRA, asset);
        i.putExtra(CONTACT_URI_EXTRA, contactUri);
        return i;
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() disposes the current subscriptions but still accepts new ones, so the activity
        // can be restarted.
        disposable.clear();

        BaseActivity.contactWallet = "";
    }

    @Override
    public void onToastStringResource(int stringResourceId) {
        threadSafeToast(this, getString(stringResourceId));
    }

    @Override
    public void onRemoteError(RemoteException re) {
        Log.e(TAG, "Remote error", re);
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "I/O error", e);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage message) {
        // Notifications are only logged, with their decrypted payload.
        Log.i(TAG, "Notification received from remote handler: " + message.getDecryptedPayload());
    }
}
