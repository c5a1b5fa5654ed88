/*
 * One schema upgrade step chosen by the constructor argument. Value 0 adds an extras column to
 * transport_contexts and replaces the unique index with one that includes it. Any other value
 * delegates to SchemaMigrations.runMigration.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public final class MigrationStep implements SchemaMigrations.Migration {

    public final int _discriminator;

    public MigrationStep(int i) {
        _discriminator = i;
    }

    @Override
    public final void upgrade(SQLiteDatabase database) {
        switch (_discriminator) {
            case 0:
                database.execSQL("ALTER TABLE transport_contexts ADD COLUMN extras BLOB");
                // The new unique index is created before the old one is dropped, so the table is
                // never left without one.
                database.execSQL("CREATE UNIQUE INDEX contexts_backend_priority_extras on transport_contexts(backend_name, priority, extras)");
                database.execSQL("DROP INDEX contexts_backend_priority");
                return;
            default:
                SchemaMigrations.runMigration(database);
                return;
        }
    }
}
