/*
 * Names the HotsearchDb table for DBFlow's ModelAdapter, which it builds on with the given
 * database definition; backticks quote the name for SQL.
 */
package com.telvoto.baselibrary.model.dbflow;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow adapter of the table HotsearchDb.
 */
public final class HotsearchDb_Table extends ModelAdapter {

  public HotsearchDb_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getTableName() {
    return "`HotsearchDb`";
  }
}
