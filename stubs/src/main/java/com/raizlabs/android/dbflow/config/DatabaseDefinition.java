package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry here serves: the database
 * definition that generated code extends; it keeps the model adapter of each of its tables.
 */
public abstract class DatabaseDefinition {
    private final List<ModelAdapter> modelAdapters = new ArrayList<>();

    protected void addModelAdapter(ModelAdapter modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getTableName(), this);
        modelAdapters.add(modelAdapter);
    }

    public List<ModelAdapter> getModelAdapters() {
        return Collections.unmodifiableList(modelAdapters);
    }

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean backupEnabled();
}
