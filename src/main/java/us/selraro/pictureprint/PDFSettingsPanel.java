/*
 * Builds a three-row form of label and text field pairs for the work folder and the montage
 * columns and rows, filled from a default PDFSettings. Each getPDFSettings() call turns the
 * current field text back into a new PDFSettings. Nothing is checked while typing, and the folder
 * text is only trimmed. Each tile count is parsed on its own, so one bad field falls back to its
 * default without touching the other.
 */
package us.selraro.pictureprint;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel shown in the Generate PDF dialog: the work folder and the montage tile, columns by rows.
 */
public class PDFSettingsPanel extends JPanel {

    private final JTextField work_folder_field;

    private final JTextField columns_field;

    private final JTextField rows_field;

    public PDFSettingsPanel() {

        PDFSettings defaults = new PDFSettings();

        work_folder_field = new JTextField(defaults.getWorkFolder().getAbsolutePath(), 30);
        columns_field = new JTextField(String.valueOf(defaults.getTileColumns()), 4);
        rows_field = new JTextField(String.valueOf(defaults.getTileRows()), 4);

        // Three rows of two cells each; GridLayout fills left to right and top to bottom, so the
        // order of the addRow calls decides which label sits beside which field.
        setLayout(new GridLayout(3, 2, 5, 5));
        addRow("Work Folder", work_folder_field);
        addRow("Tile Columns", columns_field);
        addRow("Tile Rows", rows_field);
    }

    private void addRow(String label_text, JTextField field) {

        // Same 2 points larger font as the main window.
        JLabel label = new JLabel(label_text);
        // Label and field get the same enlargement, so a size of 12 becomes 14 for both.
        label.setFont(label.getFont().deriveFont(label.getFont().getSize() + 2.0f));
        field.setFont(field.getFont().deriveFont(field.getFont().getSize() + 2.0f));

        add(label);
        add(field);
    }

    /**
     * A tile count that is not a whole number above 0 keeps its default.
     */
    public PDFSettings getPDFSettings() {

        // A fresh default object supplies the fallback counts, so a bad entry reverts to 2 rather
        // than to an earlier valid entry.
        PDFSettings defaults = new PDFSettings();

        return new PDFSettings(new File(work_folder_field.getText().trim()),
                parseTileCount(columns_field, defaults.getTileColumns()),
                parseTileCount(rows_field, defaults.getTileRows()));
    }

    private int parseTileCount(JTextField field, int default_count) {

        try {
            int count = Integer.parseInt(field.getText().trim());
            // Zero and negative numbers fall through to the default silently, while text that is
            // not a number, such as "3x" or an empty field, throws and is printed first.
            if (count > 0) {
                return count;
            }
        } catch (NumberFormatException ex) {
            System.out.println("Not a tile count: " + field.getText());
        }

        return default_count;
    }
}
