/*
 * Stores one name string per row through ORMLite annotations, on top of BaseEntity. Queries can
 * use the public column-name constant to refer to the mapped column.
 */
package com.cyralia.tableorderpos.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class TableName extends BaseEntity implements Serializable{

	
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible for as long as the value
	 * stays unchanged.
	 */
	private static final long serialVersionUID = 1372035646905288923L;
	public static final String TABLENAME_FIELD="table_name";

	@DatabaseField(columnName=TABLENAME_FIELD,defaultValue="")
	private String tableUnitName;

	public String getTableUnitName() {
		return tableUnitName;
	}
	public void setTableUnitName(String tableUnitName) {
		this.tableUnitName = tableUnitName;
	}

	

}
