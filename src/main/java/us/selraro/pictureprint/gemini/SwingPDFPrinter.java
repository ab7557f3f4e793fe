/*
 * Lets the user pick a PDF file and print it from a small window with a single button. Clicking
 * the button opens a file chooser; on approval, the file is loaded with PDFBox, wrapped as the
 * print job's pages, and sent to the printer the user picks in the system print dialog. The
 * document is opened and closed within each click, and load and print errors are reported in
 * message boxes.
 */
package us.selraro.pictureprint.gemini;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

public class SwingPDFPrinter extends JFrame {

    public SwingPDFPrinter() {
        setTitle("Java Swing PDF Printer");
        setSize(400, 200);
        // Closing the window ends the application.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null); // Center the window

        JButton printButton = new JButton("Select & Print PDF");
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chooseAndPrintPDF();
            }
        });

        // Added to the centre of the content pane's BorderLayout, so the button fills the window.
        add(printButton);
    }

    /**
     * Opens a file chooser to select a PDF and initiates the print job.
     */
    private void chooseAndPrintPDF() {
        JFileChooser fileChooser = new JFileChooser();
        // Lists files ending in .pdf, matched without regard to case.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("PDF files", "pdf");
        fileChooser.setFileFilter(filter);
        fileChooser.setDialogTitle("Select PDF to Print");

        int userSelection = fileChooser.showOpenDialog(this);

        // If the user cancels or closes the chooser, nothing is loaded.
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File pdfFile = fileChooser.getSelectedFile();

            // try-with-resources closes the document after printing, after a cancelled dialog, or
            // when either caught exception is thrown.
            try (PDDocument document = Loader.loadPDF(pdfFile)) {
                PrinterJob job = PrinterJob.getPrinterJob();
                // The name the print system uses for this job, built from the chosen file's name.
                job.setJobName("Printing: " + pdfFile.getName());

                // Crucial step: Set the Pageable implementation using PDFBox's utility
                // This tells Java how to handle the document's pages for printing
                job.setPageable(new PDFPageable(document));

                // Show the print dialog (allows user to select printer, copies, etc.)
                if (job.printDialog()) {
                    // Reached only when the user confirms the print dialog; cancelling skips both
                    // printing and the success message.
                    System.out.println("Sending to printer...");
                    job.print(); // Initiate the print job
                    // Shown after print returns, meaning the job was handed to the print system.
                    JOptionPane.showMessageDialog(this, "Print job sent successfully!");
                }

            } catch (IOException ex) {
                // IOException here comes from loading the file; failures from print arrive as
                // PrinterException in the next catch.
                JOptionPane.showMessageDialog(this, "Error loading PDF file: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
            } catch (PrinterException ex) {
                JOptionPane.showMessageDialog(this, "Printing Error: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
        // The look and feel is set before the frame is built on the Event Dispatch Thread, so its
        // button uses it.
        try { UIManager.setLookAndFeel(new FlatLightLaf()); }
        catch (Exception ex) { System.err.println("Failed to initialize LaF"); }

        SwingUtilities.invokeLater(() -> new SwingPDFPrinter().setVisible(true));
    }
}
