/*
 * Runtime-retained annotation for types and fields that holds one Class value, readable through
 * reflection.
 */
package app.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassAnnotation {
  Class<?> value();
}
