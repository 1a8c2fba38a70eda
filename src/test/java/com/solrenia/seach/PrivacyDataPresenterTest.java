/*
 * Robolectric tests for PrivacyDataPresenterImpl against a real Room database. The test class acts
 * as every view, and each view callback appends what it received, or a fixed failure string, to
 * the shown list. next waits for and removes the oldest entry, so each presenter call is checked
 * against exactly one callback, in order.
 */
package com.solrenia.seach;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solrenia.seach.room.privacy.PrivacyDataRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import bean.PrivacyData;
import privacy.PrivacyDataContract;
import privacy.PrivacyDataPresenterImpl;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDataPresenterTest implements PrivacyDataContract.GetPrivacyDataView,
        PrivacyDataContract.SavePrivacyDataView, PrivacyDataContract.DeletePrivacyDataView,
        PrivacyDataContract.PrivacyCountView, PrivacyDataContract.GetAllPrivacyDataView {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> shown = new ArrayList<>();
    private PrivacyDataPresenterImpl presenter;

    @Before
    public void setUp() {
        // Dropping the singleton makes getInstance build a new database object for this test,
        // which tearDown then closes.
        PrivacyDataRoom.instance = null;
        // The same object serves as all four views that this constructor takes.
        presenter = new PrivacyDataPresenterImpl(this, this, this, this);
    }

    @After
    public void tearDown() {
        PrivacyDataRoom.getInstance(context).close();
    }

    /** Waits for the next thing a view is shown, on the main thread. */
    private Object next() {
        TestSupport.until(() -> !shown.isEmpty());
        return shown.remove(0);
    }

    private static List<String> paths(Object list) {
        return ((List<?>) list).stream().map(data -> ((PrivacyData) data).path).collect(Collectors.toList());
    }

    @Test
    public void recordsAreSavedLoadedCountedAndDeleted() {
        // Two records of type 1 and one of type 2; onSaved is expected to hand back the very
        // object that was saved.
        for (PrivacyData data : List.of(new PrivacyData(1, "/a.jpg"), new PrivacyData(1, "/b.jpg"),
                new PrivacyData(2, "/c.mp4"))) {
            presenter.save(context, data);
            assertEquals(data, next());
        }

        presenter.loadByType(context, 1);
        List<?> photos = (List<?>) next();
        // Type 1 rows are expected in insertion order, a then b, and the count for type 1 is then
        // expected to be 2.
        assertEquals(List.of("/a.jpg", "/b.jpg"), paths(photos));
        presenter.countByType(context, 1);
        assertEquals(2, next());
        // loadAll goes through a presenter built with only the GetAllPrivacyDataView, which
        // reports to showAll.
        new PrivacyDataPresenterImpl((PrivacyDataContract.GetAllPrivacyDataView) this).loadAll(context);
        assertEquals(List.of("/a.jpg", "/b.jpg", "/c.mp4"), paths(next()));

        // Ids are generated by Room on insert, so the id of /a.jpg is read from the loaded row.
        int id = ((PrivacyData) photos.get(0)).id;
        presenter.delete(context, id);
        assertEquals("deleted " + id, next());
        presenter.loadByType(context, 1);
        // After a is deleted, a reload of type 1 is expected to hold only b.
        assertEquals(List.of("/b.jpg"), paths(next()));
    }

    @Test
    public void savingARecordWhoseIdIsTakenFails() {
        presenter.save(context, new PrivacyData(1, "/a.jpg"));
        next();
        presenter.loadByType(context, 1);
        // A new record is given the id of the stored row; Room's default ABORT strategy makes the
        // insert throw, which is expected to reach onSaveFailed.
        PrivacyData copy = new PrivacyData(1, "/other.jpg");
        copy.id = ((PrivacyData) ((List<?>) next()).get(0)).id;
        presenter.save(context, copy);
        assertEquals("save failed", next());
    }

    @Override
    public void showData(List<PrivacyData> list) {
        shown.add(list);
    }

    /**
     * Failure callbacks store fixed strings, so the tests compare which callback ran, not the
     * exception.
     */
    @Override
    public void showDataFailed(Throwable e) {
        shown.add("load failed");
    }

    @Override
    public void showAll(List<PrivacyData> list) {
        shown.add(list);
    }

    @Override
    public void showAllFailed(Throwable throwable) {
        shown.add("load all failed");
    }

    @Override
    public void onSaved(PrivacyData data) {
        shown.add(data);
    }

    @Override
    public void onSaveFailed(Throwable e) {
        shown.add("save failed");
    }

    @Override
    public void onDeleted(int id) {
        shown.add("deleted " + id);
    }

    @Override
    public void onDeleteFailed(Throwable e) {
        shown.add("delete failed");
    }

    @Override
    public void showCount(int count) {
        shown.add(count);
    }

    @Override
    public void showCountError(Throwable e) {
        shown.add("count failed");
    }
}
