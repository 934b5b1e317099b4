/*
 * Builds a jCharts bar chart from rows of values with x labels, axis titles and a legend, at a
 * fixed 800 by 400 pixels, and encodes it as a PNG file; run does the whole job in one call and
 * keeps no state between calls.
 */
package charts;

import java.awt.Color;
import java.awt.Paint;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.krysalis.jcharts.axisChart.AxisChart;
import org.krysalis.jcharts.chartData.AxisChartDataSet;
import org.krysalis.jcharts.chartData.ChartDataException;
import org.krysalis.jcharts.chartData.DataSeries;
import org.krysalis.jcharts.encoders.PNGEncoder;
import org.krysalis.jcharts.properties.AxisProperties;
import org.krysalis.jcharts.properties.BarChartProperties;
import org.krysalis.jcharts.properties.ChartProperties;
import org.krysalis.jcharts.properties.LegendProperties;
import org.krysalis.jcharts.properties.PropertyException;
import org.krysalis.jcharts.types.ChartType;

/**
 * Draws bar charts with jCharts into PNG files.
 */
public class BarCharts {

	/**
	 * Width and height in pixels of every chart this class writes.
	 */
	private static final int WIDTH = 800;
	private static final int HEIGHT = 400;

	/**
	 * Draws one bar per x label from the row of data, named by the legend label, and writes the
	 * chart to basePath + ".png".
	 */
	public void run(String title, String[] xLabels, String xTitle, String yTitle,
			double[][] data, String[] legendLabels, String basePath)
			throws ChartDataException, IOException {
		// One paint per data row, so each legend entry has a colour; every row gets the same blue.
		Paint[] paints = new Paint[data.length];
		Arrays.fill(paints, Color.BLUE);
		DataSeries dataSeries = new DataSeries(xLabels, xTitle, yTitle, title);
		dataSeries.addIAxisPlotDataSet(new AxisChartDataSet(data, legendLabels, paints,
				ChartType.BAR, new BarChartProperties()));
		AxisChart chart = new AxisChart(dataSeries, new ChartProperties(), new AxisProperties(),
				new LegendProperties(), WIDTH, HEIGHT);
		// Opened before encoding so that the finally block closes it whether PNGEncoder succeeds
		// or throws.
		OutputStream out = new FileOutputStream(basePath + ".png");
		try {
			PNGEncoder.encode(chart, out);
		} catch (PropertyException e) {
			throw new ChartDataException(e.getMessage(), e);
		} finally {
			out.close();
		}
	}
}
