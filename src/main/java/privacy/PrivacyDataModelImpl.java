/*
 * Implements the model by forwarding each operation to the DAO of the PrivacyDataRoom instance
 * obtained from the given Context, and returns the DAO's Single or Completable as is. Every method
 * takes the same static lock around that call. The lock therefore covers only obtaining the stream
 * object, because subscribing happens later in the caller. Threading is also left to the caller.
 */
package privacy;

import android.content.Context;

import com.solrenia.seach.room.privacy.PrivacyDataRoom;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import bean.PrivacyData;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public class PrivacyDataModelImpl implements PrivacyDataContract.PrivacyDataModel {

    // Serializes access to the database
    public static final ReentrantLock lock = new ReentrantLock();

    @Override
    public Single<List<PrivacyData>> loadAll(Context context) {
        lock.lock();
        try {
            return PrivacyDataRoom.getInstance(context).privacyDataDao().getAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Single<Integer> countByType(Context context, int type) {
        lock.lock();
        try {
            return PrivacyDataRoom.getInstance(context).privacyDataDao().countByType(type);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Completable save(Context context, PrivacyData privacyData) {
        lock.lock();
        try {
            return PrivacyDataRoom.getInstance(context).privacyDataDao().insert(privacyData);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Completable delete(Context context, int id) {
        lock.lock();
        try {
            return PrivacyDataRoom.getInstance(context).privacyDataDao().deleteById(id);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Single<List<PrivacyData>> loadByType(Context context, int type) {
        lock.lock();
        try {
            return PrivacyDataRoom.getInstance(context).privacyDataDao().getByType(type);
        } finally {
            lock.unlock();
        }
    }

}
