/*
 * Marks a field or method with the text that describes it; runtime retention lets documentation
 * code read that text by reflection while the program runs.
 */
package cn.torsalio.common.restful.apigen.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a property of an API data object, for generated API documentation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ApiPropDesc {

    String value();
}
