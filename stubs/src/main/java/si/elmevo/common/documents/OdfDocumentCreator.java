// Replaces the maker's library si.elmevo.common (not served by any registry): writes a document as ODF text (ODT) through odfdom.
package si.elmevo.common.documents;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.odftoolkit.odfdom.doc.OdfTextDocument;
import org.odftoolkit.odfdom.dom.element.OdfStylableElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawFrameElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawImageElement;
import org.odftoolkit.odfdom.dom.element.office.OfficeTextElement;
import org.odftoolkit.odfdom.dom.element.style.StyleMasterPageElement;
import org.odftoolkit.odfdom.dom.element.style.StyleStyleElement;
import org.odftoolkit.odfdom.dom.element.table.TableTableCellElement;
import org.odftoolkit.odfdom.dom.element.table.TableTableElement;
import org.odftoolkit.odfdom.dom.element.table.TableTableRowElement;
import org.odftoolkit.odfdom.dom.element.text.TextHElement;
import org.odftoolkit.odfdom.dom.element.text.TextPElement;
import org.odftoolkit.odfdom.dom.style.props.OdfPageLayoutProperties;
import org.odftoolkit.odfdom.dom.style.props.OdfParagraphProperties;
import org.odftoolkit.odfdom.dom.style.props.OdfTableCellProperties;
import org.odftoolkit.odfdom.dom.style.props.OdfTableColumnProperties;
import org.odftoolkit.odfdom.dom.style.props.OdfTableProperties;
import org.odftoolkit.odfdom.dom.style.props.OdfTextProperties;
import org.odftoolkit.odfdom.incubator.doc.style.OdfStylePageLayout;
import org.odftoolkit.odfdom.pkg.OdfFileDom;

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

public class OdfDocumentCreator implements DocumentCreator {

	private static final float CM_PER_PIXEL = 2.54f / 72;

	@Override
	public void createDocument(Document document, OutputStream out) throws Exception {
		OdfTextDocument odt = OdfTextDocument.newTextDocument();
		OfficeTextElement body = odt.getContentRoot();
		// the template's one empty paragraph
		body.removeChild(body.getLastChild());
		PageSize pageSize = PageSize.A4;
		PageDirection pageDirection = PageDirection.PORTRAIT;
		String masterPage = masterPage(odt, pageSize, pageDirection);
		boolean newPage = false;
		int images = 0;
		for (Content content : document.getContents()) {
			float width = pageSize.getWidth(pageDirection) - 2 * PdfDocumentCreator.PAGE_MARGIN;
			OdfStylableElement element;
			if (content instanceof PageBreak pageBreak) {
				if (pageBreak.getPageSize() != null) {
					pageSize = pageBreak.getPageSize();
					pageDirection = pageBreak.getPageDirection();
					masterPage = masterPage(odt, pageSize, pageDirection);
				}
				newPage = true;
				continue;
			} else if (content instanceof Heading heading) {
				int level = heading.getType().ordinal() + 1;
				TextHElement h = body.newTextHElement(level);
				h.setStyleName("Heading_20_" + level);
				h.setTextContent(heading.getText());
				element = h;
			} else if (content instanceof Paragraph paragraph) {
				element = paragraph(body.newTextPElement(), paragraph, PdfDocumentCreator.PARAGRAPH_MARGIN);
			} else if (content instanceof Table table && !table.getRows().isEmpty()) {
				element = table(body.newTableTableElement(), table, width);
			} else if (content instanceof Image image) {
				element = image(odt, body.newTextPElement(), image, width, pageSize.getHeight(pageDirection) - 2 * PdfDocumentCreator.PAGE_MARGIN, ++images);
			} else {
				continue;
			}
			if (masterPage != null) {
				// a master page starts a page in its own format
				((StyleStyleElement) element.getOrCreateUnqiueAutomaticStyle()).setStyleMasterPageNameAttribute(masterPage);
			} else if (newPage) {
				element.setProperty(element instanceof TableTableElement ? OdfTableProperties.BreakBefore : OdfParagraphProperties.BreakBefore, "page");
			}
			masterPage = null;
			newPage = false;
		}
		odt.save(out);
		odt.close();
	}

	private static String masterPage(OdfTextDocument odt, PageSize size, PageDirection direction) throws Exception {
		String name = size + "_" + direction;
		if (odt.getOfficeMasterStyles().getMasterPage(name) == null) {
			OdfStylePageLayout layout = odt.getStylesDom().getOrCreateAutomaticStyles().newPageLayout();
			layout.setProperty(OdfPageLayoutProperties.PageWidth, size.getWidth(direction) + "cm");
			layout.setProperty(OdfPageLayoutProperties.PageHeight, size.getHeight(direction) + "cm");
			layout.setProperty(OdfPageLayoutProperties.PrintOrientation, direction.name().toLowerCase());
			layout.setProperty(OdfPageLayoutProperties.Margin, PdfDocumentCreator.PAGE_MARGIN + "cm");
			StyleMasterPageElement master = odt.getOfficeMasterStyles().getOrCreateMasterPage(name);
			master.setStylePageLayoutNameAttribute(layout.getStyleNameAttribute());
		}
		return name;
	}

	private static TextPElement paragraph(TextPElement element, Paragraph paragraph, BorderMargin defaultMargin) {
		element.setTextContent(paragraph.getText());
		element.setProperty(OdfTextProperties.FontSize, paragraph.getFontSize() + "pt");
		if (paragraph.isBold()) {
			element.setProperty(OdfTextProperties.FontWeight, "bold");
		}
		margin(element, paragraph.getAlignment(), paragraph.getMargin() != null ? paragraph.getMargin() : defaultMargin);
		return element;
	}

	private static void margin(TextPElement element, Alignment alignment, BorderMargin margin) {
		element.setProperty(OdfParagraphProperties.TextAlign, alignment == Alignment.CENTER ? "center" : "start");
		element.setProperty(OdfParagraphProperties.MarginLeft, margin.getLeft() + "cm");
		element.setProperty(OdfParagraphProperties.MarginTop, margin.getTop() + "cm");
		element.setProperty(OdfParagraphProperties.MarginRight, margin.getRight() + "cm");
		element.setProperty(OdfParagraphProperties.MarginBottom, margin.getBottom() + "cm");
	}

	private static TableTableElement table(TableTableElement element, Table table, float width) {
		element.setProperty(OdfTableProperties.Width, width + "cm");
		element.setProperty(OdfTableProperties.Align, "margins");
		element.setProperty(OdfTableProperties.MarginTop, PdfDocumentCreator.PARAGRAPH_MARGIN.getTop() + "cm");
		element.setProperty(OdfTableProperties.MarginBottom, PdfDocumentCreator.PARAGRAPH_MARGIN.getTop() + "cm");
		float[] widths = PdfDocumentCreator.columnWidths(table);
		float sum = 0;
		for (float w : widths) {
			sum += w;
		}
		for (float w : widths) {
			element.newTableTableColumnElement().setProperty(OdfTableColumnProperties.ColumnWidth, width * w / sum + "cm");
		}
		for (TableRow row : table.getRows()) {
			TableTableRowElement rowElement = element.newTableTableRowElement();
			for (TableCell cell : row.getCells()) {
				TableTableCellElement cellElement = ((OdfFileDom) element.getOwnerDocument()).newOdfElement(TableTableCellElement.class);
				rowElement.appendChild(cellElement);
				cellElement.setProperty(OdfTableCellProperties.Border, "0.5pt solid #000000");
				cellElement.setProperty(OdfTableCellProperties.Padding, "0.05cm");
				cellElement.setProperty(OdfTableCellProperties.VerticalAlign, cell.getVerticalAlignment() == VerticalAlignment.MIDDLE ? "middle" : "top");
				for (Paragraph paragraph : cell.getContents()) {
					paragraph(cellElement.newTextPElement(), paragraph, new BorderMargin());
				}
			}
		}
		return element;
	}

	private static TextPElement image(OdfTextDocument odt, TextPElement element, Image image, float width, float height, int number) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image.getImage(), "png", png);
		String path = "Pictures/image" + number + ".png";
		odt.getPackage().insert(png.toByteArray(), path, "image/png");
		BorderMargin margin = image.getMargin();
		margin(element, image.getAlignment(), margin);
		float imageWidth = image.getImage().getWidth() * CM_PER_PIXEL;
		float imageHeight = image.getImage().getHeight() * CM_PER_PIXEL;
		float scale = Math.min(1, Math.min((width - margin.getLeft() - margin.getRight()) / imageWidth, (height - margin.getTop() - margin.getBottom()) / imageHeight));
		DrawFrameElement frame = element.newDrawFrameElement();
		frame.setTextAnchorTypeAttribute("as-char");
		frame.setSvgWidthAttribute(imageWidth * scale + "cm");
		frame.setSvgHeightAttribute(imageHeight * scale + "cm");
		DrawImageElement drawImage = frame.newDrawImageElement();
		drawImage.setXlinkHrefAttribute(path);
		drawImage.setXlinkTypeAttribute("simple");
		drawImage.setXlinkShowAttribute("embed");
		drawImage.setXlinkActuateAttribute("onLoad");
		return element;
	}
}
