/*
 * Builds the main window that collects JPEG files, shows them as thumbnails in a reorderable list,
 * and hands their paths to MontageWorker in list order to make a PDF. Files come from a
 * multi-select chooser or a folder scan and pass through loadFilesfromFileArray. A SwingWorker
 * then reads them on a background thread: it scales each file, records the thumbnail and its path
 * in jpeg_path_map, and publishes the thumbnail. Its process method appends each thumbnail to
 * listModel on the event thread. Selection events keep selected_index and selected_image current,
 * and the up, down and remove actions work from those two fields.
 */
package us.selraro.pictureprint;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import us.selraro.pictureprint.gemini.PdfPreviewDialog;

/**
 * This class manages the main display window of the application.
 */
public class PicPrintShell extends javax.swing.JFrame {

    /**
     * Backs imageList; its order is the page order that getJpegPaths passes to the PDF steps, so
     * moving an element here reorders the output.
     */
    private DefaultListModel<ImageIcon> listModel;

    /**
     * Index of the selected thumbnail, or -1 when none; selectionChanged refreshes it on every
     * selection event.
     */
    private int selected_index;

    /**
     * The selected thumbnail instance, or null when none; the up, down and remove actions act only
     * while it is non-null.
     */
    private ImageIcon selected_image;

    /**
     * Keys are the thumbnail instances themselves; ImageIcon does not override equals or hashCode,
     * so lookup is by identity and two thumbnails of the same file stay separate entries.
     */
    // Written by the loader thread and read on the event thread.
    private ConcurrentHashMap<ImageIcon, String> jpeg_path_map;

    private static final Logger logger = Logger.getLogger(PicPrintShell.class.getName());

    /**
     * Looked up through the class loader, so the name is relative to the classpath root and has no
     * leading slash.
     */
    public static final String icon_file_name = "icon/image_print_icon.png";

    /**
     * Order matters: initComponents creates imageList, the buttons and progressBar, which initUI
     * then configures, and the map exists before any load can start a worker that writes to it.
     */
    public PicPrintShell() {

        initComponents();

        selected_index = -1;
        selected_image = null;

        jpeg_path_map = new ConcurrentHashMap<>();
        initUI();

        setWindowIcon();
    }

    /**
     * Sets up imageList as a wrapping grid of 120 by 120 pixel cells and starts with the selection
     * buttons disabled, because nothing is selected yet.
     */
    private void initUI() {

        listModel = new DefaultListModel<>();
        imageList.setModel(listModel);
        imageList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // A row count of -1 with HORIZONTAL_WRAP lets the list fit as many cells per row as the
        // viewport width allows.
        imageList.setVisibleRowCount(-1);
        imageList.setFixedCellWidth(120);
        imageList.setFixedCellHeight(120);

        // Each value is an ImageIcon, so the cell shows only the icon, centered, with no text; the
        // superclass call still supplies the selection colors.
        imageList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list,
                    Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list,
                        value, index, isSelected, cellHasFocus);
                label.setIcon((Icon) value);
                label.setText("");
                label.setHorizontalAlignment(SwingConstants.CENTER);
                return label;
            }
        });

        // String painting is on so the "n of m" and finished texts set by the worker appear on the
        // bar.
        progressBar.setStringPainted(true);

        setSelectionButtons(false);
    }

    private void setWindowIcon() {

        URL url = this.getClass().getClassLoader().getResource(icon_file_name);
        setIconImage((new ImageIcon(url)).getImage());

    }

    /**
     * Builds, but does not start, a worker that loads the given files off the event thread;
     * doInBackground scales and publishes each file, process adds published thumbnails on the
     * event thread, and done reports the final count.
     */
    private SwingWorker<Void, ImageIcon> getJpegWorker(File[] jpegFiles) {

        final SwingWorker<Void, ImageIcon> icon_worker = new SwingWorker<Void, ImageIcon>() {
            @Override
            protected Void doInBackground() throws Exception {

                int progress = 0;

                for (File file : jpegFiles) {
                    try {

                        // Each file is read from its absolute path, and that same path is what the
                        // map stores for the PDF steps.
                        ImageIcon originalIcon = new ImageIcon(file.getAbsolutePath());
                        // Scales to exactly 100 by 100 pixels, which fits inside the 120 pixel
                        // cells set in initUI.
                        Image scaledImage = originalIcon.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH);
                        ImageIcon thumbnail = new ImageIcon(scaledImage);

                        // The map entry is stored before publishing, so by the time process adds
                        // the thumbnail to the list, its path can already be looked up.
                        jpeg_path_map.put(thumbnail, file.getAbsolutePath());

                        ImageIcon[] image_chunk = new ImageIcon[1];
                        image_chunk[0] = thumbnail;

                        // Publishing one thumbnail at a time lets them appear as they load; Swing
                        // may still batch several into one process call.
                        publish(image_chunk);

                    } catch (Exception e) {

                        // A file that throws is skipped with a message and gets no list entry, but
                        // it still counts toward the progress below.
                        System.err.println("Failed to load: " + file.getName());
                    }

                    progress++;
                    // Percentage of files handled so far, truncated: 3 of 7 gives 42. It feeds the
                    // worker's progress property, not the bar.
                    setProgress((int) (((double) progress / jpegFiles.length) * 100));
                }

                return null;

            }

            @Override
            protected void process(List<ImageIcon> chunks) {

                for (ImageIcon icon : chunks) {
                    listModel.addElement(icon);
                }

                // The bar value is the list size, not the worker's percentage; its maximum is the
                // list size plus the file count, set in loadFilesfromFileArray, so 3 thumbnails out
                // of 7 files in a first batch shows "3 of 7".
                progressBar.setValue(listModel.getSize());
                progressBar.setString(progressBar.getValue() + " of " + progressBar.getMaximum());
            }

            @Override
            protected void done() {

                // Runs on the event thread after the loop ends; the count covers the whole list,
                // including images from earlier loads.
                progressBar.setString("Finished loading " + listModel.getSize() + " images.");

            }

        };

        return icon_worker;
    }

    /**
     * Shared entry point for chooser and folder loads; a null or empty array shows a message and
     * hides the bar instead of starting a worker.
     */
    private void loadFilesfromFileArray(File[] jpegFiles) {

        // listFiles returns null when the path is not a readable directory, and that case lands
        // here too.
        if (jpegFiles == null || jpegFiles.length == 0) {
            JOptionPane.showMessageDialog(this,
                    "No JPEG files found in the specified directory.",
                    "Info", JOptionPane.INFORMATION_MESSAGE);

            progressBar.setVisible(false);
            return;
        }

        // Set before the worker starts so the first process call already reports against the right
        // total; a batch added to earlier images counts them too. An earlier empty load hid the bar.
        progressBar.setMaximum(listModel.getSize() + jpegFiles.length);
        progressBar.setVisible(true);

        // Each call starts a new worker, so two loads in a row can run at the same time and both
        // append to the same list.
        SwingWorker<Void, ImageIcon> worker = getJpegWorker(jpegFiles);
        worker.execute();
    }

    /*
    Loads all JPEG files in a folder.
     */
    private void loadImageThumbnails(String folderPath) {

        // Keeps only names ending in .jpg or .jpeg, compared in lower case so .JPG also matches;
        // the order listFiles returns becomes the list order.
        File folder = new File(folderPath);
        File[] jpegFiles = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                String lower = name.toLowerCase();
                return lower.endsWith(".jpg") || lower.endsWith(".jpeg");
            }
        });

        loadFilesfromFileArray(jpegFiles);
    }

    /**
     * Called on every selection event, including those fired when the list changes during an up,
     * down or remove action.
     */
    private void selectionChanged() {

        selected_index = imageList.getSelectedIndex();

        // getSelectedValue is null and getSelectedIndex is -1 when nothing is selected; the else
        // branch forces -1 in that case.
        selected_image = imageList.getSelectedValue();

        if (selected_image != null) {

            System.out.println("imageList.getSelectedIndex():" + imageList.getSelectedIndex());
            System.out.println("selected_image:" + selected_image.toString());

            setSelectionButtons(true);

        } else {

            selected_index = -1;
            setSelectionButtons(false);

        }

    }

    /**
     * Moves the selected thumbnail one place earlier by removing and reinserting it; the first
     * element cannot move up.
     */
    private void moveUpAction() {

        if (selected_index > 0 && selected_image != null) {

            // Copies are kept because removing the element changes the list selection, which runs
            // selectionChanged and overwrites the two fields mid-action.
            int local_index = selected_index;
            ImageIcon local_image_icon = selected_image;

            System.out.println("Moving image up");
            System.out.println("local_image_icon:" + local_image_icon);
            System.out.println("local_index:" + local_index);

            // removeElement finds the first element equal to this one; ImageIcon compares by
            // identity, so that is this exact thumbnail even when two thumbnails show the same
            // file.
            listModel.removeElement(local_image_icon);
            local_image_icon.getImage();

            // After removal, the element that was above sits at local_index - 1, so inserting
            // there puts this one before it: D at index 3 of [A,B,C,D,E] gives [A,B,D,C,E].
            listModel.insertElementAt(local_image_icon, local_index - 1);

            printJpegPaths();

            // Reselecting the moved thumbnail refreshes the fields through selectionChanged, so
            // repeated presses keep moving the same image.
            imageList.setSelectedIndex(local_index - 1);
            imageList.grabFocus();
        }
    }

    /**
     * Mirror of moveUpAction; with five images the last index is 4, so an image at index 4 is not
     * moved.
     */
    private void moveDownAction() {

        if (selected_index < listModel.getSize() - 1 && selected_image != null) {

            int local_index = selected_index;
            ImageIcon local_image_icon = selected_image;

            System.out.println("Moving image up");
            System.out.println("local_image_icon:" + local_image_icon);
            System.out.println("local_index:" + local_index);

            listModel.removeElement(local_image_icon);
            local_image_icon.getImage();

            // After removal, local_index + 1 is the slot just past the element that followed, so
            // moving B at index 1 of [A,B,C] gives [A,C,B].
            listModel.insertElementAt(local_image_icon, local_index + 1);

            printJpegPaths();

            imageList.setSelectedIndex(local_index + 1);
            imageList.grabFocus();

        }

    }

    /**
     * Removes only the list entry; getJpegPaths walks the list, so the image no longer reaches the
     * PDF.
     */
    private void removeImageAction() {

        if (selected_image != null) {

            ImageIcon local_image_icon = selected_image;

            listModel.removeElement(local_image_icon);

        }

    }

    /**
     * Shows the PDF settings panel in an OK/Cancel dialog; on OK, it runs the MontageWorker steps
     * in the fixed order below on the current list paths, then previews the resulting file if
     * there is one.
     */
    private void PDFAction() {

        PDFSettingsPanel pdf_panel = new PDFSettingsPanel();

        int result = JOptionPane.showConfirmDialog(this, pdf_panel, "URL Import", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        if (result == JOptionPane.OK_OPTION) {

            System.out.println("OK");

            MontageWorker worker = new MontageWorker(pdf_panel.getPDFSettings());

            // These calls run one after another on the calling thread, here the event thread, so
            // the window waits until the last step returns.
            worker.cleanupWorkFolder();
            worker.montageCommand(getJpegPaths());
            worker.rescaleJpegs();
            worker.generatePDFsPhase1();
            worker.generatePDFsPhase2();

            File selectedFile = worker.getFinalOutputFile();

            // A null result means there is no output file to show, and the preview dialog is
            // skipped.
            if (selectedFile != null) {

                // We have a file to preview
                PdfPreviewDialog previewDialog = new PdfPreviewDialog(this, selectedFile);
                previewDialog.setVisible(true);

            }

        } else {
            System.out.println("Cancel");
        }

    }

    /**
     * Empties both the map and the list and zeroes the bar, so the next load counts from zero.
     */
    private void resetButton() {

        jpeg_path_map.clear();

        listModel.removeAllElements();

        progressBar.setMaximum(0);
        progressBar.setValue(0);
        progressBar.setString("");
        progressBar.setStringPainted(true);

    }

    /**
     * Prints each path to standard output in list order; called after up and down moves.
     */
    private void printJpegPaths() {

        for (int i = 0; i < listModel.size(); i++) {

            ImageIcon local_image_icon = listModel.get(i);
            String path = jpeg_path_map.get(local_image_icon);
            System.out.println(path);

        }

    }

    /**
     * Returns the paths in the list's current display order by looking up each thumbnail instance
     * in jpeg_path_map; the array length always equals the list size.
     */
    private String[] getJpegPaths() {

        String[] return_array = new String[listModel.size()];

        for (int i = 0; i < listModel.size(); i++) {

            ImageIcon local_image_icon = listModel.get(i);
            String path = jpeg_path_map.get(local_image_icon);

            return_array[i] = path;

        }

        return return_array;

    }

    /**
     * Lets the user pick several files under a JPEG-only filter; on approval, the selection is
     * loaded and added after any thumbnails already shown.
     */
    public void showFileChooserDialog() {
        JFileChooser chooser = new JFileChooser();

        chooser.setMultiSelectionEnabled(true);

        chooser.setDialogTitle("Select JPEG Images");

        FileNameExtensionFilter filter = new FileNameExtensionFilter("JPEG Images (*.jpg, *.jpeg)", "jpg", "jpeg");
        chooser.setFileFilter(filter);
        // Removes the All Files choice, so the JPEG filter cannot be switched off in the dialog.
        chooser.setAcceptAllFileFilterUsed(false);

        int result = chooser.showOpenDialog(this);

        if (result == JFileChooser.APPROVE_OPTION) {

            File[] selectedFiles = chooser.getSelectedFiles();

            System.out.println("Total files selected: " + selectedFiles.length);
            for (File file : selectedFiles) {
                System.out.println("Selected file: " + file.getAbsolutePath());
            }

            loadFilesfromFileArray(selectedFiles);

        } else {
            System.out.println("File selection cancelled.");
        }
    }

    /**
     * Up, down and remove all need a selection, so they are enabled and disabled together.
     */
    private void setSelectionButtons(boolean enabled) {

        up_button.setEnabled(enabled);
        down_button.setEnabled(enabled);
        remove_image_button.setEnabled(enabled);

    }

    /**
     * Creates every component and lays out two panels with GroupLayout: the list, its buttons and
     * the bar go in the upper panel, and the load, reset, cancel and PDF buttons form a lower row.
     */
    private void initComponents() {

        JPanel jPanel1 = new JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        imageList = new javax.swing.JList<>();
        up_button = new javax.swing.JButton();
        down_button = new javax.swing.JButton();
        progressBar = new javax.swing.JProgressBar();
        remove_image_button = new javax.swing.JButton();
        JPanel jPanel2 = new JPanel();
        pdf_button = new javax.swing.JButton();
        cancel_button = new javax.swing.JButton();
        browse_button = new javax.swing.JButton();
        reset_button = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Picture Print");

        imageList.addListSelectionListener(this::imageListValueChanged);
        jScrollPane1.setViewportView(imageList);

        // Each button and the bar get a font two points larger than its default.
        up_button.setFont(up_button.getFont().deriveFont(up_button.getFont().getSize() + 2.0f));
        up_button.setText("Up");
        up_button.addActionListener(this::up_buttonActionPerformed);

        down_button.setFont(down_button.getFont().deriveFont(down_button.getFont().getSize() + 2.0f));
        down_button.setText("Down");
        down_button.addActionListener(this::down_buttonActionPerformed);

        progressBar.setFont(progressBar.getFont().deriveFont(progressBar.getFont().getSize() + 2.0f));

        remove_image_button.setFont(remove_image_button.getFont().deriveFont(remove_image_button.getFont().getSize() + 2.0f));
        remove_image_button.setText("Remove Image");
        remove_image_button.addActionListener(this::remove_image_buttonActionPerformed);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(down_button, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(up_button, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(remove_image_button, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The scroll pane takes all spare height and prefers 741 pixels, while the bar stays fixed
        // at 26 pixels tall.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(up_button)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(down_button)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(remove_image_button)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pdf_button.setFont(pdf_button.getFont().deriveFont(pdf_button.getFont().getSize() + 2.0f));
        pdf_button.setText("Generate PDF");
        pdf_button.addActionListener(this::pdf_buttonActionPerformed);

        cancel_button.setFont(cancel_button.getFont().deriveFont(cancel_button.getFont().getSize() + 2.0f));
        cancel_button.setText("Cancel");
        cancel_button.addActionListener(this::cancel_buttonActionPerformed);

        browse_button.setFont(browse_button.getFont().deriveFont(browse_button.getFont().getSize() + 2.0f));
        browse_button.setText("Add Images");
        browse_button.addActionListener(this::browse_buttonActionPerformed);

        reset_button.setFont(reset_button.getFont().deriveFont(reset_button.getFont().getSize() + 2.0f));
        reset_button.setText("Remove All Images");
        reset_button.addActionListener(this::reset_buttonActionPerformed);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The gap between reset and cancel can grow without limit, so extra width pushes cancel
        // and PDF to the right edge.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(browse_button)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(reset_button)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 146, Short.MAX_VALUE)
                .addComponent(cancel_button)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pdf_button)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(pdf_button)
                    .addComponent(cancel_button)
                    .addComponent(browse_button)
                    .addComponent(reset_button))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // pack sizes the frame from these preferred sizes.
        pack();
    }

    /**
     * Every selection event, including intermediate ones while the user drags, goes straight to
     * selectionChanged.
     */
    private void imageListValueChanged(javax.swing.event.ListSelectionEvent evt) {
        selectionChanged();
    }

    private void up_buttonActionPerformed(java.awt.event.ActionEvent evt) {
        moveUpAction();
    }

    private void down_buttonActionPerformed(java.awt.event.ActionEvent evt) {
        moveDownAction();
    }

    private void browse_buttonActionPerformed(java.awt.event.ActionEvent evt) {
        showFileChooserDialog();
    }

    private void reset_buttonActionPerformed(java.awt.event.ActionEvent evt) {
        resetButton();
    }

    private void remove_image_buttonActionPerformed(java.awt.event.ActionEvent evt) {
        removeImageAction();
    }

    private void pdf_buttonActionPerformed(java.awt.event.ActionEvent evt) {
        PDFAction();
    }

    private void cancel_buttonActionPerformed(java.awt.event.ActionEvent evt) {
        // Closes the window the same way its close box does.
        dispatchEvent(new java.awt.event.WindowEvent(this, java.awt.event.WindowEvent.WINDOW_CLOSING));
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // Picks Nimbus if it is installed; the FlatLaf call below runs afterwards and replaces
            // whatever this loop set.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ReflectiveOperationException | javax.swing.UnsupportedLookAndFeelException ex) {
            logger.log(java.util.logging.Level.SEVERE, null, ex);
        }

        // Actually, we want FlatLightLaF
        try {
            UIManager.setLookAndFeel(new FlatLightLaf());
        } catch (Exception ex) {
            System.err.println("Failed to initialize LaF");
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(() -> {
            // The frame is built and shown on the event thread, as Swing requires for its
            // components.
            new PicPrintShell().setVisible(true);
        });
    }

    /**
     * Component fields created in initComponents; the constructor calls that method first, so
     * later methods can use them.
     */
    private javax.swing.JButton browse_button;
    private javax.swing.JButton cancel_button;
    private javax.swing.JButton down_button;
    private javax.swing.JList<ImageIcon> imageList;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton pdf_button;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JButton remove_image_button;
    private javax.swing.JButton reset_button;
    private javax.swing.JButton up_button;
}
