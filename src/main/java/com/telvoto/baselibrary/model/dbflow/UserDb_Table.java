/*
 * Names the UserDb table for DBFlow's ModelAdapter, built on the database definition given;
 * backticks quote the name for SQL statements.
 */
package com.telvoto.baselibrary.model.dbflow;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow adapter of the table UserDb.
 */
public final class UserDb_Table extends ModelAdapter {

  public UserDb_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getTableName() {
    return "`UserDb`";
  }
}
