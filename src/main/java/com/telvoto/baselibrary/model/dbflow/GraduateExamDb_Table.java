/*
 * Names the GraduateExamDb table for DBFlow's ModelAdapter, which it builds on with the database
 * definition given; the name is backtick-quoted for SQL.
 */
package com.telvoto.baselibrary.model.dbflow;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow adapter of the table GraduateExamDb.
 */
public final class GraduateExamDb_Table extends ModelAdapter {

  public GraduateExamDb_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getTableName() {
    return "`GraduateExamDb`";
  }
}
