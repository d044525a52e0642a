/*
 * Keeps one record holding user, password and app id as three writeUTF strings in the "Session"
 * record store. keep writes the record after a login the server accepted, and getCredentials reads
 * it back in the same order. keep creates the store on first use and overwrites record 1
 * afterwards, so only the latest credentials remain.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The credentials of the last login that the sign-in service accepted, kept in a record store.
 */
final class Session {
    private static final String STORE_NAME = "Session";

    /**
     * @return user, password and app id, or null if none are kept.
     */
    static String[] getCredentials() {
        try {
            // Opening without create throws if keep never ran, and that or any read error yields
            // null.
            final RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
            try {
                final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                return new String[] { in.readUTF(), in.readUTF(), in.readUTF() };
            } finally {
                store.closeRecordStore();
            }
        } catch (final Exception e) {
            return null;
        }
    }

    static void keep(final String user, final String password, final String appId) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        // Each writeUTF writes a length prefix, which lets readUTF split the three strings. A null
        // argument throws before the store is opened.
        out.writeUTF(user);
        out.writeUTF(password);
        out.writeUTF(appId);
        final byte[] record = bytes.toByteArray();
        final RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            // A new store's first added record gets id 1, the id that getCredentials and later
            // setRecord calls use.
            if (store.getNumRecords() == 0) store.addRecord(record, 0, record.length);
            else store.setRecord(1, record, 0, record.length);
        } finally {
            store.closeRecordStore();
        }
    }
}
