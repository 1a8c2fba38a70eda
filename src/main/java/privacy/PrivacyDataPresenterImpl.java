package privacy;

import android.content.Context;

import java.util.List;

import bean.PrivacyData;
import x9.e_2;

public class PrivacyDataPresenterImpl implements PrivacyDataContract.PrivacyDataPresenter {
    public final PrivacyDataContract.PrivacyDataModel model;

    public PrivacyDataContract.GetPrivacyDataView getView;
    public PrivacyDataContract.SavePrivacyDataView saveView;
    public PrivacyDataContract.DeletePrivacyDataView deleteView;
    public PrivacyDataContract.PrivacyCountView countView;

    public PrivacyDataContract.GetAllPrivacyDataView getAllView;


    /**
     * Holds only the latest operation's handle; each call overwrites it, so earlier operations can
     * no longer be reached through this field.
     */
    public e_2 subscription;

    /**
     * Views not passed in stay null; starting an operation whose view is null throws
     * NullPointerException when its callback fires. For example, after the single getAllView
     * constructor, only loadAll has a view.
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

    public PrivacyDataPresenterImpl(PrivacyDataContract.GetAllPrivacyDataView getAllView) {
        this.getAllView = getAllView;
        this.model = new PrivacyDataModelImpl();
    }

    public PrivacyDataPresenterImpl(PrivacyDataContract.DeletePrivacyDataView deleteView) {
        this.deleteView = deleteView;
        this.model = new PrivacyDataModelImpl();
    }

    @Override
    public void loadAll(Context context) {
        subscription = model.loadAll(context)
                .N1(ia.b_2.e())
                .h1(u9.b_2.e())
                .L1(this::allLoaded,this::allLoadFailed);
    }

    @Override
    public void countByType(Context context, int type) {
        subscription = model.countByType(context, type)
                .N1(ia.b_2.e())
                .h1(u9.b_2.e())
                .L1(this::countLoaded, this::countFailed);
    }

    @Override
    public void save(Context context, PrivacyData data) {
        subscription = model.save(context, data)
                .Z0(ia.b_2.e())
                .v0(u9.b_2.e())
                .X0(() -> saveSucceeded(data), this::saveFailed);
    }

    /**
     * The parameter named type is the row id passed to deleteById and echoed back through
     * onDeleted.
     */
    @Override
    public void delete(Context context, int type) {
        subscription = model.delete(context, type)
                .Z0(ia.b_2.e())
                .v0(u9.b_2.e())
                .X0(() -> deleteSucceeded(type), this::deleteFailed);
    }

    @Override
    public void loadByType(Context context, int type) {
        subscription = model.loadByType(context,type)
                .N1(ia.b_2.e())
                .h1(u9.b_2.e())
                .L1(this::dataLoaded, this::dataLoadFailed);
    }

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



    private void deleteSucceeded(int type) throws Throwable {
        deleteView.onDeleted(type);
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
