package com.kk.trip.modle.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A recording draft stored by CaogaoDao: its length, when it was saved, its cover picture and its
 * media (the picked files with their trims), which ShotActivity.toImportCaogao imports again.
 */
@DatabaseTable
public class Caogao implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int time;
    @DatabaseField
    private long date;
    @DatabaseField
    private String cover;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CaogaoAddress address;

    public int getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    public long getDate() {
        return date;
    }

    public String getCover() {
        return cover;
    }

    public CaogaoAddress getAddress() {
        return address;
    }
}
