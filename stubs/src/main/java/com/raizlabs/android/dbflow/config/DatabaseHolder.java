package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's DatabaseHolder: which database definition holds each table.
 */
public class DatabaseHolder {
    private final Map<String, DatabaseDefinition> databaseForTable = new HashMap<>();

    /**
     * Tables are keyed by name here, while DBFlow keys them by model class.
     */
    public void putDatabaseForTable(String tableName, DatabaseDefinition databaseDefinition) {
        databaseForTable.put(tableName, databaseDefinition);
    }

    public DatabaseDefinition getDatabaseForTable(String tableName) {
        return databaseForTable.get(tableName);
    }
}
