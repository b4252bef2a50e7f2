/*
 * Standalone demo that builds a five-bar JFreeChart category chart, renders it as a 640 by 480
 * PNG, embeds the image in a sheet named "test" and writes the workbook to a fixed path under C:.
 * The chart bytes pass from a memory stream into the workbook's picture store, and a drawing
 * anchor places the picture on the sheet. createExcelFile replaces any existing file and closes
 * the workbook, so it must be the last use of the workbook.
 */
package general;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public class SheetMain {
	
	public static void main(String[] args) throws IOException{
		 Workbook workbook = new XSSFWorkbook();
		 DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		
		 XSSFSheet   sheetSummaryGraph=(XSSFSheet)workbook.createSheet("test");
		 
		 String chartLabel="a";
		 double barValue=2;
         Number chartData=1;
		 // Each pass adds i to barValue before barValue grows by 0.2, giving about 2, 3.2, 4.4,
		 // 5.6 and 6.8. The labels grow as "a0", "a01" up to "a01234", so each bar gets a distinct
		 // category instead of overwriting one.
		 for(int i=0;i<5;i++){
			 chartData=  barValue+i;
			 barValue+=0.2;
			 chartLabel+=i;
			dataset.setValue(chartData.doubleValue(), "", chartLabel);
		 }
	
         JFreeChart barChart = ChartFactory.createBarChart("EDDDD", "", "Weight [%]", dataset,PlotOrientation.VERTICAL, false, false, false);
         barChart.setBackgroundPaint(Color.WHITE);
         CategoryPlot plot = (CategoryPlot) barChart.getPlot();
         plot.setBackgroundPaint(new Color(221, 223, 238) );
         plot.setRangeGridlinePaint(Color.white);
         BarRenderer renderer = (BarRenderer) plot.getRenderer();
         renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
   	     renderer.setBaseItemLabelsVisible(true);
         renderer.setSeriesPaint(0, new Color(20, 13, 77));
         renderer.setSeriesPaint(1, new Color(20, 13, 77));
         barChart.getCategoryPlot().setRenderer(renderer);
         int width = 640; /* Width of the image */
         int height = 480; /* Height of the image */
         ByteArrayOutputStream chartOut = new ByteArrayOutputStream();
         ChartUtilities.writeChartAsPNG(chartOut, barChart, width, height);
         // The PNG bytes are copied into the workbook here, so closing the memory stream
         // afterwards does not affect the picture.
         int pictureId = workbook.addPicture(chartOut.toByteArray(), XSSFWorkbook.PICTURE_TYPE_PNG);
         chartOut.close();
       
         XSSFDrawing  drawing = sheetSummaryGraph.createDrawingPatriarch();
         ClientAnchor anchor = new XSSFClientAnchor();
        
      
        // Zero-based indices place the top-left corner of the picture at column E, row 6.
        anchor.setCol1(4);
        anchor.setRow1(5);
        
        XSSFPicture picture = drawing.createPicture(anchor, pictureId);
       
        // Resizes the picture to the image's own size, so the 640 by 480 rendering sets how many
        // cells it covers.
        picture.resize();
        String excelName="C:" + File.separator + "demo" + File.separator +"test10"+".xlsx";
		
		createExcelFile(excelName, workbook);
        
         
         
		
	}
	/**
	 * Deletes any existing file, showing a dialog and retrying while deletion fails, then writes
	 * and closes the workbook. Write errors are only printed and no result is returned.
	 */
	public static  void createExcelFile(String excelName, Workbook workbook) {
		File f = new File(excelName);
		if (f.exists()) {
			f.delete();
		}

		while (f.exists()) {
			JOptionPane.showMessageDialog(null,
					"You are too fast Close the File:" + excelName);
			f.delete();
		}
		try (FileOutputStream outputStream = new FileOutputStream(excelName)) {

			outputStream.flush();
			workbook.write(outputStream);
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (workbook != null) {
				try {

					workbook.close();
					
				} catch (IOException e) {
				}
			}
		}
	
  }
}
