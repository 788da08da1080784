package me.ixnovik.shot.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A gallery folder: its name, the first picture found in it (the folder's cover) and the media
 * files of the folder.
 */
public final class ImportCover {
    private final String dir;
    private final String filepath;
    private final List<MediaHolder> datas = new ArrayList<MediaHolder>();

    public ImportCover(String dir, String filepath) {
        this.dir = dir;
        this.filepath = filepath;
    }

    public List<MediaHolder> getDatas() {
        return datas;
    }

    public String getName() {
        return new File(dir).getName();
    }

    public String getFilepath() {
        return filepath;
    }
}
