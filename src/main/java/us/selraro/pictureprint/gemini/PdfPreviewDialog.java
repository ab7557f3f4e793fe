/*
 * Opens a PDF with PDFBox in a modal dialog that shows one page at a time as an image, with page
 * navigation, zoom and printing. The constructor loads the document and its page count, builds the
 * toolbar and scrollable page view, and then draws the first page. The navigation and zoom
 * listeners change currentPage or zoomScale and call updatePage, which renders that page at a DPI
 * derived from the zoom and refreshes the status text and button states. The Print button sends
 * the whole document through a print dialog placed over this window, and closing the window closes
 * the loaded document.
 */
package us.selraro.pictureprint.gemini;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.print.PrintService;
import javax.print.ServiceUI;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfPreviewDialog extends JDialog {

    /**
     * Stays open for rendering and printing while the dialog lives; the windowClosing handler
     * closes it.
     */
    private PDDocument document;
    private PDFRenderer pdfRenderer;
    /**
     * Zero-based page index; the status text shows it plus one.
     */
    private int currentPage = 0;
    private int totalPages = 0;
    /**
     * updatePage turns this into DPI as 72 × zoomScale, so 0.5 renders at 36 DPI; each zoom step
     * adds or removes 0.25, which is 18 DPI.
     */
    private float zoomScale = 0.5f; // Default zoom level (36 DPI)

    // UI Components
    private final JLabel pageLabel = new JLabel();
    private final JLabel statusLabel = new JLabel();
    private final JButton btnPrev = new JButton("Previous");
    private final JButton btnNext = new JButton("Next");
    private final JButton btnZoomIn = new JButton("Zoom In");
    private final JButton btnZoomOut = new JButton("Zoom Out");
	private final JButton print_button = new JButton("Print");

    public PdfPreviewDialog(Frame owner, File pdfFile) {
        // Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
        // closed.
        super(owner, "PDF Preview: " + pdfFile.getName(), true); // true makes it a modal dialog

        try {
            // An unreadable or damaged file makes loadPDF throw IOException, which the catch below
            // reports to the user.
            document = Loader.loadPDF(pdfFile);
            pdfRenderer = new PDFRenderer(document);
            totalPages = document.getNumberOfPages();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(owner, "Error loading PDF: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return; // Stop initialization if file cannot be read
        }

        initializeUI();
        // Must follow initializeUI, because updatePage writes to the labels and buttons that it
        // builds.
        updatePage();
    }

    // Dispose the dialog when it is closed
    public void exitOnClose() {
	    // JDialog's default close operation only hides the window; this makes closing dispose it
	    // instead.
	    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

    private void initializeUI() {
        // Enlarge fonts.
        Font button_font = btnPrev.getFont().deriveFont(btnPrev.getFont().getSize() + 2f);
        btnPrev.setFont(button_font);
        btnNext.setFont(button_font);
        btnZoomIn.setFont(button_font);
        btnZoomOut.setFont(button_font);
        print_button.setFont(button_font);
        pageLabel.setFont(button_font);
        statusLabel.setFont(button_font);
        // Setup Dialog
        setSize(900, 900);
        setLocationRelativeTo(getOwner()); // Center on parent
        setLayout(new BorderLayout());

        // --- Top Panel: Navigation & Status ---
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
        toolbar.add(btnPrev);
        toolbar.add(statusLabel);
        toolbar.add(btnNext);
        toolbar.add(new JSeparator(JSeparator.VERTICAL));
        toolbar.add(btnZoomOut);
        toolbar.add(btnZoomIn);
        toolbar.add(print_button);

        add(toolbar, BorderLayout.NORTH);

        // --- Center Panel: PDF View ---
        pageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The label sits in a scroll pane so that pages larger than the window at higher zoom can
        // be scrolled.
        JScrollPane scrollPane = new JScrollPane(pageLabel);
        add(scrollPane, BorderLayout.CENTER);

        // --- Action Listeners ---
        btnPrev.addActionListener(e -> {
            // These guards keep currentPage within 0 to totalPages - 1.
            if (currentPage > 0) {
                currentPage--;
                updatePage();
			}
		});

		btnNext.addActionListener(e -> {
            if (currentPage < totalPages - 1) {
                currentPage++;
                updatePage();
			}
		});

		btnZoomIn.addActionListener(e -> {
            // There is no upper bound, so each click raises the render resolution by another 18
            // DPI.
            zoomScale += 0.25f; // Simple fixed increments
            updatePage();
		});

		btnZoomOut.addActionListener(e -> {
            // Zoom starts at 0.5 and moves in 0.25 steps, so this holds the floor at 0.5 (36 DPI);
            // at exactly 0.5 the click does nothing.
            if (zoomScale > 0.5f) { // Set a minimum zoom limit
                zoomScale -= 0.25f;
                updatePage();
			}
		});

		print_button.addActionListener(e -> {
            customPrintPDF();
		});

        // Proper cleanup logic
        addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) {
                // Releases the PDFBox document when the user closes the window.
                try { if(document != null) document.close(); } catch(IOException ex) { ex.printStackTrace(); }
            }
		});
    }

    private void updatePage() {
        // There is nothing to draw without a document or pages; a count of zero also keeps page 0
        // from being rendered.
        if (document == null || totalPages == 0) return;

        try {
            // Calculate DPI based on the current zoom scale (72 DPI base)
            int dpi = Math.round(72 * zoomScale);
            
            // Render the page
            BufferedImage image = pdfRenderer.renderImageWithDPI(currentPage, dpi);
            
            // Example: page index 2 of 5 at zoom 0.75 renders at Math.round(54.0) = 54 DPI, and
            // the status reads "Page 3 of 5 (75%)".
            pageLabel.setIcon(new ImageIcon(image));

            // Update Status and Button States
            statusLabel.setText(String.format("Page %d of %d (%d%%)", 
                currentPage + 1, totalPages, (int)(zoomScale * 100)));
            
            // The button states mirror the listener guards, so Previous is disabled on the first
            // page and Next on the last.
            btnPrev.setEnabled(currentPage > 0);
            btnNext.setEnabled(currentPage < totalPages - 1);
            
            // Ensure label resizes to fit new image.
            pageLabel.revalidate();
            pageLabel.repaint();

        } catch (IOException e) {
            // On a render failure, the previous page image stays on screen and only the status
            // text changes.
            statusLabel.setText("Error rendering page.");
            e.printStackTrace();
        }
    }

    /**
     * Shows the system print dialog and prints the loaded document.
     */
    private void chooseAndPrintPDF() {
        try {
            PrinterJob job = PrinterJob.getPrinterJob();

            // Crucial step: Set the Pageable implementation using PDFBox's utility
            // This tells Java how to handle the document's pages for printing
            job.setPageable(new PDFPageable(document));

            // Show the print dialog (allows user to select printer, copies, etc.)
            if (job.printDialog()) {
                System.out.println("Sending to printer...");
                job.print(); // Initiate the print job
                JOptionPane.showMessageDialog(this, "Print job sent successfully!");
            }

        } catch (PrinterException ex) {
            JOptionPane.showMessageDialog(this, "Printing Error: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }

private void customPrintPDF() {
    try {
        PrinterJob job = PrinterJob.getPrinterJob();
        // PDFPageable supplies the document's pages and page formats to the job, so print outputs
        // the whole document.
        job.setPageable(new PDFPageable(document));

        // The job's current service is preselected in the dialog.
        PrintService defaultService = job.getPrintService();
        // The dialog writes the user's choices, such as copies, into this set, which is then
        // passed to print.
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();

        // Every service the Java print system finds is offered in the dialog.
        PrintService[] services = PrinterJob.lookupPrintServices();
        GraphicsConfiguration gc = getGraphicsConfiguration();

        System.out.println("gc: " + gc.getBounds());

        Point p = getLocation();
        System.out.println("X: " + p.getX() + ", Y: " + p.getY());

        // Place the print dialog inside this window, relative to its screen
        int targetX =  p.x - gc.getBounds().x + (getWidth()  / 4);
        int targetY =  p.y - gc.getBounds().y + (getHeight() / 4);

        // Returns the chosen service, or null when the user cancels.
        PrintService selectedService = ServiceUI.printDialog(
                gc, targetX, targetY, services, defaultService, null, attributes);

        if (selectedService != null) {
            job.setPrintService(selectedService);
            // The chosen printer replaces the job's service before printing with the user's
            // attributes.
            job.print(attributes);
        } else {
            System.out.println("Printing cancelled by the user.");
        }
    } catch (PrinterException ex) {
        // setPrintService and print both report failures as PrinterException, which is shown here
        // as a message.
        JOptionPane.showMessageDialog(this, "Printing Error: " + ex.getMessage(), "Error",
                                      JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
    }
}

    public static void main(String[] args) {
        // The look and feel is set before any component is created so the dialog's widgets use it;
        // if it fails, the default look stays.
        try { UIManager.setLookAndFeel(new FlatLightLaf()); }
        catch (Exception ex) { System.err.println("Failed to initialize LaF"); }
        
        // PDF file to preview
        File selectedFile = new File("/home/exampleuser/Downloads/Photos-3-001/output_merged.pdf");
        PdfPreviewDialog previewDialog = new PdfPreviewDialog(null, selectedFile);
		// Must come before setVisible, because the modal call blocks until the dialog closes.
		previewDialog.exitOnClose();
		previewDialog.setVisible(true);
	}
}
