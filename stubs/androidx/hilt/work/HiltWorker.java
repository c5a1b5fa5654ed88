// Stand-in for androidx.hilt:hilt-work's @HiltWorker: marks a worker made by Hilt's worker factory (no Hilt here; WorkManager's default factory makes it).
package androidx.hilt.work;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface HiltWorker {
}
