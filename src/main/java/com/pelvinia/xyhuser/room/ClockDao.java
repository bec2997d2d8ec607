package com.pelvinia.xyhuser.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.pelvinia.xyhuser.module.mine.multitype.Clock;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

/**
 * 上班提醒的数据访问. insert, update and delete block: call them off the main thread.
 */
@Dao
public interface ClockDao {

    /**
     * Emits the user's clocks now and again after every change to the table.
     */
    @Query("SELECT * FROM Clock WHERE userId = :userId ORDER BY id")
    Flowable<List<Clock>> getAll(String userId);

    /**
     * Completes empty when there is no clock with this id.
     */
    @Query("SELECT * FROM Clock WHERE id = :id")
    Maybe<Clock> get(long id);

    /**
     * EditClockActivity saves an edited clock (id set) through insert as well: it replaces the row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Clock clock);

    @Update
    void update(Clock clock);

    @Delete
    void delete(Clock clock);
}
