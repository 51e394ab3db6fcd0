/*
 * Gives DBFlow's ModelAdapter the name of the ExaminationScriptpaperDb table, quoted with
 * backticks for SQL; the constructor only passes the database definition on to it.
 */
package com.telvoto.baselibrary.model.dbflow;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow adapter of the table ExaminationScriptpaperDb.
 */
public final class ExaminationScriptpaperDb_Table extends ModelAdapter {

  public ExaminationScriptpaperDb_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getTableName() {
    return "`ExaminationScriptpaperDb`";
  }
}
