package app.core;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Fixed-answer helpers. WAL is always reported as unsupported, and raw SQL execution is refused
 * whatever the arguments.
 */
public final class DatabaseStubs {

    /**
     * Always reports WAL as not supported.
     */
    public static boolean supportsWal(SupportSQLiteDatabase db) {
        return false;
    }

    /**
     * Not supported; always throws {@link UnsupportedOperationException}.
     */
    public static void execSql(@NonNull SupportSQLiteDatabase db, @SuppressLint("ArrayReturn") @Nullable String sql, Object[] args) {
        throw new UnsupportedOperationException();
    }
}
