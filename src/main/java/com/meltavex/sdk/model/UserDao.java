/*
 * Maps User objects to rows of the USER table for greenDAO. bindValues writes a User's fields into
 * the numbered parameters of an insert or update, readEntity reads them back from a cursor, and
 * the key methods tie each row to uid. The Properties ordinals, the column order in createTable,
 * and the bind and read offsets must stay in step. Changing one without the others puts values in
 * the wrong fields.
 */
package com.meltavex.sdk.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER", laid out as greenDAO's generator writes it. The key is the backend's user
 * id, so saving a user that the backend returned again replaces its row.
 */
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in a cursor, and that position plus one is its bind
         * index; the true flag marks uid as the primary key.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property DeviceID = new Property(2, String.class, "deviceID", false, "DEVICE_ID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property PhoneNum = new Property(5, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        /**
         * Stored as an INTEGER: 1 for a guest and 0 otherwise.
         */
        public final static Property IsGuest = new Property(7, boolean.class, "isGuest", false, "IS_GUEST");
        /**
         * Sort key for UserManager's newest-first queries.
         */
        public final static Property LastActive = new Property(8, long.class, "lastActive", false, "LAST_ACTIVE");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"TOKEN\" TEXT," + // 1: token
                "\"DEVICE_ID\" TEXT," + // 2: deviceID
                "\"USERNAME\" TEXT," + // 3: username
                "\"PASSWORD\" TEXT," + // 4: password
                "\"PHONE_NUM\" TEXT," + // 5: phoneNum
                "\"EMAIL\" TEXT," + // 6: email
                "\"IS_GUEST\" INTEGER NOT NULL ," + // 7: isGuest
                "\"LAST_ACTIVE\" INTEGER NOT NULL );"); // 8: lastActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first matters because null texts are skipped below, and a reused statement
        // would otherwise keep the previous entity's value where this one should be NULL.
        stmt.clearBindings();
        // Text columns in column order, so array index i binds parameter i + 1: uid binds to 1 and
        // email to 7.
        String[] texts = {entity.getUid(), entity.getToken(), entity.getDeviceID(), entity.getUsername(),
                entity.getPassword(), entity.getPhoneNum(), entity.getEmail()};
        for (int i = 0; i < texts.length; i++) {
            // A null field stays unbound, which SQLite treats as NULL after clearBindings.
            if (texts[i] != null) {
                stmt.bindString(i + 1, texts[i]);
            }
        }
        // The two NOT NULL integer columns are always bound, at 8 and 9, after the seven text
        // columns.
        stmt.bindLong(8, entity.getIsGuest() ? 1L : 0L);
        stmt.bindLong(9, entity.getLastActive());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Wraps the platform statement and reuses the other overload, so both paths bind the same
        // way.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where the User's columns begin in the cursor, and uid is the first of
        // them.
        return cursor.getString(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Uid is read without a null check because its column is NOT NULL.
        entity.setUid(cursor.getString(offset + 0));
        // The nullable text columns map SQL NULL back to a null field.
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhoneNum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero stored value reads back as a guest.
        entity.setIsGuest(cursor.getShort(offset + 7) != 0);
        entity.setLastActive(cursor.getLong(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        // The key is the uid the User already carries, not SQLite's row id, so rowId is not used.
        return entity.getUid();
    }

    @Override
    public String getKey(User entity) {
        return entity != null ? entity.getUid() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        // A User without a uid counts as having no key.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
