/*
 * Names the SearchUserDb table for DBFlow's ModelAdapter, which it builds on with the given
 * database definition; backticks quote the name for SQL.
 */
package com.telvoto.baselibrary.model.dbflow;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow adapter of the table SearchUserDb.
 */
public final class SearchUserDb_Table extends ModelAdapter {

  public SearchUserDb_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getTableName() {
    return "`SearchUserDb`";
  }
}
