/*
 * Room generates the five plain methods, which run on the calling thread; each default method
 * wraps one of them in an RxJava Single or Completable that does nothing until subscribed, then
 * runs the query on whatever scheduler the subscriber chose.
 */
package com.solrenia.seach.room.privacy;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import bean.PrivacyData;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Room writes the synchronous queries; the Single and Completable methods run them when
 * subscribed to.
 */
@Dao
public interface PrivacyDataDao {

    @Query("SELECT * FROM PrivacyData")
    List<PrivacyData> queryAll();

    @Query("SELECT COUNT(*) FROM PrivacyData WHERE recordType = :type")
    int queryCountByType(int type);

    /**
     * Uses Room's default ABORT conflict strategy, so a row whose id is already stored makes this
     * throw; PrivacyDataPresenterTest expects that failure to reach onSaveFailed.
     */
    @Insert
    void insertNow(PrivacyData data);

    @Query("DELETE FROM PrivacyData WHERE id = :id")
    void deleteNow(int id);

    @Query("SELECT * FROM PrivacyData WHERE recordType = :type")
    List<PrivacyData> queryByType(int type);

    default Single<List<PrivacyData>> getAll() {
        return Single.fromCallable(this::queryAll);
    }

    default Single<Integer> countByType(int type) {
        return Single.fromCallable(() -> queryCountByType(type));
    }

    default Completable insert(PrivacyData data) {
        return Completable.fromAction(() -> insertNow(data));
    }

    default Completable deleteById(int id) {
        return Completable.fromAction(() -> deleteNow(id));
    }

    default Single<List<PrivacyData>> getByType(int type) {
        return Single.fromCallable(() -> queryByType(type));
    }
}
