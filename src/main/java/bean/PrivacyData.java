/*
 * Room row holding a record type and a file path; Room builds rows through the empty constructor
 * and generates id on insert while it is 0.
 */
package bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One privacy record: its type and the path of the file it keeps.
 */
@Entity
public class PrivacyData {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public int recordType;

    public String path;

    public PrivacyData() {
    }

    @Ignore
    public PrivacyData(int recordType, String path) {
        this.recordType = recordType;
        this.path = path;
    }
}
