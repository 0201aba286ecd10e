/*
 * Stand-in for Realm Java (io.realm, realm-android-library 10.x API), written for this build:
 * Realm's native library is built for Android only and its model classes need Realm's bytecode
 * transformer, so it runs on no JVM. This one keeps the objects in memory, per realm name, for the
 * life of the process. Members are those the app calls, with Realm's signatures.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
