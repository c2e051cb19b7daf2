/*
 * Keeps a chart series' data model refreshed from a data source on a background daemon thread.
 * Each of the three setters stores its value and calls startDataSourceChecking, which stops any
 * live polling thread and starts a new one only when source, binding and interval are all set;
 * otherwise polling just stops.
 */
package lt.selmera.data.binding;

import lt.selmera.chart.AbstractChartSeries;

/**
 * Class containing main implementation of dynamic data loading for different chart series.
 * 
 * @see AbstractChartSeries
 * 
 */
@Deprecated
public abstract class AbstractChartSeriesEx extends AbstractChartSeries {

	private static final long serialVersionUID = -1226395674614120535L;
	
	private DataBinding dataBinding;

	private Long dataRefreshInterval;

	private DataSource dataSource;

	private DataSourceCheckThread dataSourceThread;

	private void startDataSourceChecking() {

		if (dataSource == null || dataBinding == null || dataRefreshInterval == null) {

			// Check if we have running updating thread...
			if (dataSourceThread != null && dataSourceThread.isAlive()) {

				dataSourceThread.stopListening();
				dataSourceThread = null;
			}
		}

		else {

			// Check if we have running updating thread...
			if (dataSourceThread != null && dataSourceThread.isAlive()) {

				dataSourceThread.stopListening();
				dataSourceThread = null;
			}

			dataSourceThread = new DataSourceCheckThread();
			dataSourceThread.setDaemon(true);
			dataSourceThread.start();
		}
	}

	public DataBinding getDataBinding() {
		return dataBinding;
	}

	/**
	 * Reports 0 until setDataRefreshInterval is first called, since the field starts out null.
	 */
	public long getDataRefreshInterval() {
		return dataRefreshInterval == null ? 0 : dataRefreshInterval;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataBinding(DataBinding dataBinding) {

		this.dataBinding = dataBinding;

		this.startDataSourceChecking();
	}

	public void setDataRefreshInterval(long refreshInterval) {

		this.dataRefreshInterval = refreshInterval;

		this.startDataSourceChecking();
	}

	public void setDataSource(DataSource dataSource) {

		this.dataSource = dataSource;

		this.startDataSourceChecking();
	}

	class DataSourceCheckThread extends Thread {

		protected boolean stopListening = false;

		@Override
		public synchronized void run() {

			// The loop only ends after stopListening sets the flag, so a stopped thread exits once
			// its current pass and wait return.
			while (!this.stopListening) {

				try {

					try {
						getDataSource().updateDataModel(getDataBinding(), getDataModel());
					} finally {
						// Waits even when the update throws, so a failing source is retried once
						// per interval; an interval of 0 makes wait block until notified.
						wait(dataRefreshInterval);
					}
				}

				catch (Exception e) {
					// Errors are printed and swallowed so polling continues on the next pass.
					e.printStackTrace();
				}
			}
		}

		public void stopListening() {
			this.stopListening = true;
		}
	}
}
