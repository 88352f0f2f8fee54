/*
 * Stand-in for the Tauri Android runtime's @InvokeArg (no registry serves that runtime): marks
 * a class that a command's arguments are read into, and is kept at run time so the host can find it.
 */
package app.tauri.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InvokeArg {
}
