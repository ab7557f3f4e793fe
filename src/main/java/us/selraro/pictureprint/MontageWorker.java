package us.selraro.pictureprint;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import us.selraro.io.ShellCommand;

/**
 * Turns the photo list into one printable PDF in the work folder: ImageMagick's montage puts the
 * photos on page images, convert scales those to a US Letter page at 300 dpi, and PDFBox makes a
 * PDF of each page and merges them. Failures are printed and the later steps find nothing to do.
 */
public class MontageWorker {

    public static final String page_prefix = "pictureprint_page_";

    public static final String merged_file_name = "output_merged.pdf";

    /**
     * The only files this worker writes: numbered page images and page PDFs, and the merged PDF.
     */
    private static final Pattern page_pattern = Pattern.compile(page_prefix + "(\\d+)\\.(jpg|pdf)");

    private final PDFSettings settings;

    private final File work_folder;

    public MontageWorker(PDFSettings pdf_settings) {
        settings = pdf_settings;
        work_folder = pdf_settings.getWorkFolder();
    }

    /**
     * Creates the work folder, and removes only what an earlier run of this worker left there: the
     * user's photos may live in the same folder.
     */
    public void cleanupWorkFolder() {

        if (!work_folder.exists() && !work_folder.mkdirs()) {
            System.out.println("Could not create work folder: " + work_folder);
            return;
        }

        File[] files = work_folder.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (page_pattern.matcher(file.getName()).matches() || file.getName().equals(merged_file_name)) {
                System.out.println("Deleting: " + file);
                file.delete();
            }
        }
    }

    /**
     * Runs montage over the photos in the order given, tile columns by rows on each page, writing
     * numbered page images into the work folder.
     */
    public void montageCommand(String[] jpeg_paths) {

        if (jpeg_paths.length == 0) {
            System.out.println("No images to montage");
            return;
        }

        List<String> cmd = new ArrayList<>();
        cmd.add("montage");
        cmd.addAll(Arrays.asList(jpeg_paths));
        cmd.add("-tile");
        cmd.add(settings.getTileColumns() + "x" + settings.getTileRows());
        cmd.add("-geometry");
        cmd.add("1200x1200+10+10");
        cmd.add(page_prefix + "%d.jpg");

        runCommand(cmd);
    }

    /**
     * Fits each page image to 2550x3300 (US Letter at 300 dpi), keeping its aspect.
     */
    public void rescaleJpegs() {

        for (File page : getPageFiles("jpg")) {
            List<String> cmd = new ArrayList<>();
            cmd.add("convert");
            cmd.add(page.getName());
            cmd.add("-resize");
            cmd.add("2550x3300");
            cmd.add(page.getName());

            runCommand(cmd);
        }
    }

    /**
     * One single-page Letter PDF per page image, the image fitted and centred.
     */
    public void generatePDFsPhase1() {

        for (File page : getPageFiles("jpg")) {

            File pdf_file = new File(work_folder, page.getName().replace(".jpg", ".pdf"));

            try (PDDocument document = new PDDocument()) {

                PDPage pdf_page = new PDPage(PDRectangle.LETTER);
                document.addPage(pdf_page);

                PDImageXObject image = PDImageXObject.createFromFileByContent(page, document);
                PDRectangle box = pdf_page.getMediaBox();

                float scale = Math.min(box.getWidth() / image.getWidth(), box.getHeight() / image.getHeight());
                float width = image.getWidth() * scale;
                float height = image.getHeight() * scale;

                try (PDPageContentStream content = new PDPageContentStream(document, pdf_page)) {
                    content.drawImage(image, (box.getWidth() - width) / 2, (box.getHeight() - height) / 2, width, height);
                }

                document.save(pdf_file);
                System.out.println("Wrote: " + pdf_file);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Merges the page PDFs in page-number order into output_merged.pdf.
     */
    public void generatePDFsPhase2() {

        List<File> pages = getPageFiles("pdf");
        if (pages.isEmpty()) {
            System.out.println("No pages to merge");
            return;
        }

        try {
            PDFMergerUtility merger = new PDFMergerUtility();
            for (File page : pages) {
                merger.addSource(page);
            }
            merger.setDestinationFileName(new File(work_folder, merged_file_name).getAbsolutePath());
            merger.mergeDocuments(IOUtils.createMemoryOnlyStreamCache());
            System.out.println("Wrote: " + merger.getDestinationFileName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The merged PDF, or null when none was made.
     */
    public File getFinalOutputFile() {

        File merged = new File(work_folder, merged_file_name);
        if (merged.exists()) {
            return merged;
        }
        return null;
    }

    /**
     * This worker's page files of one extension, by page number: page 10 comes after page 9.
     */
    private List<File> getPageFiles(String ext) {

        List<File> pages = new ArrayList<>();
        File[] files = work_folder.listFiles();
        if (files == null) {
            return pages;
        }

        for (File file : files) {
            Matcher m = page_pattern.matcher(file.getName());
            if (m.matches() && m.group(2).equals(ext)) {
                pages.add(file);
            }
        }

        pages.sort(Comparator.comparingInt(MontageWorker::getPageNumber));
        return pages;
    }

    private static int getPageNumber(File page) {
        Matcher m = page_pattern.matcher(page.getName());
        m.matches();
        return Integer.parseInt(m.group(1));
    }

    private void runCommand(List<String> cmd) {

        try {
            ShellCommand command = new ShellCommand(work_folder, cmd.toArray(new String[0]));
            System.out.println(command.getProcCMD());
            System.out.println(command.getSTDOut());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
