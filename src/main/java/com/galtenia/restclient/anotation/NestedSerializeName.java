/*
 * Runtime-kept field annotation with one mapName string and a mapObject string array, both
 * readable through reflection.
 */
package com.galtenia.restclient.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NestedSerializeName {
    String mapName();

    String[] mapObject();
}
