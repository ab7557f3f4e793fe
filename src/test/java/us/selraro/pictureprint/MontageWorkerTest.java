/*
 * Drives MontageWorker through its whole pipeline on solid-colour JPEGs: clean the work folder,
 * set the photo list, rescale, build the pages and merge them. The call order in the test is the
 * order the phases run in. It checks the merged PDF's page count and which photo lands in the
 * first tile. With a 2 by 2 grid, five photos need two pages, 4 plus 1. A second pass checks that
 * cleanup empties the folder of output and that an empty list makes no PDF.
 */
package us.selraro.pictureprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MontageWorkerTest {

	/**
	 * Writes a 300x300 JPEG of one colour.
	 */
	public static File solidJpeg(File dir, String name, Color color) throws Exception {
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 300, 300);
		g.dispose();
		File file = new File(dir, name);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/**
	 * A tolerance of 39 per channel absorbs the colour shifts from JPEG and from rendering, so a
	 * pure colour still matches after the round trip.
	 */
	static boolean near(Color expected, int rgb) {
		Color c = new Color(rgb);
		return Math.abs(c.getRed() - expected.getRed()) < 40 && Math.abs(c.getGreen() - expected.getGreen()) < 40
				&& Math.abs(c.getBlue() - expected.getBlue()) < 40;
	}

	@Test
	void fivePhotosOnTwoByTwoGiveTwoPagesInListOrder(@TempDir Path dir) throws Exception {
		File work = dir.toFile();
		// The photos live in the work folder itself, so cleanup must leave them alone.
		String[] paths = {
				solidJpeg(work, "a.jpg", Color.BLUE).getPath(),
				solidJpeg(work, "b.jpg", Color.RED).getPath(),
				solidJpeg(work, "c.jpg", Color.GREEN).getPath(),
				solidJpeg(work, "d.jpg", Color.YELLOW).getPath(),
				solidJpeg(work, "e.jpg", Color.MAGENTA).getPath() };
		// Listed out of name order: the first tile must be the first path given.
		String[] list_order = { paths[1], paths[0], paths[2], paths[3], paths[4] };
		// A leftover page file named with the worker's prefix, which cleanup is expected to
		// delete.
		assertTrue(new File(work, MontageWorker.page_prefix + "7.pdf").createNewFile());

		// The two 2s give the two-by-two grid of the test name.
		MontageWorker worker = new MontageWorker(new PDFSettings(work, 2, 2));
		worker.cleanupWorkFolder();
		assertTrue(new File(paths[0]).exists());
		assertTrue(!new File(work, MontageWorker.page_prefix + "7.pdf").exists());

		worker.montageCommand(list_order);
		worker.rescaleJpegs();
		worker.generatePDFsPhase1();
		worker.generatePDFsPhase2();

		File merged = worker.getFinalOutputFile();
		assertNotNull(merged);
		try (PDDocument doc = Loader.loadPDF(merged)) {
			assertEquals(2, doc.getNumberOfPages());
			// 36 DPI keeps the page image small, since every pixel is scanned below.
			BufferedImage page = new PDFRenderer(doc).renderImageWithDPI(0, 36);
			// The centre of the top-left quarter of the photos' bounding box lies in the first tile.
			int min_x = page.getWidth(), min_y = page.getHeight(), max_x = 0, max_y = 0;
			// Finds the bounding box of every pixel that is not near white, which is the area
			// covered by the photos.
			for (int y = 0; y < page.getHeight(); y++) {
				for (int x = 0; x < page.getWidth(); x++) {
					if (!near(Color.WHITE, page.getRGB(x, y))) {
						min_x = Math.min(min_x, x);
						min_y = Math.min(min_y, y);
						max_x = Math.max(max_x, x);
						max_y = Math.max(max_y, y);
					}
				}
			}
			// paths[1] is red and comes first only in list_order, so red here shows that tiles
			// follow the list and not the file names.
			int first = page.getRGB(min_x + (max_x - min_x) / 4, min_y + (max_y - min_y) / 4);
			assertTrue(near(Color.RED, first), new Color(first).toString());
		}

		// A second run starts clean and an empty list makes no PDF.
		worker.cleanupWorkFolder();
		worker.montageCommand(new String[0]);
		worker.rescaleJpegs();
		worker.generatePDFsPhase1();
		worker.generatePDFsPhase2();
		assertNull(worker.getFinalOutputFile());
		// Only the five photos remain, so cleanup removed the first run's output and the empty run
		// wrote nothing.
		assertEquals(5, work.listFiles().length);
	}
}
