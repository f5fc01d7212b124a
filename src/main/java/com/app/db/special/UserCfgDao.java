/*
 * Maps UserCfg objects to rows of USER_CFG for greenDAO. The Properties ordinals, the CREATE
 * column order, the bind positions in bindValues and the cursor offsets in readEntity all use the
 * same order: id, k, v_str, v_int, v_date. Writing goes from entity through bindValues to the
 * statement. Reading goes from cursor through readEntity, where offset lets the columns start
 * partway into a row. Dates are kept as epoch milliseconds in an INTEGER column.
 */
package com.app.db.special;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_CFG.
 */
public class UserCfgDao extends AbstractDao<UserCfg, Long> {

    public static final String TABLENAME = "USER_CFG";

    /**
     * Properties of entity UserCfg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the positions in createTable and
         * readEntity. The last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property K = new Property(1, String.class, "k", false, "K");
        public final static Property V_str = new Property(2, String.class, "v_str", false, "V_STR");
        public final static Property V_int = new Property(3, Integer.class, "v_int", false, "V_INT");
        public final static Property V_date = new Property(4, java.util.Date.class, "v_date", false, "V_DATE");
    };

    public UserCfgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id declared INTEGER PRIMARY KEY is the SQLite rowid, so a row inserted without an id
        // gets one assigned. K is UNIQUE, so a second row with the same k breaks the constraint.
        db.execSQL("CREATE TABLE " + constraint + "'USER_CFG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'K' TEXT UNIQUE ," + // 1: k
                "'V_STR' TEXT," + // 2: v_str
                "'V_INT' INTEGER," + // 3: v_int
                "'V_DATE' INTEGER);"); // 4: v_date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_CFG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserCfg entity) {
        // Clearing first leaves every null field below unbound, so it is written as SQL NULL.
        // Without it, a value from the previous entity bound to this reused statement could stay
        // in place.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, so position n holds property n-1; for example, id goes
            // to 1 and v_date to 5.
            stmt.bindLong(1, id);
        }

        String k = entity.getK();
        if (k != null) {
            stmt.bindString(2, k);
        }

        String v_str = entity.getV_str();
        if (v_str != null) {
            stmt.bindString(3, v_str);
        }

        Integer v_int = entity.getV_int();
        if (v_int != null) {
            stmt.bindLong(4, v_int);
        }

        java.util.Date v_date = entity.getV_date();
        if (v_date != null) {
            // The date is stored as milliseconds since the epoch and read back with new Date(long)
            // in readEntity.
            stmt.bindLong(5, v_date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserCfg readEntity(Cursor cursor, int offset) {
        // Each column is null-checked first because getLong and getInt return 0 for NULL, which
        // would turn an unset value into a real 0.
        UserCfg entity = new UserCfg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // k
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // v_str
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // v_int
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // v_date
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserCfg entity, int offset) {
        // Fills an existing object in place, with the same null handling as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setK(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setV_str(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setV_int(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setV_date(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserCfg entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so its id matches the stored row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserCfg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true tells greenDAO that entity objects may be changed in place, as updateKeyAfterInsert
        // and the two-argument readEntity do.
        return true;
    }

}
