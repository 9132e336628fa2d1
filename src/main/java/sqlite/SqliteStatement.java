/*
 * Extends the program adapter to SupportSQLiteStatement. The same SQLiteStatement goes to the
 * superclass for binding and is kept here for running. Values are bound through the inherited
 * methods first, then an execute or simpleQuery method runs the statement and returns the
 * platform's result unchanged.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class SqliteStatement extends SqliteProgram implements SupportSQLiteStatement {

    private final SQLiteStatement statement;

    SqliteStatement(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }
}
