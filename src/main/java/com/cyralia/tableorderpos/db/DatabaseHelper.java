/*
 * Wraps an ORMLite SQLite open helper as one shared instance. It creates tables for ten entity
 * classes, seeds default rows when the database is first created, and offers generic create, read,
 * update, delete and query methods keyed by entity class. Every data method reaches its table
 * through getDaoEx, which caches one Dao per class, while getTableConfig caches parsed table
 * metadata for name and column lookups. The query-by-example methods find, findsequence and
 * salebydate read the annotated fields of a sample object by reflection and turn each set value
 * into a filter clause joined by AND. Most checked SQLExceptions are rethrown as unchecked
 * android.database.SQLException carrying the original message.
 */
package com.cyralia.tableorderpos.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyralia.tableorderpos.ExtraParams;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.BaseUnit;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Customer;
import com.cyralia.tableorderpos.model.PrintSettings;
import com.cyralia.tableorderpos.model.Product;
import com.cyralia.tableorderpos.model.Sale;
import com.cyralia.tableorderpos.model.SaleProduct;
import com.cyralia.tableorderpos.model.SaleProductCurrent;
import com.cyralia.tableorderpos.model.TableName;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Single shared instance, created lazily by getHelper and then returned to every caller
	 * whatever Context they pass.
	 */
	private static DatabaseHelper helper = null;
	private static final String DATABASE_NAME = "tableorderdb.db";
	/**
	 * Raising this number makes Android call onUpgrade the next time the database is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TAG = "DatabaseHelper";
	/**
	 * Maps each entity's simple class name to its class; it is filled in the constructor, so it
	 * stays empty until the first helper is built.
	 */
	public static final Map<String, Class<? extends BaseEntity>> classesMap = new HashMap<String, Class<? extends BaseEntity>>();
	private Context myContext;

	/**
	 * Entity classes in the order their tables are created and dropped; a class added here gets a
	 * table on the next create or upgrade and an entry in classesMap.
	 */
	private final Class<? extends BaseEntity>[] classes = new Class[] {
			Product.class, Category.class, BaseUnit.class, Sale.class,
			SaleProduct.class, SaleProductCurrent.class, AppSetting.class,
			PrintSettings.class, Customer.class, TableName.class };

	/**
	 * Per-class Dao cache, filled by getDaoEx and emptied by close.
	 */
	private final Map<Class<? extends BaseEntity>, Dao<? extends BaseEntity, Long>> daos = new HashMap<Class<? extends BaseEntity>, Dao<? extends BaseEntity, Long>>();
	/**
	 * Per-class table metadata cache, filled by getTableConfig and emptied by close.
	 */
	private final Map<Class<? extends BaseEntity>, DatabaseTableConfig<? extends BaseEntity>> tableConfigs = new HashMap<Class<? extends BaseEntity>, DatabaseTableConfig<? extends BaseEntity>>();

	/**
	 * Private, so instances come only from getHelper; the null cursor factory makes SQLite use its
	 * default cursors.
	 */
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
		for (int i = 0; i < classes.length; i++) {
			Log.i(TAG, "name-0;" + classes[i].getSimpleName());
			classesMap.put(classes[i].getSimpleName(), classes[i]);
		}
	}

	/**
	 * Synchronized, so two threads calling at once cannot each build a helper; the context of the
	 * first caller is the one kept.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		createTables(db, cs);

		dumpDefaultData();

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs,
			int oldVersion, int newVersion) {

		// Any version change drops every table, recreates it and reseeds, so all stored rows are
		// replaced by the defaults.
		deleteTables(db, cs);

		createTables(db, cs);

		dumpDefaultData();
	}

	@Override
	public void close() {
		// Both caches are cleared after closing, so the next getDaoEx or getTableConfig call
		// builds fresh objects instead of handing out cached ones.
		super.close();
		daos.clear();
		tableConfigs.clear();
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseEntity> Dao<T, Long> getDaoEx(Class<T> clazz) {
		Dao<T, Long> dao;
		if (daos.containsKey(clazz)) {
			dao = (Dao<T, Long>) daos.get(clazz);
		} else {
			try {
				dao = getDao(clazz);
			} catch (SQLException e) {
				throw new android.database.SQLException(e.getMessage());
			}
			daos.put(clazz, dao);
		}
		return dao;
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseEntity> DatabaseTableConfig<T> getTableConfig(
			Class<T> clazz) {
		DatabaseTableConfig<T> cfg;
		if (tableConfigs.containsKey(clazz)) {
			cfg = (DatabaseTableConfig<T>) tableConfigs.get(clazz);
		} else {
			try {
				cfg = DatabaseTableConfig.fromClass(getConnectionSource(),
						clazz);
			} catch (SQLException e) {
				throw new android.database.SQLException(e.getMessage());
			}
			tableConfigs.put(clazz, cfg);
		}
		return cfg;
	}

	public <T extends BaseEntity> String getTableName(Class<T> clazz) {
		return getTableConfig(clazz).getTableName();
	}

	/**
	 * Lists column names in field order. With onlyForeign true, only foreign-key columns are kept,
	 * so a class without any gives an empty array rather than null.
	 */
	public <T extends BaseEntity> String[] getColumnNames(Class<T> clazz,
			boolean onlyForeign) {
		List<String> result = new ArrayList<String>();
		try {
			DatabaseTableConfig<T> cfg = getTableConfig(clazz);
			// Field types are resolved against the Android SQLite dialect, which fixes the column
			// names and types reported.
			FieldType[] fieldTypes = cfg
					.getFieldTypes(new SqliteAndroidDatabaseType());
			for (FieldType ft : fieldTypes) {
				if (!onlyForeign || ft.isForeign()) {
					result.add(ft.getColumnName());
				}
			}
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
		return result.toArray(new String[0]);
	}

	/**
	 * Returns null when no row has that id, as ORMLite's queryForId does.
	 */
	public <T extends BaseEntity> T queryById(long id, Class<T> clazz) {
		try {
			return getDaoEx(clazz).queryForId(id);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Returns the id held by instance after the insert, or -1 when the Dao reports a row count
	 * other than 1. clazz.cast throws ClassCastException if instance is not a clazz.
	 */
	public <T extends BaseEntity> long create(BaseEntity instance,
			Class<T> clazz) {
		try {
			int ret = getDaoEx(clazz).create(clazz.cast(instance));
			return ret == 1 ? instance.getId() : -1L;
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Unlike most methods here, it lets the checked SQLException through, so callers must handle
	 * it.
	 */
	public <T extends BaseEntity> void update(BaseEntity instance, Class<T> clazz)
			throws IllegalArgumentException, IllegalAccessException, SQLException {

		getDaoEx(clazz).update(clazz.cast(instance));
	}

	public <T extends BaseEntity> void deleteById(long id, Class<T> clazz) {
		try {
			getDaoEx(clazz).deleteById(id);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	public <T extends BaseEntity> void deleteIds(Collection<Long> ids,
			Class<T> clazz) {
		try {
			getDaoEx(clazz).deleteIds(ids);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Query by example with paging: pageindex is a row offset, not a page number, so pageindex 20
	 * with onPageDataLimit 10 returns rows 21 to 30.
	 */
	public <T extends BaseEntity> List<? extends BaseEntity> find(
			BaseEntity instance, Class<T> clazz, long pageindex,
			long onPageDataLimit) {
		try {

			Dao<T, Long> dao = getDaoEx(clazz);
			QueryBuilder<T, Long> queryBuilder = dao.queryBuilder()
					.offset(pageindex).limit(onPageDataLimit);
			Where<T, Long> where = queryBuilder.where();

			try {
				int i = 0;
				// Every annotated, non-empty, non-zero field of the sample becomes a LIKE filter
				for (Field f : instance.getClass().getDeclaredFields()) {
					String columnName = null;
					Annotation ann = f.getAnnotation(DatabaseField.class);
					if (ann instanceof DatabaseField) {

						// The sample's field name is matched case-insensitively against the fields
						// of clazz, and the column used is the columnName from the annotation on
						// clazz's field.
						columnName = f.getName();
						f.setAccessible(true);
						Object value = f.get(instance);
						if (value != null) {
							// Values whose text is "0" or "0.0" count as unset. For example, a
							// sample with name "tea" and price 0 yields only a LIKE clause on the
							// name column. No % wildcards are added, so unless the value contains
							// one, SQLite's LIKE compares the whole value, ignoring ASCII case.
							if (value != null && !(value.equals(""))
									&& (!value.toString().equalsIgnoreCase("0")
											&& !(value.toString()
													.equalsIgnoreCase("0.0")))) {
								for (Field s : clazz.getDeclaredFields()) {
									if (s.getName().equalsIgnoreCase(
											columnName)) {
										ann = s.getAnnotation(DatabaseField.class);

										if (ann instanceof DatabaseField) {
											DatabaseField dbField = (DatabaseField) ann;
											// and() goes before every clause except the first, so
											// n set fields produce n clauses joined by n-1 ANDs.
											if (i > 0) {
												where.and();
											}

											where.like(dbField.columnName(),
													value);

											i++;
										}
									}
								}

							}

						}
					}
				}
			} catch (Exception e) {
				// A reflection or clause failure is rethrown, so the query never runs with only
				// part of the filter clauses.
				throw new android.database.SQLException(e.getMessage());
			}

			// No filter was added: match all rows
			if ((where.toString().equals(""))
					|| (where.toString().toLowerCase().indexOf("empty") >= 0)) {
				where.gt("id", "-1");
			}
			// The id > -1 clause added above means the Where always has at least one clause when
			// the query is prepared.
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			Log.d(TAG, "query find:" + preparedQuery.getStatement());
			return dao.query(preparedQuery);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Same query by example as find, but the rows come back in ascending seqid order, so clazz's
	 * table needs a seqid column or the query fails.
	 */
	public <T extends BaseEntity> List<? extends BaseEntity> findsequence(
			BaseEntity instance, Class<T> clazz, long pageindex,
			long onPageDataLimit) {
		try {

			Dao<T, Long> dao = getDaoEx(clazz);
			QueryBuilder<T, Long> queryBuilder = dao.queryBuilder()
					.offset(pageindex).limit(onPageDataLimit)
					.orderBy("seqid", true);
			Where<T, Long> where = queryBuilder.where();

			try {
				int i = 0;
				for (Field f : instance.getClass().getDeclaredFields()) {
					String columnName = null;
					Annotation ann = f.getAnnotation(DatabaseField.class);
					if (ann instanceof DatabaseField) {

						columnName = f.getName();
						f.setAccessible(true);
						Object value = f.get(instance);
						if (value != null) {
							if (value != null && !(value.equals(""))
									&& (!value.toString().equalsIgnoreCase("0")
											&& !(value.toString()
													.equalsIgnoreCase("0.0")))) {
								for (Field s : clazz.getDeclaredFields()) {
									if (s.getName().equalsIgnoreCase(
											columnName)) {
										ann = s.getAnnotation(DatabaseField.class);

										if (ann instanceof DatabaseField) {
											DatabaseField dbField = (DatabaseField) ann;
											if (i > 0) {
												where.and();
											}

											where.like(dbField.columnName(),
													value);

											i++;
										}
									}
								}

							}

						}
					}
				}
			} catch (Exception e) {
				throw new android.database.SQLException(e.getMessage());
			}

			if ((where.toString().equals(""))
					|| (where.toString().toLowerCase().indexOf("empty") >= 0)) {
				where.gt("id", "-1");
			}
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			Log.d(TAG, "query find:" + preparedQuery.getStatement());
			return dao.query(preparedQuery);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Loads every row of the table, with no paging.
	 */
	public <T extends BaseEntity> List<? extends BaseEntity> getAll(
			Class<T> clazz) {
		try {
			return getDaoEx(clazz).queryForAll();
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}

	}

	/**
	 * Returns the table's row count; on failure it also prints the stack trace before rethrowing.
	 */
	public <T extends BaseEntity> long getRecordCount(Class<T> clazz) {
		try {
			return getDaoEx(clazz).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Creates tables in the order of classes; a failure on one stops the loop, and the tables
	 * after it are not created.
	 */
	private void createTables(SQLiteDatabase db, ConnectionSource cs) {
		for (Class<? extends BaseEntity> clazz : classes) {
			createTable(clazz, cs);
		}
	}

	/**
	 * dropTable passes false for ignoring errors, so dropping a missing table throws and stops the
	 * remaining drops.
	 */
	private void deleteTables(SQLiteDatabase db, ConnectionSource cs) {
		for (Class<? extends BaseEntity> clazz : classes) {
			dropTable(clazz, cs);
		}
	}

	private void createTable(Class<? extends BaseEntity> clazz,
			ConnectionSource cs) {
		try {
			TableUtils.createTable(cs, clazz);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	private void dropTable(Class<? extends BaseEntity> clazz, ConnectionSource cs) {
		try {
			TableUtils.dropTable(cs, clazz, false);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Drops and recreates one table, which removes its rows and applies the class's current
	 * annotated schema.
	 */
	public void resetTables(Class<? extends BaseEntity> clazz) throws SQLException {

		dropTable(clazz, getConnectionSource());
		createTable(clazz, getConnectionSource());

	}

	/**
	 * Deletes every row but keeps the table; a failure surfaces as the checked SQLException.
	 */
	public void clearTables(Class<? extends BaseEntity> clazz) throws SQLException {
		TableUtils.clearTable(getConnectionSource(), clazz);
	}

	/**
	 * Like find, except that a set Date field of clazz is matched by an inclusive BETWEEN over the
	 * start and end dates from extraParams, not by the sample's own value. For example, a Sale
	 * sample with its date set selects rows dated from the start date through the end date, both
	 * ends included.
	 */
	public <T extends BaseEntity> List<? extends BaseEntity> salebydate(
			BaseEntity instance, Class<T> clazz, long pageindex,
			long onPageDataLimit, ExtraParams extraParams) {
		try {

			Dao<T, Long> dao = getDaoEx(clazz);
			QueryBuilder<T, Long> queryBuilder = dao.queryBuilder()
					.offset(pageindex).limit(onPageDataLimit);
			Where<T, Long> where = queryBuilder.where();

			try {
				int i = 0;
				for (Field f : instance.getClass().getDeclaredFields()) {
					String columnName = null;
					Annotation ann = f.getAnnotation(DatabaseField.class);
					if (ann instanceof DatabaseField) {

						columnName = f.getName();
						f.setAccessible(true);
						Object value = f.get(instance);
						if (value != null) {
							if (value != null && !(value.equals(""))
									&& (!value.toString().equalsIgnoreCase("0")
											&& !(value.toString()
													.equalsIgnoreCase("0.0")))) {
								for (Field s : clazz.getDeclaredFields()) {
									if (s.getName().equalsIgnoreCase(
											columnName)) {
										ann = s.getAnnotation(DatabaseField.class);

										if (ann instanceof DatabaseField) {
											DatabaseField dbField = (DatabaseField) ann;
											if (i > 0) {
												where.and();
											}

											// Date columns are filtered by the range from extraParams
											if (s.getType() == Date.class) {
												// The sample's date only turns the range filter on
												// and its value is not used. extraParams must be
												// non-null here, or the NullPointerException is
												// rethrown as SQLException by the catch below.
												Date dmin = extraParams
														.getStdt();
												Date dmax = extraParams
														.getEddt();
												System.out.println("low="
														+ dmin + " & high="
														+ dmax);
												where.between(
														dbField.columnName(),
														dmin, dmax);
											} else {
												where.like(dbField.columnName(),
														value);

											}
											i++;
										}
									}
								}

							}

						}
					}
				}
			} catch (Exception e) {
				throw new android.database.SQLException(e.getMessage());
			}

			if ((where.toString().equals(""))
					|| (where.toString().toLowerCase().indexOf("empty") >= 0)) {
				where.gt("id", "-1");
			}
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			Log.d(TAG, "query status salebydate:" + preparedQuery.getStatement());
			return dao.query(preparedQuery);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	/**
	 * Seeds one print settings row, thirteen base units and one store settings row through the
	 * cached Daos. A failure is only logged, so rows inserted before it remain and onCreate still
	 * returns normally.
	 */
	private void dumpDefaultData() {
		try {
			Log.i(TAG, "Dumping started....");

			PrintSettings printSettings = new PrintSettings();
			printSettings.setPrinterIpAdress("192.168.1.111");
			printSettings.setPrintMethod("ESC/POS - Epson");
			getDaoEx(PrintSettings.class).create(printSettings);

			BaseUnit baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Pieces");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Gm");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Kg");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Ltr");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Packet");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Med");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Large");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Box");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Glass");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Jug");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Bottle");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Small");
			getDaoEx(BaseUnit.class).create(baseunit1);

			baseunit1 = new BaseUnit();
			baseunit1.setBaseUnitName("Dish");
			getDaoEx(BaseUnit.class).create(baseunit1);

			// Exactly one AppSetting row is seeded, filled with placeholder store details.
			AppSetting settings = new AppSetting();

			settings.setStoreName("Sample Store");
			settings.setCurrency("Rs.");
			settings.setContactName("Store Owner");
			settings.setPhone("0000000000");
			settings.setStreet1("Example Building");
			settings.setStreet2("Main Street");
			settings.setSuburb("Central District");
			settings.setPostcode("000000");
			settings.setCity("Sample City");
			settings.setState("Sample State");
			settings.setCountry("India");
			getDaoEx(AppSetting.class).create(settings);

		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}

}
