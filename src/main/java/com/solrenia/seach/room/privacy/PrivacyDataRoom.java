/*
 * Lazily built, process-wide Room database with the single PrivacyData table, stored as
 * privacy_data.db and reached through privacyDataDao.
 */
package com.solrenia.seach.room.privacy;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import bean.PrivacyData;

@Database(entities = {PrivacyData.class}, version = 1, exportSchema = false)
public abstract class PrivacyDataRoom extends RoomDatabase {

    public static volatile PrivacyDataRoom instance = null;

    public static PrivacyDataRoom getInstance(Context context) {
        if (instance == null) {
            synchronized (PrivacyDataRoom.class) {
                if (instance == null) {
                    // Built from the application context so no Activity is held; without
                    // allowMainThreadQueries, DAO calls must run off the main thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            PrivacyDataRoom.class, "privacy_data.db").build();
                }
            }
        }
        return instance;
    }

    public abstract PrivacyDataDao privacyDataDao();
}
