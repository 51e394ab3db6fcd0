/*
 * Gives DBFlow's ModelAdapter the name of the ExaminationProgressDb table, quoted with backticks
 * for SQL; the constructor only hands over the database definition.
 */
package com.telvoto.baselibrary.model.dbflow;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow adapter of the table ExaminationProgressDb.
 */
public final class ExaminationProgressDb_Table extends ModelAdapter {

  public ExaminationProgressDb_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getTableName() {
    return "`ExaminationProgressDb`";
  }
}
