package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the host platform's OpenAPI annotation @ApiPostMapping. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiPostMapping {

    String value();
}
