/*
 * Adapts an Android SQLiteProgram to the androidx SupportSQLiteProgram interface by passing every
 * call to the wrapped program with the same arguments. Bind indexes follow SQLite's rule of
 * starting at 1. clearBindings resets the bound values and close releases the program. The adapter
 * keeps no state of its own beyond the reference.
 */
package sqlite;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

class SqliteProgram implements SupportSQLiteProgram {

    private final SQLiteProgram program;

    SqliteProgram(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void clearBindings() {
        program.clearBindings();
    }

    @Override
    public void close() {
        program.close();
    }
}
