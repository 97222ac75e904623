// Replaces the maker's library si.elmevo.common (not served by any registry): writes a document as PDF through OpenPDF.
package si.elmevo.common.documents;

import java.io.OutputStream;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import si.elmevo.common.documents.common.Alignment;
import si.elmevo.common.documents.common.BorderMargin;
import si.elmevo.common.documents.common.Content;
import si.elmevo.common.documents.common.Document;
import si.elmevo.common.documents.common.Heading;
import si.elmevo.common.documents.common.Image;
import si.elmevo.common.documents.common.PageBreak;
import si.elmevo.common.documents.common.PageDirection;
import si.elmevo.common.documents.common.PageSize;
import si.elmevo.common.documents.common.Paragraph;
import si.elmevo.common.documents.common.Table;
import si.elmevo.common.documents.common.TableCell;
import si.elmevo.common.documents.common.TableRow;
import si.elmevo.common.documents.common.VerticalAlignment;

public class PdfDocumentCreator implements DocumentCreator {

	static final float PAGE_MARGIN = 1.5f;
	private static final float[] HEADING_SIZES = { 16, 14, 12, 11 };
	static final BorderMargin PARAGRAPH_MARGIN = new BorderMargin(0, 0.2f, 0, 0.1f);
	private static final float POINTS_PER_CM = 72 / 2.54f;

	@Override
	public void createDocument(Document document, OutputStream out) throws Exception {
		float margin = PAGE_MARGIN * POINTS_PER_CM;
		com.lowagie.text.Document pdf = new com.lowagie.text.Document(pageSize(PageSize.A4, PageDirection.PORTRAIT), margin, margin, margin, margin);
		PdfWriter writer = PdfWriter.getInstance(pdf, out);
		writer.setStrictImageSequence(true);
		pdf.open();
		for (Content content : document.getContents()) {
			if (content instanceof Heading heading) {
				com.lowagie.text.Paragraph paragraph = new com.lowagie.text.Paragraph(heading.getText(), font(true, HEADING_SIZES[heading.getType().ordinal()]));
				paragraph.setSpacingBefore(paragraph.getFont().getSize());
				paragraph.setSpacingAfter(paragraph.getFont().getSize() / 2);
				pdf.add(paragraph);
			} else if (content instanceof Paragraph paragraph) {
				pdf.add(paragraph(paragraph, PARAGRAPH_MARGIN));
			} else if (content instanceof Table table && !table.getRows().isEmpty()) {
				pdf.add(table(table));
			} else if (content instanceof Image image) {
				BorderMargin imageMargin = image.getMargin();
				com.lowagie.text.Image pdfImage = com.lowagie.text.Image.getInstance(image.getImage(), null);
				float width = pdf.right() - pdf.left() - (imageMargin.getLeft() + imageMargin.getRight()) * POINTS_PER_CM;
				float height = pdf.top() - pdf.bottom() - (imageMargin.getTop() + imageMargin.getBottom()) * POINTS_PER_CM;
				if (pdfImage.getWidth() > width || pdfImage.getHeight() > height) {
					pdfImage.scaleToFit(width, height);
				}
				pdfImage.setAlignment(image.getAlignment() == Alignment.CENTER ? com.lowagie.text.Image.MIDDLE : com.lowagie.text.Image.LEFT);
				pdfImage.setIndentationLeft(imageMargin.getLeft() * POINTS_PER_CM);
				pdfImage.setIndentationRight(imageMargin.getRight() * POINTS_PER_CM);
				pdfImage.setSpacingBefore(imageMargin.getTop() * POINTS_PER_CM);
				pdfImage.setSpacingAfter(imageMargin.getBottom() * POINTS_PER_CM);
				pdf.add(pdfImage);
			} else if (content instanceof PageBreak pageBreak) {
				if (pageBreak.getPageSize() != null) {
					pdf.setPageSize(pageSize(pageBreak.getPageSize(), pageBreak.getPageDirection()));
				}
				pdf.newPage();
			}
		}
		// a document without content still gets its one empty page
		writer.setPageEmpty(false);
		pdf.close();
	}

	private static Rectangle pageSize(PageSize size, PageDirection direction) {
		return new Rectangle(size.getWidth(direction) * POINTS_PER_CM, size.getHeight(direction) * POINTS_PER_CM);
	}

	private static Font font(boolean bold, float size) throws Exception {
		// Helvetica in the Central European code page, so names with č, š, ž, ć, đ print
		return new Font(BaseFont.createFont(bold ? BaseFont.HELVETICA_BOLD : BaseFont.HELVETICA, BaseFont.CP1250, false), size);
	}

	private static com.lowagie.text.Paragraph paragraph(Paragraph paragraph, BorderMargin defaultMargin) throws Exception {
		BorderMargin margin = paragraph.getMargin() != null ? paragraph.getMargin() : defaultMargin;
		com.lowagie.text.Paragraph result = new com.lowagie.text.Paragraph(paragraph.getText(), font(paragraph.isBold(), paragraph.getFontSize()));
		result.setAlignment(paragraph.getAlignment() == Alignment.CENTER ? Element.ALIGN_CENTER : Element.ALIGN_LEFT);
		result.setIndentationLeft(margin.getLeft() * POINTS_PER_CM);
		result.setIndentationRight(margin.getRight() * POINTS_PER_CM);
		result.setSpacingBefore(margin.getTop() * POINTS_PER_CM);
		result.setSpacingAfter(margin.getBottom() * POINTS_PER_CM);
		return result;
	}

	private static PdfPTable table(Table table) throws Exception {
		PdfPTable result = new PdfPTable(columnWidths(table));
		result.setWidthPercentage(100);
		result.setSpacingBefore(PARAGRAPH_MARGIN.getTop() * POINTS_PER_CM);
		result.setSpacingAfter(PARAGRAPH_MARGIN.getTop() * POINTS_PER_CM);
		for (TableRow row : table.getRows()) {
			for (TableCell cell : row.getCells()) {
				PdfPCell pdfCell = new PdfPCell();
				pdfCell.setVerticalAlignment(cell.getVerticalAlignment() == VerticalAlignment.MIDDLE ? Element.ALIGN_MIDDLE : Element.ALIGN_TOP);
				pdfCell.setPaddingBottom(4);
				for (Paragraph paragraph : cell.getContents()) {
					pdfCell.addElement(paragraph(paragraph, new BorderMargin()));
				}
				result.addCell(pdfCell);
			}
			result.completeRow();
		}
		return result;
	}

	static float[] columnWidths(Table table) {
		TableRow first = table.getRows().get(0);
		float[] widths = new float[first.getCells().size()];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = first.getCells().get(i).getWidth();
		}
		return widths;
	}
}
