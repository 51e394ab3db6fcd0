/*
 * Describes one DBFlow database to the library. The constructor builds a table adapter for each of
 * eleven model classes and registers each one through the shared holder. The overridden getters
 * then report fixed settings that the library reads for this database.
 */
package com.raizlabs.android.dbflow.config;

import com.telvoto.baselibrary.db.BaseAppDatabase;
import com.telvoto.baselibrary.model.dbflow.CalendarReminderDb_Table;
import com.telvoto.baselibrary.model.dbflow.ExaminationProgressDb_Table;
import com.telvoto.baselibrary.model.dbflow.ExaminationScriptDb_Table;
import com.telvoto.baselibrary.model.dbflow.ExaminationScriptpaperDb_Table;
import com.telvoto.baselibrary.model.dbflow.GraduateExamDb_Table;
import com.telvoto.baselibrary.model.dbflow.HotsearchDb_Table;
import com.telvoto.baselibrary.model.dbflow.RecordVideoDb_Table;
import com.telvoto.baselibrary.model.dbflow.SearchArticleDb_Table;
import com.telvoto.baselibrary.model.dbflow.SearchUserDb_Table;
import com.telvoto.baselibrary.model.dbflow.UserDb_Table;
import com.telvoto.baselibrary.model.dbflow.VideoPlayPositionDb_Table;

/**
 * This is generated code. Please do not modify
 */
public final class BaseAppDatabaseBaseAppDatabase_Database extends DatabaseDefinition {
  /**
   * Passing this to each adapter binds that table to this database before the holder records the
   * adapter.
   */
  public BaseAppDatabaseBaseAppDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new CalendarReminderDb_Table(this), holder);
    addModelAdapter(new ExaminationProgressDb_Table(this), holder);
    addModelAdapter(new ExaminationScriptDb_Table(this), holder);
    addModelAdapter(new ExaminationScriptpaperDb_Table(this), holder);
    addModelAdapter(new GraduateExamDb_Table(this), holder);
    addModelAdapter(new HotsearchDb_Table(this), holder);
    addModelAdapter(new RecordVideoDb_Table(this), holder);
    addModelAdapter(new SearchArticleDb_Table(this), holder);
    addModelAdapter(new SearchUserDb_Table(this), holder);
    addModelAdapter(new UserDb_Table(this), holder);
    addModelAdapter(new VideoPlayPositionDb_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return BaseAppDatabase.class;
  }

  @Override
  public final String getDatabaseName() {
    return "AppDatabase";
  }

  @Override
  public final int getDatabaseVersion() {
    // A schema change to any of these tables needs this number raised, because DBFlow compares it
    // with the stored version to decide when to run upgrades.
    return 5;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // With this off, DBFlow does not turn on SQLite foreign key enforcement, so references between
    // these tables are not enforced.
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }
}
