package com.cyralia.tableorderpos.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of every entity. ORMLite reads this field for each subclass, so every table gets a
 * generated "id" column.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "id")
    private long id;

    public BaseEntity() {
    }

    public BaseEntity(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
