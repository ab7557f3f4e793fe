/*
 * Shows the JPEG images of one folder as 100-pixel thumbnails in a wrapping grid inside a window.
 * The constructor builds the list, its icon-only renderer and a progress bar, then starts loading.
 * The folder is listed on the calling thread, but images are read and scaled on a SwingWorker
 * background thread. Each thumbnail is handed back through publish, and process appends it to the
 * shared list model on the Event Dispatch Thread and moves the bar to the number loaded; done
 * replaces the bar text once the background loop ends.
 */
package us.selraro.pictureprint.gemini;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ImageThumbnailList extends JFrame {

    /**
     * Displays the icons held in listModel; the renderer below draws each one as a bare centred
     * image.
     */
    private JList<ImageIcon> imageList;
    /**
     * Only process adds to this model, and it runs on the Event Dispatch Thread, so the Swing
     * model is changed from one thread.
     */
    private DefaultListModel<ImageIcon> listModel;
    /**
     * Its maximum is the file count and its value is the number of thumbnails in listModel, so a
     * file that fails to load leaves the bar short of full.
     */
    private JProgressBar progressBar;

    public ImageThumbnailList(String folderPath) {
        setTitle("JPEG Thumbnail Viewer");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(400, 600);
        setLocationRelativeTo(null); // Center the window

        listModel = new DefaultListModel<>();
        imageList = new JList<>(listModel);
        // HORIZONTAL_WRAP with a visible row count of -1 lays cells out left to right and wraps
        // them to fill the scroll pane's width.
        imageList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        imageList.setVisibleRowCount(-1);
        // 120-pixel cells around 100-pixel thumbnails leave a 10-pixel margin on each side.
        imageList.setFixedCellWidth(120);
        imageList.setFixedCellHeight(120);
        imageList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The superclass call applies selection and focus colours and sets the value's
                // string as text, which the next lines replace with the icon alone.
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The cast holds because listModel stores only ImageIcon values.
                label.setIcon((Icon) value);
                label.setText(""); // No text, just the icon
                label.setHorizontalAlignment(SwingConstants.CENTER);
                return label;
            }
        });

        JScrollPane scrollPane = new JScrollPane(imageList);
        add(scrollPane, BorderLayout.CENTER);

        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        add(progressBar, BorderLayout.SOUTH);

        // Loading starts inside the constructor, so the "no files" message can appear before the
        // caller makes the frame visible.
        loadImageThumbnails(folderPath);
    }

    private void loadImageThumbnails(String folderPath) {
        // listFiles returns null when the path is not a readable directory, and the check below
        // treats that like an empty folder.
        File folder = new File(folderPath);

        // Use a FilenameFilter to get only JPEG files
        File[] jpegFiles = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Lowercasing first makes the match case-insensitive, so "A.JPG" and "b.Jpeg" both
                // pass.
                String lowerCaseName = name.toLowerCase();
                return lowerCaseName.endsWith(".jpg") || lowerCaseName.endsWith(".jpeg");
            }
        });

        if (jpegFiles == null || jpegFiles.length == 0) {
            JOptionPane.showMessageDialog(this, "No JPEG files found in the specified directory.", "Info", JOptionPane.INFORMATION_MESSAGE);
            // With nothing to load, the bar is hidden rather than left at zero.
            progressBar.setVisible(false);
            return;
        }

        // One unit per file, matching the thumbnail count that process writes as the bar's value.
        progressBar.setMaximum(jpegFiles.length);
        
        // Use SwingWorker to load images in a background thread
        SwingWorker<Void, ImageIcon> worker = new SwingWorker<>() {
            @Override
            protected Void doInBackground() throws Exception {
                int progress = 0;
                for (File file : jpegFiles) {
                    try {
                        // Read and scale the image
                        ImageIcon originalIcon = new ImageIcon(file.getAbsolutePath());
                        // Scales to exactly 100 by 100, so images with other aspect ratios are
                        // stretched; SCALE_SMOOTH favours quality over speed.
                        Image scaledImage = originalIcon.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH);
                        ImageIcon thumbnail = new ImageIcon(scaledImage);
                        
                        // Publish the thumbnail to be added to the list on the EDT
                        publish(thumbnail);

                    } catch (Exception e) {
                        // Handle potential image reading errors
                        System.err.println("Failed to load: " + file.getName());
                    }
                    // Counted whether or not the file loaded, so the percentage reaches 100 at the
                    // last file; for example, 3 of 8 files gives 3 / 8 * 100 = 37.5, cast to 37.
                    // setProgress accepts only 0 to 100, which this ratio never exceeds.
                    progress++;
                    setProgress((int) ((double) progress / jpegFiles.length * 100));
                }
                return null;
            }

            /**
             * This method is called on the Event Dispatch Thread
             * to process the images published from doInBackground().
             */
            @Override
            protected void process(List<ImageIcon> chunks) {
                // chunks can hold several thumbnails, because publish calls made between Event
                // Dispatch Thread updates are batched together.
                for (ImageIcon icon : chunks) {
                    listModel.addElement(icon);
                }
                // Update progress bar to show how many images are loaded
                progressBar.setValue(listModel.getSize());
            }

            /**
             * This method is called on the Event Dispatch Thread
             * when doInBackground() is finished.
             */
            @Override
            protected void done() {
                // Replaces the default percentage text shown because of setStringPainted.
                progressBar.setString("Finished loading " + listModel.getSize() + " images.");
            }
        };

        worker.execute();
    }

    public static void main(String[] args) {
        // Replace this with the path to a folder containing JPEG images
        String directoryPath = "/home/exampleuser/Downloads/Photos-3-001/"; 
        
        // The frame is built and shown on the Event Dispatch Thread, as Swing requires.
        SwingUtilities.invokeLater(() -> {
            ImageThumbnailList viewer = new ImageThumbnailList(directoryPath);
            viewer.setVisible(true);
        });
    }
}
