// Stand-in for the androidx.annotation.RecentlyNonNull marker that the Play services / Google Mobile
// Ads jars carry (it is not in the AndroidX annotation artifact): a plain nullness marker.
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE,
        ElementType.TYPE_USE})
public @interface RecentlyNonNull {
}
