/*
 * Queries all contacts sorted by display name, then runs a second query per contact over its data
 * rows. It looks for the wallet MIME type and reads the wallet value from the DATA2 column. Empty
 * values are skipped, and the map reaches Util only after the full scan ends.
 */
package com.dranoren.digitallife.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.dranoren.digitallife.networking.BaseApplication;

import java.util.HashMap;

/**
 * Builds the wallet address to contact name map in the background and hands it to Util; skipped
 * entirely when com.dranoren.clearnames is not installed.
 */
public class LoadContacts extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        // Because the package check comes first, no contact queries run when the package is
        // absent, and Util receives no map at all.
        if (Util.doesPackageExist(BaseApplication.getInstance().getApplicationContext(), "com.dranoren.clearnames")) {
            Util.populateContactWalletMap(loadContactsWithWallets());
        }
        return null;
    }

    private HashMap<String, String> loadContactsWithWallets() {
        Context context = BaseApplication.getInstance().getApplicationContext();

        HashMap<String, String> map = new HashMap<>();

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String sort = ContactsContract.Contacts.DISPLAY_NAME + " ASC ";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, sort);
        if (cursor.moveToFirst()) {
            do {
                // The contact's id column is read by the name "_ID"; that id restricts the data
                // query below to this contact.
                long contactID = cursor.getLong(cursor.getColumnIndex("_ID"));
                uri = ContactsContract.Data.CONTENT_URI;
                // The numeric id is placed directly in the selection string, so no selection
                // arguments are needed.
                String selection = ContactsContract.Data.CONTACT_ID + " = " + contactID;
                Cursor dataCursor = context.getContentResolver().query(uri, null, selection, null, null);
                if (dataCursor.moveToFirst()) {
                    do {
                        String displayName = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                        String type = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                        // Only the first wallet entry of a contact is used
                        if (type.equals("vnd.android.cursor.item/wallet")) {
                            String stellarRaw = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA2));
                            // When two contacts hold the same wallet value, put keeps the later
                            // contact's name. With the ascending sort, that is the name that sorts
                            // later alphabetically.
                            if (!stellarRaw.equals("")) {
                                map.put(stellarRaw, displayName);
                            }
                            break;
                        }
                    } while (dataCursor.moveToNext());
                }
                // Each per-contact cursor is closed before the outer cursor advances, so at most
                // two cursors are open at once.
                dataCursor.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
        return map;
    }

}
