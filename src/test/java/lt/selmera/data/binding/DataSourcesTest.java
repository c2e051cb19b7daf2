/*
 * Has four data sources fill a chart data model through one shared binding: JDBC over a SQLite
 * file, XML, delimited text and plain Java objects. Each result is compared with a "key:value"
 * string built by points. The binding names the fields "month" and "amount", so every source must
 * expose those two names. The series test starts a background refresh loop and clears the source
 * to stop it before each check.
 */
package lt.selmera.data.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataSourcesTest {

	/**
	 * Each test gets fresh files under a temporary folder that is removed afterwards, so names
	 * like sales.db can repeat across tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Shared by every test: records come from "sales", month becomes the KEY as an integer and
	 * amount the VALUE as a double. The text and XML sources hold 20 with no decimal point, yet it
	 * is expected back as 20.0.
	 */
	private final DataBinding binding = new DataBinding("sales",
			new DataMap("month", DataColumnType.KEY, ColumnType.INTEGER),
			new DataMap("amount", DataColumnType.VALUE, ColumnType.DOUBLE));

	@Test
	public void jdbcSourceFiltersOrdersAndLimits() throws Exception {
		// The database file is created by the temporary folder, so every run starts from an empty
		// SQLite file.
		String url = "jdbc:sqlite:" + folder.newFile("sales.db");
		try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE sales (month INTEGER, amount REAL)");
			st.execute("INSERT INTO sales VALUES (1, 10.5), (2, 20), (3, 30), (4, 40), (5, 50)");
		}
		JdbcDataSource source = new JdbcDataSource(url, "org.sqlite.JDBC");
		// Filter month > 1 leaves 2..5, DESC order gives 5, 4, 3, 2, start record 1 skips 5 and
		// limit 2 keeps 4 and 3, hence "4:40.0 3:30.0".
		source.setFilterCondition("month > 1");
		source.setOrder("month DESC");
		source.setStartRecord(1);
		source.setLimit(2);
		ChartDataModel model = new ChartDataModel();
		// The StackedDataModel wraps model, and the points are read back from the wrapped
		// ChartDataModel.
		source.updateDataModel(binding, new StackedDataModel(model));
		assertEquals("4:40.0 3:30.0", points(model));

		// The model already holds two points; a query on an unknown column is expected to leave it
		// empty without an exception escaping updateDataModel.
		source.setFilterCondition("no_such_column > 1");
		source.updateDataModel(binding, model);
		assertEquals(0, model.getPointCount());

		// The constructor resolves the driver class, so an unknown driver name fails there with
		// ClassNotFoundException rather than at query time.
		try {
			new JdbcDataSource(url, "no.such.Driver");
			fail();
		} catch (ClassNotFoundException expected) {
		}
	}

	@Test
	public void xmlSourceReadsAttributesAndElements() throws Exception {
		File xml = folder.newFile("sales.xml");
		// Month is an attribute of each row and amount a child element; the binding's names must
		// find both forms.
		Files.write(xml.toPath(), ("<data><sales><row month=\"1\"><amount>10.5</amount></row>"
				+ "<row month=\"2\"><amount>20</amount></row><row month=\"3\"><amount>30</amount></row></sales></data>").getBytes("UTF-8"));
		XMLDataSource source = new XMLDataSource(xml);
		// Start record 1 skips the first row, leaving months 2 and 3.
		source.setStartRecord(1);
		ChartDataModel model = new ChartDataModel();
		source.updateDataModel(binding, model);
		assertEquals("2:20.0 3:30.0", points(model));
	}

	@Test
	public void textFileSourceFindsColumnsByLabel() throws Exception {
		File text = folder.newFile("sales.txt");
		// The header lists amount before month, the reverse of the binding, so the columns can
		// only be matched by label.
		Files.write(text.toPath(), "amount;month\n10.5;1\n20;2\n30;3\n".getBytes("UTF-8"));
		TextFileDataSource source = new TextFileDataSource(text, ";");
		source.setFirstRowAsLabels(true);
		// The header row is not counted by the limit: the first two data rows, months 1 and 2, are
		// kept.
		source.setLimit(2);
		ChartDataModel model = new ChartDataModel();
		source.updateDataModel(binding, model);
		assertEquals("1:10.5 2:20.0", points(model));

		try {
			// A missing file fails already in the constructor with FileNotFoundException, before
			// any updateDataModel call.
			new TextFileDataSource(new File(folder.getRoot(), "missing.txt"), ";");
			fail();
		} catch (java.io.FileNotFoundException expected) {
		}
	}

	@Test
	public void objectSourceCallsGetters() {
		// Key and value of each point come from each Sale's getMonth and getAmount.
		ObjectDataSource source = new ObjectDataSource(Arrays.asList(new Sale(1, 10.5), new Sale(2, 20)));
		ChartDataModel model = new ChartDataModel();
		source.updateDataModel(binding, model);
		assertEquals("1:10.5 2:20.0", points(model));
	}

	@Test
	public void seriesRefreshesFromItsSourceOnItsInterval() throws Exception {
		final ChartDataModel chartModel = new ChartDataModel();
		List<Sale> sales = new CopyOnWriteArrayList<Sale>(Arrays.asList(new Sale(1, 10.5)));
		// The instance initializer points the series' model field at chartModel so refreshes can
		// be observed; draw is empty because nothing is rendered.
		AbstractChartSeriesEx series = new AbstractChartSeriesEx() {
			{
				model = chartModel;
			}

			@Override
			public void draw(AbstractGraphics g) {
			}
		};
		// A new series starts with interval 0.
		assertEquals(0, series.getDataRefreshInterval());
		series.setDataSource(new ObjectDataSource(sales));
		series.setDataBinding(binding);
		series.setDataRefreshInterval(20);
		// This Sale is added after the refresh is scheduled, so it shows up only if the source is
		// read again on a later refresh.
		sales.add(new Sale(2, 20));
		// Polls for up to 100 × 20 ms = 2 s and stops early once the second point arrives.
		for (int i = 0; i < 100 && chartModel.getPointCount() < 2; i++) {
			Thread.sleep(20);
		}
		// stops the refreshing thread after the update it may be in
		series.setDataSource(null);
		// The pause lets an update already running finish, so the assertion sees a settled model.
		Thread.sleep(100);
		assertEquals("1:10.5 2:20.0", points(chartModel));

		// a source that fails is asked again only after the interval
		final AtomicInteger calls = new AtomicInteger();
		series.setDataSource(new DataSource() {
			@Override
			public void updateDataModel(DataBinding dataBinding, DataModel dataModel) {
				calls.incrementAndGet();
				throw new IllegalStateException("source offline");
			}
		});
		// With a 20 ms interval about five attempts fit in 100 ms; the bound of 10 leaves slack
		// but still fails if a thrown exception caused immediate retries.
		Thread.sleep(100);
		series.setDataSource(null);
		// The call count is the failure message.
		assertTrue(String.valueOf(calls.get()), calls.get() <= 10);
	}

	/**
	 * Immutable record whose public getters feed the object source.
	 */
	public static class Sale {
		private final int month;
		private final double amount;

		Sale(int month, double amount) {
			this.month = month;
			this.amount = amount;
		}

		public int getMonth() {
			return month;
		}

		public double getAmount() {
			return amount;
		}
	}

	/**
	 * Joins the points in model order as "key:value" separated by single spaces; a missing value
	 * prints as "null".
	 */
	private static String points(ChartDataModel model) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < model.getPointCount(); i++) {
			s.append(i > 0 ? " " : "").append(model.getValueAt(DataColumnType.KEY, i)).append(':')
					.append(model.getValueAt(DataColumnType.VALUE, i));
		}
		return s.toString();
	}

	@Test
	public void xmlRecordWithoutAValueKeepsTheOtherRecords() throws Exception {
		File xml = folder.newFile("gaps.xml");
		// Row 2 has no amount element and row 4 an empty one; both keep their key with a null
		// value, and rows 3 and later do not shift.
		Files.write(xml.toPath(), ("<data><sales><row month=\"1\"><amount>10.5</amount></row>"
				+ "<row month=\"2\"/><row month=\"3\"><amount>30</amount></row><row month=\"4\"><amount/></row></sales></data>")
				.getBytes("UTF-8"));
		ChartDataModel model = new ChartDataModel();
		new XMLDataSource(xml).updateDataModel(binding, model);
		assertEquals("1:10.5 2:null 3:30.0 4:null", points(model));
	}
}
