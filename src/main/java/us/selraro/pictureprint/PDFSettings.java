package us.selraro.pictureprint;

import java.io.File;

/**
 * The choices of the PDF settings panel that MontageWorker reads: where it works and how many
 * photos go on a page.
 */
public class PDFSettings {

    private File work_folder;

    private int tile_columns;

    private int tile_rows;

    public PDFSettings() {
        work_folder = new File(System.getProperty("java.io.tmpdir"), "pictureprint");
        tile_columns = 2;
        tile_rows = 2;
    }

    public PDFSettings(File folder, int columns, int rows) {
        work_folder = folder;
        tile_columns = columns;
        tile_rows = rows;
    }

    public File getWorkFolder() {
        return work_folder;
    }

    public int getTileColumns() {
        return tile_columns;
    }

    public int getTileRows() {
        return tile_rows;
    }
}
