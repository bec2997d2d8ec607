/*
 * Opens the single Room database that holds the Clock table and hands out its ClockDao.
 */
package com.pelvinia.xyhuser.room;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.pelvinia.xyhuser.App;
import com.pelvinia.xyhuser.module.mine.multitype.Clock;

/**
 * The app's Room database (file "xyhuser.db"), opened once on the application context.
 */
@Database(entities = {Clock.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DB_NAME = "xyhuser.db";

    // Declared volatile so a thread that sees a non-null instance also sees it fully built.
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            // The second null test stops two threads that both passed the first test from each
            // building a database.
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(App.getAppContext(), AppDatabase.class, DB_NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract ClockDao clockDao();
}
