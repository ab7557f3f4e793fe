/*
 * Exercises three Swing windows against real files. PdfPreviewDialog pages, zooms and prints a
 * PDF. ImageThumbnailList lists the JPEGs in a folder. SwingPDFPrinter prints a picked PDF or
 * reports a file it cannot read. Windows are driven on the event thread with find and onEDT from
 * PicPrintShellTest, and dialogs opened by a click are found by polling every open window with
 * waitForDialog. Printing is checked end to end by counting the pages of the PDF that appears in
 * the user's PDF folder, so the tests depend on a printer that writes PDFs there.
 */
package us.selraro.pictureprint.gemini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static us.selraro.pictureprint.PicPrintShellTest.find;
import static us.selraro.pictureprint.PicPrintShellTest.onEDT;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import us.selraro.pictureprint.MontageWorkerTest;

public class WindowsTest {

	/**
	 * Writes a PDF of blank default-size pages to pages.pdf in dir; a second call in the same dir
	 * overwrites it.
	 */
	static File pdfOfPages(Path dir, int pages) throws Exception {
		File file = dir.resolve("pages.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < pages; i++) {
				doc.addPage(new PDPage());
			}
			doc.save(file);
		}
		return file;
	}

	/**
	 * Searches depth first for the first JLabel whose text starts with prefix. String.valueOf
	 * turns a null label text into the string "null" instead of throwing.
	 */
	static String labelStartingWith(Container c, String prefix) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JLabel && String.valueOf(((JLabel) child).getText()).startsWith(prefix)) {
				return ((JLabel) child).getText();
			}
			if (child instanceof Container) {
				String found = labelStartingWith((Container) child, prefix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Polls every visible JDialog up to 100 times at 100 ms, about 10 s, and returns the first one
	 * that passes wanted, or null if none does. Dialogs opened by a queued click appear later, so
	 * a single look could miss them.
	 */
	static JDialog waitForDialog(Predicate<JDialog> wanted) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isVisible() && wanted.test((JDialog) w)) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	void previewPagesAndZooms(@TempDir Path dir) throws Exception {
		File pdf = pdfOfPages(dir, 3);
		PdfPreviewDialog preview = onEDT(() -> new PdfPreviewDialog(null, pdf));
		Container pane = preview.getContentPane();
		JButton next = find(pane, JButton.class, "Next");
		// A new preview opens on page 1 at 50% zoom with Previous disabled.
		assertEquals("Page 1 of 3 (50%)", labelStartingWith(pane, "Page"));
		assertFalse(find(pane, JButton.class, "Previous").isEnabled());

		onEDT(() -> {
			// Three Nexts from page 1 stop at page 3, the last one, so Previous lands on page 2.
			// One Zoom In raises the zoom from 50% to 75%.
			next.doClick();
			next.doClick();
			next.doClick();
			find(pane, JButton.class, "Previous").doClick();
			find(pane, JButton.class, "Zoom In").doClick();
			return null;
		});
		assertEquals("Page 2 of 3 (75%)", labelStartingWith(pane, "Page"));

		onEDT(() -> {
			// From 75%, two steps end at 50%, the starting zoom, so the second step goes no lower.
			find(pane, JButton.class, "Zoom Out").doClick();
			find(pane, JButton.class, "Zoom Out").doClick();
			return null;
		});
		assertEquals("Page 2 of 3 (50%)", labelStartingWith(pane, "Page"));

		// The click opens a print dialog that keeps the click from returning until the dialog
		// closes, so it is queued with invokeLater and not waited on.
		SwingUtilities.invokeLater(find(pane, JButton.class, "Print")::doClick);
		// All three pages of the previewed PDF are printed, not only the page on show.
		assertEquals(3, printAndCountPrintedPages(preview));
		close(preview);
	}

	@Test
	void thumbnailViewerListsTheFolderJpegs(@TempDir Path dir) throws Exception {
		MontageWorkerTest.solidJpeg(dir.toFile(), "one.jpg", Color.RED);
		MontageWorkerTest.solidJpeg(dir.toFile(), "TWO.JPEG", Color.BLUE);
		Files.writeString(dir.resolve("notes.txt"), "not a picture");

		ImageThumbnailList viewer = onEDT(() -> new ImageThumbnailList(dir.toString()));
		JProgressBar progress = find(viewer.getContentPane(), JProgressBar.class, null);
		// Waits up to about 10 s for loading to report that it has finished.
		for (int i = 0; i < 100 && progress.getString().startsWith("Finished") == false; i++) {
			Thread.sleep(100);
		}
		// Only one.jpg and TWO.JPEG count, so the extension match ignores case and accepts .jpeg,
		// while notes.txt is skipped.
		assertEquals("Finished loading 2 images.", progress.getString());
		assertEquals(2, find(viewer.getContentPane(), JList.class, null).getModel().getSize());
		onEDT(() -> {
			viewer.dispose();
			return null;
		});
	}

	/**
	 * Sends a window-closing event, as the title-bar close button would, so the window's own close
	 * handling runs.
	 */
	static void close(Window w) throws Exception {
		onEDT(() -> {
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			return null;
		});
	}

	static List<String> fileNames(File dir) {
		String[] names = dir.list();
		// dir.list gives null when the folder does not exist, and that becomes an empty list.
		return names == null ? List.of() : List.of(names);
	}

	/**
	 * Presses Print in the system print dialog, the dialog other than the window over, and returns
	 * the page count of the new PDF that the CUPS-PDF printer then writes into ~/PDF, waiting up to
	 * 30 s.
	 */
	static int printAndCountPrintedPages(Window over) throws Exception {
		File out = new File(System.getProperty("user.home"), "PDF");
		// Files already in the folder are recorded first, so that only new output is counted.
		List<String> before = fileNames(out);
		// The preview has a Print button of its own, which is why it is ruled out with d != over.
		JDialog dialog = waitForDialog(d -> d != over && find(d.getContentPane(), JButton.class, "Print") != null);
		assertNotNull(dialog);
		onEDT(() -> {
			find(dialog.getContentPane(), JButton.class, "Print").doClick();
			return null;
		});
		// size keeps the last length seen between polls. Two equal non-zero readings 100 ms apart
		// count as a finished file.
		long size = -1;
		for (int i = 0; i < 300; i++) {
			Thread.sleep(100);
			for (String name : fileNames(out)) {
				if (before.contains(name)) {
					continue;
				}
				File printed = new File(out, name);
				// Read once the file has stopped growing, so the printer has written it whole.
				if (printed.length() > 0 && printed.length() == size) {
					try (PDDocument doc = Loader.loadPDF(printed)) {
						return doc.getNumberOfPages();
					}
				}
				size = printed.length();
			}
		}
		// Returns -1 when no finished PDF appeared within 300 polls of 100 ms, about 30 s.
		return -1;
	}

	/**
	 * Picks the file in the printer's chooser and returns the dialog that follows it, still open.
	 */
	static JDialog printFile(SwingPDFPrinter printer, File file) throws Exception {
		// Queued and not waited on, since the click opens a file chooser that keeps it from
		// returning.
		SwingUtilities.invokeLater(find(printer.getContentPane(), JButton.class, "Select & Print PDF")::doClick);
		JDialog chooser_dialog = waitForDialog(d -> find(d.getContentPane(), JFileChooser.class, null) != null);
		assertNotNull(chooser_dialog);
		onEDT(() -> {
			JFileChooser chooser = find(chooser_dialog.getContentPane(), JFileChooser.class, null);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		// The next visible dialog that is not the chooser is either the print dialog on success or
		// an error message.
		JDialog next = waitForDialog(d -> d != chooser_dialog);
		assertNotNull(next);
		return next;
	}

	@Test
	void pdfPrinterPrintsThePickedFileOrReportsABadFile(@TempDir Path dir) throws Exception {
		SwingPDFPrinter printer = onEDT(SwingPDFPrinter::new);

		printFile(printer, pdfOfPages(dir, 2));
		assertEquals(2, printAndCountPrintedPages(null));
		// After printing, a dialog titled Message follows.
		JDialog sent = waitForDialog(d -> "Message".equals(d.getTitle()));
		assertNotNull(sent);
		close(sent);

		File bad = dir.resolve("bad.pdf").toFile();
		Files.writeString(bad.toPath(), "not a PDF");
		JDialog error = printFile(printer, bad);
		// A file that is not a PDF gets a dialog titled Error in place of the print dialog.
		assertEquals("Error", error.getTitle());
		close(error);
		onEDT(() -> {
			printer.dispose();
			return null;
		});
	}
}
