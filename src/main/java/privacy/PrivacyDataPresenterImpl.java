/*
 * Connects views to the model. Each public method asks the model for a stream, runs it on the io
 * scheduler and moves results to the Android main thread. A private callback then forwards success
 * or failure to one view: loadByType to getView, loadAll to getAllView, save to saveView, delete
 * to deleteView, and countByType to countView.
 */
package privacy;

import android.content.Context;

import java.util.List;

import bean.PrivacyData;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PrivacyDataPresenterImpl implements PrivacyDataContract.PrivacyDataPresenter {
    /**
     * Each constructor creates a new PrivacyDataModelImpl, but all of them still share that
     * class's static lock.
     */
    public final PrivacyDataContract.PrivacyDataModel model;

    public PrivacyDataContract.GetPrivacyDataView getView;
    public PrivacyDataContract.SavePrivacyDataView saveView;
    public PrivacyDataContract.DeletePrivacyDataView deleteView;
    public PrivacyDataContract.PrivacyCountView countView;

    public PrivacyDataContract.GetAllPrivacyDataView getAllView;


    /**
     * Every operation overwrites this with its own Disposable. After several calls it holds only
     * the most recent one, and earlier streams cannot be reached through it.
     */
    public Disposable subscription;

    /**
     * getAllView stays null here, so loadAll should not be called on a presenter built this way.
     */
    public PrivacyDataPresenterImpl(PrivacyDataContract.GetPrivacyDataView getView,
                                    PrivacyDataContract.SavePrivacyDataView saveView,
                                    PrivacyDataContract.DeletePrivacyDataView deleteView,
                                    PrivacyDataContract.PrivacyCountView countView) {
        this.getView = getView;
        this.saveView = saveView;
        this.deleteView = deleteView;
        this.countView = countView;
        this.model = new PrivacyDataModelImpl();
    }

    /**
     * Only getAllView is set; the other views stay null, so only loadAll should be called, since
     * other callbacks would dereference a null view.
     */
    public PrivacyDataPresenterImpl(PrivacyDataContract.GetAllPrivacyDataView getAllView) {
        this.getAllView = getAllView;
        this.model = new PrivacyDataModelImpl();
    }

    /**
     * Only deleteView is set, so delete is the only usable operation on this instance.
     */
    public PrivacyDataPresenterImpl(PrivacyDataContract.DeletePrivacyDataView deleteView) {
        this.deleteView = deleteView;
        this.model = new PrivacyDataModelImpl();
    }

    @Override
    public void loadAll(Context context) {
        subscription = model.loadAll(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::allLoaded,this::allLoadFailed);
    }

    @Override
    public void countByType(Context context, int type) {
        subscription = model.countByType(context, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::countLoaded, this::countFailed);
    }

    @Override
    public void save(Context context, PrivacyData data) {
        // A Completable carries no value, so the success action captures the data argument and
        // passes that same object to onSaved.
        subscription = model.save(context, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> saveSucceeded(data), this::saveFailed);
    }

    @Override
    public void delete(Context context, int id) {
        // Reports the requested id to onDeleted once the Completable completes.
        subscription = model.delete(context, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> deleteSucceeded(id), this::deleteFailed);
    }

    @Override
    public void loadByType(Context context, int type) {
        subscription = model.loadByType(context,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dataLoaded, this::dataLoadFailed);
    }

    /**
     * The callbacks declare throws Throwable to match RxJava 3's Consumer and Action, which they
     * fill through method references and lambdas. They run on the main thread because of
     * observeOn.
     */
    private void dataLoaded(List<PrivacyData> list) throws Throwable {
        getView.showData(list);
    }

    private void dataLoadFailed(Throwable e) throws Throwable {
        getView.showDataFailed(e);
    }

    private void saveSucceeded(PrivacyData data) throws Throwable {
        saveView.onSaved(data);
    }

    private void saveFailed(Throwable e) throws Throwable {
        saveView.onSaveFailed(e);
    }


    private void countLoaded(Integer count) throws Throwable {
        countView.showCount(count);
    }

    private void countFailed(Throwable e) throws Throwable {
        countView.showCountError(e);
    }



    private void deleteSucceeded(int id) throws Throwable {
        deleteView.onDeleted(id);
    }

    private void deleteFailed(Throwable e) throws Throwable {
        deleteView.onDeleteFailed(e);
    }

    private void allLoaded(List<PrivacyData> list) throws Throwable {
        getAllView.showAll(list);
    }

    private void allLoadFailed(Throwable e) throws Throwable {
        getAllView.showAllFailed(e);
    }
}
