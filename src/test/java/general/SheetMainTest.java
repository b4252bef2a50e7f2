/*
 * Runs SheetMain.main and checks the workbook at the fixed path C:/demo/test10.xlsx. Its sheet
 * test must hold exactly one PNG picture of 640 by 480 pixels. The file is deleted before the run,
 * so a workbook left from an earlier run cannot pass the check.
 */
package general;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class SheetMainTest {

	@Test
	public void writesBarChartPictureIntoSheet() throws Exception {
		File excel = new File("C:/demo/test10.xlsx");
		excel.getParentFile().mkdirs();
		excel.delete();
		SheetMain.main(new String[0]);
		try (XSSFWorkbook workbook = new XSSFWorkbook(excel)) {
			XSSFDrawing drawing = workbook.getSheet("test").getDrawingPatriarch();
			List<?> shapes = drawing.getShapes();
			assertEquals(1, shapes.size());
			XSSFPicture picture = (XSSFPicture) shapes.get(0);
			assertEquals(Workbook.PICTURE_TYPE_PNG, picture.getPictureData().getPictureType());
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture.getPictureData().getData()));
			assertEquals(640, image.getWidth());
			assertEquals(480, image.getHeight());
		}
	}
}
