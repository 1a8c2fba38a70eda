/*
 * Defines the contract for privacy-data screens. A model returns RxJava Single and Completable
 * streams over PrivacyData. A presenter has void methods that mirror those model operations.
 * Separate view interfaces receive the results, each with one success callback and one failure
 * callback that takes the Throwable.
 */
package privacy;

import android.content.Context;

import java.util.List;

import bean.PrivacyData;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface PrivacyDataContract {

    /**
     * 表示当前存在的隐私数据
     */
    interface GetPrivacyDataView {
        void showDataFailed(Throwable e);
        void showData(List<PrivacyData> list);
    }

    interface GetAllPrivacyDataView {
        void showAll(List<PrivacyData> list);

        void showAllFailed(Throwable throwable);
    }

    /**
     * 表示当前保存隐私数据
     */
    interface SavePrivacyDataView {
        void onSaveFailed(Throwable e);
        void onSaved(PrivacyData data);
    }

    /**
     * 表示当前删除隐私数据
     */
    interface DeletePrivacyDataView {
        void onDeleteFailed(Throwable e);
        /**
         * Receives the same id that was passed to the delete request, not a value read back from
         * storage.
         */
        void  onDeleted(int id);
    }

    /**
     * 表示按类型统计的隐私数据数量
     */
    interface PrivacyCountView {
        void showCountError(Throwable e);
        void showCount(int count);
    }

    interface PrivacyDataModel {
        Single<List<PrivacyData>> loadAll(Context context);
        Single<Integer> countByType(Context context, int type);
        Completable save(Context context, PrivacyData privacyData);
        Completable delete(Context context, int id);
        /**
         * Named recordType here but type in the implementations; either way it is the int filter
         * handed on unchanged to the DAO.
         */
        Single<List<PrivacyData>> loadByType(Context context,int recordType);
    }

    interface PrivacyDataPresenter {
        void loadAll(Context context);
        void countByType(Context context, int type);
        void save(Context context, PrivacyData privacyData);
        void delete(Context context, int id);
        /**
         * Results of this call go to GetPrivacyDataView, while loadAll reports to
         * GetAllPrivacyDataView.
         */
        void loadByType(Context context, int type);
    }
}
