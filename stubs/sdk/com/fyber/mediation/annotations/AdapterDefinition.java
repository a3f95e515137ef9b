// Stand-in for the Fyber mediation SDK's @AdapterDefinition (the SDK is served by no registry):
// names a mediation adapter, its version, the mediation API it was written for and its features.
package com.fyber.mediation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdapterDefinition {
    String name();

    String version();

    int apiVersion();

    String[] sdkFeatures();
}
