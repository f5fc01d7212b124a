/*
 * Per-user key/value settings stored in SQLite through greenDAO, one database file per user id.
 * getInstance keeps a single UserData for the most recent user id and reopens storage when the id
 * changes. The saveCfg overloads write UserCfg rows that fill one or two value columns and leave
 * the rest null. The getters look a key up as a unique row and return a default when the row or
 * its typed column is missing.
 */
package com.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.db.special.DaoMaster;
import com.app.db.special.DaoSession;
import com.app.db.special.UserCfg;
import com.app.db.special.UserCfgDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;

public class UserData {
    /**
     * instance and id change together, and only inside the synchronized getInstance.
     */
    private static UserData instance = null;
    private DaoSession daoSession;
    private UserCfgDao userCfgDao;
    /**
     * The DAO is returned directly, so callers can bypass the typed helpers and the default values
     * they apply.
     */
    public UserCfgDao getUserCfgDao() {
        return userCfgDao;
    }

    public interface Constants {
        String DAY_OPEN = "day_open";
    }

    private static String id = "";

    /**
     * Keeps one instance for the last userid. Asking for a different user closes the previous
     * user's database and replaces the instance.
     */
    public static synchronized UserData getInstance(Context ctx, String userid) {
        if (instance == null || !id.equals(userid)) //切换账号时,查找配置也要切换到当前用户配置
        {
            if (instance != null) {
                // After a switch, the old database is closed. Any earlier UserData or UserCfgDao
                // reference a caller still holds points at a closed database.
                instance.daoSession.getDatabase().close();
            }
            id = userid;
            // Passing the application context keeps the long-lived singleton from holding on to an
            // Activity.
            instance = new UserData(ctx.getApplicationContext(), userid);
        }
        return instance;
    }

    private UserData(Context ctx, String userid){
        // The database name is built from the user id, so userid "42" opens "user-db42" and each
        // user's settings sit in a separate file.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ctx, "user-db"+userid, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        userCfgDao = daoSession.getUserCfgDao();
    }

    public void saveCfg(String k ,String v,Date d){
        // This overload stores v, d and an int value of 0 together. The id is null, so whether an
        // existing row for k is replaced depends on the table's constraint on K.
        UserCfg userCfg = new UserCfg(null, k, v, 0, d);
        userCfgDao.insertOrReplace(userCfg);
        Log.d("DaoExample", "Inserted new note, ID: " + userCfg.getId());
    }

    public void saveCfg(String k ,String v){
        // v_int and v_date are null in this row. When this row is the one found, getIntCfg and
        // getDateCfg for the same key return their defaults.
        UserCfg userCfg = new UserCfg(null, k, v, null, null);
        userCfgDao.insertOrReplace(userCfg);
    }

    public void saveCfg(String k ,int v){
        UserCfg userCfg = new UserCfg(null, k, null, v, null);
        userCfgDao.insertOrReplace(userCfg);
    }
    public void saveCfg(String k ,Date v){
        UserCfg userCfg = new UserCfg(null, k, null, null, v);
        userCfgDao.insertOrReplace(userCfg);
    }

    public String getStringCfg(String k){
        // greenDAO's unique() returns null when no row matches and throws when several match, so
        // each key must occupy at most one row.
        UserCfg cfg = userCfgDao.queryBuilder().where(UserCfgDao.Properties.K.eq(k)).unique();
        if(cfg!= null && cfg.getV_str() != null){
            return cfg.getV_str();
        }
        // A missing key and a stored empty string both come back as "", so the two cases look the
        // same to the caller.
        return "";
    }

    public int getIntCfg(String k, int defValue){
        UserCfg cfg = userCfgDao.queryBuilder().where(UserCfgDao.Properties.K.eq(k)).unique();
        // Checking for null before unboxing is needed. For example, getIntCfg("x", 3) on a row
        // that has only v_str returns 3.
        if(cfg!= null && cfg.getV_int() != null){
            return cfg.getV_int();
        }
        return defValue;
    }

    public Date getDateCfg(String k, Date defValue){
        UserCfg cfg = userCfgDao.queryBuilder().where(UserCfgDao.Properties.K.eq(k)).unique();
        if(cfg!= null && cfg.getV_date() != null){
            return cfg.getV_date();
        }
        return defValue;
    }

    public void deleteCfgByKey(String k){
        QueryBuilder<UserCfg> qb = userCfgDao.queryBuilder();
        DeleteQuery<UserCfg> bd = qb.where(UserCfgDao.Properties.K.eq(k)).buildDelete();
        // The delete runs as SQL without detaching entities, so a UserCfg already cached in the
        // session's identity scope can outlive its deleted row.
        bd.executeDeleteWithoutDetachingEntities();
    }
    public void deleteAllCfg(){
        // Deletes every row in the current user's database only; other users' files are not
        // touched.
        userCfgDao.deleteAll();
    }
}
