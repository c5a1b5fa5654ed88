/*
 * Predicate whose test dispatches on a kind code. Kinds 0 to 3 use IntentSanitizer.Builder checks
 * that take an object, a Uri, a String and ClipData in turn, and any other kind uses
 * PredicateUtils.test. The and, or and negate methods build composite predicates through
 * PredicateUtils, and they give the same result for every kind.
 */
package app.core;

import android.content.ClipData;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class SanitizerPredicate implements Predicate {
    public final int kind;

    /**
     * kind fixes which check test runs; 0 to 3 select a sanitizer check and any other value
     * selects the default.
     */
    public SanitizerPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final Predicate and(Predicate predicate) {
        // Every branch is identical, so only test depends on kind.
        switch (this.kind) {
            case 0:
                return PredicateUtils.and(this, predicate);
            case 1:
                return PredicateUtils.and(this, predicate);
            case 2:
                return PredicateUtils.and(this, predicate);
            case 3:
                return PredicateUtils.and(this, predicate);
            default:
                return PredicateUtils.and(this, predicate);
        }
    }

    @Override
    public final Predicate negate() {
        switch (this.kind) {
            case 0:
                return PredicateUtils.negate(this);
            case 1:
                return PredicateUtils.negate(this);
            case 2:
                return PredicateUtils.negate(this);
            case 3:
                return PredicateUtils.negate(this);
            default:
                return PredicateUtils.negate(this);
        }
    }

    @Override
    public final Predicate or(Predicate predicate) {
        switch (this.kind) {
            case 0:
                return PredicateUtils.or(this, predicate);
            case 1:
                return PredicateUtils.or(this, predicate);
            case 2:
                return PredicateUtils.or(this, predicate);
            case 3:
                return PredicateUtils.or(this, predicate);
            default:
                return PredicateUtils.or(this, predicate);
        }
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        // The input is cast by kind: kind 1 needs a Uri, kind 2 a String and kind 3 a ClipData,
        // and any other type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return IntentSanitizer.Builder.f(obj);
            case 1:
                return IntentSanitizer.Builder.i((Uri) obj);
            case 2:
                return IntentSanitizer.Builder.h((String) obj);
            case 3:
                return IntentSanitizer.Builder.q((ClipData) obj);
            default:
                return PredicateUtils.test(obj);
        }
    }
}
