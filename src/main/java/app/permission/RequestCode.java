/*
 * Tags a no-argument method with a request code; the code is kept at runtime so PermissionHandler
 * can find and invoke the method.
 */
package app.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestCode {
    int value();
}
