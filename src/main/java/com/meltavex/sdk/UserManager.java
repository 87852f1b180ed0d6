/*
 * Stores, deletes and looks up saved accounts through greenDAO, and holds the current user in
 * memory only. Every lookup starts from newestFirst, and the single-user lookups add
 * limit(1).unique(), so they return the most recently active match or null when nothing matches.
 * The first getInstance call needs a Context whose application object is ClientAPP. Later calls
 * return the kept instance and ignore their context.
 */
package com.meltavex.sdk;

import android.content.Context;

import com.meltavex.sdk.base.ClientAPP;
import com.meltavex.sdk.model.User;
import com.meltavex.sdk.model.UserDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * The saved users, kept in SQLite through ClientAPP's DaoSession, and the logged-in user, whose
 * token RequestUtil sends. Lists are newest first (by lastActive).
 */
public class UserManager {
    private static UserManager instance;
    private final UserDao userDao;
    private User curUser;

    private UserManager(Context context) {
        // Casts the application context, so construction throws ClassCastException unless the
        // app's Application class is ClientAPP.
        userDao = ((ClientAPP) context.getApplicationContext()).getDaoSession().getUserDao();
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    public void saveUser(User user) {
        // Uid is the table key, so saving a user whose uid is already stored replaces that row
        // instead of adding a second one.
        userDao.insertOrReplace(user);
    }

    public void deleteUser(User user) {
        userDao.delete(user);
    }

    public List<User> userList() {
        return newestFirst().list();
    }

    public List<User> userListWithoutGuest() {
        return newestFirst().where(UserDao.Properties.IsGuest.eq(false)).list();
    }

    public User getLastLoginUser() {
        return newestFirst().limit(1).unique();
    }

    public User getLastLoginUserWithoutGuest() {
        return newestFirst().where(UserDao.Properties.IsGuest.eq(false)).limit(1).unique();
    }

    /**
     * The guest saved for this device, or null.
     */
    public User getGuestUser(String deviceID) {
        // Both conditions must hold: a saved non-guest with the same device id, or a guest from
        // another device, gives null.
        return newestFirst().where(UserDao.Properties.IsGuest.eq(true),
                UserDao.Properties.DeviceID.eq(deviceID)).limit(1).unique();
    }

    public User getCurUser() {
        return curUser;
    }

    public void setCurUser(User user) {
        this.curUser = user;
    }

    private QueryBuilder<User> newestFirst() {
        return userDao.queryBuilder().orderDesc(UserDao.Properties.LastActive);
    }
}
