package stubs.cloud;

import com.google.gson.JsonObject;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import static stubs.cloud.Store.text;

/**
 * Part of the cloud server stand-in (see CloudServer): the PDF of one report (series/pdfreport),
 * made with PDFBox from that report's own text: patient, study, finding, conclusion, doctors and
 * times (the fields of the text report). The text is set in Roboto for Latin letters and digits
 * and in Droid Sans Fallback for Chinese, two fonts that Robolectric's native runtime ships on the
 * run's class path (fonts/); both are embedded as subsets, so the PDF reads the same anywhere.
 */
final class ReportPdf {
    private static final float SIZE = 12;
    private static final float LEADING = 20;
    private static final float MARGIN = 56;
    private static final Map<String, byte[]> FONTS = new HashMap<>();

    private final PDDocument document;
    private final TrueTypeFont latinGlyphs;
    private final PDType0Font latin;
    private final PDType0Font chinese;
    private PDPageContentStream content;
    private float y;

    private ReportPdf(PDDocument document) throws IOException {
        this.document = document;
        latinGlyphs = new TTFParser().parse(new ByteArrayInputStream(font("Roboto-Regular.ttf")));
        latin = PDType0Font.load(document, latinGlyphs, true);
        chinese = PDType0Font.load(document, new ByteArrayInputStream(font("DroidSansFallback.ttf")), true);
    }

    /** The report as made by MainApi's text report: patName, patAge, studyNo, finding, conclusion, ... */
    static byte[] of(JsonObject report) throws IOException {
        try (PDDocument document = new PDDocument()) {
            ReportPdf pdf = new ReportPdf(document);
            pdf.newPage();
            pdf.line("影像诊断报告");
            pdf.line("");
            pdf.line("姓名：" + value(report, "patName") + "    年龄：" + value(report, "patAge"));
            pdf.line("检查号：" + value(report, "studyNo") + "    门诊/住院号：" + value(report, "clinicId"));
            pdf.line("检查类型：" + value(report, "modality") + "    检查时间：" + value(report, "chkTime"));
            pdf.line("检查项目：" + value(report, "examItem") + "    检查部位：" + value(report, "examBodyPart"));
            pdf.line("");
            pdf.line("检查所见：");
            pdf.line(value(report, "finding"));
            pdf.line("");
            pdf.line("诊断意见：");
            pdf.line(value(report, "conclusion"));
            pdf.line("");
            pdf.line("报告医生：" + value(report, "reportDoctorName") + "    报告时间：" + value(report, "rptTime"));
            pdf.line("审核医生：" + value(report, "reviewDoctorName") + "    审核时间：" + value(report, "reviewTime"));
            pdf.content.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    private static String value(JsonObject report, String field) {
        String value = text(report, field);
        return value == null ? "" : value;
    }

    private void newPage() throws IOException {
        if (content != null) {
            content.close();
        }
        PDPage page = new PDPage(PDRectangle.A4);
        document.addPage(page);
        content = new PDPageContentStream(document, page);
        y = PDRectangle.A4.getHeight() - MARGIN;
    }

    /** Writes the text from the left margin, wrapped at the right one, onto as many lines and pages as it takes. */
    private void line(String text) throws IOException {
        float room = PDRectangle.A4.getWidth() - 2 * MARGIN;
        StringBuilder line = new StringBuilder();
        float width = 0;
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int ch = text.codePointAt(i);
            float w = fontOf(ch).getStringWidth(new String(Character.toChars(ch))) / 1000 * SIZE;
            if (width + w > room && line.length() > 0) {
                show(line.toString());
                line.setLength(0);
                width = 0;
            }
            line.appendCodePoint(ch);
            width += w;
        }
        show(line.toString());
    }

    /** One line at y, each run of characters in the font that has them. */
    private void show(String line) throws IOException {
        if (y < MARGIN) {
            newPage();
        }
        content.beginText();
        content.newLineAtOffset(MARGIN, y);
        StringBuilder run = new StringBuilder();
        PDType0Font runFont = null;
        for (int i = 0; i < line.length(); i += Character.charCount(line.codePointAt(i))) {
            int ch = line.codePointAt(i);
            if (fontOf(ch) != runFont && run.length() > 0) {
                content.setFont(runFont, SIZE);
                content.showText(run.toString());
                run.setLength(0);
            }
            runFont = fontOf(ch);
            run.appendCodePoint(ch);
        }
        if (run.length() > 0) {
            content.setFont(runFont, SIZE);
            content.showText(run.toString());
        }
        content.endText();
        y -= LEADING;
    }

    private PDType0Font fontOf(int ch) throws IOException {
        return latinGlyphs.getUnicodeCmapLookup().getGlyphId(ch) > 0 ? latin : chinese;
    }

    /** A font file of the run's class path, read once. */
    private static synchronized byte[] font(String name) throws IOException {
        byte[] bytes = FONTS.get(name);
        if (bytes == null) {
            try (InputStream in = ReportPdf.class.getClassLoader().getResourceAsStream("fonts/" + name)) {
                if (in == null) {
                    throw new IOException("font fonts/" + name + " is not on the class path");
                }
                bytes = in.readAllBytes();
            }
            FONTS.put(name, bytes);
        }
        return bytes;
    }
}
