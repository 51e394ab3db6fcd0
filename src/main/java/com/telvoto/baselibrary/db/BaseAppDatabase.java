package com.telvoto.baselibrary.db;

/**
 * The base library's DBFlow database (AppDatabase); its definition is
 * com.raizlabs.android.dbflow.config.BaseAppDatabaseBaseAppDatabase_Database.
 */
public class BaseAppDatabase {
}
